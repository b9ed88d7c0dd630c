/*
 * Defines five PDF version constants on top of Enums, with the values 13 through 17, and gives
 * each a name decoded during class initialization. Two packed sources, each with its own key, fill
 * one five-slot table in segment order. getName then maps each value to a fixed slot, and toString
 * returns that name.
 */
package com.dravomex.dynamicpdf;

public    final class PdfVersion extends Enums  {

	private static final String[]	versionNames;
	/**
	 * The values are 13 to 17, not 0-based, so getName needs a case for each one.
	 */
	public static final int		VAR_v1_3 = 13;
	public static final int		VAR_v1_4 = 14;
	public static final int		VAR_v1_5 = 15;
	public static final int		VAR_v1_6 = 16;
	public static final int		VAR_v1_7 = 17;

	// Unpacks the length-prefixed, encoded names from two packed sources.
	static
	{
		// Five slots cover both sources; the second loop continues from the index where the first
		// loop stopped.
		String[] names = new String[5];
		int length = "".length();
		int pos = -1;
		char partLength = '\004';
		int index = 0;
		while (length > 0)
		{
			int start = pos + 1;
			names[index++] = decode(187, splitChars("".substring(start, start + partLength)));
			pos = start + partLength;
			if (pos >= length)
				break;
			partLength = "".charAt(pos);
		}
		int length2 = "".length();
		int pos2 = -1;
		char partLength2 = '\004';
		while (length2 > 0)
		{
			pos2++;
			// Key 228 applies only to the second source; the first source uses 187.
			names[index++] = decode(228, splitChars("".substring(pos2, pos2 + partLength2)));
			pos2 += partLength2;
			if (pos2 >= length2)
				break;
			partLength2 = "".charAt(pos2);
		}
		versionNames = names;
	}

	public static final PdfVersion v1_3 = new PdfVersion (VAR_v1_3);
	public static final PdfVersion v1_4 = new PdfVersion (VAR_v1_4);
	public static final PdfVersion v1_5 = new PdfVersion (VAR_v1_5);
	public static final PdfVersion v1_6 = new PdfVersion (VAR_v1_6);
	public static final PdfVersion v1_7 = new PdfVersion (VAR_v1_7);

	private PdfVersion (int value) {
		super (value);
	}


	public boolean equals (Object obj) {
		return (obj instanceof PdfVersion && ((PdfVersion) obj).getValue() == getValue());
	}



	public String getName()	{
		switch (getValue())	{
			// The slots do not follow value order: v1_3 reads slot 1, v1_5 reads slot 4 and v1_7
			// reads slot 0.
			case VAR_v1_3: return versionNames[1];
			case VAR_v1_4: return versionNames[2];
			case VAR_v1_5: return versionNames[4];
			case VAR_v1_6: return versionNames[3];
			case VAR_v1_7: return versionNames[0];
		}
		// A value outside 13–17 comes back as plain digits, for example "12".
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
						mask = 'p';
						break;

					case 1: 
						mask = 171;
						break;

					case 2: 
						mask = '8';
						break;

					case 3: 
						mask = '\232';
						break;

					case 4: 
						mask = 243;
						break;

					case 5: 
						mask = 178;
						break;

					default:
						mask = 251;
						break;
				}
				chars[j] = (char)(mask ^ key ^ ch);
		}

	      return new String(chars).intern();	
	}
	private static char[] splitChars(String s)
	{
	    char chars[] = s.toCharArray();
	    if (chars.length < 2)
	    {
	      // A lone character is also XORed with the default mask value before decoding;
	      // zero-length input fails at chars[0].
	      chars[0] ^= 251;
	    }
	    return chars;
	}

}
