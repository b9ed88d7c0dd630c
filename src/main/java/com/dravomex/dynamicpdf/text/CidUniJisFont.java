/*
 * Supplies a predefined CID font with fixed metrics and writes it as three consecutive PDF
 * objects: a Type0 font dictionary with the text_UniJIS_UCS2_H encoding name, a CIDFontType2
 * descendant with Adobe Japan1 supplement 2 info and widths, and a font descriptor with only a
 * bounding box. The static initializer splits a length-prefixed string into up to three pieces,
 * unmasking each through toCharArray and decodeStrings. The constructor uses slot 0 as the name.
 * getGlyphWidth gives 1000 above 255 and 500 otherwise, matching the DW and W values that draw
 * writes.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Predefined font written as a Type0 font with a CIDFontType2 descendant font.
 */
public class CidUniJisFont extends Font {	

	@Override
	public LineBreaker getLineBreaker()
	{
		return LineBreaker.getUniversal();
	}

	@Override
	public String getName() {
		return fontName;
	}

	private String fontName;
	/**
	 * Has to precede the static block, because static initializers run in order and a later
	 * initializer would discard the filled array.
	 */
	private static final String[] cidSystemStrings = new String[3];
	
	private static final int cidSystemKey = 61;

	// Each entry is preceded by its length; the first length is fixed.
	static
	{
		String cidSystem = "";

		int length = cidSystem.length();
		int startPos = -1;
		int index = 0;
		// The first piece is 15 characters long, unlike the 6 used by the sibling fonts.
		char c = 15;

		while (length > 0)
		{
			startPos++;
			// Trace: the first piece spans positions 0 to 14, position 15 holds the next length,
			// and the next piece starts at 16. An overlong length makes substring throw.
			String substring = cidSystem.substring(startPos, startPos + c);
			cidSystemStrings[index++] = decodeStrings(cidSystemKey, toCharArray(substring));
			startPos += c;

			// Stops at the end without reading another length; a fourth piece would throw
			// ArrayIndexOutOfBoundsException.
			if (startPos >= length)
			{
				break;
			}
			c = cidSystem.charAt(startPos);
		}
	}

	private static byte[] fontFileData = new byte[]
	{
	};

	public CidUniJisFont(){
		super(Encoder.getUnicode());
		// Slot 0 is the first piece, which the loop fills on its first pass whenever it runs.
		fontName = cidSystemStrings[0];
	}

    @Override
	public int getRequiredPdfObjects()
    {
	    // Matches the three objects that draw writes.
	    return 3;
    }

    @Override
	public short getLineThickness()
    {
	    return 102;
    }

    @Override
	public short getLinePosition()
    {
	    return 250;
    }

    @Override
	public short getLineShift()
    {
	    return 0;
    }

    @Override
	public short getLineGap()
    {
	    return 0;
    }

    @Override
	public short getLineAscender()
    {
	    return getAscender();
    }

    @Override
	public short getLineDescender()
    {
	    return getDescender();
    }

    @Override
	public int getGlyphWidth(char c)
    {
    	// U+30A2 gives 1000, while 'A' (65) and a tab (9) give 500.
    	if (c > 255)
    	{
    		return 1000;
    	}
    	
    	return 500;
    }

    @Override
	public void draw(DocumentWriter fileOut)
    {
	    fileOut.writeBeginObject();
	    fileOut.writeDictionaryOpen();
	    fileOut.writeName(text_Type);
	    fileOut.writeName(text_Font);
	    fileOut.writeName(text_SubType);
	    fileOut.writeName(text_Type0);
	    fileOut.writeName(text_BaseFont);
	    fileOut.writeName(fontFileData);
	    fileOut.writeName(text_Encoding);
	    // The encoding is taken from a shared name constant, not from a byte array.
	    fileOut.writeName(text_UniJIS_UCS2_H);
	    fileOut.writeName(text_DescendantFonts);
	    fileOut.writeArrayOpen();
	    fileOut.writeReference(fileOut.getObjectNumber(1));
	    fileOut.writeArrayClose();
	    fileOut.writeDictionaryClose();
	    fileOut.writeEndObject();
	    fileOut.writeBeginObject();
	    fileOut.writeDictionaryOpen();
	    fileOut.writeName(text_Type);
	    fileOut.writeName(text_Font);
	    fileOut.writeName(text_SubType);
	    fileOut.writeName(text_CIDFontType2);
	    fileOut.writeName(text_BaseFont);
	    fileOut.writeName(fontFileData);
	    fileOut.writeName(text_CIDSystemInfo);
	    fileOut.writeDictionaryOpen();
	    fileOut.writeName(text_Registry);
	    fileOut.writeText("Adobe");
	    fileOut.writeName(text_Ordering);
	    fileOut.writeText("Japan1");
	    fileOut.writeName(text_Supplement);
	    fileOut.writeNumber(2);
	    fileOut.writeDictionaryClose();
	    fileOut.writeName(text_FontDescriptor);
	    fileOut.writeReference(fileOut.getObjectNumber(1));
	    // widths array
	    fileOut.writeName((byte) 87);
	    // CIDs 1 through 95 and 231 through 632 are 500 units wide in this first, last, width
	    // range form.
	    fileOut.writeArrayOpen();
	    fileOut.writeNumber1();
	    fileOut.writeNumber(95);
	    fileOut.writeNumber(500);
	    fileOut.writeNumber(231);
	    fileOut.writeNumber(632);
	    fileOut.writeNumber(500);
	    fileOut.writeArrayClose();
	    // Any CID outside the two ranges takes this default width of 1000.
	    fileOut.writeName(text_DW);
	    fileOut.writeNumber(1000);
	    fileOut.writeDictionaryClose();
	    fileOut.writeEndObject();
	    fileOut.writeBeginObject();
	    fileOut.writeDictionaryOpen();
	    fileOut.writeName(text_Type);
	    fileOut.writeName(text_FontDescriptor);
	    fileOut.writeName(text_FontBBox);
	    fileOut.writeArrayOpen();
	    // The bounding box is [-92 -250 1010 922]; the ascender 875 and descender -125 span 1000
	    // units.
	    fileOut.writeNumber(-92);
	    fileOut.writeNumber(-250);
	    fileOut.writeNumber(1010);
	    fileOut.writeNumber(922);
	    fileOut.writeArrayClose();
	    fileOut.writeDictionaryClose();
	    fileOut.writeEndObject();
    }

    @Override
	public short getAscender()
    {
    	return 875;
    }

    @Override
	public short getDescender()
    {
    	return -125;
    }
    
	/**
	 * XORs each character with the key and with a constant chosen by index modulo 7, writing into
	 * the given array, and interns the result.
	 */
	private static String decodeStrings(int key, char[] chars)
	{
        int len = chars.length;

        for (int i = 0; len > i; ++i)
        {
        	int k = 0;
        	
        	switch(i % 7){
        		case 0:
        			k = 0xd1;
        			break;
        		case 1:
        			k = 0x75;
        			break;
        		case 2:
        			k = 0x0c;
        			break;
        		case 3:
        			k = 0x2a;
        			break;
        		case 4:
        			k = 0x68;
        			break;
        		case 5:
        			k = 0x99;
        			break;
        		default:
        			k = 0x7c;
        			break;
        	}
        	
            chars[i] = (char)(k ^ key ^ chars[i]);
        }
        return new String(chars).intern();
    }

	private static char[] toCharArray(final String sample)
	{
		char[] chars = sample.toCharArray();
		
		if (chars.length < 2)
		{
			// Single-character pieces receive an extra XOR with 0x7c, which equals the
			// default-case constant in decodeStrings.
			chars[0] ^= 0x7c;
		}
		
		return chars;			
	}

}
