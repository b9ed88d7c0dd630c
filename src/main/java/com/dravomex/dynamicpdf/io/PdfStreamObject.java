/*
 * Builds a stream object whose body is produced by a PdfStreamWriter2 that the xref section and
 * subsection write into. build must run before writeTo or getLength. It fills the body and then a
 * small buffer holding the header dictionary plus separator, followed by a newline and footer.
 * writeTo splits that buffer at dataLength, writing the header, then the writer's body, then the
 * rest of the buffer.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A stream object.
 */
class PdfStreamObject extends PdfTokenWriter
{
	/**
	 * Prefix for the message of the GeneratorException raised when writing to the stream fails.
	 */
	private static final String ERROR_PREFIX = decode(
	225,
	toKeyChars(""));
	private PdfStreamWriter2 writer;
	private DocumentLayout document;
	private int objectCount;
	private int level = 0;
	private int dataLength;
	private int totalLength;
	private int firstOffset = 0;
	private int secondOffset = 0;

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
				value ^= 101;
				break;

				case 1:
				value ^= 131;
				break;

				case 2:
				value ^= 59;
				break;

				case 3:
				value ^= 139;
				break;

				case 4:
				value ^= 194;
				break;

				case 5:
				value ^= 195;
				break;

				default:
				value ^= 203;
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
			chars[0] = (char)(chars[0] ^ 203);
		}
		return chars;
	}
	/**
	 * Returns the exception unchanged, so the catch in build rethrows the original.
	 */
	private static GeneratorException rethrow2(GeneratorException ex)
	{
		return ex;
	}
	/**
	 * Token bytes written verbatim: the first as a dictionary name before the body length, the
	 * second after the dictionary, the third after the body.
	 */
	private static byte headerBytes[]={76,101,110,103,116,104};
	private static byte separatorBytes[]={115,116,114,101,97,109,10};
	private static byte footerBytes[]={101,110,100,115,116,114,101,97,109,10};

	PdfStreamObject(DocumentLayout document, int objectCount)
	{
		this.objectCount = objectCount;
		this.document = document;
		writer = new PdfStreamWriter2(this);
	}

	void writeTo(OutputStream outputStream)
	{
		try
		{
			// The order matters: the buffer's header part, the streamed body, then the buffer's
			// tail from dataLength to position.
			outputStream.write(buffer,0,dataLength);
			writer.writeTo(outputStream);
			outputStream.write(buffer,dataLength,position - dataLength);
		}
		catch(IOException e)
		{
			throw new GeneratorException(new StringBuffer().append(ERROR_PREFIX).append(e).toString());
		}

	}

	void build(int depth)
	{
		XrefSection section=document.getEncryption().getXrefSection();
		// Layout must precede constructing the subsection, which reads and may widen the first
		// entry's start bounds before the section writes.
		section.layout(depth);
		XrefSubsection subsection=new XrefSubsection(document,section);
		section.writeTo(writer,subsection);
		// These two body positions mark where the subsection's data and the trailing integers
		// begin, and both are written into the header dictionary.
		firstOffset = writer.getPosition();
		subsection.writeTo(writer);
		secondOffset = writer.getPosition();
		writer.writeInt(document.getEncryption().getHeaderInfo().getFirstValue());
		int state = ContentBlock.getState();
		writer.writeInt(document.getEncryption().getHeaderInfo().getSecondValue());
		try{
		writer.writeInt(1);
		writer.writeInt(document.getEncryption().getHeaderInfo().getThirdValue());
		// The estimate uses the body length after every integer has been written, the same value
		// written below, so the digit count matches. Example: 2-digit object count, 345-byte body,
		// offsets 100 and 200 give 2+50+3+3+3 = 61.
		totalLength = super.digitCount(objectCount)+50;
		totalLength+=super.digitCount(writer.getPosition());
		totalLength+=super.digitCount(firstOffset);
		totalLength+=super.digitCount(secondOffset);
		buffer = new byte[totalLength];
		writeRef(objectCount);
		writeDictStart();
		writeNameBytes(headerBytes);
		writeSpace();
		writeIntCompact(writer.getPosition());
		writeName((byte)83);
		writeSpace();
		writeIntCompact(firstOffset);
		writeName((byte)73);
		writeSpace();
		writeIntCompact(secondOffset);
		writeDictEnd();
		writeBytes(separatorBytes);
		// Split point for writeTo: everything before it precedes the body, the newline and footer
		// follow it.
		dataLength = position;
		writeNewline();
		writeBytes(footerBytes);
		writeLabel();
		// The shared state counter is advanced only when Resource.getNames() returns null.
		if( Resource.getNames( ) == null)
		{
			state++;
			ContentBlock.setState(state);
		}
		}
		catch(GeneratorException e)
		{
			throw rethrow2(e);
		}
	}

	void setLevel(int level)
	{
		this.level = level;
	}

	int getLevel()
	{
		return level;
	}

	DocumentLayout getDocument()
	{
		return document;
	}

	/**
	 * Buffer size plus body length; both are set by build, so this is meaningful only after it.
	 */
	int getLength()
	{
		return totalLength + writer.getPosition();
	}

}
