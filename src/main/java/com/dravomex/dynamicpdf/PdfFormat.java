/*
 * Defines two output-format constants on top of Enums and gives them names decoded from one packed
 * source when the class initializes. getName maps each value to a slot in the decoded table, and
 * toString returns the same name. Unlike the other constants classes here, this class is not
 * final.
 */
package com.dravomex.dynamicpdf;

public    class PdfFormat extends Enums  {
	private static final String[]	formatNames;

	/**
	 * Values start at 1, not 0, so a slot index is not the same as a value.
	 */
	public static final int		VAR_SINGLEPASS = 1;
	public static final int		VAR_LINEARIZED = 2;

	// Unpacks the length-prefixed, encoded names.
	static
	{
		// Two slots, one per format; the loop fills them in segment order.
		String[] names = new String[2];
		int length = "".length();
		int pos = -1;
		char partLength = '\n';
		int index = 0;
		while (length > 0)
		{
			int start = pos + 1;
			// Each slice is handed to splitChars and then to decode with key 74, which gives the
			// finished name.
			names[index++] = decode(74, splitChars("".substring(start, start + partLength)));
			pos = start + partLength;
			if (pos >= length)
				break;
			partLength = "".charAt(pos);
		}
		formatNames = names;
	}

	public static final PdfFormat SINGLEPASS = new PdfFormat (VAR_SINGLEPASS);
	public static final PdfFormat LINEARIZED = new PdfFormat (VAR_LINEARIZED);

	private PdfFormat (int value) {
		super (value);
	}


	public boolean equals (Object obj) {
		return (obj instanceof PdfFormat && ((PdfFormat) obj).getValue() == getValue());
	}



	public String getName()	{
		switch (getValue())	{
			// SINGLEPASS (1) reads slot 0 and LINEARIZED (2) reads slot 1, which is value minus
			// one for just these two cases.
			case VAR_SINGLEPASS: return formatNames[0];
			case VAR_LINEARIZED: return formatNames[1];
		}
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
	            mask = 'v';
	            break;

	          case 1: 
	            mask = '\030';
	            break;

	          case 2: 
	            mask = '\020';
	            break;

	          case 3: 
	            mask = 186;
	            break;

	          case 4: 
	            mask = 233;
	            break;

	          case 5: 
	            mask = '@';
	            break;

	          default:
	            mask = 180;
	            break;
	        }
	        // Each character is XORed with the mask for j % 7 and with the key; position 9, for
	        // example, uses the case 2 mask.
	        chars[j] = (char)(mask ^ key ^ ch);
	      }

	      return new String(chars).intern();	
	}
	private static char[] splitChars(String s)
	{
	    char chars[] = s.toCharArray();
	    if (chars.length < 2)
	    {
	      // The extra XOR applies only to one-character segments; a zero-length one throws
	      // ArrayIndexOutOfBoundsException.
	      chars[0] ^= 180;
	    }
	    return chars;
	}
}
