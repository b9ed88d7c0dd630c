/*
 * Builds the decoded bytes of a page content stream and caches a deflated copy of them. The source
 * is either one reference to a stream or an array of such references. Both getContent and deflate
 * call build lazily. build takes a resolver from the stream source, looks up each reference in its
 * own document's xref table, decodes the stream found there, and then releases the resolver.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.zip.Deflater;

public class ContentBuilder {
   private byte[] content;
   private byte[] compressed;
   private PdfObject source;
   private ResourceBase streamSource;

   public ContentBuilder(PdfObject sourcePdfObject, ResourceBase stream) {
      this.source = sourcePdfObject;
      this.streamSource = stream;
   }

   /**
    * Returns null when the reference is null or the xref table has no holder for its object
    * number; otherwise the holder parses the object with the given resolver.
    */
   private EncodedStream resolveObject(ObjectResolver ir, PdfReference reference) {
      EncodedStream obj = null;
      if (reference != null) {
         XrefTable xref = reference.getDocument().getXref();
         PdfObjectHolder holder = xref.getIndirectObject(reference);
         if (holder != null) {
            obj = holder.getParsedObject(ir);
         }
      }

      return obj;
   }

   /**
    * Does nothing once content is set; the resolver is released even when the source is null and
    * nothing is loaded.
    */
   private void build() {
      boolean looping = PdfObject.isLooping();
      if (this.content == null) {
         ObjectResolver ir = this.streamSource.getContext();
         if (this.source != null) {
            if (this.source.getType() == ObjectType.ARRAYOBJECT) {
               this.concatenate(ir, (PdfArray)this.source);
               if (!looping) {
                  this.loadContent(ir, (PdfReference)this.source);
               }
            } else {
               this.loadContent(ir, (PdfReference)this.source);
            }
         }

         ir.release();
      }

   }

   /**
    * The first pass decodes each part and sums the lengths; the second copies the parts and adds a
    * line feed after each one. For example, parts of 3 and 5 bytes give a 10-byte array: bytes
    * 0-2, a line feed at 3, bytes 4-8, a line feed at 9.
    */
   private void concatenate(ObjectResolver ir, PdfArray array) {
      byte[][] dataArray = new byte[array.getCount()][];
      boolean singleStep = PdfObject.isSingleStep();
      int contentSize = 0;
      int i = 0;

      while(i < array.getCount()) {
         EncodedStream obj = this.resolveObject(ir, (PdfReference)array.getItem(i));
         dataArray[i] = obj.decodeStream();
         contentSize += dataArray[i].length;
         ++i;
         if (singleStep) {
            break;
         }
      }

      // One extra byte per part for the line feed that separates the streams.
      this.content = new byte[contentSize + array.getCount()];
      int position = 0;
      i = 0;

      while(i < dataArray.length) {
         System.arraycopy(dataArray[i], 0, this.content, position, dataArray[i].length);
         position += dataArray[i].length;
         this.content[position++] = 10;
         ++i;
         if (singleStep) {
            break;
         }
      }

   }

   private void loadContent(ObjectResolver ir, PdfReference reference) {
      EncodedStream obj = this.resolveObject(ir, reference);
      if (obj != null) {
         this.content = obj.decodeStream();
      }

   }

   /**
    * Returns the cached result when there is one, and null when build produced no content.
    */
   public byte[] deflate() {
      if (this.compressed != null) {
         return this.compressed;
      } else {
         this.build();
         if (this.content != null) {
            Deflater deflator = new Deflater();
            deflator.setInput(this.content, 0, this.content.length);
            deflator.finish();
            // The output buffer is sized a little above the input, so a single deflate call writes
            // into it; 1000 input bytes give (int)(1002 + 12) = 1014. The result is then trimmed
            // to the byte count that deflate returned.
            float i = 1.002F * (float)this.content.length + 12.0F;
            byte[] tempArray = new byte[(int)i];
            int size = deflator.deflate(tempArray);
            this.compressed = new byte[size];
            System.arraycopy(tempArray, 0, this.compressed, 0, size);
         }

         return this.compressed;
      }
   }

   /**
    * Returns null when the source is null or its reference does not resolve to a stream.
    */
   public byte[] getContent() {
      if (this.content != null) {
         return this.content;
      } else {
         this.build();
         return this.content;
      }
   }
}
