/*
 * Decodes uncompressed TIFF strips into one PDF image sample buffer, all in the constructor. Each
 * strip is passed through the unpackStrip hook and copied to its row position. Sixteen-bit
 * little-endian samples are then byte-swapped, the horizontal predictor is undone, and samples
 * beyond the colour components are dropped. The result is compressed and stored, and getData and
 * draw return or write it with the FlateDecode filter.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Decodes TIFF strips stored without compression into the samples of a PDF image, flate compressed.
 */
public class TiffUncompressedDecoder extends TiffDecoder {
  private byte[] data;
  private int bitsPerComponent;

  public TiffUncompressedDecoder(TiffImageData newImageData, TiffDirectory imageDirectory) {
    super(newImageData, imageDirectory);
    int photometric = newImageData.getPhotometric();
    // Only these five photometric codes are accepted, and any other is rejected before a strip is
    // read.
    if (photometric != 0 && photometric != 1 && photometric != 2 && photometric != 3 && photometric != 5) {
      throw new ImageParsingException("Unsupported TIFF photometric interpretation.");
    }
    int samples = newImageData.getSamplesPerPixel();
    // The first bits-per-sample entry is used for every sample of the pixel.
    this.bitsPerComponent = newImageData.getBitsPerSample()[0];
    // Rows are rounded up to whole bytes; for example, width 10 with 3 one-bit samples is 30 bits,
    // and (30 + 7) / 8 gives 4 bytes.
    int rowBytes = (newImageData.getWidth() * samples * this.bitsPerComponent + 7) / 8;
    byte[] samplesData = new byte[rowBytes * newImageData.getHeight()];
    int position = 0;
    // The loop stops once the buffer is full or a strip reports zero rows.
    for (int index = 0; index < this.getStripCount() && position < samplesData.length; index++) {
      int rows = this.getStripRows(index);
      if (rows == 0) {
        break;
      }
      byte[] strip = this.unpackStrip(this.readStrip(imageDirectory, index), rows * rowBytes);
      // A strip shorter than its rows leaves zeros behind, while position still moves past all of
      // its rows so the next strip lands on its own first row.
      int count = Math.min(Math.min(strip.length, rows * rowBytes), samplesData.length - position);
      System.arraycopy(strip, 0, samplesData, position, count);
      position += rows * rowBytes;
    }
    // PDF stores 16-bit samples high byte first, and the predictor below reads them that way, so
    // the swap has to come first.
    if (this.bitsPerComponent == 16 && this.littleEndian) {
      for (int i = 0; i + 1 < samplesData.length; i += 2) {
        byte low = samplesData[i];
        samplesData[i] = samplesData[i + 1];
        samplesData[i + 1] = low;
      }
    }
    if (this.predictor == 2) {
      this.undoPredictor(samplesData, rowBytes, samples);
    }
    int colors = this.getColorComponents();
    if (samples > colors && this.bitsPerComponent >= 8) {
      samplesData = this.dropExtraSamples(samplesData, samples, colors);
    }
    this.data = compress(samplesData);
  }

  // Returns the decoded bytes of a strip; expectedLength is the size of its rows.
  protected byte[] unpackStrip(byte[] strip, int expectedLength) {
    return strip;
  }

  // Horizontal differencing: each sample was stored as the difference to the one before it in the row.
  private void undoPredictor(byte[] samplesData, int rowBytes, int samples) {
    int width = this.imageData.getWidth();
    for (int row = 0; row + rowBytes <= samplesData.length; row += rowBytes) {
      if (this.bitsPerComponent == 8) {
        // The first pixel of each row is kept as stored, and padding bytes past width * samples
        // are left alone; for one sample, bytes 10, 2, 3 become 10, 12, 15.
        for (int i = row + samples; i < row + width * samples; i++) {
          samplesData[i] = (byte)(samplesData[i] + samplesData[i - samples]);
        }
      } else if (this.bitsPerComponent == 16) {
        for (int i = row + samples * 2; i < row + width * samples * 2; i += 2) {
          // The sum may pass 65535, and the casts below keep its low 16 bits, so it wraps modulo
          // 65536.
          int value = ((samplesData[i] & 0xff) << 8 | (samplesData[i + 1] & 0xff))
              + ((samplesData[i - samples * 2] & 0xff) << 8 | (samplesData[i - samples * 2 + 1] & 0xff));
          samplesData[i] = (byte)(value >> 8);
          samplesData[i + 1] = (byte)value;
        }
      } else {
        throw new ImageParsingException("Unsupported TIFF predictor.");
      }
    }
  }

  // Keeps the colour samples of each pixel and drops the extra ones (alpha).
  private byte[] dropExtraSamples(byte[] samplesData, int samples, int colors) {
    int sampleBytes = this.bitsPerComponent / 8;
    // For example, 4 samples of 16 bits give 8 bytes per pixel, of which the first colors * 2
    // bytes are copied.
    int pixels = samplesData.length / (samples * sampleBytes);
    byte[] colorData = new byte[pixels * colors * sampleBytes];
    for (int pixel = 0; pixel < pixels; pixel++) {
      System.arraycopy(samplesData, pixel * samples * sampleBytes, colorData, pixel * colors * sampleBytes, colors * sampleBytes);
    }
    return colorData;
  }

  @Override
  public byte[] getData() {
    return this.data;
  }

  @Override
  public void draw(DocumentWriter writer) {
    this.writeImage(writer, this.data, this.bitsPerComponent, text_FlateDecode);
  }
}
