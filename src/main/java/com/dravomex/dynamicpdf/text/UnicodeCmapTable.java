package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.SeekableInput;

public class UnicodeCmapTable extends FontTable
{
	private static final String errorMessage = decodeString(210, toXorChars(""));
	private char[] unicodeToGlyph;
	private char[] glyphToUnicode;
	private GlyphWidthTable fontTable;

	/**
	 *
	 * @param numGlyphs An int
	 * @param htmx A GlyphWidthTable
	 * @param input A SeekableInput
	 * @param data A byte[]
	 * @param offset An int
	 */
	public UnicodeCmapTable(
		int numGlyphs,
		GlyphWidthTable htmx,
		SeekableInput input,
		byte[] data,
		int offset)
	{
		super(input, data, offset);

		// Prepare the high value table for loading
		unicodeToGlyph = new char[1 << 16];

		// Prepare the low value table for glyph to unicode loading
		glyphToUnicode = new char[numGlyphs];

		fontTable = htmx;
		
		final boolean multiPass = com.dravomex.dynamicpdf.text.ContentStream.isMultiPass();

		// Number of sub-tables
		int subTables = readUnsignedShort(2);

		int subTableLoaded = 0xFFFFFFFF;
		int subTableStart = 0xFFFFFFFF;

	    // Loop through all the sub-tables
	   tables : for(int suba = 0; suba < subTables; suba++)
	   {
	     // Offset of table in the data
	     int subTableOffset = suba * 8;

	     if(readUnsignedShort(subTableOffset + 4) == 3)
	     {
	       switch(readUnsignedShort(subTableOffset + 6))
	       {
	         case 1:
	           subTableLoaded = readInt(subTableOffset + 8);

	           if(multiPass)
	             {
	    	        	break tables;
	             }

	           break;

	         case 0:

	           subTableStart = readInt(subTableOffset + 8);
	           break;
	       }
	     }

	     if(!multiPass)
	     {
		        break;
	     }
	   }

		// Was no encoding 1 sub-table loaded?
		if (subTableLoaded <= 0)
		{
			// Fall back to the encoding 0 sub-table
			subTableLoaded = subTableStart;
		}

		// Was a unicode sub-table found
		if (subTableLoaded < 0)
		{
			try
			{
				// Generate an exception
				throw new GeneratorException(errorMessage);
			}
			catch (GeneratorException e)
			{
				throw e;
			}
		}

		// Set the position to the beginning of the unicode table
		readFormat4(subTableLoaded);
		
		super.parseTables();
	}

	private static String decodeString(int length, char[] chars)
	{
		/*
		 * Use 7 ints for XOR during conversion
		 */
		int convertKey = 0;

		/*
		 * Run through the array and XOR the hard-coded array of integers against
		 * the chars.
		 */
		for (int i = 0, stopAt = chars.length; (stopAt > i); i++)
		{
			/*
			 * Get the new character
			 */
			char newCharacter = chars[i];

			/*
			 * Determine which int to XOR against the new character.
			 */
			switch (i % 7)
			{
				case 0 :
					convertKey = 143;

					break;

				case 1 :
					convertKey = 250;

					break;

				case 2 :
					convertKey = 17;

					break;

				case 3 :
					convertKey = 233;

					break;

				case 4 :
					convertKey = 16;

					break;

				case 5 :
					convertKey = 60;

					break;

				default :
					convertKey = 226;

					break;
			}

			/*
			 * Assign XOR between newCharacter, convertKey and the given key
			 */
			chars[i] = (char) (newCharacter ^ convertKey ^ length);
		}

		/*
		 * Convert chars to a string and return string.
		 */
		return new String(chars).intern();
	}

	private void mapCharacter(char unicode, char index)
	{
		try
		{
			// Override any previous mapping
			unicodeToGlyph[unicode] = index;
		}
		catch (GeneratorException e)
		{
			throw e;
		}

		/*
		 * Is the glyph not yet set in the glyph to unicode table
		 */
		if (index > 0 && index < 65535 && index < glyphToUnicode.length && glyphToUnicode[index] == '\u0000')
		{
			try
			{
				// Create the glyph to unicode reference
				this.glyphToUnicode[index] = unicode;
			}
			catch (GeneratorException e)
			{
				throw e;
			}
		}
	}

	private static char[] toXorChars(String in)
	{
		char[] chars = in.toCharArray();

		if (chars.length == 1)
		{
			chars[0] ^= 226;
		}

		return chars;
	}

	private void readFormat4(int offset)
	{
		// Get the number of segments times two
		int segments = readUnsignedShort(offset + 6);

		int endCountTable = offset + 14;
		
		final boolean multiPass = com.dravomex.dynamicpdf.text.ContentStream.isMultiPass();
		
		/*
		 * Go past the array for end code, null pad, and start code
		 */
		int startCodeTable = offset + 16 + segments;
		int idDeltaTable = offset + 16 + (segments * 2);
		int idRangeTable = offset + 16 + (segments * 3);

		// Loop through the segments
		segments : for (int k = 0; k < segments; k += 2)
		{
			// Read the start and end counts
			int startCount = readUnsignedShort(startCodeTable + k);
			int endCount = readUnsignedShort(endCountTable + k);

			// Read the other parameters
			int idDelta = 65536 - readUnsignedShort(idDeltaTable + k);
			int idRangeOffset = readUnsignedShort(idRangeTable + k);

			mapping :
			{
				// Is the range offset zero
				if (idRangeOffset == 0)
				{
					// Loop through each unicode value
					int unicode = startCount;

					do
					{
						if (unicode > endCount)
						{
							break mapping;
						}

						// Map the character
						mapCharacter((char) unicode, (char) (unicode - idDelta));
						unicode++;
					} while (multiPass);
				}

				if (startCount > 65534)
				{
					break segments;
				}

				// Loop through the characters in start to end
				for (int unicode = startCount; unicode <= endCount; unicode++)
				{
					// Process the range offset
					mapCharacter(
						(char) unicode,
						(char) readUnsignedShort(
							(unicode - startCount) * 2 + idRangeOffset + idRangeTable + k));

					if (!multiPass)
					{
						break;
					}
				}
			}

			if (!multiPass)
			{
				break;
			}
		}
		super.parseTables();
	}

	public char[] getGlyphIndexToUnicodes()
	{
		return this.glyphToUnicode;
	}

	public char[] getUnicodeToGlyphIndexs()
	{
		return this.unicodeToGlyph;
	}
}
