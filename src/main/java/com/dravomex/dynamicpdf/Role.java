/*
 * Defines a closed set of four instances, RB, CB, PB and TV, coded 0 to 3, with display labels
 * decoded once at class load. Two static passes feed packed character data through toXorChars and
 * decryptString into labels. getName returns the label slot for an instance's code, and toString
 * uses getName as well.
 */
package com.dravomex.dynamicpdf;

public class Role
		extends com.dravomex.dynamicpdf.Enums
{

	private Role(int value)
	{
		super(value);
	}

	/**
	 * Four slots, filled in decoding order across both passes.
	 */
	private static final String[] labels = new String[4];
	public static final int VAR_CB = 1;
	public static final int VAR_PB = 2;
	public static final int VAR_RB = 0;
	public static final int VAR_TV = 3;
	public static final com.dravomex.dynamicpdf.Role RB = new com.dravomex.dynamicpdf.Role(com.dravomex.dynamicpdf.Role.VAR_RB);
	public static final com.dravomex.dynamicpdf.Role CB = new com.dravomex.dynamicpdf.Role(com.dravomex.dynamicpdf.Role.VAR_CB);
	public static final com.dravomex.dynamicpdf.Role PB = new com.dravomex.dynamicpdf.Role(com.dravomex.dynamicpdf.Role.VAR_PB);
	public static final com.dravomex.dynamicpdf.Role TV = new com.dravomex.dynamicpdf.Role(com.dravomex.dynamicpdf.Role.VAR_TV);

	/**
	 * XORs each char with keySeed and with a value selected by position % 7, overwriting the
	 * array, and returns the interned string.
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
				case 0: xorSeed = 171; break;
				case 1: xorSeed = 251; break;
				case 2: xorSeed = 20; break;
				case 3: xorSeed = 131; break;
				case 4: xorSeed = 109; break;
				case 5: xorSeed = 21; break;
				default: xorSeed = 42; break;
			}
			data[position] = (char)(keySeed ^ xorSeed ^ data[position]);
			++position;
		}
		return new String(data).intern();
	}
	/**
	 * A one-char segment also has its first char XORed with 42.
	 */
	private static char[] toXorChars(String data)
	{
		char[] returnChars = data.toCharArray();
		if(returnChars.length < 2)
			returnChars[0] ^= 42;
		return returnChars;
	}

	static {
		// First pass, with starting length 2 and key 219; the char right after each segment holds
		// the next segment's length.
		int charLength = "".length();
		int currentLength = 0;
		int length = 2;
		int lastIndex = -1;
		while (charLength > 0)
		{
			int start = ++lastIndex;
			com.dravomex.dynamicpdf.Role.labels[currentLength++] = com.dravomex.dynamicpdf.Role.decryptString(219, 
					com.dravomex.dynamicpdf.Role.toXorChars("".substring(start, lastIndex + length)));
			lastIndex += length;
			if (lastIndex >= charLength)
				break;
			length = "".charAt(lastIndex);
		}
		// Second pass with the same starting length of 2 and key 42, continuing the shared slot
		// counter.
		charLength = "".length();
		length = 2;
		lastIndex = -1;
		while (charLength > 0)
		{
			int start = ++lastIndex;
			com.dravomex.dynamicpdf.Role.labels[currentLength++] = com.dravomex.dynamicpdf.Role.decryptString(42, 
					com.dravomex.dynamicpdf.Role.toXorChars("".substring(start, lastIndex + length)));
			lastIndex += length;
			if (lastIndex >= charLength)
				break;
			length = "".charAt(lastIndex);
		}
	}

	/**
	 * For example, VAR_RB (0) reads labels[3] and VAR_PB (2) reads labels[0]; other codes return
	 * their decimal text.
	 */
	public String getName()
	{
		switch (getValue())
		{
			case VAR_CB: return com.dravomex.dynamicpdf.Role.labels[2];
			case VAR_PB: return com.dravomex.dynamicpdf.Role.labels[0];
			case VAR_RB: return com.dravomex.dynamicpdf.Role.labels[3];
			case VAR_TV: return com.dravomex.dynamicpdf.Role.labels[1];
		}
		return String.valueOf(getValue());
	}

	public String toString()
	{
		return getName();
	}

	/**
	 * Equal when the other object is a Role with the same getValue(); null or any other type gives
	 * false.
	 */
	public boolean equals(Object o) {
	  if(((o instanceof com.dravomex.dynamicpdf.Role)) && (((com.dravomex.dynamicpdf.Role)o).getValue() == getValue())) {
	    return true;
	  }
	  return false;
	}
}
