/*
 * Decodes every strip of a bilevel TIFF image inside the constructor, row by row, into one packed
 * bit array, then deflates it once; getData and draw only hand out that result. readBit takes the
 * strip's bits, readCode looks them up in tables built once in the static block, and readRun sums
 * codes into runs. Each row becomes a list of changing elements, the columns where the colour
 * flips, which fillBlack paints and the next row uses as its reference in two-dimensional coding.
 * The strip and bitPosition fields hold the decoding state and are reset for each strip.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.HashMap;

/**
 * Decodes bilevel TIFF strips coded as in ITU-T T.4 and T.6 into one bit samples of a PDF image,
 * flate compressed. This class reads compression 2 (modified Huffman, each row on a byte boundary);
 * TiffT4Decoder and TiffT6Decoder read compressions 3 and 4. White runs give 0 bits, black runs 1 bits,
 * as TIFF samples with the photometric interpretation of the image.
 */
public class TiffCcittDecoder extends TiffDecoder {
  // Codes of the run lengths 0 to 63, then of 64 to 1728 in steps of 64.
  private static final String[] whiteCodes = {
    "00110101", "000111", "0111", "1000", "1011", "1100", "1110", "1111", "10011", "10100", "00111", "01000",
    "001000", "000011", "110100", "110101", "101010", "101011", "0100111", "0001100", "0001000", "0010111",
    "0000011", "0000100", "0101000", "0101011", "0010011", "0100100", "0011000", "00000010", "00000011",
    "00011010", "00011011", "00010010", "00010011", "00010100", "00010101", "00010110", "00010111", "00101000",
    "00101001", "00101010", "00101011", "00101100", "00101101", "00000100", "00000101", "00001010", "00001011",
    "01010010", "01010011", "01010100", "01010101", "00100100", "00100101", "01011000", "01011001", "01011010",
    "01011011", "01001010", "01001011", "00110010", "00110011", "00110100",
    "11011", "10010", "010111", "0110111", "00110110", "00110111", "01100100", "01100101", "01101000", "01100111",
    "011001100", "011001101", "011010010", "011010011", "011010100", "011010101", "011010110", "011010111",
    "011011000", "011011001", "011011010", "011011011", "010011000", "010011001", "010011010", "011000",
    "010011011"};
  /**
   * Indexed in step with whiteCodes by the static block, so both arrays must keep the same length
   * and order.
   */
  private static final String[] blackCodes = {
    "0000110111", "010", "11", "10", "011", "0011", "0010", "00011", "000101", "000100", "0000100", "0000101",
    "0000111", "00000100", "00000111", "000011000", "0000010111", "0000011000", "0000001000", "00001100111",
    "00001101000", "00001101100", "00000110111", "00000101000", "00000010111", "00000011000", "000011001010",
    "000011001011", "000011001100", "000011001101", "000001101000", "000001101001", "000001101010",
    "000001101011", "000011010010", "000011010011", "000011010100", "000011010101", "000011010110",
    "000011010111", "000001101100", "000001101101", "000011011010", "000011011011", "000001010100",
    "000001010101", "000001010110", "000001010111", "000001100100", "000001100101", "000001010010",
    "000001010011", "000000100100", "000000110111", "000000111000", "000000100111", "000000101000",
    "000001011000", "000001011001", "000000101011", "000000101100", "000001011010", "000001100110",
    "000001100111",
    "0000001111", "000011001000", "000011001001", "000001011011", "000000110011", "000000110100", "000000110101",
    "0000001101100", "0000001101101", "0000001001010", "0000001001011", "0000001001100", "0000001001101",
    "0000001110010", "0000001110011", "0000001110100", "0000001110101", "0000001110110", "0000001110111",
    "0000001010010", "0000001010011", "0000001010100", "0000001010101", "0000001011010", "0000001011011",
    "0000001100100", "0000001100101"};
  // Codes of the run lengths 1792 to 2560 in steps of 64, for both colours.
  private static final String[] extendedCodes = {
    "00000001000", "00000001100", "00000001101", "000000010010", "000000010011", "000000010100", "000000010101",
    "000000010110", "000000010111", "000000011100", "000000011101", "000000011110", "000000011111"};
  // Codes of the two-dimensional modes: pass, horizontal, vertical -3 to 3, extension.
  private static final String[] modeCodes = {"0001", "001", "0000010", "000010", "010", "1", "011", "000011", "0000011", "0000001"};
  /**
   * Indexes into modeCodes; indexes 2 to 8 are the vertical modes, whose offset is the index minus
   * 5.
   */
  private static final int MODE_PASS = 0;
  private static final int MODE_HORIZONTAL = 1;
  private static final int MODE_EXTENSION = 9;

  /**
   * Each maps a key of code length and code bits to a run length or a mode index, with Integer
   * keys and values.
   */
  private static final HashMap whiteTable = new HashMap();
  private static final HashMap blackTable = new HashMap();
  private static final HashMap modeTable = new HashMap();

  static {
    // Index i below 64 maps to run length i; from 64 on, to (i - 63) * 64, so index 64 gives 64
    // and index 90 gives 1728.
    for (int i = 0; i < whiteCodes.length; i++) {
      addCode(whiteTable, whiteCodes[i], i < 64 ? i : (i - 63) * 64);
      addCode(blackTable, blackCodes[i], i < 64 ? i : (i - 63) * 64);
    }
    // The extended make-up codes are the same for both colours, so they go into both tables.
    for (int i = 0; i < extendedCodes.length; i++) {
      addCode(whiteTable, extendedCodes[i], 1792 + i * 64);
      addCode(blackTable, extendedCodes[i], 1792 + i * 64);
    }
    for (int i = 0; i < modeCodes.length; i++) {
      addCode(modeTable, modeCodes[i], i);
    }
  }

  private static void addCode(HashMap table, String code, int value) {
    // The code length sits above bit 16 so codes with equal bits but different lengths stay apart:
    // 01 gives (2 << 16) | 1, while 1 gives (1 << 16) | 1.
    table.put(new Integer(code.length() << 16 | Integer.parseInt(code, 2)), new Integer(value));
  }

  /**
   * 2 from the public constructor, 3 or 4 from the subclasses; decodeStrip switches on it.
   */
  private int compression;
  /**
   * The deflated bits of the whole image, built once in the constructor.
   */
  private byte[] data;
  /**
   * The undecoded bytes of the strip in hand; bitPosition counts bits from its start.
   */
  private byte[] strip;
  private int bitPosition;
  /**
   * The image width in pixels; runs that pass it are cut off at this column.
   */
  private int columns;

  public TiffCcittDecoder(TiffImageData newImageData, TiffDirectory imageDirectory) {
    this(newImageData, imageDirectory, 2);
  }

  protected TiffCcittDecoder(TiffImageData newImageData, TiffDirectory imageDirectory, int compression) {
    super(newImageData, imageDirectory);
    this.compression = compression;
    this.columns = newImageData.getWidth();
    // Rows are padded to whole bytes: 1728 columns give 216 bytes, 10 columns give 2 with the last
    // 6 bits unused.
    int rowBytes = (this.columns + 7) / 8;
    // The array starts all zero, so rows that are never decoded stay 0 bits.
    byte[] bits = new byte[rowBytes * newImageData.getHeight()];
    int row = 0;
    for (int index = 0; index < this.getStripCount(); index++) {
      int rows = this.getStripRows(index);
      // A strip index at or past the image height yields 0 rows, which ends the loop even if more
      // strip offsets exist.
      if (rows == 0) {
        break;
      }
      this.strip = this.readStrip(imageDirectory, index);
      this.bitPosition = 0;
      // Because row advances by the full strip height whether or not decoding fails, later strips
      // still land on their own rows.
      try {
        this.decodeStrip(bits, row, rows, rowBytes);
      } catch (ImageParsingException e) {
        // a damaged strip leaves its remaining rows white
      }
      row += rows;
    }
    // Deflated once after all strips, to match the FlateDecode filter that draw names.
    this.data = compress(bits);
  }

  private void decodeStrip(byte[] bits, int firstRow, int rows, int rowBytes) {
    // Compression 4 is always two-dimensional; compression 3 only when bit 0 of t4Options is set,
    // and t4Options defaults to 0.
    boolean twoDimensional = this.compression == 4 || (this.compression == 3 && (this.t4Options & 1) != 0);
    // changing elements of the reference row: an imaginary white row at the start of a strip
    int[] reference = new int[] {this.columns, this.columns};
    // One slot per column plus two, the bound that decodeRow1D checks before storing a change.
    int[] current = new int[this.columns + 2];
    for (int row = 0; row < rows; row++) {
      boolean oneDimensional = !twoDimensional;
      if (this.compression == 2) {
        // Compression 2 starts each row on a byte boundary: bit 13 rounds up to 16, bit 16 stays.
        this.bitPosition = (this.bitPosition + 7) & ~7;
      } else if (this.compression == 3) {
        this.skipEndOfLine();
        if (twoDimensional) {
          // In two-dimensional coding a tag bit follows the end of line; 1 means this row is coded
          // one-dimensionally.
          oneDimensional = this.readBit() == 1;
        }
      }
      int count = oneDimensional ? this.decodeRow1D(current) : this.decodeRow2D(reference, current);
      int rowStart = (firstRow + row) * rowBytes;
      // Rows start white, so the changing elements pair up as black runs: [3, 5, 9] blackens
      // columns 3 and 4, then 9 to the row end.
      for (int i = 0; i + 1 < count; i += 2) {
        this.fillBlack(bits, rowStart, current[i], current[i + 1]);
      }
      if (count % 2 == 1) {
        this.fillBlack(bits, rowStart, current[count - 1], this.columns);
      }
      // Two sentinels equal to columns let b1 and b2 lookups past the last change land on the row
      // end; the changes are copied because current is overwritten by the next row.
      int[] next = new int[count + 2];
      System.arraycopy(current, 0, next, 0, count);
      next[count] = this.columns;
      next[count + 1] = this.columns;
      reference = next;
    }
  }

  // Reads a row of alternating white and black runs; returns the number of changing elements.
  private int decodeRow1D(int[] changes) {
    int position = 0;
    int count = 0;
    boolean white = true;
    // Runs alternate from white: with 10 columns, white 3, black 2, white 5 stores 3 and 5, and
    // the last run reaching 10 stores nothing.
    while (position < this.columns) {
      position += this.readRun(white);
      if (position > this.columns) {
        position = this.columns;
      }
      if (position < this.columns) {
        if (count >= changes.length) {
          throw new ImageParsingException("Invalid CCITT data.");
        }
        changes[count++] = position;
      }
      white = !white;
    }
    return count;
  }

  // Reads a row coded against the changing elements of the reference row; returns the number of changing elements.
  private int decodeRow2D(int[] reference, int[] changes) {
    // a0 starts at -1, an imaginary position before the first pixel, so a reference change at
    // column 0 still counts as right of a0.
    int a0 = -1;
    int count = 0;
    boolean white = true;
    int referenceIndex = 0;
    while (a0 < this.columns) {
      // b1: the first changing element of the reference row right of a0 and of the colour opposite to a0's
      while (referenceIndex > 0 && reference[referenceIndex - 1] > a0) {
        referenceIndex--;
      }
      while (reference[referenceIndex] <= a0 && reference[referenceIndex] < this.columns) {
        referenceIndex++;
      }
      // Even indexes mark changes to black, since each reference row starts white; when a0 is
      // white b1 must be such a change, so an odd index is stepped past, and the reverse when a0
      // is black.
      if ((referenceIndex % 2 == 0) != white) {
        referenceIndex++;
      }
      // Clamping to the last element falls back on the columns sentinel when the search runs off
      // the end.
      int b1 = reference[Math.min(referenceIndex, reference.length - 1)];
      int b2 = reference[Math.min(referenceIndex + 1, reference.length - 1)];
      int mode = this.readCode(modeTable);
      if (mode == MODE_PASS) {
        // Pass mode moves a0 under b2 without recording a change or switching colour.
        a0 = b2;
      } else if (mode == MODE_HORIZONTAL) {
        // Horizontal mode codes two runs, the current colour then the other, from a0 or from 0 at
        // the row start; the colour is unchanged afterwards.
        int start = Math.max(a0, 0);
        int a1 = Math.min(start + this.readRun(white), this.columns);
        int a2 = Math.min(a1 + this.readRun(!white), this.columns);
        if (a1 < this.columns) {
          changes[count++] = a1;
        }
        if (a2 < this.columns) {
          changes[count++] = a2;
        }
        a0 = a2;
      } else if (mode == MODE_EXTENSION) {
        throw new ImageParsingException("Unsupported CCITT extension.");
      } else {
        // Vertical modes place a1 relative to b1: mode 5 gives a1 = b1, mode 2 gives b1 - 3, mode
        // 8 gives b1 + 3.
        int a1 = b1 + mode - 5;
        if (a1 < Math.max(a0, 0) || a1 > this.columns) {
          throw new ImageParsingException("Invalid CCITT data.");
        }
        // A change exactly at columns is the row end and is not stored, yet a0 still moves there
        // and ends the loop.
        if (a1 < this.columns) {
          changes[count++] = a1;
        }
        a0 = a1;
        white = !white;
      }
      // Stopping two short of the array end leaves room for the two entries a horizontal mode can
      // add.
      if (a0 >= this.columns || count >= changes.length - 2) {
        break;
      }
    }
    return count;
  }

  /**
   * Sets the bits from up to but not including to, first pixel in the high bit: column 10 is byte
   * 1, mask 0x80 >> 2 = 0x20.
   */
  private void fillBlack(byte[] bits, int rowStart, int from, int to) {
    for (int i = from; i < to; i++) {
      bits[rowStart + (i >> 3)] |= (byte)(0x80 >> (i & 7));
    }
  }

  // Reads the make-up codes and the terminating code of one run.
  private int readRun(boolean white) {
    // Make-up codes give 64 or more and are followed by further codes; the first code below 64
    // ends the run, so 128 then 5 give 133.
    int run = 0;
    while (true) {
      int length = this.readCode(white ? whiteTable : blackTable);
      run += length;
      if (length < 64) {
        return run;
      }
    }
  }

  private int readCode(HashMap table) {
    int code = 0;
    // Grows the code one bit at a time and takes the first length, up to 13 bits, whose key is in
    // the table; no match by then throws.
    for (int length = 1; length <= 13; length++) {
      code = code << 1 | this.readBit();
      Object value = table.get(new Integer(length << 16 | code));
      if (value != null) {
        return ((Integer)value).intValue();
      }
    }
    throw new ImageParsingException("Invalid CCITT data.");
  }

  private int readBit() {
    // Running past the strip's last bit throws, and the constructor's catch then ends this strip.
    if (this.bitPosition >= this.strip.length * 8) {
      throw new ImageParsingException("Invalid CCITT data.");
    }
    // Bits are taken high bit first: bitPosition 10 reads the third bit from the left of byte 1.
    int bit = (this.strip[this.bitPosition >> 3] >> (7 - (this.bitPosition & 7))) & 1;
    this.bitPosition++;
    return bit;
  }

  // Skips the fill bits and the end of line code (eleven or more 0 bits and a 1 bit) where one stands.
  private void skipEndOfLine() {
    // Counts 0 bits up to and including the first 1 bit; with fewer than 11 zeros no end of line
    // stands here, so the position goes back to the mark.
    int mark = this.bitPosition;
    int zeros = 0;
    while (this.bitPosition < this.strip.length * 8 && this.readBit() == 0) {
      zeros++;
    }
    if (zeros < 11) {
      this.bitPosition = mark;
    }
  }

  @Override
  public byte[] getData() {
    return this.data;
  }

  @Override
  public void draw(DocumentWriter writer) {
    // Writes the deflated one-bit samples; writeImage picks the colour space from the photometric
    // interpretation.
    this.writeImage(writer, this.data, 1, text_FlateDecode);
  }
}
