package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * Reads the fields of a TIFF file; subclasses read them in the byte order of the file.
 */
public abstract class TiffByteReader {
  private SeekableInput source;

  protected TiffByteReader(SeekableInput source) {
    this.source = source;
  }

  // Reads an unsigned 16 bit value at the index of the data.
  public abstract int readShortFrom(byte[] data, int index);

  // Reads a 32 bit value at the index of the data.
  public abstract int readIntFrom(byte[] data, int index);

  // The byte order mark of the file: "II" or "MM".
  public abstract String getSourceName();

  public void readBytesInto(int offset, byte[] destination, int destinationStart, int count) {
    this.source.seek(offset);
    this.source.read(destination, destinationStart, count);
  }

  public byte[] readBytesAt(int offset, int count) {
    byte[] data = new byte[count];
    this.readBytesInto(offset, data, 0, count);
    return data;
  }

  public int readShortAt(int offset) {
    return this.readShortFrom(this.readBytesAt(offset, 2), 0);
  }

  public int readLong(int offset) {
    return this.readIntFrom(this.readBytesAt(offset, 4), 0);
  }
}
