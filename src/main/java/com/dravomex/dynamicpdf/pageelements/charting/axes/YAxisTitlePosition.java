package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the possible positions of the title for a Y-Axis.
 */

public class YAxisTitlePosition extends Enums
{
	/**
	 * The y-axis title is displayed to the left of the plot area.
	 */
	public static final int VAR_LEFT_OF_PLOTAREA = 0;

	/**
	 * The y-axis title is displayed to the right of the plot area.
	 */
	public static final int VAR_RIGHT_OF_PLOTAREA = 1;

	/**
	 * The y-axis title is displayed to the left of the y-axis.
	 */
	public static final int VAR_LEFT_OF_YAXIS = 2;

	/**
	 * The y-axis title is displayed to the right of the y-axis.
	 */
	public static final int VAR_RIGHT_OF_YAXIS = 3;

	/**
	 * The y-axis title position is determined automatically.
	 */
	public static final int VAR_AUTOMATIC = 4;

	private static final String[] names;

	static
	{
		String[] decoded = new String[5];
		int index = 0;
		// the names are stored as chunks of one string, each after the first preceded by its length
		int end = "".length();
		char chunkLength = '\u000b';
		int pos = -1;
		while (end > 0)
		{
			int start = pos + 1;
			decoded[index++] = decryptChars(29, toCharsForDecrypt("".substring(start, start + chunkLength)));
			pos = start + chunkLength;
			if (pos >= end) break;
			chunkLength = "".charAt(pos);
		}
		end = "".length();
		chunkLength = '\f';
		pos = -1;
		while (end > 0)
		{
			int start = pos + 1;
			decoded[index++] = decryptChars(240, toCharsForDecrypt("".substring(start, start + chunkLength)));
			pos = start + chunkLength;
			if (pos >= end) break;
			chunkLength = "".charAt(pos);
		}
		names = decoded;
	}

	private YAxisTitlePosition(int val)
	{
		super(val);
	}

	public static final YAxisTitlePosition LEFT_OF_PLOTAREA = new YAxisTitlePosition(
			VAR_LEFT_OF_PLOTAREA);

	public static final YAxisTitlePosition RIGHT_OF_PLOTAREA = new YAxisTitlePosition(
			VAR_RIGHT_OF_PLOTAREA);

	public static final YAxisTitlePosition LEFT_OF_YAXIS = new YAxisTitlePosition(
			VAR_LEFT_OF_YAXIS);

	public static final YAxisTitlePosition RIGHT_OF_YAXIS = new YAxisTitlePosition(
			VAR_RIGHT_OF_YAXIS);

	public static final YAxisTitlePosition AUTOMATIC = new YAxisTitlePosition(
			VAR_AUTOMATIC);

	@Override
	public String getName()
	{
		String retval;
		switch (getValue())
		{
			case VAR_LEFT_OF_PLOTAREA:
				retval = names[4];
				break;
			case VAR_RIGHT_OF_PLOTAREA:
				retval = names[1];
				break;
			case VAR_LEFT_OF_YAXIS:
				retval = names[0];
				break;
			case VAR_RIGHT_OF_YAXIS:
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
		if (obj instanceof YAxisTitlePosition)
			return ((YAxisTitlePosition) obj).getValue() == getValue();
		else
			return false;
	}

	private static String decryptChars(int key, char[] chars) {
		int count = chars.length;
		for(int i=0;count>i;i++) {
		  char c=chars[i];
		  switch (i%7) {
		  	case 0:
		  		c^=0xb2;break;
		  	case 1: c^=0x42;break;
		  	case 2:c^=0xaf;break;
		  	case 3:c^=0xcd;break;
		  	case 4: c^=0xaf;break;
		  	case 5:c^=0xf1;break;
		  	default:
		    	 c^=0x87;
		  }
		  
		  chars[i]= (char)(key ^ c);
		 
		}
		return (new String(chars)).intern();
	}
	
	private static char[] toCharsForDecrypt(String str){
		char[] charArr=str.toCharArray();
		if(charArr.length<2){
			int first=(int)charArr[0];
			charArr[0]=(char)(first^0x87);
		}
		return charArr;
	}
}
