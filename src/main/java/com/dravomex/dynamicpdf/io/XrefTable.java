/*
 * Writes a trailing block into a buffer sized by the constructor. The block holds the object
 * count, a depth for each first-group object, and a dictionary with a root entry and two identical
 * id references. It ends with the file writer's size and an end marker. The offset is set from
 * outside, and getEndOffset adds a fixed tail length so callers can locate the end of a
 * fixed-length part of the block.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class XrefTable extends PdfTokenWriter
{
	private static final String ERROR_PREFIX = decode(
	47,
	toKeyChars(""));
	private int offset = 0;
	private int length;
	private DocumentLayout document;
	private int objectCount;
	private int tailLength;

	// Decodes an encoded string constant.
	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for(int index= 0;length > index;index++)
		{
			char value = chars[index];
			value ^= key;
			switch (index % 7)
			{
				case 0:
				value ^= 208;
				break;

				case 1:
				value ^= 219;
				break;

				case 2:
				value ^= 82;
				break;

				case 3:
				value ^= 253;
				break;

				case 4:
				value ^= 32;
				break;

				case 5:
				value ^= 243;
				break;

				default:
				value ^= 214;
				break;

			}
			chars[index] = value;
		}
		return (new String(chars)).intern();
	}
	private static char[] toKeyChars(String text)
	{
		char[] chars = text.toCharArray();
		if(chars.length == 1)
		{
			chars[0] = (char)(chars[0] ^ 214);
		}
		return chars;
	}

	XrefTable(DocumentLayout document)
	{
		this.document = document;
		// Counts one more object than the first group end, and this value is written as both the
		// count and the root value.
		objectCount = document.getFirstGroupEnd() + 1;
		// Example: 100 objects (3 digits) reserve 6 + 2000 bytes, plus the size digits, plus 117
		// fixed bytes for keys and markers.
		length = digitCount(objectCount) * 2;
		length+=objectCount * 20;
		length+=digitCount(document.getFileWriter().getSize());
		length+=44;
		length+=73;
		// Digits of the object count plus 7: 100 objects give 10.
		tailLength = 0 + super.digitCount(document.getFirstGroupEnd() + 1);tailLength+=7;
	}

	void writeTo(OutputStream outputStream)
	{
		int index=0;
		buffer = new byte[length];
		writeBytes(XrefTable.lengthKey);
		writeIntCompact(objectCount);
		int mode = ContentBlock.getMode();
		writeBytes(filterKey);
		// One depth per first-group object; a nonzero mode stops after the first.
		while(index < document.getFirstGroupEnd())
		{
			writeInt(document.getObject(index).getDepth());
			index++;
			if(mode != 0)break;
		}
		writeBytes(XrefTable.infoKey);
		writeDictStart();
		writeNameBytes(rootKey);
		writeSpace();
		writeIntCompact(objectCount);
		writeNameBytes(idKey);
		writeArrayStart();
		// The same id object is referenced twice as the array's two elements.
		writeRef(document.getEncryption().getIdNumber());
		writeRef(document.getEncryption().getIdNumber());
		writeArrayEnd();
		writeDictEnd();
		writeBytes(trailerEnd);
		writeIntCompact(document.getFileWriter().getSize());
		writeBytes(endMarker);
		try
		{
			outputStream.write(buffer,0,position);
		}
		catch(IOException e)
		{
			throw new GeneratorException(new StringBuffer().append(ERROR_PREFIX).append(e).toString());
		}
	}

	void setOffset(int offset)
	{
		this.offset = offset;
	}

	int getOffset()
	{
		return offset;
	}

	int getLength()
	{
		return length;
	}

	int getEndOffset()
	{
		// Valid only once setOffset has given the block's position in the output.
		return offset + tailLength;
	}

}
