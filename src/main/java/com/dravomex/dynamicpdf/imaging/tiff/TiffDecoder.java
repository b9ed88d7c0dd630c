/*
 * Reads the strip layout and coding options of a TIFF directory in the constructor into protected
 * fields that each subclass decoder uses to fetch and decode strips. Subclasses build their image
 * bytes with readStrip, getStripRows and compress, and their draw passes the bytes with a bit
 * depth and filter to writeImage, which writes the PDF image object and, for a palette image, a
 * second object with the colour table. The constructor throws ImageParsingException when strip
 * offsets or byte counts are missing, fewer counts than offsets exist, or a palette image has no
 * colour map.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * Base of the decoders that turn the strips of a TIFF image into the data of a PDF image object.
 */
public abstract class TiffDecoder {
  protected static final byte[] text_Type = {84, 121, 112, 101}; // Type
  protected static final byte[] text_XObject = {88, 79, 98, 106, 101, 99, 116}; // XObject
  protected static final byte[] text_Subtype = {83, 117, 98, 116, 121, 112, 101}; // Subtype
  protected static final byte[] text_Image = {73, 109, 97, 103, 101}; // Image
  protected static final byte[] text_Interpolate = {73, 110, 116, 101, 114, 112, 111, 108, 97, 116, 101}; // Interpolate
  protected static final byte[] text_Width = {87, 105, 100, 116, 104}; // Width
  protected static final byte[] text_Height = {72, 101, 105, 103, 104, 116}; // Height
  protected static final byte[] text_BitsPerComponent = {66, 105, 116, 115, 80, 101, 114, 67, 111, 109, 112, 111, 110, 101, 110, 116}; // BitsPerComponent
  protected static final byte[] text_ColorSpace = {67, 111, 108, 111, 114, 83, 112, 97, 99, 101}; // ColorSpace
  protected static final byte[] text_Decode = {68, 101, 99, 111, 100, 101}; // Decode
  protected static final byte[] text_DeviceGray = {68, 101, 118, 105, 99, 101, 71, 114, 97, 121}; // DeviceGray
  protected static final byte[] text_DeviceRGB = {68, 101, 118, 105, 99, 101, 82, 71, 66}; // DeviceRGB
  protected static final byte[] text_DeviceCMYK = {68, 101, 118, 105, 99, 101, 67, 77, 89, 75}; // DeviceCMYK
  protected static final byte[] text_Indexed = {73, 110, 100, 101, 120, 101, 100}; // Indexed
  protected static final byte[] text_Lab = {76, 97, 98}; // Lab
  protected static final byte[] text_Filter = {70, 105, 108, 116, 101, 114}; // Filter
  protected static final byte[] text_Length = {76, 101, 110, 103, 116, 104}; // Length
  protected static final byte[] text_FlateDecode = {70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101}; // FlateDecode
  protected static final byte[] text_DCTDecode = {68, 67, 84, 68, 101, 99, 111, 100, 101}; // DCTDecode

  private static int statusFlag;
  private static int altFlag;

  static {
    statusFlag = ImageData.getDecodeKey() != null ? 1 : 0;
    altFlag = ImageData.getDecodeKey() == null ? 1 : 0;
  }

  protected TiffImageData imageData;
  /**
   * Set from tag 266; true makes readStrip reverse the bits of each byte.
   */
  protected boolean reverseBits = false;
  protected int[] stripOffsets;
  protected int[] stripByteCounts;
  /**
   * Starts at the image height, so without tag 278 the whole image is one strip.
   */
  protected int rowsPerStrip;
  /**
   * Bit 0 set lets compression 3 rows be two-dimensional; while it is clear every such row is
   * one-dimensional.
   */
  protected int t4Options = 0;
  protected int predictor = 1;
  protected byte[] colorTable;
  /**
   * -1 and 0 mark that tags 513 and 514 were absent; the JPEG decoder uses them only when both are
   * positive.
   */
  protected int jpegOffset = -1;
  protected int jpegLength = 0;
  protected boolean littleEndian;

  protected TiffDecoder() {
  }

  // Reads the tags the decoders need, in ascending order as the directory moves forward.
  protected TiffDecoder(TiffImageData imageData, TiffDirectory directory) {
    this.imageData = imageData;
    this.rowsPerStrip = imageData.getHeight();
    this.littleEndian = directory.isLittleEndian();
    if (directory.moveTo(266)) {
      // Only the value 2 sets reversed bit order; any other value or a missing tag keeps the
      // default.
      this.reverseBits = directory.readShort() == 2;
    }
    if (directory.moveTo(273)) {
      this.stripOffsets = directory.readIntValues();
    }
    if (directory.moveTo(278)) {
      int rows = directory.readShortOrLong();
      // Only a count from 1 to height - 1 is taken: with height 100, a tag of 0 or 500 keeps 100
      // rows per strip.
      if (rows > 0 && rows < this.rowsPerStrip) {
        this.rowsPerStrip = rows;
      }
    }
    if (directory.moveTo(279)) {
      this.stripByteCounts = directory.readIntValues();
    }
    if (directory.moveTo(292)) {
      this.t4Options = directory.readLong();
    }
    if (directory.moveTo(317)) {
      this.predictor = directory.readShort();
    }
    if (directory.moveTo(320)) {
      this.colorTable = directory.readByteValues();
    }
    if (directory.moveTo(513)) {
      this.jpegOffset = directory.readLong();
    }
    if (directory.moveTo(514)) {
      this.jpegLength = directory.readLong();
    }
    // Photometric 3 needs the colour table, which writeImage writes as a second object, so two PDF
    // objects are required.
    if (imageData.getPhotometric() == 3) {
      if (this.colorTable == null) {
        throw new ImageParsingException("Invalid TIFF color map.");
      }
      imageData.setRequiredPdfObjects(2);
    }
    // Every strip index read later needs both an offset and a byte count; more counts than offsets
    // are allowed.
    if (this.stripOffsets == null || this.stripByteCounts == null || this.stripOffsets.length > this.stripByteCounts.length) {
      throw new ImageParsingException("Invalid TIFF strip data.");
    }
  }

  public static int getStatusFlag() {
    return statusFlag;
  }

  public static int getAltFlag() {
    return altFlag;
  }

  public abstract byte[] getData();

  public abstract void draw(DocumentWriter writer);

  // Reverses the order of the bits in each byte (TIFF FillOrder 2).
  protected void reverseBitOrder(byte[] data) {
    for (int i = 0; i < data.length; i++) {
      // Integer.reverse moves the byte's bits to the top eight in reverse order and >>> 24 brings
      // them back: 0x01 becomes 0x80, 0xC0 becomes 0x03.
      data[i] = (byte)(Integer.reverse(data[i] & 0xff) >>> 24);
    }
  }

  protected int getStripCount() {
    return this.stripOffsets.length;
  }

  // The bytes of a strip as the file holds them, in the most significant bit first order.
  protected byte[] readStrip(TiffDirectory directory, int index) {
    // Negative offsets or counts are rejected before any array is allocated or the source is read.
    if (this.stripOffsets[index] < 0 || this.stripByteCounts[index] < 0) {
      throw new ImageParsingException("Invalid TIFF strip data.");
    }
    byte[] strip = new byte[this.stripByteCounts[index]];
    directory.readBytes(this.stripOffsets[index], strip, 0, strip.length);
    if (this.reverseBits) {
      this.reverseBitOrder(strip);
    }
    return strip;
  }

  // The number of rows that the strip at the index holds.
  protected int getStripRows(int index) {
    // With height 100 and 32 rows per strip, strip 3 holds 100 - 96 = 4 rows and strip 4 holds 0,
    // which TiffCcittDecoder treats as the end.
    return Math.max(0, Math.min(this.rowsPerStrip, this.imageData.getHeight() - index * this.rowsPerStrip));
  }

  protected static byte[] compress(byte[] data) {
    Deflater compressor = new Deflater();
    compressor.setInput(data, 0, data.length);
    compressor.finish();
    ByteArrayOutputStream output = new ByteArrayOutputStream(data.length / 2 + 64);
    byte[] buffer = new byte[8192];
    // Loops until finished, since one deflate call fills at most one 8192 byte buffer.
    while (!compressor.finished()) {
      int count = compressor.deflate(buffer);
      output.write(buffer, 0, count);
    }
    // end frees the Deflater's native zlib memory at once instead of waiting for collection.
    compressor.end();
    return output.toByteArray();
  }

  // Writes the image object: its dictionary, with the colour space that the photometric interpretation
  // names, the stream, and for a palette the colour table as the next object.
  protected void writeImage(DocumentWriter writer, byte[] data, int bitsPerComponent, byte[] filter) {
    writer.writeBeginObject();
    writer.writeDictionaryOpen();
    writer.writeName(text_Type);
    writer.writeName(text_XObject);
    writer.writeName(text_Subtype);
    writer.writeName(text_Image);
    if (this.imageData.getInterpolate()) {
      writer.writeName(text_Interpolate);
      writer.writeBoolean(true);
    }
    writer.writeName(text_Width);
    writer.writeNumber(this.imageData.getWidth());
    writer.writeName(text_Height);
    writer.writeNumber(this.imageData.getHeight());
    writer.writeName(text_BitsPerComponent);
    writer.writeNumber(bitsPerComponent);
    writer.writeName(text_ColorSpace);
    switch (this.imageData.getPhotometric()) {
      // The Decode array [1 0] inverts the gray samples, so 0 samples show as white.
      case 0:
        writer.writeName(text_DeviceGray);
        writer.writeName(text_Decode);
        writer.writeArrayOpen();
        writer.writeNumber1();
        writer.writeNumber0();
        writer.writeArrayClose();
        break;
      case 1:
        writer.writeName(text_DeviceGray);
        break;
      case 3:
        writer.writeArrayOpen();
        writer.writeName(text_Indexed);
        writer.writeName(text_DeviceRGB);
        // The highest index is entries minus one: a table of 768 bytes, 256 RGB triples, gives
        // 255.
        writer.writeNumber(this.colorTable.length / 3 - 1);
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeArrayClose();
        break;
      case 5:
        writer.writeName(text_DeviceCMYK);
        break;
      default:
        // Other interpretations get DeviceRGB when getColorComponents gives 3, for photometric 2
        // or 6, and DeviceGray otherwise.
        writer.writeName(this.getColorComponents() == 1 ? text_DeviceGray : text_DeviceRGB);
        break;
    }
    writer.writeName(text_Filter);
    writer.writeArrayOpen();
    writer.writeName(filter);
    writer.writeArrayClose();
    writer.writeName(text_Length);
    // The length is the size of the stored bytes, written into the dictionary before the stream
    // itself.
    writer.notifyObject(data.length);
    writer.writeDictionaryClose();
    writer.writeStream(data, data.length);
    writer.writeEndObject();
    if (this.imageData.getPhotometric() == 3) {
      writer.writeBeginObject();
      writer.writeDictionaryOpen();
      writer.writeName(text_Length);
      writer.notifyObject(this.colorTable.length);
      writer.writeDictionaryClose();
      writer.writeStream(this.colorTable, this.colorTable.length);
      writer.writeEndObject();
    }
  }

  // The colour components of a pixel in the PDF colour space; samples past them are extra (alpha).
  protected int getColorComponents() {
    // Only photometric 2, 5 and 6 count more than one component; gray and palette images count 1.
    switch (this.imageData.getPhotometric()) {
      case 2:
      case 6:
        return 3;
      case 5:
        return 4;
      default:
        return 1;
    }
  }
}
