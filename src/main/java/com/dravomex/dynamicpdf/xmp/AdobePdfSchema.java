package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.XmlEscaper;

class AdobePdfSchema extends XmpSchema
{
	private static final String[] a;

	protected void draw(XmpWriter writer) 
	{
		// the Adobe PDF schema (XMP specification part 2)
		writer.beginDescription("http://ns.adobe.com/pdf/1.3/", "pdf", " ");
		if(writer.getKeywords() != null)
		{
			writer.draw(new StringBuffer().append("<pdf:Keywords>").
					append(XmlEscaper.escape(writer.getKeywords())).append("</pdf:Keywords>").toString());
		}
		writer.draw(
				new StringBuffer().append("<pdf:PDFVersion>").
				append(writer.getPdfVersion()).append("</pdf:PDFVersion>").
				toString());
		writer.draw(
				new StringBuffer().append("<pdf:Producer>").
				append(XmlEscaper.escape(writer.getProducer())).
				append("</pdf:Producer>").toString());
		
		writer.endDescription();
		
					
	}

  
	private static String a(int nKey, char[] chArray)
	{
		int length = chArray.length;
		for(int i=0; length > i; i++)
		{
			char c = chArray[i];
			char key;
			switch (i % 7)
			{
			
			case 0:
				key = 'E';
				break;
			
			case 1:
				key = ',';
				break;
				
			case 2:
				key = '`';
				break;
				
			case 3:
				key = '(';
				break;	
				
			case 4:
				key = '\u00f6';
				break;	
				
			case 5:
				key = '\u0002';
				break;	
				
			default:
				key = '\u00af';
				break;	
			
			}  
				
			
			chArray[i] = (char)(c ^ key ^ nKey);
		}
		return new String(chArray).intern();
	}
	
	
	private static char[] a(String str) 
	{
		char[] charArray = str.toCharArray();
		if(charArray.length < 2)
			charArray[0] ^= '\u00af';
		return charArray;
	}
	
	
	static
	{
		
		
		String[] parts = new String[8];
		// the hidden pieces of the packet read as empty text
		java.util.Arrays.fill(parts, "");
		String str = "";
		char chSep_0 = '\u0010';
		int nPart_0 = 0;
		int nLen_0 = str.length();
		int nPos_0 = -1;
		while (nLen_0 > 0)
		{
			int in_nLen_0 = nPos_0 + 1;
			String partValue_0 = a(74,
					a(str.substring(in_nLen_0, in_nLen_0 + chSep_0)));
			
			parts[nPart_0++] = partValue_0;
			nPos_0 = in_nLen_0 + chSep_0;
			if (nPos_0 < nLen_0)
			{
				chSep_0 = str.charAt(nPos_0);
				continue;
			}
			break;
		}
		
		
		str = "";
		char chSep_1 = '\u0003';
		int nPart_1 = nPart_0;
		int nLen_1 = str.length();
		int nPos_1 = -1;
		while (nLen_1 > 0)
		{
			int in_nLen_1 = nPos_1 + 1;
			String partValue_1 = a(102,
					a(str.substring(in_nLen_1, in_nLen_1 + chSep_1)));
			
			parts[nPart_1++] = partValue_1;
			nPos_1 = in_nLen_1 + chSep_1;
			if (nPos_1 < nLen_1)
			{
				chSep_1 = str.charAt(nPos_1);
				continue;
			}
			break;
		}
		
		a = parts;
	}
	
	
	
}
