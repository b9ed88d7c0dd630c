/*
 * Represents one numbered object: it stores its number as decimal text in a writer's buffer, owns
 * an ElementList of child parts, and carries a position and a level that BlockRegistry uses to
 * order blocks. readFrom must run before writeData, writeOut, copyData or computeSize, since they
 * read the recorded buffer slice. Recursive walks over children are guarded by flags so that a
 * block reached again during the same walk is skipped. Position uses fixed values:
 * Integer.MIN_VALUE at creation, 2147483544 and above as a high band, and Integer.MAX_VALUE after
 * invalidate. The static state is shared by every block and is also read by other classes.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class ContentBlock {
   /**
    * Set to 126 when the class loads; stateMask turns 0 into 63 and any other value into 0.
    */
   private static int state;

   private static final String ioErrorMessage;
   // one-shot flags and re-entrancy guards
   private boolean childrenCounted;
   private boolean countingSlots;
   private boolean writingObjects;
   private boolean invalidating;
   private boolean writingReferences;
   private boolean relocating;
   private boolean branchesCounted;
   /**
    * Stays -1 until readFrom assigns the number written to the buffer.
    */
   private int index;
   /**
    * Compared as unsigned 0–255 in precedes; new blocks start at 64.
    */
   private byte level;
   /**
    * buffer, offset and length locate the decimal text of index inside the array returned by the
    * writer when readFrom ran.
    */
   private byte[] buffer;
   private int offset;
   private int length;
   private int position;
   private ElementList children;
   private int size;
   private static byte[] header;
   private static byte[] footer;
   private int depth;
   private int number;

   ContentBlock(int number) {
      this.childrenCounted = false;
      this.countingSlots = false;
      this.writingObjects = false;
      this.invalidating = false;
      this.writingReferences = false;
      this.relocating = false;
      this.branchesCounted = false;
      this.index = -1;
      this.level = 64;
      this.offset = 0;
      this.length = 0;
      // Starting at Integer.MIN_VALUE makes a block that was never positioned precede any
      // positioned block in precedes.
      this.position = Integer.MIN_VALUE;
      this.children = new ElementList();
      this.depth = 0;
      this.size = 0;
      this.number = number;
   }

   /**
    * Maps a signed byte to 0–255, for example -56 becomes 200.
    */
   private static int toUnsigned(byte value) {
      int result;
      return (result = value) < 0 ? result + 256 : result;
   }

   // XOR-decodes a string constant with a rotating key
   private static String decode(int seed, char[] chars) {
      int count = chars.length;

      for(int i = 0; count > i; ++i) {
         char c = chars[i];
         int key;
         switch(i % 7) {
         case 0:
            key = 32;
            break;
         case 1:
            key = 146;
            break;
         case 2:
            key = 21;
            break;
         case 3:
            key = 194;
            break;
         case 4:
            key = 69;
            break;
         case 5:
            key = 74;
            break;
         default:
            key = 24;
         }

         chars[i] = (char)(key ^ seed ^ c);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String text) {
      char[] chars;
      if((chars = text.toCharArray()).length == 1) {
         chars[0] = (char)(chars[0] ^ 24);
      }

      return chars;
   }

   /**
    * Returns the same exception unchanged; each caller throws it again from its catch block.
    */
   private static GeneratorException rethrow(GeneratorException e) {
      return e;
   }

   public static void setState(int state) {
      ContentBlock.state = state;
   }

   public static int getState() {
      return state;
   }

   public static int stateMask() {
      return getState() == 0?63:0;
   }

   static int getMode() {
      return stateMask();
   }

   int getSize() {
      return this.size;
   }

   void setDepth(int depth) {
      this.depth = depth;
   }

   void attachTo(PdfStreamWriter writer) {
      // Passes this block's number so the children can set up their encryption for this object.
      this.children.applyEncryption(writer, this.index);
   }

   void readFrom(PdfStreamWriter writer, int index) {
      this.index = index;
      // Reserves room before writing the digits; the slice is then measured from the writer's
      // position before and after, for example index 1234 gives length 4.
      writer.ensureCapacity(10);
      this.buffer = writer.getBuffer();
      this.offset = writer.getPosition2();
      writer.writeDecimal(index);
      this.length = writer.getPosition2() - this.offset;
   }

   void writeBody(PdfStreamWriter2 writer) {
      try {
         // The flag skips re-entry while this block's references are being written and is cleared
         // once the children finish.
         if(!this.writingReferences) {
            this.writingReferences = true;
            // High-band blocks write one extra entry of their own before their children's;
            // countSlots counts it under the same condition.
            if(this.position >= 2147483544) {
               writer.writeEntry(0, 2);
            }

            this.children.writeReferences(writer);
            this.writingReferences = false;
         }
      } catch (GeneratorException genEx) {
         throw rethrow(genEx);
      }
   }

   void writeRef(PdfStreamWriter2 document, int entryIndex, XrefSubsection pdfWriter) {
      try {
         if(!this.writingObjects) {
            this.writingObjects = true;
            if(this.position >= 2147483544) {
               // The entry carries this block's number made relative by the subsection, at the
               // slot the caller passes.
               document.writeEntry(pdfWriter.toRelative(this.index), entryIndex);
            }

            this.children.writeObjects(document, entryIndex, pdfWriter);
            this.writingObjects = false;
         }
      } catch (GeneratorException genEx) {
         throw rethrow(genEx);
      }
   }

   /**
    * Writes the number text, the fixed header, every child, then the fixed footer, the same pieces
    * computeSize adds up.
    */
   void writeOut(OutputStream stream) {
      try {
         this.writeData(stream);
         stream.write(header, 0, header.length);
         this.children.writeTo(stream);
         stream.write(footer, 0, footer.length);
      } catch (IOException ioException) {
         throw new GeneratorException(ioErrorMessage + ioException);
      }
   }

   void copyData(byte[] target, int targetOffset) {
      System.arraycopy(this.buffer, this.offset, target, targetOffset, this.length);
   }

   /**
    * Ordering for the sort: lower position first. On equal positions, equal unsigned levels fall
    * back to the lower number first; otherwise the lower unsigned level comes first. For example,
    * with equal positions, level 64 precedes level -56, which reads as 200.
    */
   boolean precedes(ContentBlock other) {
      try {
         if(this.position < other.position) {
            return true;
         }
      } catch (GeneratorException genEx) {
         throw rethrow(genEx);
      }

      try {
         if(this.position > other.position) {
            return false;
         }
      } catch (GeneratorException genEx) {
         throw rethrow(genEx);
      }

      try {
         if (toUnsigned(this.level) == toUnsigned(other.level))
            return this.number < other.number;
      } catch (GeneratorException genEx) {
         throw rethrow(genEx);
      }

      return toUnsigned(this.level) < toUnsigned(other.level);
   }

   int getIndex() {
      return this.index;
   }

   public void setLevel(byte level) {
      this.level = level;
   }

   /**
    * An invalidated block (Integer.MAX_VALUE) never moves. Above 2147483544 the position takes
    * newPosition. Below it, a different newPosition pushes the block up to 2147483544 itself, and
    * exactly 2147483544 stays put. For example, position 10 and newPosition 20 give 2147483544.
    */
   void relocate(int newPosition) {
      try {
         if(!this.relocating) {
            this.relocating = true;
            if(this.position != Integer.MAX_VALUE) {
               int previousPosition = this.position;
               if (this.position > 2147483544) {
                  this.position = newPosition;
               } else if (this.position < 2147483544 && this.position != newPosition) {
                  this.position = 2147483544;
               }

               // Children are moved only when this block's position actually changed, and they get
               // newPosition, not the stored value.
               if (previousPosition != this.position) {
                  this.children.setOffsets(newPosition);
               }

               this.relocating = false;
            }
         }
      } catch (GeneratorException ge) {
         throw rethrow(ge);
      }
   }

   void writeData(OutputStream stream) {
      try {
         stream.write(this.buffer, this.offset, this.length);
      } catch (IOException ioException) {
         throw new GeneratorException(ioErrorMessage + ioException);
      }
   }

   int getDepth() {
      return this.depth;
   }

   void setPosition(int pos) {
      this.position = pos;
   }

   int computeSize() {
      // The 15 is header.length 7 plus footer.length 8. For example, 2 bytes of number text and
      // 100 bytes of children give 117.
      this.size = 15 + this.length + this.children.totalLength();
      return this.size;
   }

   int getLength() {
      return this.length;
   }

   int countChildren() {
      int count = 0;

      try {
         // childrenCounted is never cleared, so only the first call returns 1 plus the children's
         // count and later calls return 0.
         if(!this.childrenCounted) {
            this.childrenCounted = true;
            count = 1 + this.children.countEntries(this.position);
         }
      } catch (GeneratorException genEx) {
         throw rethrow(genEx);
      }

      return count;
   }

   int countSlots() {
      int count = 0;

      try {
         if(!this.countingSlots) {
            this.countingSlots = true;
            count = this.children.sumReferenceSizes();
            if(this.position >= 2147483544) {
               ++count;
            }

            this.countingSlots = false;
         }
      } catch (GeneratorException genEx) {
         throw rethrow(genEx);
      }

      return count;
   }

   int countBranches() {
      int count = 0;

      try {
         // branchesCounted is never cleared, so only the first call counts the children; later
         // calls return 0.
         if(!this.branchesCounted) {
            this.branchesCounted = true;
            count = this.children.countLargeEntries();
         }
      } catch (GeneratorException genEx) {
         throw rethrow(genEx);
      }

      return count;
   }

   void invalidate() {
      try {
         if(!this.invalidating) {
            this.invalidating = true;
            // Children are finished only when the position was not already Integer.MAX_VALUE, and
            // only then is the flag cleared; after that, further calls return without doing
            // anything.
            int pos = this.position;
            this.position = Integer.MAX_VALUE;

            if(pos != this.position) {
               this.children.finishObjects();
               this.invalidating = false;
            }
         }
      } catch (GeneratorException genEx) {
         throw rethrow(genEx);
      }
   }

   int getPosition() {
      return this.position;
   }

   public byte getLevel() {
      return this.level;
   }

   ElementList getChildren() {
      return this.children;
   }

   static {
      // Runs before the constant fields are set, so stateMask already reflects 126 when any block
      // is created.
      setState(126);
      ioErrorMessage = decode(192, toChars(""));
      header = new byte[] {32, 48, 32, 111, 98, 106, 10};
      footer = new byte[] {10, 101, 110, 100, 111, 98, 106, 10};
   }
}
