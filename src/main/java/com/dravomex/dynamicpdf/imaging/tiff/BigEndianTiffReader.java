/*
 * Turns two or four bytes, first byte most significant, into TIFF values; TiffByteReader seeks and
 * reads the bytes, then hands them to these methods.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * Reads the fields of a TIFF file written most significant byte first ("MM").
 */
public class BigEndianTiffReader extends TiffByteReader {

  public BigEndianTiffReader(SeekableInput source) {
    super(source);
  }

  @Override
  public int readShortFrom(byte[] data, int index) {
    return (data[index] & 0xff) << 8 | (data[index + 1] & 0xff);
  }

  @Override
  public int readIntFrom(byte[] data, int index) {
    // Bytes 12 34 56 78 give 0x12345678; a first byte of 0x80 or more yields a negative int.
    return (data[index] & 0xff) << 24 | (data[index + 1] & 0xff) << 16 | (data[index + 2] & 0xff) << 8 | (data[index + 3] & 0xff);
  }

  @Override
  public String getSourceName() {
    return "MM";
  }
}
