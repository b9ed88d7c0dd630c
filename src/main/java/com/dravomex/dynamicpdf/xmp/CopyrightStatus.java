package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

public final class CopyrightStatus extends Enums
{
    public static final int VAR_Copyrighted = 2;
    public static final int VAR_PublicDomain = 3;
    public static final int VAR_Unknown = 1;

    private static final String[] labels;

    /**
     * Indicates the copyright status is unknown.
     */
    public static final CopyrightStatus UNKNOWN;

    /**
     * Indicates the object is protected by copyright.
     */
    public static final CopyrightStatus COPYRIGHTED;

    /**
     * Indicates the object is in the public domain.
     */
    public static final CopyrightStatus PUBLICDOMAIN;

    // Decodes the packed label strings, each prefixed by its length.
    static
    {
        String[] decoded = new String[3];
        int index = 0;
        int length = "".length();
        int start = -1;
        char partLength = '\u0007';
        while (length > 0)
        {
            int from = start + 1;
            decoded[index++] = decrypt(0xd9, toXorChars("".substring(from, from + partLength)));
            start = partLength + from;
            if (start >= length)
                break;
            partLength = "".charAt(start);
        }
        labels = decoded;
        UNKNOWN = new CopyrightStatus(VAR_Unknown);
        COPYRIGHTED = new CopyrightStatus(VAR_Copyrighted);
        PUBLICDOMAIN = new CopyrightStatus(VAR_PublicDomain);
    }

    /**
     * CopyrightStatus(int)
     * <br><br>
     * This is the default constructor of the CopyrightStatus
     * class.
     */
    private CopyrightStatus(int value) {super(value);}

	/**
	 * equals(Object)
	 * <br><br>
	 * This function returns a value indicating whether two instances
	 * of CopyrightStatus are equal.
	 *
	 * @return
	 * A boolean value indicating true if both instances of
	 * CopyrightStatus are equal; otherwise false.
	 */
	public boolean equals(Object obj)
	{
	    return (obj instanceof CopyrightStatus && ((CopyrightStatus)obj).getValue() == getValue());
	}

    /**
     * getName()
     * <br><br>
     * This function gets the name corresponding to this CopyrightStatus.
     *
     * @return
     * A String representing name of the CopyrightStatus.
     */
    public String getName()
    {
        String result;

        switch (getValue())
        {
            case VAR_Unknown:
                result = labels[0];
                break;
            case VAR_Copyrighted:
                result = labels[2];
                break;
            case VAR_PublicDomain:
                result = labels[1];
                break;
            default:
                result = String.valueOf(getValue());
        }

        return result;
    }

	/**
	 * toString()
	 * <br><br>
	 * This function gets a string representation of the current
	 * instance of CopyrightStatus.
	 * 
	 * @return
	 * A String representation of the current instance of CopyrightStatus.
	 */
	public String toString()
	{
	    return getName();
	}

private static String decrypt(int key, char[] chars)
{
    int length = chars.length;
    int xorKeyLength = 7;

    for (int x = 0; x < length; x++)
    {
        int y = chars[x];
        int xorKey;
        switch (x % xorKeyLength)
        {
            case 0: xorKey = 148; break;
            case 1: xorKey = 251; break;
            case 2: xorKey = 121; break;
            case 3: xorKey = 104; break;
            case 4: xorKey = 18; break;
            case 5: xorKey = 30; break;
            default: xorKey = 188;
        }
        chars[x] = (char)(xorKey ^ key ^ y);
    }

    return (new String(chars)).intern();
}

private static char[] toXorChars(String value)
{
    char[] chars = value.toCharArray();

    if (chars.length < 2)
        chars[0] ^= 0xbc;

    return chars;
}
}
