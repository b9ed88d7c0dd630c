/*
 * Writes a wrapped OpenType font into the PDF as four objects and reports its metrics by
 * delegating to that font. draw writes them in a fixed order: the font dictionary, the font
 * descriptor, a dictionary and compressed stream holding the raw font bytes, and a last object
 * holding the number returned by the stream write. The dictionary, the descriptor and the stream
 * dictionary each write a reference to d.getObjectNumber(1). Both writer methods branch on whether
 * FormElement.getResources() is null, and draw sets that array to three empty slots when
 * Resource.getNames() is null.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class OpenTypeFontElement extends Font {
	private static byte[] streamLengthKey = new byte[] {76, 101, 110, 103, 116, 104, 49};
	private static byte[] fontFileKey = new byte[] {70, 111, 110, 116, 70, 105, 108, 101, 50};
	private static byte[] fontFile3Key = new byte[] {70, 111, 110, 116, 70, 105, 108, 101, 51};
	private static byte[] trueTypeSubtypeName = new byte[] {84, 114, 117, 101, 84, 121, 112, 101};
	private static byte[] type1Name = new byte[] {84, 121, 112, 101, 49};
	private static byte[] length2Key = new byte[] {79, 112, 101, 110, 84, 121, 112, 101};
	private static byte[] encodingKey = new byte[] {87, 105, 110, 65, 110, 115, 105, 69, 110, 99, 111, 100, 105, 110, 103};

	/**
	 * Package-visible wrapped font that supplies the name, metrics, outline type, character map,
	 * widths and font bytes.
	 */
	OpenTypeFont openTypeFont;

	LineBreaker lineBreaker;

	/**
	 * The superclass gets the wrapped font's encoder, and lb is kept only so getLineBreaker can
	 * return it.
	 */
	public OpenTypeFontElement(OpenTypeFont of, LineBreaker lb) {
		super(of.getEncoder());
		openTypeFont = of;
		lineBreaker = lb;
	}

	private void writeFontDictionary(DocumentWriter d) {
		d.writeBeginObject();
		d.writeDictionaryOpen();
		d.writeName(text_Type);
		Resource[] res = FormElement.getResources();

		d.writeName(text_Font);
		d.writeName(text_SubType);
		// The labeled block picks the subtype name from the outline type: value 0 writes one name
		// and, when res is non-null, breaks out before the second test; value 1 writes the other;
		// any other value writes no name after the subtype key.
		subtype: {
			if (openTypeFont.getOutLineType().getValue() == 0) {
				d.writeName(trueTypeSubtypeName);
				if (res != null)
					break subtype;
			}
			if (openTypeFont.getOutLineType().getValue() == 1)
				d.writeName(type1Name);
		}
		d.writeName(text_BaseFont);
		d.writeName(openTypeFont.getName());

		d.writeName(Font.text_FirstChar);
		d.writeNumber0();

		d.writeName(Font.text_LastChar);
		d.writeNumber(255);

		d.writeName(Font.text_FontDescriptor);

		d.writeReference(d.getObjectNumber(1));

		d.writeName(text_Encoding);
		d.writeName(encodingKey);
		d.writeName(Font.text_Widths);
		d.writeArrayOpen();
		// Widths for codes 0-255; a code without a width takes the width of code 0.
		short[] r = new short[256];
		int i = 0;
		// For code i, the inner loop scans the character codes for one equal to i and copies the
		// width at the same index. For example, if code 65 sits at index 10, then r[65] is
		// widths[10]. The outer loop goes on to the next code only while res is non-null.
		do {
			for (int j = 0; j < openTypeFont.getFontData().getCharacterMap().getCharacterCodes().length; j++) {
				if (openTypeFont.getFontData().getCharacterMap().getCharacterCodes()[j] == i) {
					r[i] = openTypeFont.getFontData().getWidthTable().getWidths()[j];
					if (res != null)
						break;
				}
				if (res == null)
					break;
			}
			if (i > 0 && r[i] == 0)
				r[i] = r[0];
			d.writeNumber(r[i]);
			i++;
		} while (res != null && i < 256);
		d.writeArrayClose();
		d.writeDictionaryClose();
		d.writeEndObject();
	}

	private void writeFontDescriptor(DocumentWriter d) {
		d.writeBeginObject();
		d.writeDictionaryOpen();
		d.writeName(Font.text_Type);
		d.writeName(text_FontDescriptor);
		d.writeName(Font.keyFlags());
		// The flags entry is always the fixed value 32, whatever the outline type.
		d.writeNumber(32);
		d.writeName(Font.keyFontFile2());
		d.writeName(openTypeFont.getName());
		d.writeName(text_FontBBox);
		d.writeArrayOpen();
		d.writeNumber(openTypeFont.getFontData().getHeader().getXMin());
		d.writeNumber(openTypeFont.getFontData().getHeader().getYMin());
		d.writeNumber(openTypeFont.getFontData().getHeader().getXMax());
		Resource[] res = FormElement.getResources();

		d.writeNumber(openTypeFont.getFontData().getHeader().getYMax());
		d.writeArrayClose();
		d.writeName(Font.getItalicAngleKey());
		d.writeNumber(openTypeFont.getFontData().getPostTable().getItalicAngle());
		d.writeName(Font.getAscentKey());
		d.writeNumber(openTypeFont.getFontData().getHeader().getYMax());
		d.writeName(Font.getDescentKey());
		d.writeNumber(openTypeFont.getFontData().getHeader().getYMin());
		d.writeName(Font.getCapHeightKey());
		d.writeNumber(openTypeFont.getFontData().getCapHeight());
		d.writeName(Font.getStemVKey());
		d.writeNumber0();
		// Outline type 0 writes one file key and, with res non-null, closes the object and returns
		// early. Otherwise, type 1 writes the other key, and the shared tail writes the reference
		// and closes the object.
		if (openTypeFont.getOutLineType().getValue() == 0) {
			d.writeName(fontFileKey);
			if (res != null) {
				d.writeReference(d.getObjectNumber(1));
				d.writeDictionaryClose();
				d.writeEndObject();
				return;
			}
		}
		if (openTypeFont.getOutLineType().getValue() == 1) {
			d.writeName(fontFile3Key);
		}
		d.writeReference(d.getObjectNumber(1));
		d.writeDictionaryClose();
		d.writeEndObject();
	}

	@Override
	public void draw(DocumentWriter d) {
		// Order matters: the four writeBeginObject calls below must match the count that
		// getRequiredPdfObjects reports.
		writeFontDictionary(d);

		FormElement.getResources();
		writeFontDescriptor(d);
		d.writeBeginObject();
		d.writeDictionaryOpen();
		d.writeName(text_Length);
		d.writeReference(d.getObjectNumber(1));
		d.writeName(text_Filter);
		d.writeName(text_FlateDecode);
		d.writeName(streamLengthKey);
		// The uncompressed byte count is handed to notifyObject before the stream itself is
		// written.
		d.notifyObject(openTypeFont.getFontData().getFontBytes().length);

		if (openTypeFont.getOutLineType().getValue() == 1) {
			d.writeName(text_SubType);
			d.writeName(length2Key);
		}

		d.writeDictionaryClose();
		// The number this call returns becomes the whole content of the fourth object written just
		// after.
		int streamNum = d.writeStreamWithCompression(openTypeFont.getFontData().getFontBytes(),
				openTypeFont.getFontData().getFontBytes().length);
		d.writeEndObject();

		d.writeBeginObject();
		d.notifyObject(streamNum);
		d.writeEndObject();

		if (Resource.getNames() == null)
			FormElement.setResources(new Resource[3]);
	}

	@Override
	public short getAscender() {
		return openTypeFont.getAscender();
	}

	@Override
	public short getDescender() {
		return openTypeFont.getDescender();
	}

	@Override
	public int getGlyphWidth(char c) {
		return openTypeFont.getGlyphWidth(c);
	}

	@Override
	public LineBreaker getLineBreaker() {
		return lineBreaker;
	}

	@Override
	public String getName() {
		return openTypeFont.getName();
	}

	/**
	 * This is four, one for each writeBeginObject issued while draw runs.
	 */
	@Override
	public int getRequiredPdfObjects() {
		return 4;
	}

	@Override
	public String getBaseFontName() {
		return getName();
	}

	@Override
	public short getUnderlinePosition() {
		return openTypeFont.getUnderlinePosition();
	}

	@Override
	public short getUnderlineThickness() {
		return openTypeFont.getUnderlineThickness();
	}

	/**
	 * The strike-out values and both script offsets are fixed at zero and are not read from the
	 * wrapped font.
	 */
	@Override
	public short getStrikeoutPosition() {
		return 0;
	}

	@Override
	public short getStrikeoutThickness() {
		return 0;
	}

	public short getSuperscriptOffset() {
		return 0;
	}

	public short getSubscriptOffset() {
		return 0;
	}
}
