package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

public final class FormFieldAlign extends Enums
{
	/**
	 * Left alignment.
	 */
	public static final int VAR_LEFT = 0;
	/**
	 * Center alignment.
	 */
	public static final int VAR_CENTER = 1;
	/**
	 * Right alignment.
	 */
	public static final int VAR_RIGHT = 2;

	/**
	 * Names returned by getName.
	 */
	private static final String[] labels = decodeAr(3);

	/*
	 * Decodes a string: each character is XOR-ed with the key and a
	 * position-dependent value.
	 */
	private static String decodeString(int key, char[] chars)
	{
		int length = chars.length;
		for (int index = 0; length > index; index++)
		{
			char ch = chars[index];
			int mask;
			switch (index % 7)
			{
			case 0:
				mask = 104;
				break;
			case 1:
				mask = 199;
				break;
			case 2:
				mask = 109;
				break;
			case 3:
				mask = 195;
				break;
			case 4:
				mask = 219;
				break;
			case 5:
				mask = 228;
				break;
			default:
				mask = 183;
				break;
			}
			chars[index] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}

	private static char[] toCharsForDecode(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0xb7;
		}
		return chars;
	}

	private static String decodeString(String s)
	{
		return decodeString(111, toCharsForDecode(s));
	}

	private static String[] decodeAr(int size)
	{
		String[] retVal = new String[size];
		int index = 0;
		String encoded = "";
		int strIndex = -1;
		/*
		 * Get our first length:
		 */
		char lengthGuide = 5;
		int encodedLen = encoded.length();
		while (encodedLen > 0)
		{
			/* Pull out a single label from the encoded string: */
			strIndex++;
			/* Decode it and plug it into the array: */
			String toAssign = decodeString(
					encoded.substring(strIndex, strIndex + lengthGuide));
			retVal[index++] = toAssign;
			/* 
			 * Get symbol length from the length guide, at the current 
			 * index of the encoded string: 
			 */
			strIndex += lengthGuide;
			if (strIndex >= encodedLen)
			{
				/* Nothing more to extract */
				break;
			}
			else
			{
				lengthGuide = encoded.charAt(strIndex);
			}
		}
		return retVal;
	}

	/**
	 * Creates a FormFieldAlign from the specified value.
	 * 
	 * @param value The value of the enumeration.
	 */
	private FormFieldAlign(int value)
	{
		super(value);
	}

	public static final FormFieldAlign LEFT = new FormFieldAlign(0);
	public static final FormFieldAlign CENTER = new FormFieldAlign(1);
	public static final FormFieldAlign RIGHT = new FormFieldAlign(2);

	@Override
	public boolean equals(Object oDocInfoType)
	{
		if (oDocInfoType instanceof FormFieldAlign)
		{
			if (((FormFieldAlign) oDocInfoType).getValue() == getValue())
				return true;
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * Gets a string representation of the current value of the enumeration.
	 * 
	 * @return string representation of the current value of the enumeration.
	 */
	@Override
	public String getName()
	{
		String retVal = null;

		switch (getValue())
		{
		case VAR_LEFT:
			retVal = labels[1];
			break;
		case VAR_CENTER:
			retVal = labels[2];
			break;
		case VAR_RIGHT:
			retVal = labels[0];
			break;
		default:
			retVal = String.valueOf(getValue());
		}

		return retVal;
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
