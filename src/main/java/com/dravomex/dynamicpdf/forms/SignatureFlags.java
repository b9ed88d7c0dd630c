package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * The <b>SignatureFlags</b> class is an enumeration of values 
 * representing characteristics of the signature fields of a form.
 */
public final class SignatureFlags extends Enums
{
	public static final int VAR_NONE = 0;
	public static final int VAR_SIGNATURE_EXISTS = 1;
	public static final int VAR_APPEND_ONLY = 2;

	/**
	 * Specifies no actionable quality about the signature field.
	 */
	public static final SignatureFlags NONE = new SignatureFlags(VAR_NONE);
	/**
	 * Specifies that a signature field has been signed.
	 */
	public static final SignatureFlags SIGNATURE_EXISTS = new SignatureFlags(VAR_SIGNATURE_EXISTS);
	/**
	 * Specifies that the document can no longer be modified in a
	 * way that would invalidate any signatures.
	 */
	public static final SignatureFlags APPEND_ONLY = new SignatureFlags(VAR_APPEND_ONLY);

	private SignatureFlags(int value)
	{
		super(value);
	}

	static
	{
		String[] names = new String[3];
		String all = "";

		// Each encoded segment is preceded by a character holding its length.
		int p1 = -1;
		int p2 = 0;
		char len = '\n';
		while (all.length() > 0)
		{
			int start = p1 + 1;
			names[p2++] = decode(47, toChars(all.substring(start, start + len)));
			p1 = start + len;
			if (p1 >= all.length())
				break;
			len = all.charAt(p1);
		}
		s_Names = names;
	}

	private static final String[] s_Names;

	private static String decode(int key, char[] c)
	{
		for(int i = 0; i < c.length; ++i)
		{
			switch(i % 7)
			{
				case 0: c[i] ^= (char)(0xef ^ key); break;
				case 1: c[i] ^= (char)(0xec ^ key); break;
				case 2: c[i] ^= (char)(0x77 ^ key); break;
				case 3: c[i] ^= (char)(0xd7 ^ key); break;
				case 4: c[i] ^= (char)(0x7a ^ key); break;
				case 5: c[i] ^= (char)(0x0f ^ key); break;
				default: c[i] ^= (char)(0x4a ^ key); break;
			}
		}
		return new String(c).intern();
	}

	private static char[] toChars(String s)
	{
		char[] c = s.toCharArray();
		if (c.length < 2) c[0] ^= 0x4a;
		return c;
	}

	/**
	 * Indicates if the current value of the enumeration is equal to that of another object.
	 * 
	 * @param obj The object to compare to the current value of the enumeration.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return
			obj instanceof SignatureFlags &&
			((SignatureFlags)obj).getValue() == getValue();
	}

	@Override
	public String getName()
	{
		switch (getValue())
		{
			case VAR_NONE:
				return s_Names[2];

			case VAR_SIGNATURE_EXISTS:
				return s_Names[1];

			case VAR_APPEND_ONLY:
				return s_Names[0];

			default:
				return String.valueOf(getValue());
		}
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
