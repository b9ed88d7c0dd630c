package com.dravomex.dynamicpdf.xmp;

/**
 * XMP PDF/A schema.
 */
public class PdfASchema extends XmpSchema
{
	private static final String[] texts;
	static
	{
		int start2 = -1;
		String[] string = new String[8];
		// the hidden pieces of the packet read as empty text
		java.util.Arrays.fill(string, "");
		int i = 0;
		int length = "".length();
		char partLength = '\u001f';
		int start = -1;
		
		int j = 0;
		while (length > 0)
		{
			int p = start + 1;
			String text = decodeString(0x60, prepareChars("".substring(p, p + partLength)));
			j = i + 1;
			string[i] = text;
			start = partLength + p;
			if (start >= length)
			{
				break;
			}
			partLength = "".charAt(start);
			i = j;
		}
		
		int length2 = "".length();
		char partLength2 = '\u0006';
		while (length2 > 0)
		{
			start2++;
			String text = decodeString(0x9d, prepareChars("".substring(start2, start2 + partLength2)));
			int k = j + 1;
			string[j] = text;
			start2 += partLength2;
			if (start2 >= length2)
			{
				break;
			}
			partLength2 = "".charAt(start2);
			j = k;
		}
		texts = string;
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
					c ^= '*';
					break;
				case 1:
					c ^= '\u00e5';
					break;
				case 2:
					c ^= '\u001d';
					break;
				case 3:
					c ^= 'T';
					break;
				case 4:
					c ^= 'K';
					break;
				case 5:
					c ^= '\u007f';
					break;
				default:
					c ^= '\u00dd';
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
			chars[0] = (char)(chars[0] ^ '\u00dd');
		return chars;
	}
	
	private PdfAStandard standard = PdfAStandard.PDF_A_1b_2005;
	
	/**
	 * Creates a schema for the given PDF/A standard version.
	 */
	public PdfASchema(PdfAStandard standard)
	{
		this.standard = standard;
	}

	/**
	 * @return Always returns <b>true</b>.
	 */
	@Override
	public boolean isPdfASchema()
	{
		return true;
	}
	
	/**
	 * Gets PDF/A standard version.
	 */
	public PdfAStandard getPdfAStandard()
	{
		return this.standard;
	}
	
	@Override
	protected void draw(XmpWriter writer)
	{
		boolean disabled = XmpDataType.isDisabled();
		// the PDF/A identification schema (ISO 19005)
		final String enclosingElement = "http://www.aiim.org/pdfa/ns/id/";
		final String elementName = "pdfaid";
		final String attributes = " ";
		writer.beginDescription(enclosingElement, elementName, attributes);

		String value;
		drawn:
		{
			if (this.standard == PdfAStandard.PDF_A_1a_2005)
			{
				value = "<pdfaid:part>1</pdfaid:part>";
				writer.draw(value);
				value = "<pdfaid:conformance>A</pdfaid:conformance>";
				writer.draw(value);
				if (!disabled)
					break drawn;
			}
			if (this.standard == PdfAStandard.PDF_A_1b_2005)
			{
				value = "<pdfaid:part>1</pdfaid:part>";
				writer.draw(value);
				value = "<pdfaid:conformance>B</pdfaid:conformance>";
				writer.draw(value);
				if (!disabled)
					break drawn;
			}
			if (this.standard == PdfAStandard.PDFA2A)
			{
				value = "<pdfaid:part>2</pdfaid:part>";
				writer.draw(value);
				value = "<pdfaid:conformance>A</pdfaid:conformance>";
				writer.draw(value);
				if (!disabled)
					break drawn;
			}
			if (this.standard == PdfAStandard.PDFA2B)
			{
				value = "<pdfaid:part>2</pdfaid:part>";
				writer.draw(value);
				value = "<pdfaid:conformance>B</pdfaid:conformance>";
				writer.draw(value);
				if (!disabled)
					break drawn;
			}
			if (this.standard == PdfAStandard.PDFA2U)
			{
				value = "<pdfaid:part>2</pdfaid:part>";
				writer.draw(value);
				value = "<pdfaid:conformance>U</pdfaid:conformance>";
				writer.draw(value);
				if (!disabled)
					break drawn;
			}
			if (this.standard == PdfAStandard.PDFA3A)
			{
				value = "<pdfaid:part>3</pdfaid:part>";
				writer.draw(value);
				value = "<pdfaid:conformance>A</pdfaid:conformance>";
				writer.draw(value);
				if (!disabled)
					break drawn;
			}
			
			if (this.standard == PdfAStandard.PDFA3B)
			{
				value = "<pdfaid:part>3</pdfaid:part>";
				writer.draw(value);
				value = "<pdfaid:conformance>B</pdfaid:conformance>";
				writer.draw(value);
				if (disabled)
				{
					value = "<pdfaid:part>3</pdfaid:part>";
					writer.draw(value);
					value = "<pdfaid:conformance>U</pdfaid:conformance>";
					writer.draw(value);
				}
			}
			else
			{
				// Any other standard is written like PDF/A-3u.
				value = "<pdfaid:part>3</pdfaid:part>";
				writer.draw(value);
				value = "<pdfaid:conformance>U</pdfaid:conformance>";
				writer.draw(value);
			}
		}
		writer.endDescription();
	}
}
