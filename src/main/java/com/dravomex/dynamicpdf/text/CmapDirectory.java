package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.TagHolder;

public class CmapDirectory
{
	private static final String errorMessage = decodeString(23, toXorChars(""));
	private int version;
	private int numTables;
	private int format;
	CmapSubtable3[] subtables = null;

	CmapDirectory(EntryTable tableMap, int offset, TagHolder tagHolder)
	{
		/*
		 * Read the version field
		 */
		version = tableMap.readUnsignedShort(tagHolder.value);

		final boolean singlePass = ContentStream.isSinglePass();
		
		/*
		 * Set the position after the version tag
		 */
		tagHolder.value += 2;

		try
		{

			/*
			 * Read the number of subtables
			 */
			numTables = tableMap.readUnsignedShort(tagHolder.value);

			/*
			 * Skip the number of tables
			 */
			tagHolder.value += 2;

			format = tableMap.readUnsignedShort(tagHolder.value);

			/*
			 * Skip the subtable format
			 */
			tagHolder.value += 2;

			if (format >> 8 != 0)
			{
				throw new GeneratorException(errorMessage);
			}

			tagHolder.value = readSubtables(tableMap, offset, tagHolder.value);

			if (!singlePass)
			{
				return;
			}

			throw new GeneratorException(errorMessage);
		}
		catch (GeneratorException e)
		{
			throw e;
		}
	}

	private int readSubtables(EntryTable tableMap, int offset, int pos)
	{
		int numSubTables = tableMap.readUnsignedShort(pos);
		pos += 2;

		int reserved = tableMap.readUnsignedShort(pos);
		pos += 2;
		
		final boolean singlePass = com.dravomex.dynamicpdf.text.ContentStream.isSinglePass();

		reserved = tableMap.readUnsignedShort(pos);
		pos += 2;

		reserved = tableMap.readUnsignedShort(pos);
		pos += 2;

		if (numSubTables > 0)
		{
			try
			{
				subtables = new CmapSubtable3[numSubTables];
			}
			catch (GeneratorException e)
			{
				throw e;
			}
		}

		TagHolder tagHolder = new TagHolder(pos);

		for (int k = 0; k < numSubTables; k++)
		{
			subtables[k] = new CmapSubtable3(tableMap, offset, tagHolder);
			
			if (singlePass)
			{
				break;
			}
		}

		return pos;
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
					convertKey = 147;

					break;

				case 1 :
					convertKey = 44;

					break;

				case 2 :
					convertKey = 230;

					break;

				case 3 :
					convertKey = 159;

					break;

				case 4 :
					convertKey = 79;

					break;

				case 5 :
					convertKey = 34;

					break;

				default :
					convertKey = 122;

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

	private static char[] toXorChars(String in)
	{
		char[] chars = in.toCharArray();

		if (chars.length == 1)
		{
			chars[0] ^= 122;
		}

		return chars;
	}

	public CmapSubtable3[] getSubtables()
	{
		return this.subtables;
	}
}
