/*
 * Reads a font's name table, pulls one font name out of it, and can copy the raw table bytes into
 * a ContentStream. Name records are scanned in up to three passes, each run only when the ones
 * before left the name empty: the PostScript name (name ID 6) for platform 3 with encoding 1, then
 * the same with encoding 0, then the full name (ID 4) with encoding 1. The text is read as
 * UTF-16BE and has its spaces removed.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.SeekableInput;

import java.io.UnsupportedEncodingException;

public class NameTable extends FontTable 
{
	private String name = "";		
	
	private static final String[] decodedStrings;

	static
	{
		String original = "";
		String[] target = new String[2];
		int index = 0;
		int originalLength = original.length();
		int start = -1;
		// every part after the first is preceded by a character holding its length
		char partLength = '$';
		
		while (originalLength > 0)
		{
			int from = start + 1;
			String local = decode(240, toCharArrayFixed(original.substring(from, from + partLength)));
			target[index++] = local;
			start = partLength + from;
			
			if (start >= originalLength)
			{
				break;
			}
			
			partLength = original.charAt(start);
		}
		
		decodedStrings = target;
	}

	/**
	 * Rewrites keyCharacters in place, XORing each one with numericKey and a mask chosen by its
	 * index modulo 7, and returns the interned result.
	 */
	private static String decode(int numericKey, char[] keyCharacters) {
		int originalLimit = keyCharacters.length;

		for (int currentIndex = 0; originalLimit > currentIndex; currentIndex++) {
			char current = keyCharacters[currentIndex];
			int mask;

			switch (currentIndex % 7) {
			case 0:
				mask = 18;
				break;
			case 1:
				mask = 203;
				break;
			case 2:
				mask = 135;
				break;
			case 3:
				mask = 55;
				break;
			case 4:
				mask = 56;
				break;
			case 5:
				mask = 149;
				break;
			default:
				mask = 7;
				break;
			}
			keyCharacters[currentIndex] = (char) (mask ^ numericKey ^ current);
		}
		return new String(keyCharacters).intern();
	}
	
	private static char[] toCharArrayFixed(String s)
	{
		char[] c = s.toCharArray();
		
		if (c.length < 2)
		{
			c[0] ^= 7;
		}
		return c;
	}
	
	/**
	 * Returns its argument unchanged, so the catch blocks rethrow the same GeneratorException.
	 */
	private static Exception wrapException(Exception e)
	{
		return e;
	}
	
	public NameTable(SeekableInput data, byte[] tableDirectoryEntry, int offsetInTTF) throws Exception 
	{
		super(data, tableDirectoryEntry, offsetInTTF);
		
		// Header offset 4 holds where string storage begins within the table; each record's own
		// offset at y + 10 is added to it.
		int stringAreaStartIndex = readUShort(4);
		boolean isMultiPass = ContentStream.isMultiPass();
		
		int positionInBuffer = 6;
		// name records are 12 bytes long and start at offset 6
		int loopLimit = readUShort(2) * 12;

		// With records at 6 + 12k, y < count × 12 admits exactly count records; a count of 2 gives
		// y = 6 and 18.
		for (int y = 6; y < loopLimit; y += 12) 
		{
			try 
			{
				// Record fields are platform at y, encoding at y + 2, name ID at y + 6, byte
				// length at y + 8 and string offset at y + 10.
				if (readUShort(y + 6) == 6 && readUShort(y) == 3 && readUShort(y + 2) == 1)
				{
					String offsetInStringBuffer = "";
					try
					{
						offsetInStringBuffer = new String(super.getData(), stringAreaStartIndex + readUShort(y + 10), readUShort(y + 8), "UTF-16BE");
					}
					catch (UnsupportedEncodingException ex)
					{
						throw new GeneratorException(decodedStrings[0] + ex);
					}
					// Spaces are stripped after trimming, so a stored " Sample Font " becomes
					// "SampleFont".
					this.name = offsetInStringBuffer.trim().replaceAll(" ", "");
					break;
				}
			}
			catch (GeneratorException e)
			{
				throw wrapException(e);
			}
			
			if (!isMultiPass)
			{
				break;
			}
		}

		if (this.name.length() == 0) 
		{
			for (int y = 6; y < loopLimit; y += 12) 
			{
				try
				{
					if (readUShort(y + 6) == 6 && readUShort(y) == 3 && readUShort(y + 2) == 0)
					{
						try
						{
							String offsetInStringBuffer = new String(super.getData(),
									stringAreaStartIndex + readUShort(y + 10),
									readUShort(y + 8), "UTF-16BE").trim().replaceAll(" ", "");

							this.name = (offsetInStringBuffer);
							break;
						} 
						catch (UnsupportedEncodingException ex) 
						{
							throw new GeneratorException(decodedStrings[0] + ex);
						}
					}
				}
				catch (GeneratorException e)
				{
					throw wrapException(e);
				}
				
				if (!isMultiPass)
				{
					break;
				}
			}
		}
		
		if (this.name.length() == 0) 
		{
			for (int y = positionInBuffer; y < loopLimit; y += 12) 
			{
				try 
				{
					if (readUShort(y + 6) == 4 && readUShort(y) == 3 && readUShort(y + 2) == 1)
					{
						String offsetInStringBuffer = "";
						try {
							offsetInStringBuffer = new String(super.getData(), stringAreaStartIndex
									+ readUShort(y + 10), readUShort(y + 8),
									"UTF-16BE").trim().replaceAll(" ", "");
						} catch (UnsupportedEncodingException ex) {
							throw new GeneratorException(decodedStrings[0] + ex);
						}
						this.name = offsetInStringBuffer;
						break;
					}
				}
				catch (GeneratorException e)
				{
					throw wrapException(e);
				}
				
				if (!isMultiPass)
				{
					break;
				}
			}
		}
		
		super.finishRead();
	}

	/**
	 * Pads first so the table starts on a four-byte boundary, then appends the table bytes
	 * unchanged.
	 */
	void write(ContentStream c) 
	{
		c.padToFourBytes();
		c.writeBytes(super.getData());
	}

	public String getName(){
		return this.name;
	}
}
