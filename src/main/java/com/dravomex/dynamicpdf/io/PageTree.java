/*
 * Serializes one fixed-size record into a byte buffer and writes it to a stream. The constructor
 * sizes the record from digit counts of the values it will hold, and writeTo fills the buffer in a
 * fixed token order. After the content, writeTo pads with spaces and a closing newline. When mode
 * is zero the bytes written then equal the length that getLength reports ahead of time. Most
 * values are read from the DocumentLayout when writeTo runs, so their offsets must be settled by
 * then.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class PageTree extends PdfTokenWriter
{
	/**
	 * Decoded once at class load; it prefixes the message of the GeneratorException thrown when
	 * the stream write fails.
	 */
	private static final String ERROR_PREFIX = decode(
	73,
	toKeyChars(""));
	private DocumentLayout document;
	private int rootNumber;
	private ContentBlock info;
	private int pageCount;
	private int length;
	private int pagesNumber;

	// Decodes an encoded string constant.
	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		// Each char is XORed with the key and then with one of seven constants chosen by index mod
		// 7, so the mask repeats every seven chars; the array is changed in place.
		for(int index= 0;length > index;index++)
		{
			char value = chars[index];
			value ^= key;
			switch (index % 7)
			{
				case 0:
				value ^= 141;
				break;

				case 1:
				value ^= 192;
				break;

				case 2:
				value ^= 215;
				break;

				case 3:
				value ^= 149;
				break;

				case 4:
				value ^= 103;
				break;

				case 5:
				value ^= 61;
				break;

				default:
				value ^= 236;
				break;

			}
			chars[index] = value;
		}
		return (new String(chars)).intern();
	}
	private static char[] toKeyChars(String text)
	{
		char[] chars = text.toCharArray();
		// Only a one-char array is altered, with the same constant the decode default case uses;
		// empty and longer arrays pass through unchanged.
		if(chars.length == 1)
		{
			chars[0] = (char)(chars[0] ^ 236);
		}
		return chars;
	}

	PageTree(DocumentLayout document, int rootNumber)
	{
		this.document = document;
		// The block of the first xref entry is copied verbatim into the record, so its length
		// counts toward the reserved size.
		info = document.getEncryption().getXrefSection().getFirstEntry().getBlock();
		this.rootNumber = rootNumber;
		pageCount = document.getEncryption().getDocument().getPages().size();

		// The stored value is the digit count plus one, and it is counted five times below: a
		// 3-digit number gives 4, adding 20 bytes.
		pagesNumber = digitCount(document.getEncryption().getPagesNumber());pagesNumber+=1;
		length = 0 + digitCount(rootNumber);
		length+=pagesNumber * 5;
		length+=info.getLength();
		length+=digitCount(pageCount);
		// Fixed allowance for the literal tokens, spaces and delimiters written by writeTo.
		length+=53;
	}

	void writeTo(OutputStream outputStream)
	{
		// The buffer is exactly the reserved length, so the content written below must fit within
		// it.
		buffer = new byte[length];
		int mode = ContentBlock.getMode();
		writeRef(rootNumber);
		writeSpace();
		writeDictStart();
		writeNameBytes(xrefKey);
		writeSpace();
		buffer[position++] = (byte)'1';
		writeName((byte)76);
		writeSpace();
		writeIntCompact(document.getTrailerOffset());
		writeName((byte)79);
		writeSpace();
		// copyData writes at the current position without moving it, so the position is advanced
		// here by the block's length.
		info.copyData(buffer,position);
		position += info.getLength();
		writeName((byte)69);
		writeSpace();
		writeIntCompact(document.getXrefOffset());
		writeName((byte)78);
		writeSpace();
		writeIntCompact(pageCount);
		writeName((byte)84);
		writeSpace();
		writeIntCompact(document.getTrailerBlock().getCount());
		writeName((byte)72);
		writeSpace();
		writeArrayStart();
		writeSpace();
		writeIntCompact(document.getXrefTable().getOffset());
		writeSpace();
		writeIntCompact(document.getXrefTable().getEndOffset());
		writeArrayEnd();
		writeDictEnd();
		writeLabel();
		// Pad with spaces up to the reserved length.
		while(position < length-1)
		{
			writeSpace();
			if(mode != 0)break;
		}
		writeNewline();
		try
		{
			outputStream.write(buffer,0,position);
		}
		catch(IOException e)
		{
			throw new GeneratorException(new StringBuffer().append(ERROR_PREFIX).append(e).toString());
		}
	}

	int getFlags()
	{
		return 15;
	}

	/**
	 * Known from the constructor alone, so callers can lay out offsets before writeTo runs.
	 */
	int getLength()
	{
		return length;
	}

}
