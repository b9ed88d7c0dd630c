/*
 * Defines a closed set of eight instances, each carrying an int code, plus a table of display
 * labels built once when the class loads. The static initializer rebuilds the labels from packed
 * character data through toXorChars and decryptString. getName looks up the label for an
 * instance's code, and toString and equals are built on that same code. The constructor is
 * private, so the public constants are the only instances, and callers compare them with equals or
 * by their VAR_ codes.
 */
package com.dravomex.dynamicpdf;

public class PdfXVersion
		extends com.dravomex.dynamicpdf.Enums
{

	private PdfXVersion(int value)
	{
		super(value);
	}

	/**
	 * Filled by the static initializer in decoding order; getName reads the slots in a permuted
	 * order, so slot numbers do not follow the VAR_ codes.
	 */
	private static final String[] labels = new String[8];
	/**
	 * The codes run 0 to 7 with NONE last at 7; each must match a case in getName, or getName
	 * falls back to printing the number.
	 */
	public static final int VAR_NONE = 7;
	public static final int VAR_PDF_X_1_1999 = 0;
	public static final int VAR_PDF_X_1_2001 = 1;
	public static final int VAR_PDF_X_1a_2001 = 2;
	public static final int VAR_PDF_X_1a_2003 = 3;
	public static final int VAR_PDF_X_2_2003 = 4;
	public static final int VAR_PDF_X_3_2002 = 5;
	public static final int VAR_PDF_X_3_2003 = 6;
	public static final com.dravomex.dynamicpdf.PdfXVersion NONE = new com.dravomex.dynamicpdf.PdfXVersion(com.dravomex.dynamicpdf.PdfXVersion.VAR_NONE);
	public static final com.dravomex.dynamicpdf.PdfXVersion PDF_X_1_1999 = new com.dravomex.dynamicpdf.PdfXVersion(com.dravomex.dynamicpdf.PdfXVersion.VAR_PDF_X_1_1999);
	public static final com.dravomex.dynamicpdf.PdfXVersion PDF_X_1_2001 = new com.dravomex.dynamicpdf.PdfXVersion(com.dravomex.dynamicpdf.PdfXVersion.VAR_PDF_X_1_2001);
	public static final com.dravomex.dynamicpdf.PdfXVersion PDF_X_1a_2001 = new com.dravomex.dynamicpdf.PdfXVersion(com.dravomex.dynamicpdf.PdfXVersion.VAR_PDF_X_1a_2001);
	public static final com.dravomex.dynamicpdf.PdfXVersion PDF_X_1a_2003 = new com.dravomex.dynamicpdf.PdfXVersion(com.dravomex.dynamicpdf.PdfXVersion.VAR_PDF_X_1a_2003);
	public static final com.dravomex.dynamicpdf.PdfXVersion PDF_X_2_2003 = new com.dravomex.dynamicpdf.PdfXVersion(com.dravomex.dynamicpdf.PdfXVersion.VAR_PDF_X_2_2003);
	public static final com.dravomex.dynamicpdf.PdfXVersion PDF_X_3_2003 = new com.dravomex.dynamicpdf.PdfXVersion(com.dravomex.dynamicpdf.PdfXVersion.VAR_PDF_X_3_2003);
	public static final com.dravomex.dynamicpdf.PdfXVersion PDF_X_3_2002 = new com.dravomex.dynamicpdf.PdfXVersion(com.dravomex.dynamicpdf.PdfXVersion.VAR_PDF_X_3_2002);

	/**
	 * Builds the string for one segment by XORing every char with keySeed and with one of seven
	 * values chosen by position modulo 7; for example, position 9 uses 9 % 7 = 2 and so 212. The
	 * passed array is overwritten in place, and interning makes equal labels share one String
	 * instance.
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
				case 0: xorSeed = 91; break;
				case 1: xorSeed = 177; break;
				case 2: xorSeed = 212; break;
				case 3: xorSeed = 123; break;
				case 4: xorSeed = 124; break;
				case 5: xorSeed = 164; break;
				default: xorSeed = 247; break;
			}
			data[position] = (char)(keySeed ^ xorSeed ^ data[position]);
			++position;
		}
		return new String(data).intern();
	}
	/**
	 * Turns a segment into a fresh char array; a one-char segment gets an extra XOR of its first
	 * char with 247 before decryptString applies its own XOR.
	 */
	private static char[] toXorChars(String data)
	{
		char[] returnChars = data.toCharArray();
		if(returnChars.length < 2)
			returnChars[0] ^= 247;
		return returnChars;
	}

	static {
		// Each pass walks a packed string: a segment of length chars starts one past lastIndex,
		// and the char right after it holds the next segment's length. With a first length of 12,
		// the segment is chars 0 to 11, lastIndex becomes 12, char 12 gives the next length, and
		// the next segment starts at 13. A pass stops once lastIndex reaches the end of the
		// string.
		int charLength = "".length();
		// Slot counter shared by both passes, so the second pass fills labels after the first
		// pass's entries.
		int currentLength = 0;
		int length = 12;
		int lastIndex = -1;
		while (charLength > 0)
		{
			int start = ++lastIndex;
			com.dravomex.dynamicpdf.PdfXVersion.labels[currentLength++] = com.dravomex.dynamicpdf.PdfXVersion.decryptString(140, 
					com.dravomex.dynamicpdf.PdfXVersion.toXorChars("".substring(start, lastIndex + length)));
			lastIndex += length;
			if (lastIndex >= charLength)
				break;
			length = "".charAt(lastIndex);
		}
		// Second pass over a separate packed string, using key 157 instead of 140 and the same
		// starting length of 12.
		charLength = "".length();
		length = 12;
		lastIndex = -1;
		while (charLength > 0)
		{
			int start = ++lastIndex;
			com.dravomex.dynamicpdf.PdfXVersion.labels[currentLength++] = com.dravomex.dynamicpdf.PdfXVersion.decryptString(157, 
					com.dravomex.dynamicpdf.PdfXVersion.toXorChars("".substring(start, lastIndex + length)));
			lastIndex += length;
			if (lastIndex >= charLength)
				break;
			length = "".charAt(lastIndex);
		}
	}

	/**
	 * Maps the instance code to its label slot; for example, VAR_NONE (7) reads labels[3], and a
	 * code without a case returns its decimal text.
	 */
	public String getName()
	{
		switch (getValue())
		{
			case VAR_NONE: return com.dravomex.dynamicpdf.PdfXVersion.labels[3];
			case VAR_PDF_X_1_1999: return com.dravomex.dynamicpdf.PdfXVersion.labels[0];
			case VAR_PDF_X_1_2001: return com.dravomex.dynamicpdf.PdfXVersion.labels[6];
			case VAR_PDF_X_1a_2001: return com.dravomex.dynamicpdf.PdfXVersion.labels[1];
			case VAR_PDF_X_1a_2003: return com.dravomex.dynamicpdf.PdfXVersion.labels[5];
			case VAR_PDF_X_2_2003: return com.dravomex.dynamicpdf.PdfXVersion.labels[7];
			case VAR_PDF_X_3_2003: return com.dravomex.dynamicpdf.PdfXVersion.labels[4];
			case VAR_PDF_X_3_2002: return com.dravomex.dynamicpdf.PdfXVersion.labels[2];
		}
		return String.valueOf(getValue());
	}

	public String toString()
	{
		return getName();
	}

	/**
	 * Equal when the other object is a PdfXVersion with the same getValue(); null or any other
	 * type gives false.
	 */
	public boolean equals(Object o) {
	  if(((o instanceof com.dravomex.dynamicpdf.PdfXVersion)) && (((com.dravomex.dynamicpdf.PdfXVersion)o).getValue() == getValue())) {
	    return true;
	  }
	  return false;
	}
}
