package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * YAxis tick marks position
 */

public class YAxisTickMarksPosition extends Enums
{

	/**
	 * Right position.
	 */
	static final int VAR_RIGHT = 0;

	/**
	 * Left position.
	 */
	static final int VAR_LEFT = 1;

	/**
	 * Across position.
	 */
	static final int VAR_ACROSS = 2;

	/**
	 * Automatic position.
	 */
	static final int VAR_AUTOMATIC = 3;

	private YAxisTickMarksPosition(int val)
	{
		super(val);
	}

	/**
	 * Right position.
	 */
	public static final YAxisTickMarksPosition RIGHT = new YAxisTickMarksPosition(
			VAR_RIGHT);

	/**
	 * Left position.
	 */
	public static final YAxisTickMarksPosition LEFT = new YAxisTickMarksPosition(
			VAR_LEFT);

	/**
	 * Across position.
	 */
	public static final YAxisTickMarksPosition ACROSS = new YAxisTickMarksPosition(
			VAR_ACROSS);

	/**
	 * Automatic position.
	 */
	public static final YAxisTickMarksPosition AUTOMATIC = new YAxisTickMarksPosition(
			VAR_AUTOMATIC);

	@Override
	public String getName()
	{
		String retval;
		switch (getValue())
		{
			case VAR_RIGHT:
				retval = names[1];
				break;
			case VAR_LEFT:
				retval = names[0];
				break;
			case VAR_ACROSS:
				retval = names[3];
				break;
			case VAR_AUTOMATIC:
				retval = names[2];
				break;

			default:
				retval = String.valueOf(getValue());
				break;
		}
		return retval;
	}

	@Override
	public String toString()
	{
		return getName();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof YAxisTickMarksPosition)
			return ((YAxisTickMarksPosition) obj).getValue() == getValue();
		else
			return false;
	}


	private static String decryptChars(int key, char[] chars) {
		int count = chars.length;
		for(int i=0;count>i;i++) {
		  char c=chars[i];
		  switch (i%7) {
		  	case 0:
		  		c^=0xc9;break;
		  	case 1: c^=0xe5;break;
		  	case 2:c^=0x61;break;
		  	case 3:c^=0xa1;break;
		  	case 4: c^=0xd8;break;
		  	case 5:c^=0x9d;break;
		  	default:
		    	 c^=0x2d;
		  }
		  
		  chars[i]= (char)(key ^ c);
		 
		}
		return (new String(chars)).intern();
	}
	
	private static char[] toCharsForDecrypt(String str){
		char[] charArr=str.toCharArray();
		if(charArr.length<2){
			int first=(int)charArr[0];
			charArr[0]=(char)(first^0x2d);
		}
		return charArr;
	}

	private static final String[] names;

	static
	{
		String[] decoded = new String[4];
		int index = 0;
		// the names are stored as chunks of one string, each after the first preceded by its length
		int end = "".length();
		char chunkLength = '\u0004';
		int pos = -1;
		while (end > 0)
		{
			int start = pos + 1;
			decoded[index++] = decryptChars(116, toCharsForDecrypt("".substring(start, start + chunkLength)));
			pos = start + chunkLength;
			if (pos >= end) break;
			chunkLength = "".charAt(pos);
		}
		end = "".length();
		chunkLength = '\t';
		pos = -1;
		while (end > 0)
		{
			int start = pos + 1;
			decoded[index++] = decryptChars(149, toCharsForDecrypt("".substring(start, start + chunkLength)));
			pos = start + chunkLength;
			if (pos >= end) break;
			chunkLength = "".charAt(pos);
		}
		names = decoded;
	}
}
