/*
 * Defines six zoom-mode constants, valued 0 through 5, on top of Enums, and gives each a name
 * decoded during class initialization. Two packed sources are read one after the other, each with
 * its own key, into one six-slot table. getName maps each value to a fixed slot in that table, and
 * toString returns the same text.
 */
package com.dravomex.dynamicpdf;

public final class PageZoom extends Enums {
	public static final int VAR_RETAIN = 0;
	public static final int VAR_FIT_PAGE = 1;
	public static final int VAR_FIT_WIDTH = 2;
	public static final int VAR_FIT_HEIGHT = 3;
	public static final int VAR_FIT_BOX = 4;
	public static final int VAR_NONE = 5;

	private static final String[]	zoomNames;

	// Unpacks the length-prefixed, encoded names from two packed sources.
	static
	{
		// Six slots must cover the segments of both sources together, or the second loop throws
		// ArrayIndexOutOfBoundsException.
		String[] names = new String[6];
		int length = "".length();
		int pos = -1;
		// The first segment's length is set here; each later length is read from the packed text
		// after the segment before it.
		char partLength = '\t';
		int index = 0;
		while (length > 0)
		{
			int start = pos + 1;
			names[index++] = decode(238, splitChars("".substring(start, start + partLength)));
			pos = start + partLength;
			if (pos >= length)
				break;
			partLength = "".charAt(pos);
		}
		int length2 = "".length();
		int pos2 = -1;
		char partLength2 = '\006';
		while (length2 > 0)
		{
			// Skips the length character, or for the first segment moves from -1 to 0, before
			// taking the next slice.
			pos2++;
			names[index++] = decode(197, splitChars("".substring(pos2, pos2 + partLength2)));
			pos2 += partLength2;
			if (pos2 >= length2)
				break;
			partLength2 = "".charAt(pos2);
		}
		zoomNames = names;
	}

	public static final PageZoom RETAIN = new PageZoom (VAR_RETAIN);
	public static final PageZoom FIT_PAGE = new PageZoom (VAR_FIT_PAGE);
	public static final PageZoom FIT_WIDTH = new PageZoom (VAR_FIT_WIDTH);
	public static final PageZoom FIT_HEIGHT = new PageZoom (VAR_FIT_HEIGHT);
	public static final PageZoom FIT_BOX = new PageZoom (VAR_FIT_BOX);
	public static final PageZoom NONE = new PageZoom (VAR_NONE);
	
	private PageZoom (int value) {
		super (value);
	}

	public boolean equals (Object obj) {
		return (obj instanceof PageZoom && ((PageZoom) obj).getValue() == getValue());
	}

	public String getName() {
		switch (getValue()) {
			// Slots follow segment order, not value order: RETAIN (0) reads slot 1 and FIT_PAGE
			// (1) reads slot 5.
			case VAR_RETAIN : return zoomNames[1];
			case VAR_FIT_PAGE : return zoomNames[5];
			case VAR_FIT_WIDTH : return zoomNames[2];
			case VAR_FIT_HEIGHT : return zoomNames[0];
			case VAR_FIT_BOX : return zoomNames[4];
			case VAR_NONE : return zoomNames[3];
		}
		// Only a value outside 0–5 reaches this line; it returns the number as text.
		return String.valueOf (getValue());
	}

	public String toString() {
		return getName();
	}

	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int j = 0; length > j; j++)
		{
			char ch = chars[j];
			char mask;
			switch (j % 7)
			{
				case 0:
					mask = 'f';
					break;

				case 1:
					mask = 220;
					break;

				case 2:
					mask = 'R';
					break;

				case 3:
					mask = 'D';
					break;

				case 4:
					mask = 'c';
					break;

				case 5:
					mask = 215;
					break;

				default:
					mask = 134;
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
			// A single-character segment gets an extra XOR with the default mask value; an empty
			// one would fail at chars[0].
			chars[0] ^= 134;
		}
		return chars;
	}
}
