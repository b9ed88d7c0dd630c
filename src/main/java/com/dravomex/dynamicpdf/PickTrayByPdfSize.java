/*
 * Defines a closed set of three instances, VIEWERDEFAULT, YES and NO, with codes 1 to 3, and
 * builds their display labels once at class load. One static pass decodes packed character data
 * through toXorChars and decryptString into labels. getName, toString and equals all work from
 * each instance's code.
 */
package com.dravomex.dynamicpdf;

public class PickTrayByPdfSize
		extends com.dravomex.dynamicpdf.Enums
{

	private PickTrayByPdfSize(int value)
	{
		super(value);
	}

	/**
	 * Three slots, filled in decoding order; getName maps VAR_NO (3) to slot 0, VAR_VIEWERDEFAULT
	 * (1) to slot 1 and VAR_YES (2) to slot 2.
	 */
	private static final String[] labels = new String[3];
	public static final int VAR_NO = 3;
	public static final int VAR_VIEWERDEFAULT = 1;
	public static final int VAR_YES = 2;
	public static final com.dravomex.dynamicpdf.PickTrayByPdfSize VIEWERDEFAULT = new com.dravomex.dynamicpdf.PickTrayByPdfSize(com.dravomex.dynamicpdf.PickTrayByPdfSize.VAR_VIEWERDEFAULT);
	public static final com.dravomex.dynamicpdf.PickTrayByPdfSize YES = new com.dravomex.dynamicpdf.PickTrayByPdfSize(com.dravomex.dynamicpdf.PickTrayByPdfSize.VAR_YES);
	public static final com.dravomex.dynamicpdf.PickTrayByPdfSize NO = new com.dravomex.dynamicpdf.PickTrayByPdfSize(com.dravomex.dynamicpdf.PickTrayByPdfSize.VAR_NO);

	/**
	 * XORs each char with keySeed and with a position-selected value that repeats every seven
	 * chars, overwriting the given array, then interns the result.
	 */
	private static String decryptString(int keySeed, char[] data)
	{
		int position = 0;
		int length = data.length;
		while (length > position)
		{
			int xorSeed;
			switch (position % 7)
			{
				case 0: xorSeed = 105; break;
				case 1: xorSeed = 218; break;
				case 2: xorSeed = 98; break;
				case 3: xorSeed = 103; break;
				case 4: xorSeed = 171; break;
				case 5: xorSeed = 81; break;
				default: xorSeed = 204; break;
			}
			data[position] = (char)(keySeed ^ xorSeed ^ data[position]);
			++position;
		}
		return new String(data).intern();
	}
	private static char[] toXorChars(String data)
	{
		char[] returnChars = data.toCharArray();
		if(returnChars.length < 2)
			returnChars[0] ^= 204;
		return returnChars;
	}

	static {
		// Single pass: the first segment is 2 chars long, and each later length is read from the
		// char just after the previous segment.
		int charLength = "".length();
		int currentLength = 0;
		int length = 2;
		int lastIndex = -1;
		while (charLength > 0)
		{
			int start = ++lastIndex;
			com.dravomex.dynamicpdf.PickTrayByPdfSize.labels[currentLength++] = com.dravomex.dynamicpdf.PickTrayByPdfSize.decryptString(134, 
					com.dravomex.dynamicpdf.PickTrayByPdfSize.toXorChars("".substring(start, lastIndex + length)));
			lastIndex += length;
			if (lastIndex >= charLength)
				break;
			length = "".charAt(lastIndex);
		}
	}

	/**
	 * Codes outside 1 to 3 cannot come from the constants, but they would still fall back to the
	 * decimal text.
	 */
	public String getName()
	{
		switch (getValue())
		{
			case VAR_NO: return com.dravomex.dynamicpdf.PickTrayByPdfSize.labels[0];
			case VAR_VIEWERDEFAULT: return com.dravomex.dynamicpdf.PickTrayByPdfSize.labels[1];
			case VAR_YES: return com.dravomex.dynamicpdf.PickTrayByPdfSize.labels[2];
		}
		return String.valueOf(getValue());
	}

	public String toString()
	{
		return getName();
	}

	/**
	 * Compares only the type and getValue(), not identity.
	 */
	public boolean equals(Object o) {
	  if(((o instanceof com.dravomex.dynamicpdf.PickTrayByPdfSize)) && (((com.dravomex.dynamicpdf.PickTrayByPdfSize)o).getValue() == getValue())) {
	    return true;
	  }
	  return false;
	}
}
