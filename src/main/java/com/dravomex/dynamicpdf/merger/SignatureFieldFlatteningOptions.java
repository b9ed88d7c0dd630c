package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public class SignatureFieldFlatteningOptions extends Enums
{
	public static final int VAR_FLATTEN = 0;
	public static final int VAR_REMOVE = 1;
	public static final int VAR_RETAIN = 2;

	private SignatureFieldFlatteningOptions(int value)
	{
		super(value);
	}

	private static final String[] names;

	// Decodes the display names from a packed table.
	static
	{
		String[] decoded = new String[3];
		int length = "".length();
		int offset = -1;
		char partLength = '\u0006';
		int count = 0;
		while (length > 0)
		{
			int start = offset + 1;
			String s = decodeText(59, toCharArray("".substring(start, start + partLength)));
			int next = count + 1;
			decoded[count] = s;
			offset = partLength + start;
			if (offset >= length)
				break;
			partLength = "".charAt(offset);
			count = next;
		}
		names = decoded;
	}
	
	public static final SignatureFieldFlatteningOptions FLATTEN = new SignatureFieldFlatteningOptions(0);
	public static final SignatureFieldFlatteningOptions REMOVE = new SignatureFieldFlatteningOptions(1);
	public static final SignatureFieldFlatteningOptions RETAIN = new SignatureFieldFlatteningOptions(2);

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof SignatureFieldFlatteningOptions)
				&& ((SignatureFieldFlatteningOptions) obj).getValue() == this
						.getValue();
	}

	@Override
	public String getName()
	{
		switch (this.getValue())
		{
			case 0: return names[1];
			case 1: return names[0];
			case 2: return names[2];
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
        			v = 0x47;
        			break;
			
        		case 1:
        			v = 0x6A;
        			break;
			
        		case 2:
        			v =  0x5D;
        			break;
			
        		case 3:
        			v = 0x34;
        			break;
			
        		case 4:
        			v = 0x9E;
        			break;
			
        		case 5:
        			v = 0x9D;
        			break;
			
        		default:
        			v = 0x10;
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
            c[0] ^= 0x10;
        }
        
        return c;
    }
}
