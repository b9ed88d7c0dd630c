/*
 * Defines a closed set of five instances, BLOCK, INLINE, BEFORE, START and END, coded 0 to 4, and
 * builds their display labels once at class load. Two static passes decode packed character data
 * into labels through toXorChars and decryptString. getName maps each code to its label slot, and
 * toString reuses getName.
 */
package com.dravomex.dynamicpdf;

public class Placement
		extends com.dravomex.dynamicpdf.Enums
{

	private Placement(int value)
	{
		super(value);
	}

	/**
	 * Five slots: the first pass fills from slot 0 and the second continues where the first
	 * stopped.
	 */
	private static final String[] labels = new String[5];
	public static final int VAR_BEFORE = 2;
	public static final int VAR_BLOCK = 0;
	public static final int VAR_END = 4;
	public static final int VAR_INLINE = 1;
	public static final int VAR_START = 3;
	public static final com.dravomex.dynamicpdf.Placement BLOCK = new com.dravomex.dynamicpdf.Placement(com.dravomex.dynamicpdf.Placement.VAR_BLOCK);
	public static final com.dravomex.dynamicpdf.Placement INLINE = new com.dravomex.dynamicpdf.Placement(com.dravomex.dynamicpdf.Placement.VAR_INLINE);
	public static final com.dravomex.dynamicpdf.Placement BEFORE = new com.dravomex.dynamicpdf.Placement(com.dravomex.dynamicpdf.Placement.VAR_BEFORE);
	public static final com.dravomex.dynamicpdf.Placement START = new com.dravomex.dynamicpdf.Placement(com.dravomex.dynamicpdf.Placement.VAR_START);
	public static final com.dravomex.dynamicpdf.Placement END = new com.dravomex.dynamicpdf.Placement(com.dravomex.dynamicpdf.Placement.VAR_END);

	/**
	 * Each char is XORed with keySeed and with a value picked by position % 7. Positions 2 and 5
	 * both use 31, and position 7 wraps back to the position 0 value. The array is changed in
	 * place and the interned result is returned.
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
				case 0: xorSeed = 16; break;
				case 1: xorSeed = 97; break;
				case 2: xorSeed = 31; break;
				case 3: xorSeed = 174; break;
				case 4: xorSeed = 148; break;
				case 5: xorSeed = 31; break;
				default: xorSeed = 246; break;
			}
			data[position] = (char)(keySeed ^ xorSeed ^ data[position]);
			++position;
		}
		return new String(data).intern();
	}
	/**
	 * Only a single-char segment gets the extra XOR with 246, the same value that position 6 uses.
	 */
	private static char[] toXorChars(String data)
	{
		char[] returnChars = data.toCharArray();
		if(returnChars.length < 2)
			returnChars[0] ^= 246;
		return returnChars;
	}

	static {
		// First pass, with starting length 5 and key 48. Each segment ends just before a char that
		// holds the next segment's length; for example, after chars 0 to 4, char 5 is the next
		// length.
		int charLength = "".length();
		int currentLength = 0;
		int length = 5;
		int lastIndex = -1;
		while (charLength > 0)
		{
			int start = ++lastIndex;
			com.dravomex.dynamicpdf.Placement.labels[currentLength++] = com.dravomex.dynamicpdf.Placement.decryptString(48, 
					com.dravomex.dynamicpdf.Placement.toXorChars("".substring(start, lastIndex + length)));
			lastIndex += length;
			if (lastIndex >= charLength)
				break;
			length = "".charAt(lastIndex);
		}
		// Second pass over its own packed string, with starting length 6 and key 94, writing into
		// the slots after those filled by the first pass.
		charLength = "".length();
		length = 6;
		lastIndex = -1;
		while (charLength > 0)
		{
			int start = ++lastIndex;
			com.dravomex.dynamicpdf.Placement.labels[currentLength++] = com.dravomex.dynamicpdf.Placement.decryptString(94, 
					com.dravomex.dynamicpdf.Placement.toXorChars("".substring(start, lastIndex + length)));
			lastIndex += length;
			if (lastIndex >= charLength)
				break;
			length = "".charAt(lastIndex);
		}
	}

	/**
	 * Slot order differs from code order; for example, VAR_END (4) reads labels[1] and VAR_INLINE
	 * (1) reads labels[3].
	 */
	public String getName()
	{
		switch (getValue())
		{
			case VAR_BEFORE: return com.dravomex.dynamicpdf.Placement.labels[2];
			case VAR_BLOCK: return com.dravomex.dynamicpdf.Placement.labels[0];
			case VAR_END: return com.dravomex.dynamicpdf.Placement.labels[1];
			case VAR_INLINE: return com.dravomex.dynamicpdf.Placement.labels[3];
			case VAR_START: return com.dravomex.dynamicpdf.Placement.labels[4];
		}
		return String.valueOf(getValue());
	}

	public String toString()
	{
		return getName();
	}

	/**
	 * Equality depends on type and getValue() alone.
	 */
	public boolean equals(Object o) {
	  if(((o instanceof com.dravomex.dynamicpdf.Placement)) && (((com.dravomex.dynamicpdf.Placement)o).getValue() == getValue())) {
	    return true;
	  }
	  return false;
	}
}
