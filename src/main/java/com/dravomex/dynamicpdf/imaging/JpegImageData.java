package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.io.ByteArraySeekableInput;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FileSeekableInput;
import com.dravomex.dynamicpdf.io.SeekableInput;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class JpegImageData extends ImageData {
  private int width = 0;
  private int requiredPdfObjects = 1;
  private float scaleX = 0.24F;
  private float scaleY = 0.24F;
  private int height;
  private int colorComponents;
  private int bitsPerComponent;
  private byte[] data;
  private static final String[] strings;
  private static byte[] filterName;
  private static byte[] decodeArrayKey;
  private static byte[] colorspaceGrayName;

  JpegImageData(ByteArraySeekableInput input) {
    this.parseJpegStream(input);
  }

  public JpegImageData(String fileName) throws FileNotFoundException {
    FileInputStream stream = new FileInputStream(fileName);
    FileSeekableInput input = new FileSeekableInput(stream);
    this.parseJpegStream(input);
    input.close();
  }

  private static int toUnsigned(byte value) {
    int result = value;
    return result < 0 ? result + 256 : result;
  }

  // Reads the density fields of a JFIF APP0 segment.
  private void readJfifDensity(ByteArrayReader reader) {
    reader.skip(7);
    byte units = reader.readByte();
    String key = ImageData.getDecodeKey();
    int xDensity = reader.readUnsignedShort();
    int yDensity = reader.readUnsignedShort();
    if (xDensity <= 0 || yDensity <= 0) {
      this.scaleX = 0.75F;
      this.scaleY = 0.75F;
      return;
    }

    switch (units) {
      case 0: {
        // no units, only the aspect ratio is known
        float total = (xDensity + yDensity) / 0.48F;
        this.scaleX = xDensity / total;
        this.scaleY = yDensity / total;
        if (key != null) {
          return;
        }
      }
      // falls through
      case 1:
        // dots per inch
        this.scaleX = 72.0F / xDensity;
        this.scaleY = 72.0F / yDensity;
        if (key != null) {
          return;
        }
        // falls through
      case 2:
        // dots per centimetre
        this.scaleX = 28.346457F / (float) xDensity;
        this.scaleY = 28.346457F / (float) yDensity;
        return;
      default:
        return;
    }
  }

  private void parseJpegStream(SeekableInput input) {
    this.data = new byte[input.length()];
    String key = ImageData.getDecodeKey();
    input.read(this.data, 0, input.length());

    try {
      if (toUnsigned(this.data[0]) != 255 && toUnsigned(this.data[1]) != 216 && toUnsigned(this.data[2]) != 255) {
        throw new ImageParsingException(strings[2]);
      }
    } catch (ImageParsingException e) {
      throw passThrough(e);
    }

    ByteArrayReader reader = new ByteArrayReader(this.data);

    // read segments up to the start of scan marker
    int marker = reader.readMarker();
    while (marker != 218) {
      switch (marker) {
        case 192:
        case 193:
        case 194:
          // start of frame
          this.bitsPerComponent = toUnsigned(reader.readByte());
          this.height = reader.readUnsignedShort();
          this.width = reader.readUnsignedShort();
          this.colorComponents = toUnsigned(reader.readByte());
          if (key != null) {
            break;
          }
          // falls through
        case 224:
          // APP0
          this.readJfifDensity(reader);
          break;
        default:
          break;
      }
      marker = reader.readMarker();
      if (key == null) {
        break;
      }
    }
  }

  private static ImageParsingException passThrough(ImageParsingException e) {
    return e;
  }

  private static String decode(int key, char[] chars) {
    int length = chars.length;
    int index = 0;

    while (length > index) {
      char current = chars[index];
      int mask;
      switch (index % 7) {
        case 0:
          mask = 196;
          break;
        case 1:
          mask = 58;
          break;
        case 2:
          mask = 217;
          break;
        case 3:
          mask = 158;
          break;
        case 4:
          mask = 88;
          break;
        case 5:
          mask = 118;
          break;
        default:
          mask = 49;
      }

      chars[index] = (char) (mask ^ key ^ current);
      ++index;
    }

    return (new String(chars)).intern();
  }

  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 49);
    }

    return chars;
  }

  public static boolean isValid(String format) {
    try {
      return format.equals(strings[3]) || format.equals(strings[1]) || format.equals(strings[0]);
    } catch (ImageParsingException e) {
      throw passThrough(e);
    }
  }

  public static boolean isValid(byte[] bytes) {
    try {
      return toUnsigned(bytes[0]) == 255 && toUnsigned(bytes[1]) == 216 && toUnsigned(bytes[2]) == 255;
    } catch (ImageParsingException e) {
      throw passThrough(e);
    }
  }

  @Override
  public void draw(DocumentWriter writer) {
    writer.writeBeginObject();
    writer.writeDictionaryOpen();
    String key = ImageData.getDecodeKey();
    writer.writeName(text_Type);
    writer.writeName(text_XObject);
    writer.writeName(text_SubType);
    writer.writeName(text_Image);
    if (super.getInterpolate()) {
      writer.writeName(interpolateKey);
      writer.writeBoolean(true);
    }

    writer.writeName(widthKey);
    writer.writeNumber(this.width);
    writer.writeName(heightKey);
    writer.writeNumber(this.height);
    writer.writeName(bitsPerComponentKey);
    writer.writeNumber(this.bitsPerComponent);
    switch (this.colorComponents) {
      case 1:
        writer.writeName(colorSpaceKey);
        writer.writeName(colorspaceGrayName);
        if (key != null) {
          break;
        }
        // falls through
      case 4:
        writer.writeName(colorSpaceKey);
        writer.writeName(lengthKey);
        // inverted decode array for the four components
        writer.writeName(decodeArrayKey);
        writer.writeArrayOpen();
        writer.writeNumber1();
        writer.writeNumber0();
        writer.writeNumber1();
        writer.writeNumber0();
        writer.writeNumber1();
        writer.writeNumber0();
        writer.writeNumber1();
        writer.writeNumber0();
        writer.writeArrayClose();
        if (key != null) {
          break;
        }
        // falls through
      default:
        writer.writeName(colorSpaceKey);
        writer.writeName(deviceRgbName);
        break;
    }

    writer.writeName(text_Filter);
    writer.writeArrayOpen();
    writer.writeName(filterName);
    writer.writeArrayClose();
    writer.writeName(text_Length);
    writer.notifyObject(this.data.length);
    writer.writeDictionaryClose();
    writer.writeStream(this.data, this.data.length);
    writer.writeEndObject();
  }

  @Override
  public int getHeight() {
    return this.height;
  }

  @Override
  public int getRequiredPdfObjects() {
    return this.requiredPdfObjects;
  }

  @Override
  public float getScaleX() {
    return this.scaleX;
  }

  @Override
  public float getScaleY() {
    return this.scaleY;
  }

  @Override
  public int getWidth() {
    return this.width;
  }

  @Override
  public byte[] getCompressedData() {
    return this.data;
  }

  static {
    int index = -1;
    String[] decoded = new String[4];
    int count = 0;
    int length = "".length();
    char partLength = '\u0003';
    int position = -1;
    int next = count;
    while (position + partLength < length) {
      int start = position + 1;
      String value = decode(66, toChars("".substring(start, start + partLength)));
      next = count + 1;
      decoded[count] = value;
      position = partLength + start;
      if (position >= length) {
        break;
      }
      partLength = "".charAt(position);
      count = next;
    }

    int secondLength = "".length();
    char secondPartLength = '\u0012';
    while (index + secondPartLength < secondLength) {
      index++;
      String value = decode(56, toChars("".substring(index, index + secondPartLength)));
      int following = next + 1;
      decoded[next] = value;
      index += secondPartLength;
      if (index >= secondLength) {
        break;
      }
      secondPartLength = "".charAt(index);
      next = following;
    }

    strings = decoded;
    filterName = new byte[]{68, 67, 84, 68, 101, 99, 111, 100, 101};
    decodeArrayKey = new byte[]{68, 101, 99, 111, 100, 101};
    colorspaceGrayName = new byte[]{68, 101, 118, 105, 99, 101, 71, 114, 97, 121};
  }
}
