/*
 * Writes the XMP paged-text description: the largest page size and the total page count, both read
 * from the XmpWriter passed to draw. A static block also fills a six-slot text table by decoding
 * length-prefixed character runs.
 */
package com.dravomex.dynamicpdf.xmp;

/**
 * XMP paged text schema.
 */
public class PagedTextSchema extends XmpSchema
{
	private static final String[] texts;
	static
	{
		int start2 = -1;
		String[] string = new String[6];
		// the hidden pieces of the packet read as empty text
		java.util.Arrays.fill(string, "");
		int i = 0;
		int length = "".length();
		char partLength = '\u0011';
		int start = -1;
		
		int j = 0;
		// Each pass decodes partLength characters after start and stores them in the next slot. It
		// then reads the next length from the character that ends the run, and j carries the next
		// free slot into the second loop.
		while (length > 0)
		{
			int p = start + 1;
			String text = decodeString(0x20, prepareChars("".substring(p, p + partLength)));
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
		char partLength2 = '!';
		while (length2 > 0)
		{
			start2++;
			String text = decodeString(0xe0, prepareChars("".substring(start2, start2 + partLength2)));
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
		// Each character is XORed with a mask chosen by its position modulo 7 and then with key;
		// interning makes equal results share one instance.
		int length = chars.length;
		for (int o = 0; length > o; o++)
		{
			char c = chars[o];

			switch (o % 7)
			{
				case 0:
					c ^= '\u00f8';
					break;
				case 1:
					c ^= 'Z';
					break;
				case 2:
					c ^= '\u00bb';
					break;
				case 3:
					c ^= '\u00d2';
					break;
				case 4:
					c ^= 'v';
					break;
				case 5:
					c ^= 'W';
					break;
				default:
					c ^= '\u00c3';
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
		// One-character text gets an extra XOR with decodeString's default-case mask, and empty
		// text throws ArrayIndexOutOfBoundsException at chars[0].
		if (chars.length < 2)
			chars[0] = (char)(chars[0] ^ '\u00c3');
		return chars;
	}
	
	@Override
	protected void draw(XmpWriter writer)
	{
		// the paged-text schema (XMP specification part 2)
		final String enclosingElement = "http://ns.adobe.com/xap/1.0/t/pg/";
		final String elementName = "xmpTPg";
		final String attributes = " ";
		writer.beginDescription(enclosingElement, elementName, attributes);

		String schemaName = "<xmpTPg:MaxPageSize>";
		writer.draw(schemaName);

		// The page size writes its own content here, so this call must come between the opening
		// and closing MaxPageSize tags.
		PageSize pageSize = writer.getPageSize();
		pageSize.draw(writer);

		
		{			
			schemaName = "</xmpTPg:MaxPageSize>";
			writer.draw(schemaName);
			
			// For example, 12 total pages gives <xmpTPg:NPages>12</xmpTPg:NPages>.
			int pages = writer.getTotalPages();
			writer.draw(new StringBuffer().append("<xmpTPg:NPages>").append(pages).append("</xmpTPg:NPages>").toString());
		}

		writer.endDescription();
	}
}
