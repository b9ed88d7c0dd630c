/*
 * Turns one TIFF directory into a PDF image XObject. The constructor reads fill order, strip
 * offsets, strip byte counts and an optional color map, checks the strip sizes, and joins all
 * strips into one pixel buffer, reversing bit order when fill order is 2. The tags are requested
 * in ascending order (266, 273, 279, 320) because the directory cursor only moves forward when
 * tags are sorted. draw writes the image dictionary, with a color space chosen from the
 * photometric value, then the pixel stream and, if a color map was read, a second object holding
 * the palette.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffImageObject extends TiffDecoder {
  private static final String[] messages;
  private byte[] pixelData;
  private byte[] colorTable;
  private TiffImageData imageData;
  private static byte[] emptyBytes;

  public TiffImageObject(TiffImageData newImageData, TiffDirectory imageDirectory) {
    int statusFlag = TiffDecoder.getStatusFlag();
    this.pixelData = null;
    this.colorTable = null;
    this.imageData = newImageData;

    try {
      // Photometric 3 is palette color, which draw writes as a second object after the image.
      if(this.imageData.getPhotometric() == 3) {
        this.imageData.setRequiredPdfObjects(2);
      }
    } catch (ImageParsingException e) {
      throw unwrapException(e);
    }

    boolean hasReverseBitOrder = false;

    try {
      if(imageDirectory.moveTo(266)) {
        // Fill order 2 means the lowest bit of each byte comes first.
        hasReverseBitOrder = imageDirectory.readShort() == 2;
      }
    } catch (ImageParsingException e) {
      throw unwrapException(e);
    }

    int[] tiff_IncludedStripOffsets = null;
    int[] tiff_IncludeStripCounts = null;
    if(imageDirectory.moveTo(273)) {
      tiff_IncludedStripOffsets = imageDirectory.readIntValues();
    }

    if(imageDirectory.moveTo(279)) {
      tiff_IncludeStripCounts = imageDirectory.readIntValues();
    }

    try {
      if(imageDirectory.moveTo(320)) {
        this.colorTable = imageDirectory.readByteValues();
      }
    } catch (ImageParsingException e) {
      throw unwrapException(e);
    }

    // Each offset needs a matching count; extra counts are allowed, but they still add to the
    // buffer size computed below.
    if(tiff_IncludedStripOffsets == null || tiff_IncludeStripCounts == null || tiff_IncludedStripOffsets.length > tiff_IncludeStripCounts.length) {
      throw new ImageParsingException("Invalid TIFF strip data.");
    }

    // Summing in a long detects totals beyond int range before allocating; two strips of
    // 2000000000 bytes reach 4000000000 and are rejected.
    long pdfImageDataLength = 0;
    int index = 0;

    while(index < tiff_IncludeStripCounts.length) {
      if(tiff_IncludeStripCounts[index] < 0) {
        throw new ImageParsingException("Invalid TIFF strip data.");
      }
      pdfImageDataLength += tiff_IncludeStripCounts[index];
      if(pdfImageDataLength > Integer.MAX_VALUE) {
        throw new ImageParsingException("Invalid TIFF strip data.");
      }
      ++index;
      if(statusFlag == 0) {
        break;
      }
    }

    this.pixelData = new byte[(int)pdfImageDataLength];
    index = 0;
    int dstPtr = 0;

    while(index < tiff_IncludedStripOffsets.length) {
      // Each strip must fit in the space left in the buffer, so a bad count cannot write past its
      // end.
      if(tiff_IncludedStripOffsets[index] < 0 || tiff_IncludeStripCounts[index] < 0 || tiff_IncludeStripCounts[index] > this.pixelData.length - dstPtr) {
        throw new ImageParsingException("Invalid TIFF strip data.");
      }
      imageDirectory.readBytes(tiff_IncludedStripOffsets[index], this.pixelData, dstPtr, tiff_IncludeStripCounts[index]);
      dstPtr += tiff_IncludeStripCounts[index];
      ++index;
      if(statusFlag == 0) {
        break;
      }
    }

    if(hasReverseBitOrder) {
      try {
        // PDF image data is read most-significant bit first, so the buffer is passed to
        // reverseBitOrder.
        super.reverseBitOrder(this.pixelData);
      } catch (ImageParsingException e) {
        throw unwrapException(e);
      }
    }
  }

  @Override
  public byte[] getData() {
    return this.pixelData;
  }

  @Override
  public void draw(DocumentWriter pdfWriter) {
    pdfWriter.writeBeginObject();
    pdfWriter.writeDictionaryOpen();
    pdfWriter.writeName(text_Type);
    int statusFlag = TiffDecoder.getStatusFlag();
    pdfWriter.writeName(text_XObject);
    pdfWriter.writeName(text_Subtype);

    try {
      pdfWriter.writeName(text_Image);
      if(this.imageData.getInterpolate()) {
        pdfWriter.writeName(text_Interpolate);
        pdfWriter.writeBoolean(true);
      }
    } catch (ImageParsingException e) {
      throw unwrapException(e);
    }

    try {
      pdfWriter.writeName(text_Width);
      pdfWriter.writeNumber(this.imageData.getWidth());
      pdfWriter.writeName(text_Height);
      pdfWriter.writeNumber(this.imageData.getHeight());
      pdfWriter.writeName(text_BitsPerComponent);
      pdfWriter.writeNumber(this.imageData.getBitsPerSample()[0]);
      switch(this.imageData.getPhotometric()) {
      case 0:
        // WhiteIsZero data is drawn as gray with a Decode array of [1 0], which maps sample 0 to
        // white.
        pdfWriter.writeName(text_Decode);
        pdfWriter.writeArrayOpen();
        pdfWriter.writeNumber1();
        pdfWriter.writeNumber0();
        pdfWriter.writeArrayClose();
      case 1:
        pdfWriter.writeName(text_ColorSpace);
        pdfWriter.writeName(text_DeviceGray);
        if(statusFlag != 0) {
          break;
        }
      case 2:
        pdfWriter.writeName(text_ColorSpace);
        pdfWriter.writeName(text_DeviceRGB);
        if(statusFlag != 0) {
          break;
        }
      case 3:
        pdfWriter.writeName(text_ColorSpace);
        pdfWriter.writeArrayOpen();
        pdfWriter.writeName(text_Indexed);
        pdfWriter.writeName(text_DeviceRGB);
        // The Indexed color space takes the highest palette index; 768 color-table bytes hold 256
        // RGB colors, which gives 255.
        pdfWriter.writeNumber(this.colorTable.length / 3 - 1);
        // Refers to the palette stream object written after the image below.
        pdfWriter.writeReference(pdfWriter.getObjectNumber(1));
        pdfWriter.writeArrayClose();
        if(statusFlag != 0) {
          break;
        }
      case 4:
        // Photometric 4 (transparency mask), 6 (YCbCr) and any unlisted value are rejected with an
        // exception.
        throw new ImageParsingException(messages[1]);
      case 5:
        pdfWriter.writeName(text_ColorSpace);
        pdfWriter.writeName(text_DeviceCMYK);
        if(statusFlag != 0) {
          break;
        }
      case 6:
        throw new ImageParsingException(messages[0]);
      case 8:
        pdfWriter.writeName(text_ColorSpace);
        pdfWriter.writeName(text_Lab);
        if(statusFlag != 0) {
          break;
        }
      default:
        throw new ImageParsingException(messages[2]);
      }

      pdfWriter.writeName(text_Filter);
      pdfWriter.writeArrayOpen();
      // The single filter name is the byte constant set in the static initializer; the joined
      // strips are written without re-encoding.
      pdfWriter.writeName(emptyBytes);
      pdfWriter.writeArrayClose();
      pdfWriter.writeName(text_Length);
      // The stream length is the raw buffer size, since pixelData is written unchanged.
      pdfWriter.notifyObject(this.pixelData.length);
      pdfWriter.writeDictionaryClose();
      pdfWriter.writeStream(this.pixelData, this.pixelData.length);
      pdfWriter.writeEndObject();
      // Only palette images have a color table; its object holds the interleaved 8-bit RGB bytes
      // built by readByteValues.
      if(this.colorTable != null) {
        pdfWriter.writeBeginObject();
        pdfWriter.writeDictionaryOpen();
        pdfWriter.writeName(text_Length);
        pdfWriter.notifyObject(this.colorTable.length);
        pdfWriter.writeDictionaryClose();
        pdfWriter.writeStream(this.colorTable, this.colorTable.length);
        pdfWriter.writeEndObject();
      }
    } catch (ImageParsingException e) {
      throw unwrapException(e);
    }
  }

  /**
   * XORs each character with keyA and with a key that cycles on index mod 7 (128 when the
   * remainder is 6), then interns the result.
   */
  private static String decodeString(int keyA, char[] textChars) {
    int length = textChars.length;

    for(int index = 0; length > index; ++index) {
      int key = 128;
      switch(index % 7) {
      case 0:
        key = 251;
        break;
      case 1:
        key = 158;
        break;
      case 2:
        key = 188;
        break;
      case 3:
        key = 101;
        break;
      case 4:
        key = 44;
        break;
      case 5:
        key = 56;
      }

      textChars[index] = ((char)(keyA ^ textChars[index] ^ key));
    }

    return (new String(textChars)).intern();
  }

  private static char[] toDecodeChars(String textToDecode) {
    char[] output = textToDecode.toCharArray();
    // A single-character input gets an extra XOR with 128 before decodeString runs.
    if(output.length < 2) {
      output[0] ^= 128;
    }

    return output;
  }

  private static ImageParsingException unwrapException(ImageParsingException exToUnwrap) {
    return exToUnwrap;
  }

  static {
    // Fills the three entries of messages, in order, from consecutive blocks of the encoded text;
    // draw uses them for its rejected photometric values.
    String[] messagesTemp = new String[3];
    int index = 0;
    String encodedString = "";
    int encodedLength = encodedString.length();
    int blockEnd = -1;
    char blockLen = '#';

    // Each block is prefixed by a character holding the length of the next block.
    while(blockEnd + blockLen < encodedLength) {
      int blockStart = blockEnd + 1;
      String plaintext = decodeString(213, toDecodeChars(encodedString.substring(blockStart, blockStart + blockLen)));
      messagesTemp[index++] = plaintext;
      blockEnd = blockLen + blockStart;
      if(blockEnd >= encodedLength) {
        break;
      }

      blockLen = encodedString.charAt(blockEnd);
    }

    messages = messagesTemp;
    // Byte form of the filter name that draw writes into the image dictionary.
    emptyBytes = new byte[]{82, 117, 110, 76, 101, 110, 103, 116, 104, 68, 101, 99, 111, 100, 101};
  }
}
