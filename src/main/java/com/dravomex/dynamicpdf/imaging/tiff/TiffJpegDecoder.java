/*
 * Collects a TIFF image's JPEG bytes in the constructor, either as one stream located by the JPEG
 * offset and length tags or by joining every strip in order. It checks that they begin with the
 * JPEG start of image marker, then writes them unchanged as an 8 bit image that the PDF reader
 * decodes.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Passes the JPEG stream of a TIFF image (compression 6) to the PDF image object, which
 * decodes it with the DCTDecode filter.
 */
public class TiffJpegDecoder extends TiffDecoder {
  private byte[] data;

  public TiffJpegDecoder(TiffImageData newImageData, TiffDirectory imageDirectory) {
    super(newImageData, imageDirectory);
    // Palette images throw before any bytes are read.
    if (newImageData.getPhotometric() == 3) {
      throw new ImageParsingException("Unsupported TIFF photometric interpretation.");
    }
    if (this.jpegOffset > 0 && this.jpegLength > 0) {
      // the whole JPEG interchange stream stands at one place of the file
      this.data = new byte[this.jpegLength];
      imageDirectory.readBytes(this.jpegOffset, this.data, 0, this.jpegLength);
    } else {
      // Summed as a long with negative counts taken as 0, so many large strips cannot wrap around
      // before the size check.
      long length = 0;
      for (int index = 0; index < this.getStripCount(); index++) {
        length += Math.max(0, this.stripByteCounts[index]);
      }
      if (length > Integer.MAX_VALUE) {
        throw new ImageParsingException("Invalid TIFF strip data.");
      }
      this.data = new byte[(int)length];
      int position = 0;
      for (int index = 0; index < this.getStripCount(); index++) {
        byte[] strip = this.readStrip(imageDirectory, index);
        System.arraycopy(strip, 0, this.data, position, strip.length);
        position += strip.length;
      }
    }
    // The data must start with 0xFF 0xD8, the JPEG start of image marker; data shorter than two
    // bytes throws too.
    if (this.data.length < 2 || (this.data[0] & 0xff) != 0xff || (this.data[1] & 0xff) != 0xd8) {
      throw new ImageParsingException("Invalid TIFF JPEG data.");
    }
  }

  @Override
  public byte[] getData() {
    return this.data;
  }

  @Override
  public void draw(DocumentWriter writer) {
    this.writeImage(writer, this.data, 8, text_DCTDecode);
  }
}
