package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.TiffImageData;

/**
 * Decodes TIFF strips with compression 4: ITU-T T.6 coding, every row two-dimensional.
 */
public class TiffT6Decoder extends TiffCcittDecoder {

  public TiffT6Decoder(TiffImageData newImageData, TiffDirectory imageDirectory) {
    super(newImageData, imageDirectory, 4);
  }
}
