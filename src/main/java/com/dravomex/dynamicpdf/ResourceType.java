/*
 * Defines a closed set of five instances, PAGECONTENTS, ANNOTATION, DEFAULT, XOBJECT and FONT,
 * whose codes are 0, 32, 64, 96 and 112 rather than consecutive. Their display labels are built at
 * class load by two static passes that decode packed character data through toXorChars and
 * decryptString. getName maps a code to its label slot. Resource.getResourceType returns DEFAULT
 * unless a subclass overrides it.
 */
package com.dravomex.dynamicpdf;

public class ResourceType
		extends com.dravomex.dynamicpdf.Enums
{

	private ResourceType(int value)
	{
		super(value);
	}

	private static final String[] labels = new String[5];
	/**
	 * Codes are spaced by 32 except FONT at 112; getName switches on these exact values, so any
	 * new code needs a matching case.
	 */
	public static final int VAR_ANNOTATION = 32;
	public static final int VAR_DEFAULT = 64;
	public static final int VAR_FONT = 112;
	public static final int VAR_PAGECONTENTS = 0;
	public static final int VAR_XOBJECT = 96;
	public static final com.dravomex.dynamicpdf.ResourceType PAGECONTENTS = new com.dravomex.dynamicpdf.ResourceType(com.dravomex.dynamicpdf.ResourceType.VAR_PAGECONTENTS);
	public static final com.dravomex.dynamicpdf.ResourceType ANNOTATION = new com.dravomex.dynamicpdf.ResourceType(com.dravomex.dynamicpdf.ResourceType.VAR_ANNOTATION);
	public static final com.dravomex.dynamicpdf.ResourceType DEFAULT = new com.dravomex.dynamicpdf.ResourceType(com.dravomex.dynamicpdf.ResourceType.VAR_DEFAULT);
	public static final com.dravomex.dynamicpdf.ResourceType XOBJECT = new com.dravomex.dynamicpdf.ResourceType(com.dravomex.dynamicpdf.ResourceType.VAR_XOBJECT);
	public static final com.dravomex.dynamicpdf.ResourceType FONT = new com.dravomex.dynamicpdf.ResourceType(com.dravomex.dynamicpdf.ResourceType.VAR_FONT);

	/**
	 * XORs each char with keySeed and with a value picked by position % 7; for example, position 3
	 * uses 100 and position 7 wraps to 97. The array is overwritten and the interned string is
	 * returned.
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
				case 0: xorSeed = 97; break;
				case 1: xorSeed = 43; break;
				case 2: xorSeed = 145; break;
				case 3: xorSeed = 100; break;
				case 4: xorSeed = 48; break;
				case 5: xorSeed = 213; break;
				default: xorSeed = 171; break;
			}
			data[position] = (char)(keySeed ^ xorSeed ^ data[position]);
			++position;
		}
		return new String(data).intern();
	}
	/**
	 * Applies the extra XOR with 171 to a one-char segment only.
	 */
	private static char[] toXorChars(String data)
	{
		char[] returnChars = data.toCharArray();
		if(returnChars.length < 2)
			returnChars[0] ^= 171;
		return returnChars;
	}

	static {
		// First pass, with starting segment length 7 and key 121: the first segment is chars 0 to
		// 6, char 7 then gives the next length, and the next segment starts at 8.
		int charLength = "".length();
		// Carried across both passes so the second pass writes after the first.
		int currentLength = 0;
		int length = 7;
		int lastIndex = -1;
		while (charLength > 0)
		{
			int start = ++lastIndex;
			com.dravomex.dynamicpdf.ResourceType.labels[currentLength++] = com.dravomex.dynamicpdf.ResourceType.decryptString(121, 
					com.dravomex.dynamicpdf.ResourceType.toXorChars("".substring(start, lastIndex + length)));
			lastIndex += length;
			if (lastIndex >= charLength)
				break;
			length = "".charAt(lastIndex);
		}
		// Second pass over another packed string, with the same starting length of 7 but key 147.
		charLength = "".length();
		length = 7;
		lastIndex = -1;
		while (charLength > 0)
		{
			int start = ++lastIndex;
			com.dravomex.dynamicpdf.ResourceType.labels[currentLength++] = com.dravomex.dynamicpdf.ResourceType.decryptString(147, 
					com.dravomex.dynamicpdf.ResourceType.toXorChars("".substring(start, lastIndex + length)));
			lastIndex += length;
			if (lastIndex >= charLength)
				break;
			length = "".charAt(lastIndex);
		}
	}

	/**
	 * For example, VAR_XOBJECT (96) reads labels[0] and VAR_PAGECONTENTS (0) reads labels[2];
	 * unmatched codes return their decimal text.
	 */
	public String getName()
	{
		switch (getValue())
		{
			case VAR_ANNOTATION: return com.dravomex.dynamicpdf.ResourceType.labels[4];
			case VAR_DEFAULT: return com.dravomex.dynamicpdf.ResourceType.labels[3];
			case VAR_FONT: return com.dravomex.dynamicpdf.ResourceType.labels[1];
			case VAR_PAGECONTENTS: return com.dravomex.dynamicpdf.ResourceType.labels[2];
			case VAR_XOBJECT: return com.dravomex.dynamicpdf.ResourceType.labels[0];
		}
		return String.valueOf(getValue());
	}

	public String toString()
	{
		return getName();
	}

	/**
	 * Same type and same getValue() means equal.
	 */
	public boolean equals(Object o) {
	  if(((o instanceof com.dravomex.dynamicpdf.ResourceType)) && (((com.dravomex.dynamicpdf.ResourceType)o).getValue() == getValue())) {
	    return true;
	  }
	  return false;
	}
}
