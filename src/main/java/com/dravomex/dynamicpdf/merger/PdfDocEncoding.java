/*
 * Converts bytes in the PDF document text encoding to Java characters, one char per byte. Each
 * byte is first widened to 0–255. Codes 0–23, 32–127 and 161 and above keep their own value as the
 * char, while 24–31 and 128–160 are looked up in a fixed table. The string methods apply the
 * single-byte decode across a whole array or a slice of one, and the private constructor keeps the
 * class from being instantiated.
 */
package com.dravomex.dynamicpdf.merger;

public class PdfDocEncoding
{
	private PdfDocEncoding()
	{
		
		return;
	}
	/**
	 * Java bytes are signed, so codes above 127 arrive negative; adding 0x100 restores the 0–255
	 * code, e.g. -1 becomes 255 and -96 becomes 160.
	 */
	private static int toUnsigned(byte by)
	{
		int ret = by;
		if (ret < 0)
		{
			ret += 0x100;
		}
		return ret;
	}
	
	public static String decodeBytes(byte[] bytes)
	{
		char[] chars = new char[bytes.length];
		boolean cll = PdfObject.isLooping();
		for (int i = 0; i < bytes.length; i++)
		{
			chars[i] = decode(bytes[i]);
			if(!cll)
			{
				break;
			}
			
		}
		return(new String(chars));
	}
	public static char decode(byte by)
	{
		boolean cll = PdfObject.isSingleStep();
		int i = toUnsigned(by);
		// Because && binds tighter than ||, this reads as 32 to 127, or 161 and above.
		if (i>=32 && i<=127 || i>=161)
		{
			return((char)i);
		}
		if (i<=23)
		{
			return((char)i);
		}
		// Every code from 24 to 31 and from 128 to 160 has a case here, so together with the tests
		// above each 0–255 code gets a mapping.
		switch(i)
		{
			case 24: return((char)0x2D8); 
			case 25: return((char)0x2C7); 
			case 26: return((char)0x2C6); 
			case 27: return((char)0x2D9); 
			case 28: return((char)0x2DD); 
			case 29: return((char)0x2DB); 
			case 30: return((char)0x2DA); 
			case 31: return((char)0x2DC); 
			case 128: return((char)0x2022); 
			case 129: return((char)0x2020); 
			case 130: return((char)0x2021); 
			case 131: return((char)0x2026); 
			case 132: return((char)0x2014); 
			case 133: return((char)0x2013); 
			case 134: return((char)0x192); 
			case 135: return((char)0x2044); 
			case 136: return((char)0x2039); 
			case 137: return((char)0x203A); 
			case 138: return((char)0x2212); 
			case 139: return((char)0x2030); 
			case 140: return((char)0x201E); 
			case 141: return((char)0x201C); 
			case 142: return((char)0x201D); 
			case 143: return((char)0x2018); 
			case 144: return((char)0x2019); 
			case 145: return((char)0x201A); 
			case 146: return((char)0x2122); 
			case 147: return((char)0xFB01); 
			case 148: return((char)0xFB02); 
			case 149: return((char)0x141); 
			case 150: return((char)0x152); 
			case 151: return((char)0x160); 
			case 152: return((char)0x178); 
			case 153: return((char)0x17D); 
			case 154: return((char)0x131); 
			case 155: return((char)0x142); 
			case 156: return((char)0x153); 
			case 157: return((char)0x161); 
			case 158: return((char)0x17E); 
			case 159: return((char)0x9F); 
			case 160: return((char)0x20AC); 
		}
		
		if(cll)
		{
			return 0;
		}				
		
		return(0);
	}
	/**
	 * Decodes count bytes beginning at offset; the slice must lie inside bytes, or the array
	 * access throws.
	 */
	public static String decode(byte[] bytes,int offset,int count)
	{
		char[] chars = new char[count];
		boolean cll = PdfObject.isSingleStep();
		for (int i=0;i<count;i++)
		{
			chars[i] = decode(bytes[offset+i]);
			if(cll)
			{
				break;
			}
			
		}
		
		return(new String(chars));
	}
}
