package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * The base of the QR Code segment encoders (ISO/IEC 18004): writes a segment's fields as a bit
 * stream and ends it with the terminator and the padding to a whole codeword.
 */
abstract class QrCodeEncoder {
   protected int version;
   protected QrCodeFnc1 fnc1;

   QrCodeEncoder(int version, QrCodeFnc1 fnc1) {
      this.version = version;
      this.fnc1 = fnc1;
   }

   // Writes each value in its width of bits, the highest bit first, one bit to an entry
   short[] toBitStream(int[] values, byte[] widths) {
      int count = 0;
      for(int i = 0; i < widths.length; ++i) {
         count += widths[i];
      }

      short[] bits = new short[count];
      int pos = 0;
      for(int i = 0; i < values.length; ++i) {
         for(int bit = widths[i] - 1; bit >= 0; --bit) {
            bits[pos++] = (short)((values[i] >> bit) & 1);
         }
      }

      return bits;
   }

   // Appends the terminator (four 0 bits) and 0 bits up to a multiple of eight
   short[] finishBitStream(short[] bits) {
      int length = bits.length + 4;
      length += (8 - length % 8) % 8;
      short[] finished = new short[length];
      System.arraycopy(bits, 0, finished, 0, bits.length);
      return finished;
   }
}
