/*
 * Writes a range of an array framed by the writer's stream header and trailer.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The data of a stream, a range of bytes, written between the keywords stream and
 * endstream.
 */
class ByteSegment extends Part {
   private byte[] buffer;
   private int offset;
   private int length;

   ByteSegment(byte[] buffer, int offset, int length) {
      this.buffer = buffer;
      this.offset = offset;
      this.length = length;
   }

   @Override
   int getLength() {
      // The header and trailer are counted here, so the length matches exactly the bytes writeTo
      // emits.
      return this.length + PdfWriter.header.length + PdfWriter.trailer.length;
   }

   @Override
   void writeTo(OutputStream stream) {
      try {
         stream.write(PdfWriter.header);
         stream.write(this.buffer, this.offset, this.length);
         stream.write(PdfWriter.trailer);
      } catch (IOException ioException) {
         // The IOException becomes an unchecked GeneratorException that keeps only its message.
         throw new GeneratorException(ioException.getMessage());
      }
   }
}
