package com.dravomex.dynamicpdf;

/**
 * Used to specify a numbering style.
 */
public final class NumberingStyle extends Enums {
	/**
	 * Numeric list. Each individual item using this style is displayed as 1, 2, 3,... etc.
	 */
	public static final int VAR_NUMERIC        = 0;
	/**
	 * Alphabetic list. Each individual item using this style is displayed as a, b, c,... etc.
	 */
	public static final int VAR_ALPHABETIC_LOWERCASE = 1;
	/**
	 * Uppercase alphabetic list. Each individual item using this style is displayed as A, B, C,... etc.
	 */
	public static final int VAR_ALPHABETIC_UPPERCASE = 2;
	/**
	 * Lowercase Roman numeral list. Each individual item using this style is displayed as i, ii, iii,... etc.
	 */
	public static final int VAR_ROMAN_LOWERCASE = 3;
	/**
	 * Uppercase Roman numeral list. Each individual item using this style is displayed as I, II, III,... etc.
	 */
	public static final int VAR_ROMAN_UPPERCASE = 4;
	/**
	 * No numbering style. Used only to create numeric prefixes, for example, where, A- 3,... is required.
	 */
	public static final int VAR_NONE             = 5;
	
	/**
	 * Numeric list. Each individual item using this style is displayed as 1, 2, 3,... etc.
	 */
	public static final NumberingStyle NUMERIC = new NumberingStyle(VAR_NUMERIC);
	/**
	 * Alphabetic list. Each individual item using this style is displayed as a, b, c,... etc.
	 */
	public static final NumberingStyle ALPHABETIC_LOWERCASE = new NumberingStyle(VAR_ALPHABETIC_LOWERCASE);
	/**
	 * Uppercase alphabetic list. Each individual item using this style is displayed as A, B, C,... etc.
	 */
	public static final NumberingStyle ALPHABETIC_UPPERCASE = new NumberingStyle(VAR_ALPHABETIC_UPPERCASE);
	/**
	 * Lowercase Roman numeral list. Each individual item using this style is displayed as i, ii, iii,... etc.
	 */
	public static final NumberingStyle ROMAN_LOWERCASE = new NumberingStyle(VAR_ROMAN_LOWERCASE);
	/**
	 * Uppercase Roman numeral list. Each individual item using this style is displayed as I, II, III,... etc.
	 */
	public static final NumberingStyle ROMAN_UPPERCASE = new NumberingStyle(VAR_ROMAN_UPPERCASE);
	/**
	 * No numbering style. Used only to create numeric prefixes, for example, where, A- 3,... is required.
	 */
	public static final NumberingStyle NONE            = new NumberingStyle(VAR_NONE);
	
	// XOR-decodes an encoded string with a 7-value mask and the given key
	private static String decode(int key, char[] chars){ int[] mask={236,44,18,226,120,80,96}; for(int i=0,len=chars.length;len>i;i++)chars[i]=(char)(mask[i%7]^key^chars[i]); return new String(chars).intern(); }
	private static char[] toKeyChars(String str){ char[] chars=str.toCharArray(); if(chars.length<2)chars[0]^=(byte)96; return chars; }
	
	private static final String[] names;
	static{
		String[] decoded = new String[6];
		int count = 0;
		// each part is preceded by its length; the first length is fixed
		String strs = "";
		int len = strs.length();
		int start = -1;
		char partLen = 19;
		while (len > 0){
			int from = start + 1;
			decoded[count++] = decode(0xa6,toKeyChars(strs.substring(from, from + partLen)));
			start = from + partLen;
			if(start >= len) break;
			partLen = strs.charAt(start);
		}
		String strs2 = "";
		int len2 = strs2.length();
		int pos = -1;
		char partLen2 = 7;
		while (len2 > 0){
			pos++;
			decoded[count++] = decode(0x70,toKeyChars(strs2.substring(pos, pos + partLen2)));
			pos += partLen2;
			if(pos >= len2) break;
			partLen2 = strs2.charAt(pos);
		}
		names = decoded;
	}
	
	private NumberingStyle(int var) {
		super(var);
	}
			
	public boolean equals(Object obj) { return obj instanceof NumberingStyle && ((NumberingStyle)obj).getValue() == getValue(); }
		
	public String getName()
	{
		switch (getValue())
		{
			case VAR_NUMERIC:
				return names[4];
			case VAR_ALPHABETIC_LOWERCASE:
				return names[5];
			case VAR_ALPHABETIC_UPPERCASE:
				return names[0];
			case VAR_ROMAN_LOWERCASE:
				return names[3];
			case VAR_ROMAN_UPPERCASE:
				return names[2];
			case VAR_NONE:
				return names[1];
			default:
				return String.valueOf(getValue());
		}
	}
	/**
	 * Converts the numbering style to a printable string
	 * @return the string representation of the numbering style
	 */
	public String toString() { return getName(); }

}
