/*
 * Defines five fixed kind constants that wrap the int values 0 to 4, with display names built once
 * when the class loads. The static block fills a shared name table by XOR-decoding packed text
 * through decodeText and toCharArray. getName maps each value to its slot in that table, and
 * equality compares only the wrapped int.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

final class ObjectKind extends Enums
{
	public static final int VAR_KIND0 = 0;
	public static final int VAR_KIND1 = 1;
	public static final int VAR_KIND2 = 2;
	public static final int VAR_KIND3 = 3;
	public static final int VAR_KIND4 = 4;

	private ObjectKind(int value)
	{
		super(value);
	}

	/**
	 * The decoded names are indexed by table position, not by kind value, and getName holds the
	 * mapping between the two.
	 */
	private static final String[] names;

	// Decodes the display names from two packed tables.
	static
	{
		char partLength2 = '\b';
		int offset2 = -1;
		String[] decoded = new String[5];
		int length = "".length();
		int count = 0;
		char partLength = '\b';
		int offset = -1;
		int next = 0;
		// Each part's length is read from the character just past the previous part, so offsets
		// chain through the table until its end.
		while (length > 0)
		{
			int start = offset + 1;
			String s = decodeText(184, toCharArray("".substring(start, start + partLength)));
			next = count + 1;
			decoded[count] = s;
			offset = partLength + start;
			if (offset >= length)
				break;
			partLength = "".charAt(offset);
			count = next;
		}
		int length2 = "".length();
		// The second table keeps filling from the slot after the first table's last entry, which
		// is held in next.
		while (length2 > 0)
		{
			offset2++;
			String s = decodeText(62, toCharArray("".substring(offset2, offset2 + partLength2)));
			int following = next + 1;
			decoded[next] = s;
			offset2 += partLength2;
			if (offset2 >= length2)
				break;
			partLength2 = "".charAt(offset2);
			next = following;
		}
		names = decoded;
	}
	
	public static final ObjectKind KIND0 = new ObjectKind(0);
	public static final ObjectKind KIND1 = new ObjectKind(1);
	public static final ObjectKind KIND2 = new ObjectKind(2);
	public static final ObjectKind KIND3 = new ObjectKind(3);
	public static final ObjectKind KIND4 = new ObjectKind(4);

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof ObjectKind)
				&& ((ObjectKind) obj).getValue() == this.getValue();
	}

	@Override
	public String getName()
	{
		// The slots are not in value order: value 1 reads names[2] and value 4 reads names[1].
		switch (this.getValue())
		{
			case 0: return names[0];
			case 1: return names[2];
			case 2: return names[3];
			case 3: return names[4];
			case 4: return names[1];
		}
		// A value outside 0 to 4 falls back to its decimal digits.
		return String.valueOf(this.getValue());
	}
	
	@Override
	public String toString()
	{
		return getName();
	}

    /**
     * XORs each char with the key b0 and with a seven-value cycle picked by index % 7, then
     * interns the result.
     */
    private static String decodeText(int b0, char[] c) 
    {
        for (int index = 0, len = c.length; len > index; index++) 
        {
        	int v = 0;
        	
        	switch (index % 7) 
        	{
        		case 0:
        			v = 0xB6;
        			break;
			
        		case 1:
        			v = 0xA;
        			break;
			
        		case 2:
        			v =  0xE8;
        			break;
			
        		case 3:
        			v = 0x86;
        			break;
			
        		case 4:
        			v = 0x1E;
        			break;
			
        		case 5:
        			v = 0x49;
        			break;
			
        		default:
        			v = 0xB2;
        	}
        	
        	c[index] = (char)(b0 ^ c[index] ^ v);
        }
        
        return new String(c).intern();
    }

    private static char[] toCharArray(String s) 
    {
        char[] c = s.toCharArray();
        
        // A one-char input gets one extra XOR with the value the cycle uses at positions 6, 13 and
        // so on.
        if (c.length == 1) 
        {
            c[0] ^= 0xB2;
        }
        
        return c;
    }
}
