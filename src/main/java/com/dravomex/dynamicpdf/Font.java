package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;
import com.dravomex.dynamicpdf.text.CeTeBullets;
import com.dravomex.dynamicpdf.text.Courier;
import com.dravomex.dynamicpdf.text.CourierBold;
import com.dravomex.dynamicpdf.text.CourierBoldOblique;
import com.dravomex.dynamicpdf.text.CourierOblique;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.Helvetica;
import com.dravomex.dynamicpdf.text.HelveticaBold;
import com.dravomex.dynamicpdf.text.HelveticaBoldOblique;
import com.dravomex.dynamicpdf.text.HelveticaOblique;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.Symbol;
import com.dravomex.dynamicpdf.text.TextLineList;
import com.dravomex.dynamicpdf.text.TimesBold;
import com.dravomex.dynamicpdf.text.TimesBoldItalic;
import com.dravomex.dynamicpdf.text.TimesItalic;
import com.dravomex.dynamicpdf.text.TimesRoman;
import com.dravomex.dynamicpdf.text.ZapfDingbats;

/**
 * The base class of all fonts. A font measures text with its metrics, given in thousandths of
 * the font size, breaks text into lines and draws its font dictionary.
 */
public abstract class Font extends Resource {

	protected static byte[] text_BaseFont = new byte[] { 66, 97, 115, 101, 70, 111, 110, 116 };
	protected static byte[] text_Encoding = new byte[] { 69, 110, 99, 111, 100, 105, 110, 103 };
	protected static byte[] text_FirstChar = new byte[] { 70, 105, 114, 115, 116, 67, 104, 97, 114 };
	protected static byte[] text_LastChar = new byte[] { 76, 97, 115, 116, 67, 104, 97, 114 };
	protected static byte[] text_Widths = new byte[] { 87, 105, 100, 116, 104, 115 };
	protected static byte[] text_FontBBox = new byte[] { 70, 111, 110, 116, 66, 66, 111, 120 };
	protected static byte[] text_FontDescriptor = new byte[] { 70, 111, 110, 116, 68, 101, 115, 99, 114, 105, 112, 116, 111, 114 };
	protected static byte[] text_DescendantFonts = new byte[] { 68, 101, 115, 99, 101, 110, 100, 97, 110, 116, 70, 111, 110, 116, 115 };
	protected static byte[] text_CIDFontType2 = new byte[] { 67, 73, 68, 70, 111, 110, 116, 84, 121, 112, 101, 50 };
	protected static byte[] text_CIDSystemInfo = new byte[] { 67, 73, 68, 83, 121, 115, 116, 101, 109, 73, 110, 102, 111 };
	protected static byte[] text_DW = new byte[] { 68, 87 };
	protected static byte[] text_Ordering = new byte[] { 79, 114, 100, 101, 114, 105, 110, 103 };
	protected static byte[] text_Registry = new byte[] { 82, 101, 103, 105, 115, 116, 114, 121 };
	protected static byte[] text_Supplement = new byte[] { 83, 117, 112, 112, 108, 101, 109, 101, 110, 116 };
	protected static byte[] text_Type0 = new byte[] { 84, 121, 112, 101, 48 };
	protected static byte[] text_UniJIS_UCS2_H = new byte[] { 85, 110, 105, 74, 73, 83, 45, 85, 67, 83, 50, 45, 72 };

	private static byte[] keyTypeName = new byte[] { 84, 121, 112, 101 };
	private static byte[] keySubtypeName = new byte[] { 70, 111, 110, 116 };
	private static byte[] keyBaseFontName = new byte[] { 83, 117, 98, 116, 121, 112, 101 };
	private static byte[] keyEncodingName = new byte[] { 84, 121, 112, 101, 48 };
	private static byte[] keyFontFileName = new byte[] { 66, 97, 115, 101, 70, 111, 110, 116 };
	private static byte[] keyToUnicodeName = new byte[] { 69, 110, 99, 111, 100, 105, 110, 103 };
	private static byte[] keyDescendantFontsName = new byte[] { 68, 101, 115, 99, 101, 110, 100, 97, 110, 116, 70, 111, 110, 116, 115 };
	private static byte[] valueType0Name = new byte[] { 67, 73, 68, 70, 111, 110, 116, 84, 121, 112, 101, 48 };
	private static byte[] valueCidFontType2Name = new byte[] { 67, 73, 68, 70, 111, 110, 116, 84, 121, 112, 101, 50 };
	private static byte[] keyCidSystemInfoName = new byte[] { 67, 73, 68, 83, 121, 115, 116, 101, 109, 73, 110, 102, 111 };
	private static byte[] keyRegistryName = new byte[] { 82, 101, 103, 105, 115, 116, 114, 121 };
	private static byte[] keyOrderingName = new byte[] { 79, 114, 100, 101, 114, 105, 110, 103 };
	private static byte[] keySupplementName = new byte[] { 83, 117, 112, 112, 108, 101, 109, 101, 110, 116 };
	private static byte[] fontDescriptorName = new byte[] { 70, 111, 110, 116, 68, 101, 115, 99, 114, 105, 112, 116, 111, 114 };
	private static byte[] keyDefaultWidthName = new byte[] { 68, 87 };
	private static byte[] keyCidToGidMapName = new byte[] { 67, 73, 68, 84, 111, 71, 73, 68, 77, 97, 112 };
	private static byte[] keyFlagsName = new byte[] { 70, 108, 97, 103, 115 };
	private static byte[] keyFontFile2Name = new byte[] { 70, 111, 110, 116, 78, 97, 109, 101 };
	private static byte[] keyFontBBoxName = new byte[] { 70, 111, 110, 116, 66, 66, 111, 120 };
	private static byte[] keyItalicAngleName = new byte[] { 73, 116, 97, 108, 105, 99, 65, 110, 103, 108, 101 };
	private static byte[] keyAscentName = new byte[] { 65, 115, 99, 101, 110, 116 };
	private static byte[] keyDescentName = new byte[] { 68, 101, 115, 99, 101, 110, 116 };
	private static byte[] keyCapHeightName = new byte[] { 67, 97, 112, 72, 101, 105, 103, 104, 116 };
	private static byte[] keyStemVName = new byte[] { 83, 116, 101, 109, 86 };
	private static byte[] keyCidSetName = new byte[] { 67, 73, 68, 83, 101, 116 };
	private static byte[] keyLengthName = new byte[] { 76, 101, 110, 103, 116, 104 };
	private static byte[] keyFilterName = new byte[] { 70, 105, 108, 116, 101, 114 };
	private static byte[] valueFlateDecodeName = new byte[] { 70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101 };
	private static byte[] getAscentKeyName = new byte[] { 65, 115, 99, 101, 110, 116 };
	private static byte[] getDescentKeyName = new byte[] { 68, 101, 115, 99, 101, 110, 116 };
	private static byte[] getCapHeightKeyName = new byte[] { 67, 97, 112, 72, 101, 105, 103, 104, 116 };
	private static byte[] getItalicAngleKeyName = new byte[] { 73, 116, 97, 108, 105, 99, 65, 110, 103, 108, 101 };
	private static byte[] getStemVKeyName = new byte[] { 83, 116, 101, 109, 86 };

	private static Font helvetica = null;
	private static Font helveticaBold = null;
	private static Font helveticaOblique = null;
	private static Font helveticaBoldOblique = null;
	private static Font timesRoman = null;
	private static Font timesBold = null;
	private static Font timesItalic = null;
	private static Font timesBoldItalic = null;
	private static Font courier = null;
	private static Font courierBold = null;
	private static Font courierOblique = null;
	private static Font courierBoldOblique = null;
	private static Font symbol = null;
	private static Font zapfDingbats = null;
	private static Font ceTeBullets = null;

	private Encoder encoder;

	/**
	 * Creates a font that encodes its text with the given encoder.
	 * 
	 * @param encoder
	 *            the encoder of the font's text.
	 */
	protected Font(Encoder encoder) {
		this.encoder = encoder;
	}

	/**
	 * Creates a font with the given unique id that encodes its text with the given encoder.
	 * 
	 * @param encoder
	 *            the encoder of the font's text.
	 * @param uid
	 *            the unique id of the font.
	 */
	protected Font(Encoder encoder, long uid) {
		super(uid);
		this.encoder = encoder;
	}

	/**
	 * Gets the PDF name Type.
	 */
	public static byte[] keyType() {
		return keyTypeName;
	}

	/**
	 * Gets the PDF name Font.
	 */
	public static byte[] keySubtype() {
		return keySubtypeName;
	}

	/**
	 * Gets the PDF name Subtype.
	 */
	public static byte[] keyBaseFont() {
		return keyBaseFontName;
	}

	/**
	 * Gets the PDF name Type0.
	 */
	public static byte[] keyEncoding() {
		return keyEncodingName;
	}

	/**
	 * Gets the PDF name BaseFont.
	 */
	public static byte[] keyFontFile() {
		return keyFontFileName;
	}

	/**
	 * Gets the PDF name Encoding.
	 */
	public static byte[] keyToUnicode() {
		return keyToUnicodeName;
	}

	/**
	 * Gets the PDF name DescendantFonts.
	 */
	public static byte[] keyDescendantFonts() {
		return keyDescendantFontsName;
	}

	/**
	 * Gets the PDF name CIDFontType0.
	 */
	public static byte[] valueType0() {
		return valueType0Name;
	}

	/**
	 * Gets the PDF name CIDFontType2.
	 */
	public static byte[] valueCidFontType2() {
		return valueCidFontType2Name;
	}

	/**
	 * Gets the PDF name CIDSystemInfo.
	 */
	public static byte[] keyCidSystemInfo() {
		return keyCidSystemInfoName;
	}

	/**
	 * Gets the PDF name Registry.
	 */
	public static byte[] keyRegistry() {
		return keyRegistryName;
	}

	/**
	 * Gets the PDF name Ordering.
	 */
	public static byte[] keyOrdering() {
		return keyOrderingName;
	}

	/**
	 * Gets the PDF name Supplement.
	 */
	public static byte[] keySupplement() {
		return keySupplementName;
	}

	/**
	 * Gets the PDF name FontDescriptor.
	 */
	public static byte[] fontDescriptor() {
		return fontDescriptorName;
	}

	/**
	 * Gets the PDF name DW.
	 */
	public static byte[] keyDefaultWidth() {
		return keyDefaultWidthName;
	}

	/**
	 * Gets the PDF name CIDToGIDMap.
	 */
	public static byte[] keyCidToGidMap() {
		return keyCidToGidMapName;
	}

	/**
	 * Gets the PDF name Flags.
	 */
	public static byte[] keyFlags() {
		return keyFlagsName;
	}

	/**
	 * Gets the PDF name FontName.
	 */
	public static byte[] keyFontFile2() {
		return keyFontFile2Name;
	}

	/**
	 * Gets the PDF name FontBBox.
	 */
	public static byte[] keyFontBBox() {
		return keyFontBBoxName;
	}

	/**
	 * Gets the PDF name ItalicAngle.
	 */
	public static byte[] keyItalicAngle() {
		return keyItalicAngleName;
	}

	/**
	 * Gets the PDF name Ascent.
	 */
	public static byte[] keyAscent() {
		return keyAscentName;
	}

	/**
	 * Gets the PDF name Descent.
	 */
	public static byte[] keyDescent() {
		return keyDescentName;
	}

	/**
	 * Gets the PDF name CapHeight.
	 */
	public static byte[] keyCapHeight() {
		return keyCapHeightName;
	}

	/**
	 * Gets the PDF name StemV.
	 */
	public static byte[] keyStemV() {
		return keyStemVName;
	}

	/**
	 * Gets the PDF name CIDSet.
	 */
	public static byte[] keyCidSet() {
		return keyCidSetName;
	}

	/**
	 * Gets the PDF name Length.
	 */
	public static byte[] keyLength() {
		return keyLengthName;
	}

	/**
	 * Gets the PDF name Filter.
	 */
	public static byte[] keyFilter() {
		return keyFilterName;
	}

	/**
	 * Gets the PDF name FlateDecode.
	 */
	public static byte[] valueFlateDecode() {
		return valueFlateDecodeName;
	}

	/**
	 * Gets the PDF name of the font descriptor key Ascent.
	 */
	public static byte[] getAscentKey() {
		return getAscentKeyName;
	}

	/**
	 * Gets the PDF name of the font descriptor key Descent.
	 */
	public static byte[] getDescentKey() {
		return getDescentKeyName;
	}

	/**
	 * Gets the PDF name of the font descriptor key CapHeight.
	 */
	public static byte[] getCapHeightKey() {
		return getCapHeightKeyName;
	}

	/**
	 * Gets the PDF name of the font descriptor key ItalicAngle.
	 */
	public static byte[] getItalicAngleKey() {
		return getItalicAngleKeyName;
	}

	/**
	 * Gets the PDF name of the font descriptor key StemV.
	 */
	public static byte[] getStemVKey() {
		return getStemVKeyName;
	}

	/**
	 * Gets the Helvetica core font.
	 */
	public static Font getHelvetica() {
		if (helvetica == null) {
			helvetica = new Helvetica(Encoder.getLatin1());
		}
		return helvetica;
	}

	/**
	 * Gets the Helvetica Bold core font.
	 */
	public static Font getHelveticaBold() {
		if (helveticaBold == null) {
			helveticaBold = new HelveticaBold(Encoder.getLatin1());
		}
		return helveticaBold;
	}

	/**
	 * Gets the Helvetica Oblique core font.
	 */
	public static Font getHelveticaOblique() {
		if (helveticaOblique == null) {
			helveticaOblique = new HelveticaOblique(Encoder.getLatin1());
		}
		return helveticaOblique;
	}

	/**
	 * Gets the Helvetica Bold Oblique core font.
	 */
	public static Font getHelveticaBoldOblique() {
		if (helveticaBoldOblique == null) {
			helveticaBoldOblique = new HelveticaBoldOblique(Encoder.getLatin1());
		}
		return helveticaBoldOblique;
	}

	/**
	 * Gets the Times Roman core font.
	 */
	public static Font getTimesRoman() {
		if (timesRoman == null) {
			timesRoman = new TimesRoman(Encoder.getLatin1());
		}
		return timesRoman;
	}

	/**
	 * Gets the Times Bold core font.
	 */
	public static Font getTimesBold() {
		if (timesBold == null) {
			timesBold = new TimesBold(Encoder.getLatin1());
		}
		return timesBold;
	}

	/**
	 * Gets the Times Italic core font.
	 */
	public static Font getTimesItalic() {
		if (timesItalic == null) {
			timesItalic = new TimesItalic(Encoder.getLatin1());
		}
		return timesItalic;
	}

	/**
	 * Gets the Times Bold Italic core font.
	 */
	public static Font getTimesBoldItalic() {
		if (timesBoldItalic == null) {
			timesBoldItalic = new TimesBoldItalic(Encoder.getLatin1());
		}
		return timesBoldItalic;
	}

	/**
	 * Gets the Courier core font.
	 */
	public static Font getCourier() {
		if (courier == null) {
			courier = new Courier(Encoder.getLatin1());
		}
		return courier;
	}

	/**
	 * Gets the Courier Bold core font.
	 */
	public static Font getCourierBold() {
		if (courierBold == null) {
			courierBold = new CourierBold(Encoder.getLatin1());
		}
		return courierBold;
	}

	/**
	 * Gets the Courier Oblique core font.
	 */
	public static Font getCourierOblique() {
		if (courierOblique == null) {
			courierOblique = new CourierOblique(Encoder.getLatin1());
		}
		return courierOblique;
	}

	/**
	 * Gets the Courier Bold Oblique core font.
	 */
	public static Font getCourierBoldOblique() {
		if (courierBoldOblique == null) {
			courierBoldOblique = new CourierBoldOblique(Encoder.getLatin1());
		}
		return courierBoldOblique;
	}

	/**
	 * Gets the Symbol core font.
	 */
	public static Font getSymbol() {
		if (symbol == null) {
			symbol = new Symbol();
		}
		return symbol;
	}

	/**
	 * Gets the Zapf Dingbats core font.
	 */
	public static Font getZapfDingbats() {
		if (zapfDingbats == null) {
			zapfDingbats = new ZapfDingbats();
		}
		return zapfDingbats;
	}

	/**
	 * Gets the bullets core font.
	 */
	public static Font getCeTeBullets() {
		if (ceTeBullets == null) {
			ceTeBullets = new CeTeBullets();
		}
		return ceTeBullets;
	}

	/**
	 * Gets the name of the font.
	 */
	public abstract String getName();

	/**
	 * Gets the ascender of the font, in thousandths of the font size.
	 */
	public abstract short getAscender();

	/**
	 * Gets the descender of the font (negative below the baseline), in thousandths of the font size.
	 */
	public abstract short getDescender();

	/**
	 * Gets the width of the glyph of a char, in thousandths of the font size.
	 */
	public abstract int getGlyphWidth(char c);

	/**
	 * Gets the line breaker that breaks text of this font into lines.
	 */
	public abstract LineBreaker getLineBreaker();

	/**
	 * Gets the encoder of the font's text.
	 */
	public Encoder getEncoder() {
		return this.encoder;
	}

	@Override
	public ResourceType getResourceType() {
		return ResourceType.FONT;
	}

	/**
	 * Writes a reference to the font's dictionary, adding the font to the document's resources.
	 */
	public void drawReference(DocumentWriter writer) {
		writer.writeReference(this);
	}

	/**
	 * Gets the gap between lines, in thousandths of the font size.
	 */
	public short getLineGap() {
		return (short) ((getAscender() - getDescender()) / 5);
	}

	public short getAscent() {
		return getAscender();
	}

	public short getDescent() {
		return getDescender();
	}

	public short ascent() {
		return getAscent();
	}

	public short descent() {
		return getDescent();
	}

	public short getCapHeight() {
		return getAscender();
	}

	public short getXHeight() {
		return (short) (getCapHeight() * 2 / 3);
	}

	public short getYMax() {
		return getAscender();
	}

	public short getYMin() {
		return getDescender();
	}

	public short getStemV() {
		return (short) (getCapHeight() / 8);
	}

	public short getUnderlinePosition() {
		return (short) (getDescender() / 2);
	}

	public short getUnderlineThickness() {
		return (short) ((getAscender() - getDescender()) / 20);
	}

	public short getStrikeoutPosition() {
		return (short) (getXHeight() / 2);
	}

	public short getStrikeoutThickness() {
		return getUnderlineThickness();
	}

	public short getLineAscender() {
		return getAscender();
	}

	public short getLineDescender() {
		return getDescender();
	}

	public short getLinePosition() {
		return getUnderlinePosition();
	}

	public short getLineThickness() {
		return getUnderlineThickness();
	}

	public short getLineShift() {
		return getStrikeoutPosition();
	}

	public short getStemWidth() {
		return getStemV();
	}

	public short getLeadingAdjust() {
		return getLineGap();
	}

	public short getBoldWeight() {
		return (short) (getStemV() * 2);
	}

	/**
	 * Gets the name of the font in the default appearance of form fields.
	 */
	public String getFormFontName() {
		return "/F" + getUid();
	}

	/**
	 * Gets the PostScript name of the font.
	 */
	public String getBaseFontName() {
		return getName();
	}

	/**
	 * Gets the name of the font in the resources of forms: its form font name without the slash,
	 * or a name made from its unique id when the font names none.
	 */
	public String getResourceName() {
		String name = getFormFontName();
		if (name != null && name.startsWith("/")) {
			name = name.substring(1);
		}
		if (name == null || name.length() == 0) {
			name = "F" + getUid();
		}
		return name;
	}

	/**
	 * Gets whether the font is the font entry of a form field read from a document (such
	 * entries say so); the fonts of the library are not.
	 */
	public boolean isFormFieldFont() {
		return false;
	}

	/**
	 * Gets whether the font has kerning pairs.
	 */
	public boolean hasKerning() {
		return false;
	}

	/**
	 * Gets the kerning between two chars, in thousandths of the font size; 0 without kerning.
	 */
	public float getKernValue(char first, char second) {
		return 0.0f;
	}

	/**
	 * Gets the subsetter of an embedded font; fonts that are not embedded have none.
	 */
	public FontSubsetter getFontSubsetter() {
		return null;
	}

	public float getAscender(float fontSize) {
		return getAscender() * fontSize / 1000.0f;
	}

	public float getDescender(float fontSize) {
		return getDescender() * fontSize / 1000.0f;
	}

	public float getLineGap(float fontSize) {
		return getLineGap() * fontSize / 1000.0f;
	}

	/**
	 * Gets the default leading (ascender less descender plus line gap) at a font size.
	 */
	public float getDefaultLeading(float fontSize) {
		return (getAscender() - getDescender() + getLineGap()) * fontSize / 1000.0f;
	}

	/**
	 * Gets the distance from the top of a line to its baseline, the space the leading adds to the
	 * font's height shared above and below.
	 */
	public float getBaseLine(float fontSize, float leading) {
		return getAscender(fontSize) + (leading - (getAscender() - getDescender()) * fontSize / 1000.0f) / 2.0f;
	}

	/**
	 * Gets the offset of the strikeout line from the baseline at a font size: the text lines draw
	 * their "bottom" rule for a strikethrough.
	 */
	public float getBottomLineOffset(float fontSize) {
		return getStrikeoutPosition() * fontSize / 1000.0f;
	}

	public float getBottomLineThickness(float fontSize) {
		return getStrikeoutThickness() * fontSize / 1000.0f;
	}

	/**
	 * Gets the offset of the underline from the baseline (negative below it) at a font size: the
	 * text lines draw their "top" rule for an underline.
	 */
	public float getTopLineOffset(float fontSize) {
		return getUnderlinePosition() * fontSize / 1000.0f;
	}

	public float getTopLineThickness(float fontSize) {
		return getUnderlineThickness() * fontSize / 1000.0f;
	}

	/**
	 * Gets the width of text at a font size.
	 */
	public float getTextWidth(char[] text, int start, int length, float fontSize) {
		int width = 0;
		for (int i = start; i < start + length; i++) {
			width += getGlyphWidth(text[i]);
		}
		return width * fontSize / 1000.0f;
	}

	public float getTextWidth(char[] text, float fontSize) {
		return getTextWidth(text, 0, text.length, fontSize);
	}

	public float getTextWidth(String text, float fontSize) {
		return getTextWidth(text.toCharArray(), fontSize);
	}

	/**
	 * Breaks text into the lines that fit a width and height.
	 */
	public TextLineList getTextLines(char[] text, float width, float height, float fontSize) {
		return getLineBreaker().getLines(text, 0, text.length, width, height, this, fontSize);
	}

	/**
	 * Breaks text into the lines that fit a width.
	 */
	public TextLineList getTextLines(char[] text, float width, float fontSize) {
		return getTextLines(text, width, Float.MAX_VALUE, fontSize);
	}

	/**
	 * Breaks text into the lines that fit a width and height, with the given leading.
	 */
	public TextLineList getTextLinesWithLeading(char[] text, float width, float height, float fontSize, float leading) {
		TextLineList lines = getTextLines(text, width, height, fontSize);
		lines.setLeading(leading);
		return lines;
	}

	/**
	 * Breaks the text of another list again, with this font's line breaker.
	 */
	public TextLineList getTextLines(TextLineList lines) {
		return getLineBreaker().getLines(lines);
	}

	/**
	 * Breaks the text of another list into lines that take the font's kerning into account.
	 */
	public TextLineList getKernedTextLines(TextLineList lines) {
		return getLineBreaker().getKernedLines(lines);
	}
}
