package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Provides access to the CidFontVariantThree built-in fonts.
 */
public class CidFontVariantThree extends Font
{
	private static final String[] cidSystemStrings;
	static {
		String[] buf = new String[3];
		int index = 0;
		int length = "".length();
		int pos = -1;
		char count = '\u0003';
		while (length > 0) {
			int start = pos + 1;
			String value = decode(215, toChars("".substring(start, start + count)));
			int next = index + 1;
			buf[index] = value;
			pos = count + start;
			if (pos >= length) {
				break;
			}
			count = "".charAt(pos);
			index = next;
		}
		cidSystemStrings = buf;
	}

	private static byte [] baseFontBytes = {};
	private static byte [] encodingBytes = {85, 110, 105, 71, 66, 45, 85, 67, 83, 50, 45, 72};
	
	private String fontName = cidSystemStrings[1];
	
	/** Instantiates a CidFontVariantThree object. */
	public CidFontVariantThree()
	{
		super(Encoder.getUnicode());
	}

	// Decodes the packed strings used by this font.
	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int n = 0; length > n; n++) {
			char c = chars[n];
			int mask;
			switch (n % 7) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 38;
					break;
				case 2:
					mask = 231;
					break;
				case 3:
					mask = 107;
					break;
				case 4:
					mask = 142;
					break;
				case 5:
					mask = 169;
					break;
				default:
					mask = 241;
					break;
			}
			chars[n] = (char) (mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xf1;
		}
		return chars;
	}
	
	/**
	 * Draws the font on the document.
	 * @param writer The writer the font objects are written to.
	 */
	@Override
	public void draw(DocumentWriter writer){
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_Font);
		writer.writeName(text_SubType);
		writer.writeName(text_Type0);
		writer.writeName(text_BaseFont);
		writer.writeName(baseFontBytes);
		writer.writeName(text_Encoding);
		writer.writeName(encodingBytes);
		writer.writeName(text_DescendantFonts);
		writer.writeArrayOpen();
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
		
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_Font);
		writer.writeName(text_SubType);
		writer.writeName(text_CIDFontType2);
		writer.writeName(text_BaseFont);
		writer.writeName(baseFontBytes);
		writer.writeName(text_CIDSystemInfo);
		writer.writeDictionaryOpen();
		writer.writeName(text_Registry);
		writer.writeText("Adobe");
		writer.writeName(text_Ordering);
		writer.writeText("GB1");
		writer.writeName(text_Supplement);
		writer.writeNumber(2);
		writer.writeDictionaryClose();
		writer.writeName(text_FontDescriptor);
		writer.writeReference(writer.getObjectNumber(1));
		// 'W' (widths array)
		writer.writeName((byte) 87);
		writer.writeArrayOpen();
		writer.writeNumber1();
		writer.writeNumber(95);
		writer.writeNumber(500);
		writer.writeNumber(814);
		writer.writeNumber(939);
		writer.writeNumber(500);
		writer.writeNumber(7712);
		writer.writeArrayOpen();
		writer.writeNumber(500);
		writer.writeArrayClose();
		writer.writeNumber(7716);
		writer.writeArrayOpen();
		writer.writeNumber(500);
		writer.writeArrayClose();
		writer.writeArrayClose();
		writer.writeName(text_DW);
		writer.writeNumber(1000);
		writer.writeDictionaryClose();
		writer.writeEndObject();
		
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_FontDescriptor);
		writer.writeName(text_FontBBox);
		writer.writeArrayOpen();
		writer.writeNumber(-25);
		writer.writeNumber(-254);
		writer.writeNumber(1000);
		writer.writeNumber(880);
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
	
	/**
	 * Returns the font ascender.
	 * @return short An integer value representing the font ascender.
	 */
	@Override
	public short getAscender(){
		return 880;
	}
	
	/**
	 * Returns the font descender.
	 * @return short An integer value representing the font descender.
	 */
	@Override
	public short getDescender(){
		return -120;
	}

	/**
	 * Returns the number of PDF objects required by the font.
	 * @return int The number of PDF objects required by the font.
	 */
	@Override
	public int getRequiredPdfObjects(){
		return 3;
	}
	
	/**
	 * Returns an integer representing the width of a glyph.
	 * @param charGlyph A character glyph.
	 * @return int An integer representing the width of a glyph.
	 */
	@Override
	public int getGlyphWidth(char charGlyph){
		if (charGlyph <= 255 && charGlyph >= 32)
		{
			return 500;
		}
		else
		{
			return 1000;
		}
	}
	
	/**
	 * Returns the LineBreaker implementation for the font.
	 * @return LineBreaker The universal LineBreaker.
	 */
	@Override
	public LineBreaker getLineBreaker(){
		return LineBreaker.getUniversal();
	}
	
	/**
	 * Returns the font name.
	 * @return String The font name.
	 */
	@Override
	public String getName(){
		return fontName;
	}

	/**
	 * Returns the line ascender.
	 * @return short The line ascender.
	 */
	@Override
	public short getLineAscender() {
		return this.getAscender();
	}
	
	/**
	 * Returns the line descender.
	 * @return short The line descender.
	 */
	@Override
	public short getLineDescender() {
		return this.getDescender();
	}

	/**
	 * Returns the CapHeight of the font.
	 */
	@Override
	public short getCapHeight()
	{
		return 102;
	}
	
	/**
	 * Returns the stem width of the font.
	 */
	@Override
	public short getStemWidth()
	{
		return 250;
	}
	
	/**
	 * Returns the adjustment to the line leading for the line.
	 */
	@Override
	public short getLeadingAdjust()
	{
		return 0;
	}
	
	/**
	 * Returns the font's bold weight.
	 */
	@Override
	public short getBoldWeight()
	{
		return 0;
	}
}
