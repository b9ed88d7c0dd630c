/*
 * Holds a byte slice that setEncrypter rewrites once: the encrypted, escaped bytes are appended to
 * the writer's buffer, and the slice is pointed at them. getLength and writeTo report whatever
 * slice is current, so their result before and after setEncrypter differs. Unlike EncryptedBytes,
 * no framing is added, and encryption happens before output instead of during it.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptingRange extends Part implements Encryptable {
   private byte[] buffer;
   private int offset;
   private int length;
   private static final String ioErrorMessage = decode(76, toChars(""));

   EncryptingRange(byte[] buffer, int offset, int length) {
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
            key = 158;
            break;
         case 1:
            key = 54;
            break;
         case 2:
            key = 158;
            break;
         case 3:
            key = 85;
            break;
         case 4:
            key = 54;
            break;
         case 5:
            key = 138;
            break;
         default:
            key = 225;
         }

         chars[i] = (char)(key ^ seed ^ c);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String text) {
      char[] chars;
      if((chars = text.toCharArray()).length == 1) {
         chars[0] = (char)(chars[0] ^ 225);
      }

      return chars;
   }

   private static GeneratorException rethrow(GeneratorException e) {
      return e;
   }

   @Override
   int getLength() {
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

   // encrypts the range into the writer's buffer and points this range at the result
   @Override
   public void setEncrypter(PdfStreamWriter writer, int objectNumber) {
      int written = 0;
      // The original array and offset are kept here because the fields are pointed at the writer's
      // buffer before the source bytes are read.
      byte[] source = this.buffer;
      int encState = ContentBlock.getState();
      int sourceOffset = this.offset;
      Encrypter encrypter = writer.getEncrypter();
      if(encrypter.getMode() == EncryptionMethod.AES) {
         try {
            // The AES reservation is twice the length, 16 more, padding to a multiple of 16 and 2
            // extra. For example, length 10 gives doubled 20, padded 36, 16 - 4 = 12, so 50 in
            // total.
            int doubled = this.length * 2;
            int padded = doubled + 16;
            writer.ensureCapacity(16 - doubled % 16 + padded + 2);
            if (encState == 0) {
               writer.ensureCapacity(this.length * 2 + 2);
            }
         } catch (GeneratorException genEx) {
            throw rethrow(genEx);
         }
      } else {
         try {
            // Without AES, the reservation is twice the length plus 2, for example 22 for length
            // 10.
            writer.ensureCapacity(this.length * 2 + 2);
         } catch (GeneratorException genEx) {
            throw rethrow(genEx);
         }
      }

      // The new slice starts at the writer's current position in its buffer, read after the
      // reservation.
      this.buffer = writer.getBuffer();
      this.offset = writer.getPosition2();
      // The reset comes before either branch, so both are keyed to the same object number.
      encrypter.reset(objectNumber);

      if (encrypter.getMode() == EncryptionMethod.AES) {
         // AES encrypts a copy of the whole slice at once, and each output byte is then written
         // escaped.
         byte[] plain = new byte[this.length];
         System.arraycopy(source, sourceOffset, plain, 0, this.length);
         byte[] encrypted = encrypter.encrypt(plain);
         int i = 0;
         while (i < encrypted.length) {
            writer.writeEscapedByte(encrypted[i]);
            ++i;
            if (encState == 0) {
               break;
            }
         }

         // With a nonzero state, the AES path ends here, recording the length and skipping the
         // byte-by-byte loop below.
         if (encState != 0) {
            this.length = writer.getPosition2() - this.offset;
            return;
         }
      }

      while (written < this.length) {
         int nextOffset = sourceOffset + 1;
         // The other method encrypts and escapes one source byte at a time, moving through the
         // original slice.
         writer.writeEscapedByte(encrypter.encrypt(source[sourceOffset]));
         ++written;
         if (encState == 0) {
            break;
         }

         sourceOffset = nextOffset;
      }
      // the escaped bytes written
      this.length = writer.getPosition2() - this.offset;

   }
}
