/*
 * Defines two orientation constants on top of Enums, each holding an int value, and gives them
 * display text from a name table built once during class initialization. The static block fills
 * that table by XOR-decoding packed segments, and getName maps each value to a fixed slot in it.
 * The block sits above the constants, so the table is assigned before either constant exists.
 */
package com.dravomex.dynamicpdf;

public final class PageOrientation extends Enums    {
	private static final String[]	orientationNames;

	public static final int		VAR_PORTRAIT = 0;
	public static final int		VAR_LANDSCAPE = 1;

	// Unpacks the length-prefixed, encoded names.
	static
	{
		// Size 2 matches the two constants; a packed source holding a third segment would throw
		// ArrayIndexOutOfBoundsException here.
		String[] names = new String[2];
		int length = "".length();
		int pos = -1;
		char partLength = '\t';
		int index = 0;
		while (length > 0)
		{
			int start = pos + 1;
			names[index++] = decode(216, splitChars("".substring(start, start + partLength)));
			pos = start + partLength;
			if (pos >= length)
				break;
			// The character just past each segment gives the next segment's length, and that
			// segment starts one position further on.
			partLength = "".charAt(pos);
		}
		orientationNames = names;
	}

	public static final PageOrientation PORTRAIT = new PageOrientation (VAR_PORTRAIT);
	public static final PageOrientation LANDSCAPE = new PageOrientation (VAR_LANDSCAPE);
	
	private PageOrientation (int value) {
		super (value);
	}

	public boolean equals (Object obj)	{
		return (obj instanceof PageOrientation && ((PageOrientation) obj).getValue() == getValue());
	}

	public String getName()	{
		switch (getValue())	{
			// Slots are crossed relative to the values: PORTRAIT (0) reads slot 1 and LANDSCAPE
			// (1) reads slot 0.
			case VAR_PORTRAIT : return orientationNames[1];
			case VAR_LANDSCAPE : return orientationNames[0];
		}
		return String.valueOf (getValue());
	}

	public String toString()	{
		return getName();
	}

	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int j = 0; length > j; j++)
		{
			char ch = chars[j];
			char mask;
			// Position j picks one of seven masks by j % 7, so position 7 reuses the case 0 mask;
			// XOR with mask and key undoes itself when applied twice.
			switch (j % 7)
			{
				case 0:
					mask = '\u00E2';
					break;

				case 1:
					mask = '\u0088';
					break;

				case 2:
					mask = 'C';
					break;

				case 3:
					mask = '\u00C1';
					break;

				case 4:
					mask = '\u005E';
					break;

				case 5:
					mask = 'R';
					break;

				default:
					mask = ':';
					break;
			}
			chars[j] = (char)(mask ^ key ^ ch);
		}

		return (new String(chars)).intern();
	}

	private static char[] splitChars(String s)
	{
		char chars[] = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= ':';
		}
		return chars;
	}
}
