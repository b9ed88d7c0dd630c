/*
 * Turns two or four bytes, first byte least significant, into TIFF values; TiffByteReader seeks
 * and reads the bytes, then hands them to these methods.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * Reads the fields of a TIFF file written least significant byte first ("II").
 */
public class LittleEndianTiffReader extends TiffByteReader {

  public LittleEndianTiffReader(SeekableInput source) {
    super(source);
  }

  @Override
  public int readShortFrom(byte[] data, int index) {
    // Bytes 34 12 give 0x1234; masking each byte with 0xff keeps its sign from spreading into the
    // result.
    return (data[index] & 0xff) | (data[index + 1] & 0xff) << 8;
  }

  @Override
  public int readIntFrom(byte[] data, int index) {
    return (data[index] & 0xff) | (data[index + 1] & 0xff) << 8 | (data[index + 2] & 0xff) << 16 | (data[index + 3] & 0xff) << 24;
  }

  @Override
  public String getSourceName() {
    return "II";
  }
}
