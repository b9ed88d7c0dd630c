/*
 * Writes a byte slice as a framed stream: the fixed header, the slice encrypted with the writer's
 * encrypter, then the fixed footer. setEncrypter must run before getLength or writeTo, since both
 * use the encrypter it stores, and it also fixes the object number the encrypter is reset to
 * before each write.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptedBytes extends Part implements Encryptable {
   private static final String ioErrorMessage = decode(38, toChars(""));
   private byte[] data;
   private int offset;
   private int length;
   private static byte[] header = new byte[] {115, 116, 114, 101, 97, 109, 10};
   private static byte[] footer = new byte[] {10, 101, 110, 100, 115, 116, 114, 101, 97, 109};
   /**
    * Stays -1 until setEncrypter supplies this object's number.
    */
   private int objectNumber = -1;
   private Encrypter encrypter = null;

   EncryptedBytes(byte[] data, int offset, int length) {
      this.data = data;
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
            key = 20;
            break;
         case 1:
            key = 232;
            break;
         case 2:
            key = 85;
            break;
         case 3:
            key = 54;
            break;
         case 4:
            key = 15;
            break;
         case 5:
            key = 199;
            break;
         default:
            key = 62;
         }

         chars[i] = (char)(key ^ seed ^ c);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String text) {
      char[] chars;
      if((chars = text.toCharArray()).length == 1) {
         chars[0] = (char)(chars[0] ^ 62);
      }

      return chars;
   }

   @Override
   int getLength() {
      // The 17 is header.length 7 plus footer.length 10. AES adds 16 more bytes and pads to the
      // next multiple of 16, a full 16 when the length already is one: length 20 gives 20 + 16 +
      // 12 + 17 = 65, and length 32 gives 32 + 16 + 16 + 17 = 81.
      return this.encrypter.getMode() == EncryptionMethod.AES?this.length + 16 + (16 - this.length % 16) + 17:this.length + 17;
   }

   @Override
   void writeTo(OutputStream stream) {
      try {
         stream.write(header, 0, header.length);
         // The reset happens after the header and before the payload, using the number stored by
         // setEncrypter.
         this.encrypter.reset(this.objectNumber);
         this.encrypter.encrypt(stream, this.data, this.offset, this.length);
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
