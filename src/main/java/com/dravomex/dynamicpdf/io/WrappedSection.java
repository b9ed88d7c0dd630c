/*
 * Frames a ContentStream as a stream: the fixed header, the content as it is, then the fixed
 * footer. It is the counterpart of EncryptedSection without encryption, so it needs no setup
 * before getLength or writeTo.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class WrappedSection extends Part {
   private static final String ioErrorMessage = decode(162, toChars(""));
   private ContentStream content;
   private static byte[] header = new byte[] {115, 116, 114, 101, 97, 109, 10};
   private static byte[] footer = new byte[] {10, 101, 110, 100, 115, 116, 114, 101, 97, 109};

   WrappedSection(ContentStream content) {
      this.content = content;
   }

   private static String decode(int seed, char[] chars) {
      int count = chars.length;

      for(int i = 0; count > i; ++i) {
         char c = chars[i];
         int key;
         switch(i % 7) {
         case 0:
            key = 15;
            break;
         case 1:
            key = 221;
            break;
         case 2:
            key = 166;
            break;
         case 3:
            key = 9;
            break;
         case 4:
            key = 107;
            break;
         case 5:
            key = 236;
            break;
         default:
            key = 180;
         }

         chars[i] = (char)(key ^ seed ^ c);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String text) {
      char[] chars;
      if((chars = text.toCharArray()).length == 1) {
         chars[0] = (char)(chars[0] ^ 180);
      }

      return chars;
   }

   @Override
   int getLength() {
      // The 17 is header.length 7 plus footer.length 10 around the content. For example, content
      // of 40 bytes gives 57.
      return this.content.length() + 17;
   }

   @Override
   void writeTo(OutputStream stream) {
      try {
         stream.write(header, 0, header.length);
         // Content is written between the fixed header and footer; an IOException from any of the
         // three writes becomes a GeneratorException.
         this.content.write(stream);
         stream.write(footer, 0, footer.length);
      } catch (IOException ioException) {
         throw new GeneratorException(ioErrorMessage + ioException);
      }
   }
}
