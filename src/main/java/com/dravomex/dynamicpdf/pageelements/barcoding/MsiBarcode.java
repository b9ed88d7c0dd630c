package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * MsiBarcode is used to create an MSI barcode.
 */
public class MsiBarcode extends TextBarCode {

  private static final String[] STRINGS;

  private byte[] encodedValue;

  private String cleanedValue;

  private BitSet bits;

  private float totalWidth;

  private MsiBarcodeCheckDigitMode appendCheckDigit =
      MsiBarcodeCheckDigitMode.MOD10;

  private int bitIndex = 0;

  /**
   * Initializes a newly created MsiBarcode object with the specified value, x,
   * y and height. A MsiBarcode initialized with this constructor uses an
   * x-dimension of 1.
   * 
   * @param value
   *          The value displayed by the MsiBarcode object.
   * @param x
   *          The x-coordinate of the upper left corner of the MsiBarcode.
   * @param y
   *          The y-coordinate of the upper left corner of the MsiBarcode.
   * @param height
   *          The height of the MsiBarcode.
   * @throws Exception
   *           If the MsiBarcode cannot be initialized.
   */
  public MsiBarcode(String value, float x, float y, float height) throws Exception {

    super(value, x, y, height, 1f);
    prepareValue();
    buildEncodedValue();

  }

  /**
   * Initializes a newly created MsiBarcode object with the specified value, x,
   * y, height and x-dimension.
   * 
   * @param value
   *          The value displayed by the MsiBarcode object.
   * @param x
   *          The x-coordinate of the upper left corner of the MsiBarcode.
   * @param y
   *          The y-coordinate of the upper left corner of the MsiBarcode.
   * @param height
   *          The height of the MsiBarcode.
   * @param xDimension
   *          The x-dimension of the MsiBarcode.
   * @throws Exception
   *           If the MsiBarcode cannot be initialized.
   */
  public MsiBarcode(String value, float x, float y, float height, float xDimension) throws Exception {

    super(value, x, y, height, xDimension);
    prepareValue();
    buildEncodedValue();

  }

  /**
   * Initializes a newly created MsiBarcode object with the specified value, x,
   * y, height, x-dimension, Font object and font size. A MsiBarcode initialized with
   * this constructor uses the provided Font object and font size.
   * 
   * @param value
   *          The value displayed by the MsiBarcode object.
   * @param x
   *          The x-coordinate of the upper left corner of the MsiBarcode.
   * @param y
   *          The y-coordinate of the upper left corner of the MsiBarcode.
   * @param height
   *          The height of the MsiBarcode.
   * @param xDimension
   *          The x-dimension of the MsiBarcode.
   * @param font
   *          The text font.
   * @param fontSize
   *          The text font size.
   * @throws Exception
   *           If the MsiBarcode cannot be initialized.
   */
  public MsiBarcode(String value, float x, float y, float height, float xDimension, Font font,
      float fontSize) throws Exception {

    super(value, x, y, height, xDimension, true, font, fontSize);
    prepareValue();
    buildEncodedValue();

  }

  /**
   * Initializes a newly created MsiBarcode object with the specified value, x,
   * y, height, x-dimension and visibility of the human-readable value.
   * 
   * @param value
   *          The value displayed by the MsiBarcode object.
   * @param x
   *          The x-coordinate of the upper left corner of the MsiBarcode.
   * @param y
   *          The y-coordinate of the upper left corner of the MsiBarcode.
   * @param height
   *          The height of the MsiBarcode.
   * @param xDimension
   *          The x-dimension of the MsiBarcode.
   * @param showText
   *          Specifies whether the human-readable value should be displayed.
   * @throws Exception
   *           If the MsiBarcode cannot be initialized.
   */
  public MsiBarcode(String value, float x, float y, float height, float xDimension,
      boolean showText) throws Exception {

    super(value, x, y, height, xDimension, showText);
    prepareValue();
    buildEncodedValue();

  }

  /**
   * Initializes a newly created MsiBarcode object with the specified value, x,
   * y, height, Font object and font size. A MsiBarcode initialized with this
   * constructor uses the provided Font object and font size and an
   * x-dimension of 1.
   * 
   * @param value
   *          The value displayed by the MsiBarcode object.
   * @param x
   *          The x-coordinate of the upper left corner of the MsiBarcode.
   * @param y
   *          The y-coordinate of the upper left corner of the MsiBarcode.
   * @param height
   *          The height of the MsiBarcode.
   * @param font
   *          The text font.
   * @param fontSize
   *          The text font size.
   * @throws Exception
   *           If the MsiBarcode cannot be initialized.
   */
  public MsiBarcode(String value, float x, float y, float height, Font font, float fontSize)
      throws Exception {

    super(value, x, y, height, 1f, true, font, fontSize);
    prepareValue();
    buildEncodedValue();

  }

  /**
   * Initializes a newly created MsiBarcode object with the specified value, x,
   * y, height and visibility of the human-readable value. A MsiBarcode
   * initialized with this constructor uses an x-dimension of 1.
   * 
   * @param value
   *          The value displayed by the MsiBarcode object.
   * @param x
   *          The x-coordinate of the upper left corner of the MsiBarcode.
   * @param y
   *          The y-coordinate of the upper left corner of the MsiBarcode.
   * @param height
   *          The height of the MsiBarcode.
   * @param showText
   *          Specifies whether the human-readable value should be displayed.
   * @throws Exception
   *           If the MsiBarcode cannot be initialized.
   */
  public MsiBarcode(String value, float x, float y, float height, boolean showText)
      throws Exception {

    super(value, x, y, height, 1f, showText);
    prepareValue();
    buildEncodedValue();

  }

  private int encodedBitLength(byte[] encodedValue) {
    return encodedValue.length * 12 + 7;
  }

  /**
   * Decodes an obfuscated character array into a string.
   * 
   * @param key
   *          The key value
   * @param s
   *          The array to decode
   * @return A decoded string
   */
  private static String decodeString(int key, char[] s) {

    int len = s.length;
    for (int i = 0; len > i; i++) {
      char c = s[i];
      int k;
      switch (i % 7) {
        case 0:
          k = 205;
          break;
        case 1:
          k = 72;
          break;
        case 2:
          k = 124;
          break;
        case 3:
          k = 200;
          break;
        case 4:
          k = 31;
          break;
        case 5:
          k = 72;
          break;
        default:
          k = 5;
      }
      s[i] = (char) (k ^ key ^ c);
    } // end for loop

    return new String(s).intern();
  }

  private BitSet encodeBits(byte[] value, float x) throws Exception {

    this.totalWidth = x;
    BitSet bits = new BitSet(encodedBitLength(value));

    this.bits = bits;
    bitIndex = 0;
    encodeStartPattern();
    for (int i = 0; value.length > i; i++) {
      encodeDigit(value[i]);
    }
    encodeStopPattern();
    return bits;
  }

  private void encodeDigit(byte digit) throws GeneratorException {

    switch (digit) {
      case '0':
        encodeZeroOneOnePattern();
        encodeZeroOneOnePattern();
        encodeZeroOneOnePattern();
        encodeZeroOneOnePattern();
        break;
      case '1':
        encodeZeroOneOnePattern();
        encodeZeroOneOnePattern();
        encodeZeroOneOnePattern();
        encodeZeroZeroOnePattern();
        break;
      case '2':
        encodeZeroOneOnePattern();
        encodeZeroOneOnePattern();
        encodeZeroZeroOnePattern();
        encodeZeroOneOnePattern();
        break;
      case '3':
        encodeZeroOneOnePattern();
        encodeZeroOneOnePattern();
        encodeZeroZeroOnePattern();
        encodeZeroZeroOnePattern();
        break;
      case '4':
        encodeZeroOneOnePattern();
        encodeZeroZeroOnePattern();
        encodeZeroOneOnePattern();
        encodeZeroOneOnePattern();
        break;
      case '5':
        encodeZeroOneOnePattern();
        encodeZeroZeroOnePattern();
        encodeZeroOneOnePattern();
        encodeZeroZeroOnePattern();
        break;
      case '6':
        encodeZeroOneOnePattern();
        encodeZeroZeroOnePattern();
        encodeZeroZeroOnePattern();
        encodeZeroOneOnePattern();
        break;
      case '7':
        encodeZeroOneOnePattern();
        encodeZeroZeroOnePattern();
        encodeZeroZeroOnePattern();
        encodeZeroZeroOnePattern();
        break;
      case '8':
        encodeZeroZeroOnePattern();
        encodeZeroOneOnePattern();
        encodeZeroOneOnePattern();
        encodeZeroOneOnePattern();
        break;
      case '9':
        encodeZeroZeroOnePattern();
        encodeZeroOneOnePattern();
        encodeZeroOneOnePattern();
        encodeZeroZeroOnePattern();
        break;
      default:
        throw new InvalidValueBarCodeException(STRINGS[0]);
    }

  }

  private void drawText(PageWriter writer, char[] inputCharArray, float textWidth)
      throws Exception {

    writer.setTextMode();
    writer.setTextDefaults();
    writer.setFont(getFont(), getFontSize());
    writer.setFillColor(getTextColor());
    switch (getTextAlign().getValue()) {
      case 1:
        // centered
        writer.write_Tm(getX() + ((textWidth - getFont().getTextWidth(inputCharArray,
            getFontSize())) / 2), getY() + getHeight());
        break;
      case 0:
        // left aligned
        writer.write_Tm(getX(), getY() + getHeight());
        break;
      default:
        // right aligned
        writer.write_Tm(getX() + textWidth - getFont().getTextWidth(inputCharArray, getFontSize()),
            getY() + getHeight());
        break;
    }
    writer.write_Tj_(inputCharArray, false);

  }

  private static char[] toPaddedCharArray(String s) {

    char[] cc = s.toCharArray();
    if (cc.length < 2) {
      cc[0] ^= 5;
    }
    
    return cc;
  }

  private static Exception passThrough(Exception e) {
    return e;
  }

  private void appendMod10CheckDigit(byte[] value) {

    boolean odd = true;
    int sum = 0;
    int k = 0;
    for (int p = value.length - 2; p >= 0; p--) {

      if (odd) {
        k = (value[p] - '0') * 2;
        if (k >= 10) {
          // k is the sum of digits 
          sum += k % 10;
          k /= 10;
          sum += k % 10;
        } else {
          sum += k;
        }
        odd = !odd;
      } else {
        sum += value[p] - '0';
        odd = !odd;
      }
    }
    int checkDigit = ((sum * 9) % 10);
    value[value.length - 1] = (byte) (checkDigit + '0');

  }

  private void appendMod11CheckDigit(byte[] value) {

    int sum = 0;
    int n = 2;
    for (int p = value.length - 2; p >= 0; p--) {

      if (n > 7) {
        n = 2;
      }
      sum += (value[p] - '0') * n;
      n++;
    }
    int checkDigit = (11 - (sum) % 11) % 11;
    value[value.length - 1] = (byte) (checkDigit + '0');
  }

  private void prepareValue() {

    // Remove spaces from the value
    String s = getValue();
    s = s.replaceAll(" ", "");
    s = s.replaceAll("", "");
    cleanedValue = s;
  }

  private void buildEncodedValue() throws Exception {

    // Value with room for one check digit.
    byte[] padded = new byte[cleanedValue.length() + 1];
    try {
      System.arraycopy(cleanedValue.getBytes("US-ASCII"), 0, padded, 0, cleanedValue
          .getBytes("US-ASCII").length);
    } catch (UnsupportedEncodingException e1) {
      throw new GeneratorException(STRINGS[3] + e1);
    }

    switch (getAppendCheckDigit().getValue()) {
      default:
        // no check digit
        try {
          encodedValue = cleanedValue.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
          throw new GeneratorException(STRINGS[3] + e);
        }
        break;
      case 1:
        // mod 10
        try {
          encodedValue = new byte[cleanedValue.length() + 1];
          System.arraycopy(cleanedValue.getBytes("US-ASCII"), 0, encodedValue, 0,
                           cleanedValue.getBytes("US-ASCII").length);
        } catch (UnsupportedEncodingException e1) {
          throw new GeneratorException(STRINGS[3] + e1);
        }
        appendMod10CheckDigit(encodedValue);
        break;
      case 2:
        // mod 11
        try {
          encodedValue = new byte[cleanedValue.length() + 1];
          System.arraycopy(cleanedValue.getBytes("US-ASCII"), 0, encodedValue, 0,
                           cleanedValue.getBytes("US-ASCII").length);
        } catch (UnsupportedEncodingException e1) {
          throw new GeneratorException(STRINGS[3] + e1);
        }
        appendMod11CheckDigit(encodedValue);
        break;
      case 4:
        // mod 11 followed by mod 10
        appendMod11CheckDigit(padded);
        encodedValue = new byte[padded.length + 1];
        System.arraycopy(padded, 0, encodedValue, 0, padded.length);
        appendMod10CheckDigit(encodedValue);
        break;
      case 3:
        // mod 10 followed by mod 10
        appendMod10CheckDigit(padded);
        encodedValue = new byte[padded.length + 1];
        System.arraycopy(padded, 0, encodedValue, 0, padded.length);
        appendMod10CheckDigit(encodedValue);
        break;
    }
  }

  private void encodeStartPattern() {

    bits.set(bitIndex, false);
    bitIndex++;

    bits.set(bitIndex, false);
    bitIndex++;

    bits.set(bitIndex, true);
    bitIndex++;

    totalWidth += this.getXDimension() * 3;
  }

  private void encodeZeroOneOnePattern() {

    bits.set(bitIndex, false);
    bitIndex++;

    bits.set(bitIndex, true);
    bitIndex++;

    bits.set(bitIndex, true);
    bitIndex++;

    totalWidth += this.getXDimension() * 3;
  }

  private void encodeZeroZeroOnePattern() {

    bits.set(bitIndex, false);
    bitIndex++;

    bits.set(bitIndex, false);
    bitIndex++;

    bits.set(bitIndex, true);
    bitIndex++;

    totalWidth += this.getXDimension() * 3;
  }

  private void encodeStopPattern() {

    bits.set(bitIndex, false);
    bitIndex++;

    bits.set(bitIndex, true);
    bitIndex++;

    bits.set(bitIndex, true);
    bitIndex++;

    bits.set(bitIndex, false);

    totalWidth += this.getXDimension() * 3;
  }

  @Override
  protected void drawBarCode(PageWriter writer) {

    try {
      try {
        writer.setGraphicsMode();

        if (writer.getDocument().getTag() != null) {
          super.drawTagged(writer);
        }
      } catch (Exception e) {
        throw passThrough(e);
      }

      writer.setFillColor(getColor());
      float x = super.getX();

      float height = super.getHeight();
      float textWidth = 0;
      byte[] imageData;

      try {
        prepareValue();
        buildEncodedValue();
        BitSet bits = encodeBits(encodedValue, getX());
        textWidth = totalWidth;

        if (getShowText()) {
          height -= getFontSize();
        }

        float symbolWidth = getSymbolWidth();

        imageData = BarCode.packBits(bits, bits.length() + 1, bits.length() + 1, 1);

        writer.writeInlineImage(getX(), getY() + height, symbolWidth, height,
                                 bits.length() + 1, 1, imageData);

      } catch (Exception e) {
        throw new InvalidValueBarCodeException(STRINGS[2]);
      }

      if (getShowText()) {
        drawText(writer, new String(encodedValue).toCharArray(), textWidth - x);
      }

      try {
        if (writer.getDocument().getTag() != null) {
          writer.setGraphicsMode();
          Tag.endStructure(writer);
        }
      } catch (Exception e) {
        throw passThrough(e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public MsiBarcodeCheckDigitMode getAppendCheckDigit() {
    return appendCheckDigit;
  }

  @Override
  public float getSymbolWidth() {
    try {
      prepareValue();
      buildEncodedValue();
    } catch (Exception e) {
      throw sneakyThrow(e);
    }
    return (encodedValue.length * 12 + 7) * getXDimension();
  }

  public void setAppendCheckDigit(MsiBarcodeCheckDigitMode appendCheckDigit) {
    this.appendCheckDigit = appendCheckDigit;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {

    int secondIndex = -1;
    String[] decoded = new String[4];
    int count = 0;
    int firstLength = ""
        .length();
    char chunkLength = '\u001e';
    int firstIndex = -1;
    int nextCount = count;
    while (firstIndex + chunkLength < firstLength) {
      int start = firstIndex + 1;
      String s = decodeString(223,
          toPaddedCharArray(""
              .substring(start, start + chunkLength)));
      nextCount = count + 1;
      decoded[count] = s;
      firstIndex = chunkLength + start;
      if (firstIndex >= firstLength) {
        break;
      }
      chunkLength = ""
          .charAt(firstIndex);
      count = nextCount;
    }
    int secondLength = ""
        .length();
    char secondChunkLength = '\u001d';
    while (secondIndex + secondChunkLength < secondLength) {
      secondIndex++;
      String s = decodeString(171,
          toPaddedCharArray(""
              .substring(secondIndex, secondIndex + secondChunkLength)));
      int following = nextCount + 1;
      decoded[nextCount] = s;
      secondIndex += secondChunkLength;
      if (secondIndex >= secondLength) {
        break;
      }
      secondChunkLength = ""
          .charAt(secondIndex);
      nextCount = following;
    }
    STRINGS = decoded;
  }

}
