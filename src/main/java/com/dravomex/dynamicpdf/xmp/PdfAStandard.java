package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

/**
 * PDF/A standard.
 */
public final class PdfAStandard extends Enums
{
	private static final String[] names;
	static
	{
		int start2 = -1;
		String[] string = new String[7];
		int length = "".length();
		char partLength = '\r';
		int start = -1;
		int i = 0;
		
		int k = 0;
		while (length > 0)
		{
			int p = start + 1;
			String text = decodeString(0xde, prepareChars("".substring(p, p + partLength)));
			k = i + 1;
			string[i] = text;
			start = partLength + p;
			if (start >= length)
			{
				break;
			}
			partLength = "".charAt(start);
			i = k;
		}
		
		int length2 = "".length();
		char partLength2 = '\u0006';
		while (length2 > 0)
		{
			start2++;
			String text = decodeString(0xe, prepareChars("".substring(start2, start2 + partLength2)));
			int next = k + 1;
			string[k] = text;
			start2 += partLength2;
			if (start2 >= length2)
			{
				break;
			}
			partLength2 = "".charAt(start2);
			k = next;
		}
		names = string;
	}
	
	private static String decodeString(int key, char[] chars)
	{
		int length = chars.length;
		for (int o = 0; length > o; o++)
		{
			char c = chars[o];

			switch (o % 7)
			{
				case 0:
					c ^= '\u009e';
					break;
				case 1:
					c ^= 'm';
					break;
				case 2:
					c ^= '\u0015';
					break;
				case 3:
					c ^= 'F';
					break;
				case 4:
					c ^= 'N';
					break;
				case 5:
					c ^= '\u00fb';
					break;
				default:
					c ^= 'a';
					break;
			}

			c ^= key;
			chars[o] = c;
		}

		String string = new String(chars);
		return string.intern();
	}
	
	private static char[] prepareChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length < 2)
			chars[0] = (char)(chars[0] ^ 'a');
		return chars;
	}
	
	/** Identifies PDF/A-1a:2005. */
	public static final int VAR_PDF_A_1a_2005 = 0;
	/** Identifies PDF/A-1b:2005. */
	public static final int VAR_PDF_A_1b_2005 = 1;
	/** Identifies PDF/A-2a */
	public static final int VAR_PDFA2A = 2;
	public static final int VAR_PDFA2B = 3;
	public static final int VAR_PDFA2U = 4;
	public static final int VAR_PDFA3A = 5;
	public static final int VAR_PDFA3B = 6;
	public static final int VAR_PDFA3U = 7;
	
	/** Identifies PDF/A-1a:2005. */
	public static final PdfAStandard PDF_A_1a_2005 = new PdfAStandard(VAR_PDF_A_1a_2005);
	/** Identifies PDF/A-1b:2005. */
	public static final PdfAStandard PDF_A_1b_2005 = new PdfAStandard(VAR_PDF_A_1b_2005);
	public static final PdfAStandard PDFA2A = new PdfAStandard(VAR_PDFA2A);
	public static final PdfAStandard PDFA2B = new PdfAStandard(VAR_PDFA2B);
	public static final PdfAStandard PDFA2U = new PdfAStandard(VAR_PDFA2U);
	public static final PdfAStandard PDFA3A = new PdfAStandard(VAR_PDFA3A);
	public static final PdfAStandard PDFA3B = new PdfAStandard(VAR_PDFA3B);
	public static final PdfAStandard PDFA3U = new PdfAStandard(VAR_PDFA3U);
	
	private PdfAStandard(int value)
	{
		super(value);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof PdfAStandard) && ((PdfAStandard)obj).getValue() == this.getValue();
	}
	
	@Override
	public String getName()
	{
		String name;

		switch (this.getValue())
		{
			case VAR_PDF_A_1a_2005:
				name = names[0];
				break;
			case VAR_PDF_A_1b_2005:
				name = names[0];
				break;
			case VAR_PDFA2A:
				name = names[4];
				break;
			case VAR_PDFA2B:
				name = names[6];
				break;
			case VAR_PDFA2U:
				name = names[2];
				break;
			case VAR_PDFA3A:
				name = names[3];
				break;
			case VAR_PDFA3B:
				name = names[1];
				break;
			case VAR_PDFA3U:
				name = names[5];
				break;
			default:
				name = String.valueOf(this.getValue());
				break;
		}
		
		return name;
	}

	/**
	 * Returns a string that represents the current object.
	 */
	@Override
	public String toString()
	{
		return this.getName();
	}
}
