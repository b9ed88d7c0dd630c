package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.LzwDecoder;

/**
 * Decodes LZW compressed TIFF strips (codes of 9 to 12 bits, most significant bit first,
 * each strip a code stream of its own) into the samples of a PDF image.
 */
public class TiffLzwDecoder extends TiffUncompressedDecoder {

  public TiffLzwDecoder(TiffImageData newImageData, TiffDirectory imageDirectory) {
    super(newImageData, imageDirectory);
  }

  @Override
  protected byte[] unpackStrip(byte[] strip, int expectedLength) {
    LzwDecoder decoder = new LzwDecoder(strip, expectedLength);
    byte[] decoded = new byte[Math.min(decoder.getLength(), expectedLength)];
    System.arraycopy(decoder.getData(), 0, decoded, 0, decoded.length);
    return decoded;
  }
}
