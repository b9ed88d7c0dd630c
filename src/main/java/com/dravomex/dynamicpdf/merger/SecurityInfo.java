package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public final class SecurityInfo extends Enums
{
	public static final int VAR_RC440 = 0;
	public static final int VAR_RC4128 = 1;
	public static final int VAR_AES128 = 2;
	public static final int VAR_AES256 = 3;
	public static final int VAR_NONE = 4;

	private SecurityInfo(int value)
	{
		super(value);
	}

	private static final String[] names;

	// Decodes the display names from two packed tables.
	static
	{
		int partStart = -1;
		String[] decoded = new String[5];
		int length = "".length();
		char partLength = '\u0005';
		int offset = -1;
		int count = 0;
		int next = 0;
		while (length > 0)
		{
			int start = offset + 1;
			String s = decodeText(77, toCharArray("".substring(start, start + partLength)));
			next = count + 1;
			decoded[count] = s;
			offset = partLength + start;
			if (offset >= length)
				break;
			partLength = "".charAt(offset);
			count = next;
		}
		int length2 = "".length();
		char partLength2 = '\u0006';
		while (length2 > 0)
		{
			partStart++;
			String s = decodeText(174, toCharArray("".substring(partStart, partStart + partLength2)));
			int following = next + 1;
			decoded[next] = s;
			partStart += partLength2;
			if (partStart >= length2)
				break;
			partLength2 = "".charAt(partStart);
			next = following;
		}
		names = decoded;
	}
	
	public static final SecurityInfo RC440 = new SecurityInfo(0);
	public static final SecurityInfo RC4128 = new SecurityInfo(1);
	public static final SecurityInfo Aes128 = new SecurityInfo(2);
	public static final SecurityInfo Aes256 = new SecurityInfo(3);
	public static final SecurityInfo None = new SecurityInfo(4);

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof SecurityInfo)
				&& ((SecurityInfo) obj).getValue() == this.getValue();
	}

	@Override
	public String getName()
	{
		switch (this.getValue())
		{
			case 0: return names[0];
			case 1: return names[2];
			case 2: return names[1];
			case 3: return names[3];
			case 4: return names[4];
		}
		return String.valueOf(this.getValue());
	}
	
	@Override
	public String toString()
	{
		return getName();
	}

    private static String decodeText(int b0, char[] c) 
    {
        for (int index = 0, len = c.length; len > index; index++) 
        {
        	int v = 0;
        	
        	switch (index % 7) 
        	{
        		case 0:
        			v = 0xD7;
        			break;
			
        		case 1:
        			v = 0x6;
        			break;
			
        		case 2:
        			v =  0x9;
        			break;
			
        		case 3:
        			v = 0xF4;
        			break;
			
        		case 4:
        			v = 0x1A;
        			break;
			
        		case 5:
        			v = 0xB;
        			break;
			
        		default:
        			v = 0xDC;
        	}
        	
        	c[index] = (char)(b0 ^ c[index] ^ v);
        }
        
        return new String(c).intern();
    }

    private static char[] toCharArray(String s) 
    {
        char[] c = s.toCharArray();
        
        if (c.length == 1) 
        {
            c[0] ^= 0xDC;
        }
        
        return c;
    }
}
