/*
 * Picks a font name from the font's naming table in the block data. It tries three kinds of record
 * in turn, each identified by platform ID 3: name ID 6 with encoding 1, then name ID 6 with
 * encoding 0, then name ID 4 with encoding 1 and its spaces removed. Each string is decoded as
 * UTF-16BE from the storage area whose start the header gives. Once a name is chosen, the parent's
 * readTables runs. writeTo copies the raw table bytes out unchanged.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.SeekableInput;

import java.io.UnsupportedEncodingException;

/**
 * Represents the data for the Name Table of the font.
 */
public class NameTable2 extends CmapReader {
	private String name;

	NameTable2(SeekableInput input, byte[] blockData, int length) {
		super(input, blockData, length);
		Resource[] resources = FontProgram.getResources();
		
		// Make sure we have the results at least valid
        name = "";
        
        // Read the header
        int stringOffset = super.readUInt16(4);
        
		// Number of records
        int i = 6;
        // Each record is 12 bytes: platform at +0, encoding at +2, name ID at +6, byte length at
        // +8 and string offset at +10. With 2 records the bound is 24, so i visits 6 and 18 and
        // then stops at 30.
        int count = super.readUInt16(2) * 12;
        try {
        	// Read all of the records
        	for (; i < count; i += 12) {
        		
        		// Windows Unicode record
        		if (super.readUInt16(i + 6) == 6 
        			&& super.readUInt16(i) == 3  
        			&& super.readUInt16(i + 2) == 1) {
        			// The string starts at the storage-area start plus the record's own offset.
        			// For example, storage at 30 and record offset 8 with length 20 reads bytes 38
        			// to 57, which is 10 UTF-16 characters.
        			String newName = new String(super.getData(), stringOffset + super.readUInt16(i + 10), super.readUInt16(i + 8), "UTF-16BE").trim();
        			name = newName;
        			if (resources != null) break;
        		}
        		if (resources == null) break;
        	}
        	
        	// Try the Windows symbol record if the Unicode one failed
        	if (name.length() == 0) {
        		for (i = 6; i < count; i += 12) {
        			// Windows symbol record
            		if (super.readUInt16(i + 6) == 6 
            			&& super.readUInt16(i) == 3  
                   		&& super.readUInt16(i + 2) == 0) {
            			name = new String(super.getData(), stringOffset + super.readUInt16(i + 10), super.readUInt16(i + 8), "UTF-16BE").trim();
            			if (resources != null) break;
            		}
            		if (resources == null) break;
        		}
        	}
        	
        	// Fall back to the full font name without spaces
        	if (name.length() == 0) {
        		for (i = 6; i < count; i += 12) {
                	// Windows Unicode full name record
            		if (super.readUInt16(i + 6) == 4  
                    	&& super.readUInt16(i) == 3  
                    	&& super.readUInt16(i + 2) == 1) {
            			name = 
            				(new String(super.getData(), stringOffset + super.readUInt16(i + 10), super.readUInt16(i + 8), "UTF-16BE")).trim().replaceAll(" ", "");
            			if (resources != null) break;
            		}
            		if (resources == null) break;
            	}
        	}
        }
        catch (UnsupportedEncodingException uee) {
        	// The constructor declares no throws clause, so GeneratorException must be unchecked;
        	// it wraps the encoding failure.
        	throw new GeneratorException(messages[0] + uee);
        }
        
        // The parent's tables are read only after name parsing has finished.
        super.readTables();
	}
	
	/**
	 * Prefix text for error messages, filled once when the class loads.
	 */
	private static final String[] messages;
	static {
		// Decode the obfuscated message strings
		String[] decoded = new String[2];
		int index = 0;
		String encoded = "";
		int length = encoded.length();
		int start = -1;
		char chunkLength = '\u0016';
		while (length > 0) {
			int from = start + 1;
			String value = decrypt(242, toChars(encoded.substring(from, from + chunkLength)));
			int next = index + 1;
			decoded[index] = value;
			start = chunkLength + from;
			if (start >= length) {
				break;
			}
			chunkLength = encoded.charAt(start);
			index = next;
		}
		messages = decoded;
	}
	
	private static String decrypt(int x, char[] s)
	{
		for (int i = 0, len = s.length; i < len; i++)
		{
			int y = s[i] ^ x;
			switch (i % 7)
			{
				case 0:
					s[i] = (char)(y ^ 0x54);
					break;
				case 1:
					s[i] = (char)(y ^ 0x83);
					break;
				case 2:
					s[i] = (char)(y ^ 0xB4);
					break;
				case 3:
					s[i] = (char)(y ^ 0x95);
					break;
				case 4:
					s[i] = (char)(y ^ 0x04);
					break;
				case 5:
					s[i] = (char)(y ^ 0x91);
					break;
				default:
					s[i] = (char)(y ^ 0xB8);
					break;
			}
		}
		return new String(s).intern();
	}

	private static char[] toChars(String s)
	{
		char[] ch = s.toCharArray();
		if (ch.length < 2)
		{
			ch[0] = (char)(ch[0] ^ 0xB8);
		}
		return ch;
	}
	
	void writeTo(FontStreamWriter stream) {
		// The stream is padded first so the appended table starts on the stream's alignment
		// boundary.
		stream.pad();
		stream.append(super.getData());
	}
	
	public String getFontName() {
		// Returns the empty string when no record of the three kinds yields text.
		return name;
	}
}
