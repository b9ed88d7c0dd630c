package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

final class FormFieldAlign2 extends Enums
{
	private static final String[] s_Names;

	public static final int LEFT_VALUE = 0;
	public static final int CENTER_VALUE = 1;
	public static final int RIGHT_VALUE = 2;
	public static final int JUSTIFY_VALUE = 3;
	public static final int TOP_VALUE = 4;
	public static final int MIDDLE_VALUE = 5;
	public static final int BOTTOM_VALUE = 6;
	public static final int FILL_VALUE = 7;

	public static final FormFieldAlign2 LEFT = new FormFieldAlign2(LEFT_VALUE);
	public static final FormFieldAlign2 CENTER = new FormFieldAlign2(CENTER_VALUE);
	public static final FormFieldAlign2 RIGHT = new FormFieldAlign2(RIGHT_VALUE);
	public static final FormFieldAlign2 JUSTIFY = new FormFieldAlign2(JUSTIFY_VALUE);
	public static final FormFieldAlign2 TOP = new FormFieldAlign2(TOP_VALUE);
	public static final FormFieldAlign2 MIDDLE = new FormFieldAlign2(MIDDLE_VALUE);
	public static final FormFieldAlign2 BOTTOM = new FormFieldAlign2(BOTTOM_VALUE);
	public static final FormFieldAlign2 FILL = new FormFieldAlign2(FILL_VALUE);

	public FormFieldAlign2(int value)
	{
		super(value);
	}

	static
	{
		String[] names = new String[8];

		// Each encoded segment is preceded by a character holding its length.
		String first = "";
		int p1 = -1;
		int p2 = 0;
		char len = '\t';
		while (first.length() > 0)
		{
			int start = p1 + 1;
			names[p2++] = decode(75, toChars(first.substring(start, start + len)));
			p1 = start + len;
			if (p1 >= first.length())
				break;
			len = first.charAt(p1);
		}

		String second = "";
		p1 = -1;
		len = '\u000e';
		while (second.length() > 0)
		{
			int start = p1 + 1;
			names[p2++] = decode(236, toChars(second.substring(start, start + len)));
			p1 = start + len;
			if (p1 >= second.length())
				break;
			len = second.charAt(p1);
		}
		s_Names = names;
	}

	private static String decode(int key, char[] c)
	{
		for(int i = 0; i < c.length; ++i)
		{
			switch(i % 7)
			{
				case 0: c[i] ^= (char)(0x49 ^ key); break;
				case 1: c[i] ^= (char)(0x48 ^ key); break;
				case 2: c[i] ^= (char)(0xf4 ^ key); break;
				case 3: c[i] ^= (char)(0xef ^ key); break;
				case 4: c[i] ^= (char)(0x26 ^ key); break;
				case 5: c[i] ^= (char)(0x7d ^ key); break;
				default: c[i] ^= (char)(0x7f ^ key); break;
			}
		}
		return new String(c).intern();
	}

	private static char[] toChars(String s)
	{
		char[] c = s.toCharArray();
		if (c.length < 2) c[0] ^= 0x7f;
		return c;
	}

	@Override
	public String getName()
	{
		switch (getValue())
		{
			case LEFT_VALUE:
				return s_Names[2];

			case CENTER_VALUE:
				return s_Names[4];

			case RIGHT_VALUE:
				return s_Names[3];

			case JUSTIFY_VALUE:
				return s_Names[0];

			case TOP_VALUE:
				return s_Names[1];

			case MIDDLE_VALUE:
				return s_Names[7];

			case BOTTOM_VALUE:
				return s_Names[6];

			case FILL_VALUE:
				return s_Names[5];

			default:
				return String.valueOf(getValue());
		}
	}
}
