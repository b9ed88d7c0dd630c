/*
 * Keeps ContentBlocks by number in a growable array, creating each one the first time its number
 * is requested, and hands DocumentLayout a copy sorted by ContentBlock.precedes. count is one past
 * the highest number requested so far. Blocks come only from getOrCreate, and get and getEntry
 * read the same slots.
 */
package com.dravomex.dynamicpdf.io;

public class BlockRegistry {
   private int count = 0;
   private ContentBlock[] blocks;

   BlockRegistry(int capacity) {
      // Starts with spare room, for example capacity 5 gives 5 * 4 + 10 = 30 slots.
      this.blocks = new ContentBlock[capacity * 4 + 10];
   }

   // quicksort by ContentBlock.precedes
   private void sort(ContentBlock[] items, int low, int high) {
      int state = ContentBlock.getState();
      if(high > low) {
         // Partitions around the middle element: left skips items that precede the pivot, right
         // skips items the pivot precedes, and out-of-place pairs are swapped until the indexes
         // cross. The bounds checks keep both scans inside low..high.
         ContentBlock pivot = items[(low + high) / 2];
         int right = high;
         int left = low;

         while(left <= right) {
            while(items[left].precedes(pivot) && left < high) {
               ++left;
               if(0 == state) {
                  break;
               }
            }

            while(pivot.precedes(items[right]) && right > low) {
               --right;
               if(0 == state) {
                  break;
               }
            }

            if(left <= right) {
               ContentBlock swap = items[left];
               items[left] = items[right];
               items[right] = swap;
               ++left;
               --right;
               if(0 == state) {
                  break;
               }
            }
         }

         // Recurses only into sides that still hold more than one element.
         if(low < right) {
            this.sort(items, low, right);
         }

         if(left < high) {
            this.sort(items, left, high);
         }
      }

   }

   int getCount() {
      return this.count;
   }

   /**
    * Sorts a copy of the first count slots, so the registry's own array keeps its number order.
    * With count 0 the call is sort(sorted, 0, -1), which returns at once because high is not above
    * low.
    */
   DocumentLayout toSorted(PdfStreamWriter writer) {
      ContentBlock[] sorted = new ContentBlock[this.count];
      System.arraycopy(this.blocks, 0, sorted, 0, this.count);
      this.sort(sorted, 0, this.count - 1);
      return new DocumentLayout(writer, sorted);
   }

   public ContentBlock get(int index) {
      return this.blocks[index];
   }

   public ContentBlock getEntry(int index) {
      return this.get(index);
   }

   /**
    * Returns the block stored under index, growing the array and creating the block if needed;
    * repeated calls with the same index return the same instance.
    */
   ContentBlock getOrCreate(int index) {
      int mask = ContentBlock.stateMask();
      if(index >= this.count) {
         // count is raised before any growth, so it always covers the highest index asked for.
         this.count = index + 1;
      }

      if(index >= this.blocks.length) {
         // With stateMask at 0 (its value under the load-time state), doubling repeats until the
         // index fits: length 30 and index 70 give 60, then 120.
         int newLength = this.blocks.length * 2;
         while(index >= newLength) {
            newLength *= 2;
            if(0 != mask) {
               break;
            }
         }

         ContentBlock[] grown = new ContentBlock[newLength];
         // Existing blocks keep their slots; the new slots start null until requested.
         System.arraycopy(this.blocks, 0, grown, 0, this.blocks.length);
         this.blocks = grown;
      }

      if(this.blocks[index] == null) {
         this.blocks[index] = new ContentBlock(index);
      }

      return this.blocks[index];
   }
}
