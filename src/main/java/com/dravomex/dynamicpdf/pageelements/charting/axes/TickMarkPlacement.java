package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

final class TickMarkPlacement extends Enums
{
	public static final int VAR_FULL_INTERVAL = 0;

	public static final int VAR_HALF_INTERVAL = 1;

	private int value3;

	private static final String[] names;

	static
	{
		String[] decoded = new String[2];
		int index = 0;
		// the names are stored as chunks of one string, each after the first preceded by its length
		int end = "".length();
		char chunkLength = '\u0005';
		int pos = -1;
		while (end > 0)
		{
			int start = pos + 1;
			decoded[index++] = decryptChars(132, toCharsForDecrypt("".substring(start, start + chunkLength)));
			pos = start + chunkLength;
			if (pos >= end) break;
			chunkLength = "".charAt(pos);
		}
		names = decoded;
	}

	private TickMarkPlacement(int val)
	{
		super(val);
	}

	public static final TickMarkPlacement FULL_INTERVAL = new TickMarkPlacement(
			VAR_FULL_INTERVAL);

	public static final TickMarkPlacement HALF_INTERVAL = new TickMarkPlacement(
			VAR_HALF_INTERVAL);

	@Override
	public String getName()
	{
		String retval;
		switch (getValue())
		{

			case VAR_FULL_INTERVAL:
				retval = names[0];
				break;
			case VAR_HALF_INTERVAL:
				retval = names[1];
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
		if (obj instanceof TickMarkPlacement)
			return ((TickMarkPlacement) obj).getValue() == getValue();
		else
			return false;
	}
	
	private static String decryptChars(int key, char[] chars) {
		int count = chars.length;
		for(int i=0;count>i;i++) {
		  char c=chars[i];
		  switch (i%7) {
		  	case 0:
		  		c^=0x6c;break;
		  	case 1: c^=0x51;break;
		  	case 2:c^=0xc9;break;
		  	case 3:c^=0x47;break;
		  	case 4: c^=0x45;break;
		  	case 5:c^=0xcb;break;
		  	default:
		    	 c^=0x23;
		  }
		  
		  chars[i]= (char)(key ^ c);
		 
		}
		return (new String(chars)).intern();
	}
	
	private static char[] toCharsForDecrypt(String str){
		char[] charArr=str.toCharArray();
		if(charArr.length<2){
			int first=(int)charArr[0];
			charArr[0]=(char)(first^0x23);
		}
		return charArr;
	}
}
