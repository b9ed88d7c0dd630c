/*
 * Writes a slice of a byte array to the output unchanged, with a length equal to the slice length.
 * It adds no framing and no encryption, so getLength and writeTo stay consistent as long as the
 * slice bounds fit the array.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class RawRange extends Part {
   private byte[] buffer;
   private int offset;
   private int length;
   private static final String ioErrorMessage = decode(46, toChars(""));

   /**
    * Only the array reference is stored, so the bytes are read from the array when writeTo runs,
    * not when the range is built.
    */
   RawRange(byte[] buffer, int offset, int length) {
      this.buffer = buffer;
      this.offset = offset;
      this.length = length;
   }

   private static String decode(int seed, char[] chars) {
      int count = chars.length;

      for(int i = 0; count > i; ++i) {
         char c = chars[i];
         int key;
         switch(i % 7) {
         case 0:
            key = 210;
            break;
         case 1:
            key = 160;
            break;
         case 2:
            key = 3;
            break;
         case 3:
            key = 32;
            break;
         case 4:
            key = 196;
            break;
         case 5:
            key = 245;
            break;
         default:
            key = 91;
         }

         chars[i] = (char)(key ^ seed ^ c);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String text) {
      char[] chars;
      if((chars = text.toCharArray()).length == 1) {
         chars[0] = (char)(chars[0] ^ 91);
      }

      return chars;
   }

   @Override
   int getLength() {
      // Matches exactly the byte count writeTo emits.
      return this.length;
   }

   @Override
   void writeTo(OutputStream stream) {
      try {
         stream.write(this.buffer, this.offset, this.length);
      } catch (IOException ioException) {
         throw new GeneratorException(ioErrorMessage + ioException);
      }
   }
}
