package com.dravomex.dynamicpdf.xmp;

public class PageSize extends XmpDataType
{
	private float width;
	private float height;
	private String unit;
	private static final String[] e;

	PageSize()
	{
		
	}

	PageSize(float width, float height, String unit) 
	{
		this.width = width;
		this.height = height;
		this.unit = unit;
	}

	public void draw(XmpWriter writer) 
	{
		// a Dimensions structure (XMP specification part 2)
		writer.beginDescription("http://ns.adobe.com/xap/1.0/sType/Dimensions#", "stDim");
		writer.draw(new StringBuffer().append("<stDim:w>").append(this.width).
				append("</stDim:w>").toString());
		writer.draw(new StringBuffer().append("<stDim:h>").append(this.height).
				append("</stDim:h>").toString());
		writer.draw(new StringBuffer().append("<stDim:unit>").append(this.unit).
				append("</stDim:unit>").toString());
		writer.draw("</rdf:Description>");
	}

	public float getHeight() 
	{
		return this.height;
	}

	public String getUnit() 
	{
		return this.unit;
	}

	public float getWidth() 
	{
		return this.width;
	}

	void setHeight(float height)
	{
		this.height = height;
	}

	void setUnit(String unit)
	{
		this.unit = unit;
	}

	void setWidth(float width)
	{
		this.width = width;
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
				key = '\u00c4';
				break;
			
			case 1:
				key = 'O';
				break;
				
			case 2:
				key = '\u00cb';
				break;
				
			case 3:
				key = 'i';
				break;	
				
			case 4:
				key = '\u00be';
				break;	
				
			case 5:
				key = 'r';
				break;	
				
			default:
				key = '\u00da';
				break;	
			
			}  
				
			
			chArray[i] = (char)(c ^ key ^ nKey);
		}
		return new String(chArray).intern();
	}
	
	
	private static char[] b(String str) 
	{
		char[] charArray = str.toCharArray();
		if(charArray.length < 2)
			charArray[0] ^= '\u00da';
		return charArray;
	}
	
	static {
		String[] parts = new String[9];
		// the hidden pieces of the packet read as empty text
		java.util.Arrays.fill(parts, "");
		String str = "";
		char chSep_0 = '\r';
		int nPart_0 = 0;
		int nLen_0 = str.length();
		int nPos_0 = -1;
		while (nLen_0 > 0)
		{
			int in_nLen_0 = nPos_0 + 1;
			String partValue_0 = a(154,
					b(str.substring(in_nLen_0, in_nLen_0 + chSep_0)));
			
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
		char chSep_1 = '\u000b';
		int nPart_1 = nPart_0;
		int nLen_1 = str.length();
		int nPos_1 = -1;
		while (nLen_1 > 0)
		{
			int in_nLen_1 = nPos_1 + 1;
			String partValue_1 = a(42,
					b(str.substring(in_nLen_1, in_nLen_1 + chSep_1)));
			parts[nPart_1++] = partValue_1;
			nPos_1 = in_nLen_1 + chSep_1;
			if (nPos_1 >= nLen_1)
				break;
			chSep_1 = str.charAt(nPos_1);
			
		}
			
		e = parts;
	}
}
