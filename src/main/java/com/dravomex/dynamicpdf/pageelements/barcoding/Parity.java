package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

final class Parity extends Enums
{
    public static final int EVEN_CODE = 0;
    public static final int ODD_CODE  = 1;

    private static final String[] names;

    public static final Parity EVEN;
    public static final Parity ODD;

    // Splits the packed table into length-prefixed parts and decodes each one
    static
	{
		String[] decoded = new String[2];
		int length = "".length();
		int end = -1;
		char partLength = '\u0003';
		int index = 0;
		while (end + partLength < length)
		{
			int start = end + 1;
			String text = decodeText(179, toPaddedChars("".substring(start, start + partLength)));
			int next = index + 1;
			decoded[index] = text;
			end = partLength + start;
			if (end >= length)
			{
				break;
			}
			partLength = "".charAt(end);
			index = next;
		}
		names = decoded;
		EVEN = new Parity(EVEN_CODE);
		ODD = new Parity(ODD_CODE);
	}

    /**
     * Compares this object to the specified object. The result is true
     * if and only if the argument is not null and is a Parity
     * object that represents the same enumeration value as this object.
     * @param obj the object to compare with.
     * @return true if the objects are the same; false otherwise.
     */
    @Override
    public boolean equals(Object obj)
	{
	    return obj instanceof Parity && ((Parity)obj).getValue() == getValue();
	}
    /**
     * Gets the name of the enumeration object
     * @return the name of the enumeration object
     */
    @Override
    public String getName()
	{
	    String name = null;
		
	    switch(getValue())
		{
		case Parity.EVEN_CODE:
		    name = names[1];
		    break;
		case Parity.ODD_CODE:
		    name = names[0];
		    break;
		default:
		    {
			name = String.valueOf(getValue());
			break;
		    }
		}
	    return name;
	}
    /**
     * Returns a string representation of this Parity object. 
     */
    @Override
    public String toString()
	{
	    return getName();
	}

    private static String decodeText(int key, char[] textCharArray)
	{
		int arrLength = textCharArray.length;
		for(int i = 0; arrLength > i; i++)
		{
			char oldChar = textCharArray[i];
			int keyChar;
			switch(i % 7)
			{
				case 0:
					keyChar = 4;
					break;
				case 1:
					keyChar = 184;
					break;
				case 2:
					keyChar = 173;
					break;
				case 3:
					keyChar = 225;
					break;
				case 4:
					keyChar = 1;
					break;
				case 5:
					keyChar = 119;
					break;
				default:
					keyChar = 109;
					break;
			}
			textCharArray[i] = (char)(keyChar ^ key ^ oldChar);
		}
		return new String(textCharArray).intern();
	}
  private static char[] toPaddedChars(String text)
    {
        char[] textCharArray = text.toCharArray();
	if (textCharArray.length < 2)
	{
	    textCharArray[0] ^= 0x6d;
	}
	return textCharArray;
    }

    private Parity(int value)
	{
	    super(value);
	}
 
}
