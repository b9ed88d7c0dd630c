package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents an enumeration of the encryption methods available.
 */
public final class EncryptionMethod extends Enums
{
	/** Specifies RC4 encryption. */
	public static final EncryptionMethod RC4 = new EncryptionMethod(1);
	
	/** Specifies AES encryption. */
	public static final EncryptionMethod AES = new EncryptionMethod(2);
	
	/** Specifies no encryption. */
	public static final EncryptionMethod NONE = new EncryptionMethod(3);
	
	/**
	 * Constructs a new instance of the EncryptionMethod enumeration
	 */
	private EncryptionMethod(int value) {super(value);}

	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int n = 0; length > n; n++)
		{
			char c = chars[n];
			int mask;
			switch (n % 7)
			{
				case 0:
					mask = 106;
					break;
				case 1:
					mask = 180;
					break;
				case 2:
					mask = 177;
					break;
				case 3:
					mask = 131;
					break;
				case 4:
					mask = 246;
					break;
				case 5:
					mask = 102;
					break;
				default:
					mask = 67;
					break;
			}
			chars[n] = (char) (mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x43;
		}
		return chars;
	}
	
    /**
     * Gets the name of the enumerated value.
     */
	@Override
	public String getName()
	{
		switch(getValue())
		{
			case VAR_RC4:
				return names[1];
			case VAR_AES:
				return names[0];
			case VAR_NONE:
				return names[2];
			default:
				return String.valueOf(getValue());
		}
	}
	
    /**
     * Returns the name representation of this EnumerateValue.
     */
    @Override
    public String toString ()
    {
        return getName();
    }
    
    /**
     * Returns true if both EnumeratedValues have the same value.
     */
    @Override
    public boolean equals(Object enumeratedValue)
    {
        if (! (enumeratedValue instanceof EncryptionMethod)) return false;
        return ((EncryptionMethod) enumeratedValue).getValue() == getValue ();
    }	
		
	public static final int VAR_RC4 = 1;
	public static final int VAR_AES = 2;
	public static final int VAR_NONE = 3;	
	
	private static final String[] names;
	
	// Decodes the packed name table.
	static
	{
		String[] decoded = new String[3];
		int index = 0;
		int length = "".length();
		int end = -1;
		char chunkLength = '\u0003';

		while (length > 0)
		{
			int start = end + 1;
			String s = decode(43,
				toChars("".substring(start, start + chunkLength)));
			int next = index + 1;
			decoded[index] = s;
			end = chunkLength + start;

			if (end >= length)
			{
				break;
			}

			chunkLength = "".charAt(end);
			index = next;
		}

		names = decoded;
	}
}
