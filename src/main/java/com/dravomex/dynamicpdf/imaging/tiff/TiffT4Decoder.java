package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.TiffImageData;

/**
 * Decodes TIFF strips with compression 3: ITU-T T.4 coding, each row after an end of line code,
 * two-dimensional rows where bit 0 of the T4Options says so.
 */
public class TiffT4Decoder extends TiffCcittDecoder {

  public TiffT4Decoder(TiffImageData newImageData, TiffDirectory imageDirectory) {
    super(newImageData, imageDirectory, 3);
  }
}
