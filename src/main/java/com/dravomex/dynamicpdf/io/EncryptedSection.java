/*
 * Frames a ContentStream as a stream: the fixed header, the content written through the writer's
 * encrypter, then the fixed footer. setEncrypter must run first, because getLength and writeTo
 * both use the encrypter and object number it stores. The content itself does the encrypting; this
 * class only frames it and resets the encrypter.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptedSection extends Part implements Encryptable {
   private static final String ioErrorMessage = decode(23, toChars(""));
   private ContentStream content;
   private static byte[] header = new byte[] {115, 116, 114, 101, 97, 109, 10};
   private static byte[] footer = new byte[] {10, 101, 110, 100, 115, 116, 114, 101, 97, 109};
   private int objectNumber = -1;
   private Encrypter encrypter = null;

   EncryptedSection(ContentStream content) {
      this.content = content;
   }

   private static String decode(int seed, char[] chars) {
      int count = chars.length;

      for(int i = 0; count > i; ++i) {
         char c = chars[i];
         int key;
         switch(i % 7) {
         case 0:
            key = 23;
            break;
         case 1:
            key = 219;
            break;
         case 2:
            key = 68;
            break;
         case 3:
            key = 219;
            break;
         case 4:
            key = 156;
            break;
         case 5:
            key = 73;
            break;
         default:
            key = 253;
         }

         chars[i] = (char)(key ^ seed ^ c);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String text) {
      char[] chars;
      if((chars = text.toCharArray()).length == 1) {
         chars[0] = (char)(chars[0] ^ 253);
      }

      return chars;
   }

   @Override
   int getLength() {
      // Same sizing as EncryptedBytes, based on the content length: 17 framing bytes, plus 16 and
      // padding to a multiple of 16 under AES. For example, content of 5 bytes gives 5 + 16 + 11 +
      // 17 = 49.
      return this.encrypter.getMode() == EncryptionMethod.AES?this.content.length() + 16 + (16 - this.content.length() % 16) + 17:this.content.length() + 17;
   }

   @Override
   void writeTo(OutputStream stream) {
      try {
         stream.write(header, 0, header.length);
         this.encrypter.reset(this.objectNumber);
         // The content receives the encrypter so it can encrypt while writing.
         this.content.write(stream, this.encrypter);
         stream.write(footer, 0, footer.length);
      } catch (IOException ioException) {
         throw new GeneratorException(ioErrorMessage + ioException);
      }
   }

   @Override
   public void setEncrypter(PdfStreamWriter writer, int objectNumber) {
      this.encrypter = writer.getEncrypter();
      this.objectNumber = objectNumber;
   }
}
