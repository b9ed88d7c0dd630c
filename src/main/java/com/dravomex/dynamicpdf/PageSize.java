/*
 * Defines 24 page-size constants, numbered 0 through 23, on top of Enums, and gives each a display
 * name from a table that is decoded once during class initialization. The static block reads two
 * packed sources in turn with different keys, putting all names into one array in the order of the
 * segments. getName then picks a fixed slot per value, and toString returns that name. equals
 * compares only the type and the value from getValue.
 */
package com.dravomex.dynamicpdf;

public final class PageSize extends Enums       {
	private static final String[] sizeNames;

	public static final int VAR_A3 = 0;
	public static final int VAR_A4 = 1;
	public static final int VAR_A5 = 2;
	public static final int VAR_A6 = 3;
	public static final int VAR_B3 = 4;
	public static final int VAR_B4 = 5;
	public static final int VAR_B5 = 6;
	public static final int VAR_B5JIS = 7;
	public static final int VAR_DOUBLE_POSTCARD = 8;
	public static final int VAR_ENVELOPE_10 = 9;
	public static final int VAR_ENVELOPE_DL = 10;
	public static final int VAR_ENVELOPE_C5 = 11;
	public static final int VAR_ENVELOPE_B5 = 12;
	public static final int VAR_ENVELOPE_MONARCH = 13;
	public static final int VAR_EXECUTIVE = 14;
	public static final int VAR_LEGAL = 15;
	public static final int VAR_FOLIO = 16;
	public static final int VAR_LETTER = 17;
	public static final int VAR_POSTCARD = 18;
	public static final int VAR_PRC16K = 19;
	public static final int VAR_PRC32K = 20;
	public static final int VAR_QUATRO = 21;
	public static final int VAR_STATEMENT = 22;
	public static final int VAR_TABLOID = 23;

	// Unpacks the length-prefixed, encoded names from two packed sources.
	static
	{
		// 24 slots hold the names from both sources together; index is not reset between the
		// loops, so the second source fills the slots after the last one the first source used.
		String[] names = new String[24];
		int length = "".length();
		// Starting at -1 makes the first segment begin at 0; its length comes from the initial
		// partLength, not from the packed text.
		int pos = -1;
		char partLength = '\016';
		int index = 0;
		while (length > 0)
		{
			int start = pos + 1;
			names[index++] = decode(239, splitChars("".substring(start, start + partLength)));
			pos = start + partLength;
			if (pos >= length)
				break;
			// A segment's length is read from the character right after it, so each length
			// character sits between two segments.
			partLength = "".charAt(pos);
		}
		int length2 = "".length();
		int pos2 = -1;
		char partLength2 = '\002';
		while (length2 > 0)
		{
			// Moving pos2 forward before slicing does the same job as start = pos + 1 in the first
			// loop and skips over the length character.
			pos2++;
			// Key 123 differs from the 239 used above, so a segment only decodes correctly in the
			// loop for its own source.
			names[index++] = decode(123, splitChars("".substring(pos2, pos2 + partLength2)));
			pos2 += partLength2;
			if (pos2 >= length2)
				break;
			partLength2 = "".charAt(pos2);
		}
		sizeNames = names;
	}

	public static final PageSize A3 = new PageSize (VAR_A3);
	public static final PageSize A4 = new PageSize (VAR_A4);
	public static final PageSize A5 = new PageSize (VAR_A5);
	public static final PageSize A6 = new PageSize (VAR_A6);
	public static final PageSize B3 = new PageSize (VAR_B3);
	public static final PageSize B4 = new PageSize (VAR_B4);
	public static final PageSize B5 = new PageSize (VAR_B5);
	public static final PageSize B5JIS = new PageSize (VAR_B5JIS);
	public static final PageSize DOUBLE_POSTCARD = new PageSize (VAR_DOUBLE_POSTCARD);
	public static final PageSize ENVELOPE_10 = new PageSize (VAR_ENVELOPE_10);
	public static final PageSize ENVELOPE_DL = new PageSize (VAR_ENVELOPE_DL);
	public static final PageSize ENVELOPE_C5 = new PageSize (VAR_ENVELOPE_C5);
	public static final PageSize ENVELOPE_B5 = new PageSize (VAR_ENVELOPE_B5);
	public static final PageSize ENVELOPE_MONARCH = new PageSize (VAR_ENVELOPE_MONARCH);
	public static final PageSize EXECUTIVE = new PageSize (VAR_EXECUTIVE);
	public static final PageSize LEGAL = new PageSize (VAR_LEGAL);
	public static final PageSize FOLIO = new PageSize (VAR_FOLIO);
	public static final PageSize LETTER = new PageSize (VAR_LETTER);
	public static final PageSize POSTCARD = new PageSize (VAR_POSTCARD);
	public static final PageSize PRC16K = new PageSize (VAR_PRC16K);
	public static final PageSize PRC32K = new PageSize (VAR_PRC32K);
	public static final PageSize QUATRO = new PageSize (VAR_QUATRO);
	public static final PageSize STATEMENT = new PageSize (VAR_STATEMENT);
	public static final PageSize TABLOID = new PageSize (VAR_TABLOID);

	private PageSize (int value)
	{
		super (value);
	}

	public boolean equals (Object obj)
	{
		return (obj instanceof PageSize && ((PageSize) obj).getValue() == getValue());
	}

	public String getName()
	{
		switch (getValue())
		{
			// The slot for each size is written out per case and not worked out from the value: A3
			// (0) reads slot 6, B4 (5) reads slot 1 and TABLOID (23) reads slot 23. Reordering
			// segments in either source means rewriting this table.
			case VAR_A3 : return sizeNames[6];
			case VAR_A4 : return sizeNames[22];
			case VAR_A5 : return sizeNames[17];
			case VAR_A6 : return sizeNames[16];
			case VAR_B3 : return sizeNames[14];
			case VAR_B4 : return sizeNames[1];
			case VAR_B5 : return sizeNames[19];
			case VAR_B5JIS : return sizeNames[21];
			case VAR_DOUBLE_POSTCARD : return sizeNames[0];
			case VAR_ENVELOPE_10 : return sizeNames[2];
			case VAR_ENVELOPE_DL : return sizeNames[12];
			case VAR_ENVELOPE_C5 : return sizeNames[3];
			case VAR_ENVELOPE_B5 : return sizeNames[9];
			case VAR_ENVELOPE_MONARCH : return sizeNames[20];
			case VAR_EXECUTIVE : return sizeNames[18];
			case VAR_LEGAL : return sizeNames[8];
			case VAR_FOLIO : return sizeNames[5];
			case VAR_LETTER : return sizeNames[11];
			case VAR_POSTCARD : return sizeNames[4];
			case VAR_PRC16K : return sizeNames[7];
			case VAR_PRC32K : return sizeNames[15];
			case VAR_QUATRO : return sizeNames[10];
			case VAR_STATEMENT : return sizeNames[13];
			case VAR_TABLOID : return sizeNames[23];
		}
		// A value outside 0–23 falls through and is returned as decimal text, so 24 would give
		// "24".
		return String.valueOf (getValue());
	}

	public String toString()
	{
		return getName();
	}

	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int j = 0; length > j; j++)
		{
			char ch = chars[j];
			char mask;
			// The mask repeats every seven characters: positions 0, 7 and 14 all use the case 0
			// mask.
			switch (j % 7)
			{
				case 0:
					mask = '\273';
					break;

				case 1:
					mask = 210;
					break;

				case 2:
					mask = 231;
					break;

				case 3:
					mask = 170;
					break;

				case 4:
					mask = 'O';
					break;

				case 5:
					mask = 224;
					break;

				default:
					mask = 234;
					break;
			}
			chars[j] = (char)(mask ^ key ^ ch);
		}

		// Interning lets equal decoded names share one String instance.
		return (new String(chars)).intern();
	}

	private static char[] splitChars(String s)
	{
		char chars[] = s.toCharArray();
		// A one-character segment is XORed with the default mask value here, on top of the case 0
		// mask in decode. A zero-length segment would throw ArrayIndexOutOfBoundsException at
		// chars[0].
		if (chars.length < 2)
		{
			chars[0] ^= 234;
		}
		return chars;
	}
}
