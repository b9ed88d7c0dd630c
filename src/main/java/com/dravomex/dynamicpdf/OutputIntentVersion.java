package com.dravomex.dynamicpdf;

/**
 * Specifies the type of Output Intent being used
 */
public class OutputIntentVersion extends Enums {
		 
	public static final int VAR_PDF_X =0;
	public static final int VAR_PDF_A =1;

	public static final OutputIntentVersion PDF_X = new OutputIntentVersion(VAR_PDF_X);
	public static final OutputIntentVersion PDF_A = new OutputIntentVersion(VAR_PDF_A);


	// XOR-decodes an encoded string with a 7-value mask and the given key
	private static String decode(int key, char[] chars){ int[] mask={77,197,204,8,56,99,87}; for(int i=0,len=chars.length;len>i;i++)chars[i]=(char)(mask[i%7]^key^chars[i]); return new String(chars).intern(); }
	private static char[] toKeyChars(String str){ char[] chars=str.toCharArray(); if(chars.length<2)chars[0]^=(byte)87; return chars; }
	
	private static final String[] names;
	static{
		String[] decoded = new String[2];
		// each part is preceded by its length; the first length is fixed
		String strs = "";
		int len = strs.length();
		int start = -1;
		char partLen = 5;
		int count = 0;
		while (len > 0){
			int from = start + 1;
			decoded[count++] = decode(0x62,toKeyChars(strs.substring(from, from + partLen)));
			start = from + partLen;
			if(start >= len) break;
			partLen = strs.charAt(start);
		}
		names = decoded;
	}
	
	private OutputIntentVersion(int var) {
		super(var);
	}

	public String getName()
	{
		switch (getValue())
		{
			case VAR_PDF_X:
				return names[1];
			case VAR_PDF_A:
				return names[0];
			default:
				return String.valueOf(getValue());
		}
	}
	/**
	 * Converts the version value to a printable string
	 * @return the string representation of the version value
	 */
	public String toString() { return getName(); }

}
