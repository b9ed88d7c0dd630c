/*
 * Packs text into a QR Kanji-mode bit stream. encode reads the data bytes and joins a byte whose
 * unsigned value exceeds 128 with the byte after it into one 16-bit code. compactKanji then uses
 * the bit helpers to shift each code, split it into its high and low byte and rebuild it as a
 * 13-bit number. encode lays out the optional FNC1 indicator, the mode indicator, the character
 * count and the codes as parallel value and width entries, and hands them to the base class to
 * pack and finish.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

class QrCodeByteEncoder extends QrCodeEncoder {
   QrCodeByteEncoder(int version, QrCodeFnc1 fnc1) {
      super(version, fnc1);
   }

   /**
    * Expands bytes to bits, eight a byte with the most significant first, so 0x93 becomes
    * 1,0,0,1,0,0,1,1. Masking with 0xff reads the byte unsigned. Remainders are written from the
    * last digit backward, so the leading zeros stay in place.
    */
   private short[] bytesToBits(byte[] bytes) {
      String sentinel = BarCode.getSentinel();
      short[] bits = new short[bytes.length * 8];
      int pos = 0;

      for(int i = 0; i < bytes.length; ++i) {
         short value = (short)(bytes[i] & 0xff);
         short[] digits = new short[8];

         for(int digit = digits.length; value > 0; value = (short)(value / 2)) {
            --digit;
            digits[digit] = (short)(value % 2);
            if(sentinel != null) {
               break;
            }
         }

         for(int k = 0; k < digits.length; ++k) {
            bits[pos] = digits[k];
            ++pos;
            if(sentinel != null) {
               break;
            }
         }

         if(sentinel != null) {
            break;
         }
      }

      return bits;
   }

   /**
    * Maps Shift JIS codes to 13-bit Kanji values. For 0x935F, subtracting 0x8140 gives 0x121F,
    * which splits into high 0x12 (18) and low 0x1F (31), giving 18 * 192 + 31 = 3487. For 0xE4AA,
    * subtracting 0xC140 gives 0x236A, giving 35 * 192 + 106 = 6826.
    */
   private int[] compactKanji(int[] codes) {
      String sentinel = BarCode.getSentinel();
      int[] shifted = new int[codes.length];

      // Shift JIS ranges 0x8140-0x9FFC and 0xE040-0xEBBF are moved down before packing
      for(int i = 0; i < codes.length; ++i) {
         if(codes[i] >= 33088 && codes[i] <= 40956) {
            shifted[i] = codes[i] - 33088;
            if(sentinel == null) {
               continue;
            }
         }

         if(codes[i] >= 57408 && codes[i] <= 60351) {
            // 49472 is 0xC140, so 0xE040 lands at 0x1F00, just past 0x1EBC, where the first range
            // ends after its shift.
            shifted[i] = codes[i] - 49472;
            if(sentinel != null) {
               shifted[i] = codes[i];
            }
         } else {
            shifted[i] = codes[i];
         }

         if(sentinel != null) {
            break;
         }
      }

      // Each code becomes sixteen bits, regrouped in eights, so bytes holds each code's high byte
      // followed by its low byte and has twice as many entries as codes.
      short[] bits = this.wordsToBits(shifted);
      int[] bytes = this.bitsToBytes(bits);
      int[] result = new int[codes.length];
      int count = 0;
      int high = 0;

      // Each value becomes high byte * 0xC0 + low byte
      for(int i = 0; i < bytes.length; ++i) {
         // Even positions hold a high byte and odd ones its low byte; count advances once a pair.
         if(i % 2 == 0) {
            high = bytes[i] * 192;
            if(sentinel != null) {
               result[count] = high + bytes[i];
               ++count;
            }
         } else {
            result[count] = high + bytes[i];
            ++count;
         }

         if(sentinel != null) {
            break;
         }
      }

      return result;
   }

   /**
    * Weights each group of eight bits by 128 down to 1; bits after the last full group are
    * ignored.
    */
   private int[] bitsToBytes(short[] bits) {
      int[] bytes = new int[bits.length / 8];
      String sentinel = BarCode.getSentinel();
      int pos = 0;

      for(int i = 0; i < bits.length / 8; ++i) {
         for(int exponent = 7; exponent >= 0; --exponent) {
            ++pos;
            bytes[i] = (int)((double)bytes[i] + (double)bits[pos - 1] * Math.pow(2.0D, (double)exponent));
            if(sentinel != null) {
               break;
            }
         }

         if(sentinel != null) {
            break;
         }
      }

      return bytes;
   }

   /**
    * Words up to 32767 survive the short cast intact; a larger one turns negative, the division
    * loop does not run and it comes out as sixteen zeros. Shifted Kanji codes stay at or below
    * 0x2A7F.
    */
   private short[] wordsToBits(int[] words) {
      String sentinel = BarCode.getSentinel();
      short[] bits = new short[words.length * 16];
      int pos = 0;

      for(int i = 0; i < words.length; ++i) {
         short value = (short)words[i];
         short[] digits = new short[16];

         for(int digit = digits.length; value > 0; value = (short)(value / 2)) {
            --digit;
            digits[digit] = (short)(value % 2);
            if(sentinel != null) {
               break;
            }
         }

         for(int k = 0; k < digits.length; ++k) {
            bits[pos] = digits[k];
            ++pos;
            if(sentinel != null) {
               break;
            }
         }

         if(sentinel != null) {
            break;
         }
      }

      return bits;
   }

   /**
    * Weights sixteen bits from 32768 down to 1. encode passes exactly the sixteen bits of one byte
    * pair, so 0x93 then 0x5F give 37727 (0x935F). With more words the exponent restarts at 15 and
    * the sums add into the same value.
    */
   int bitsToInt(short[] bits) {
      String sentinel = BarCode.getSentinel();
      int value = 0;
      int pos = 0;

      for(int word = 0; word < bits.length / 16; ++word) {
         for(int exponent = 15; exponent >= 0; --exponent) {
            ++pos;
            value = (int)((double)value + (double)bits[pos - 1] * Math.pow(2.0D, (double)exponent));
            if(sentinel != null) {
               break;
            }
         }

         if(sentinel != null) {
            break;
         }
      }

      return value;
   }

   /**
    * count sizes the code array and, because compactKanji keeps that length, it also becomes the
    * character count field; it must equal the number of codes the data yields, or the unused slots
    * are encoded as zero codes. A lead byte at the very end of data has no partner to read.
    */
   short[] encode(byte[] data, int version, int count) {
      String sentinel = BarCode.getSentinel();
      int[] codes = new int[count];
      int codeIndex = 0;

      int index;
      for(index = 0; index < data.length; ++index) {
         byte[] pair = new byte[2];
         // The index advances inside the loop, so the partner byte is not read again as a code of
         // its own.
         if((data[index] & 0xff) > 128) {
            pair[0] = data[index];
            ++index;
            pair[1] = data[index];
            codes[codeIndex] = this.bitsToInt(this.bytesToBits(pair));
            ++codeIndex;
            if(sentinel != null) {
               codes[codeIndex] = data[index];
               ++codeIndex;
            }
         } else {
            codes[codeIndex] = data[index];
            ++codeIndex;
         }

         if(sentinel != null) {
            break;
         }
      }

      codes = this.compactKanji(codes);
      index = 0;
      int total = codes.length;
      byte countBits;
      // The count field is 8 bits up to version 8, 10 for versions 9 to 25, and 12 above.
      if(version <= 8) {
         countBits = 8;
         if(sentinel != null) {
            countBits = 12;
         }
      } else {
         countBits = 12;
         if(version >= 9 && version <= 25) {
            countBits = 10;
            if(sentinel != null) {
               countBits = 12;
            }
         }
      }

      // One slot for the mode indicator and one for the count; an FNC1 indicator adds a third.
      ++total;
      ++total;
      int[] values;
      byte[] widths;
      // Mode indicators: 5 = FNC1 first position, 9 = FNC1 second position, 8 = Kanji
      header: {
         // Both indicators take slot 0, since index is still 0 when the industry branch writes;
         // the GS1 branch moves the rest to slot 1.
         if(this.fnc1 == QrCodeFnc1.GS1) {
            total += 1;
            values = new int[total];
            widths = new byte[total];
            values[0] = 5;
            widths[0] = 4;
            index = 1;
            if(sentinel == null) {
               break header;
            }
         }

         if(this.fnc1 == QrCodeFnc1.INDUSTRY) {
            total += 1;
            values = new int[total];
            widths = new byte[total];
            values[index] = 9;
            widths[index] = 4;
            ++index;
            if(sentinel != null) {
               values = new int[total];
               widths = new byte[total];
            }
         } else {
            values = new int[total];
            widths = new byte[total];
         }
      }

      values[index] = 8;
      widths[index] = 4;
      ++index;
      values[index] = codes.length;
      widths[index] = countBits;
      ++index;

      // The largest value compactKanji produces, 42 * 192 + 127 = 8191, fills all 13 bits. The
      // loop advances index in its update and i in its body.
      for(int i = 0; i < codes.length; ++index) {
         values[index] = codes[i];
         widths[index] = 13;
         ++i;
         if(sentinel != null) {
            break;
         }
      }

      // values and widths pair up slot for slot.
      return super.finishBitStream(super.toBitStream(values, widths));
   }
}
