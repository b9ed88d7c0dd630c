/*
 * Wraps a ContentBlock as a Part that writes the block's decimal number text followed by a fixed
 * four-byte suffix, so another object can be pointed to from inside an element list. getLength and
 * writeTo must agree byte for byte: the length is the block's own text length plus suffix.length,
 * and writeTo emits exactly those bytes in that order. Write failures surface as
 * GeneratorException.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class BlockRef extends Part {
   /**
    * Prefix of the GeneratorException message when the stream throws; the IOException text is
    * appended to it.
    */
   private static final String ioErrorMessage = decode(161, toChars(""));
   private ContentBlock block;
   private static byte[] suffix = new byte[] {32, 48, 32, 82};

   BlockRef(ContentBlock block) {
      this.block = block;
   }

   private static String decode(int seed, char[] chars) {
      int count = chars.length;

      for(int i = 0; count > i; ++i) {
         char c = chars[i];
         int key;
         switch(i % 7) {
         case 0:
            key = 104;
            break;
         case 1:
            key = 237;
            break;
         case 2:
            key = 37;
            break;
         case 3:
            key = 164;
            break;
         case 4:
            key = 249;
            break;
         case 5:
            key = 241;
            break;
         default:
            key = 170;
         }

         chars[i] = (char)(key ^ seed ^ c);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String text) {
      char[] chars;
      if((chars = text.toCharArray()).length == 1) {
         chars[0] = (char)(chars[0] ^ 170);
      }

      return chars;
   }

   @Override
   int getLength() {
      // The 4 is suffix.length. For example, a block numbered 123 has 3 bytes of text, so this
      // returns 7.
      return this.block.getLength() + 4;
   }

   @Override
   void writeTo(OutputStream stream) {
      // Number text first, then the suffix. The block's own writeData already converts its
      // IOException, so only the suffix write is caught here.
      this.block.writeData(stream);

      try {
         stream.write(suffix, 0, suffix.length);
      } catch (IOException ioException) {
         throw new GeneratorException(ioErrorMessage + ioException);
      }
   }

   ContentBlock getBlock() {
      return this.block;
   }
}
