package com.dravomex.dynamicpdf.io;

/**
 * Base class of the parts of a linearized file that are laid out in a buffer of a length
 * known in advance (the linearization dictionary, the hint stream object and the main
 * cross-reference table): writes PDF tokens into that buffer.
 */
abstract class PdfTokenWriter
{
	// "Linearized"
	protected static final byte[] xrefKey = { 76, 105, 110, 101, 97, 114, 105, 122, 101, 100 };
	// "xref", its line end and the first object number of the section, 0
	protected static final byte[] lengthKey = { 120, 114, 101, 102, 10, 48, 32 };
	// the line end after the count and the entry of the free object 0
	protected static final byte[] filterKey = { 10, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 32, 54, 53, 53, 51,
		53, 32, 102, 32, 10 };
	// "trailer" and its line end
	protected static final byte[] infoKey = { 116, 114, 97, 105, 108, 101, 114, 10 };
	// "Size"
	protected static final byte[] rootKey = { 83, 105, 122, 101 };
	// "ID"
	protected static final byte[] idKey = { 73, 68 };
	// "startxref" between its line ends
	protected static final byte[] trailerEnd = { 10, 115, 116, 97, 114, 116, 120, 114, 101, 102, 10 };
	// "%%EOF" between line ends
	protected static final byte[] endMarker = { 10, 37, 37, 69, 79, 70, 10 };
	private static final byte[] objectLabel = { 32, 48, 32, 111, 98, 106 };
	private static final byte[] endLabel = { 101, 110, 100, 111, 98, 106, 10 };
	private static final byte[] hexDigits = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70 };

	byte[] buffer;
	int position = 0;

	/**
	 * Gets the number of decimal digits of a non-negative number.
	 */
	int digitCount(int value)
	{
		int count = 1;
		while (value >= 10)
		{
			value /= 10;
			count++;
		}
		return count;
	}

	void writeSpace()
	{
		buffer[position++] = ' ';
	}

	void writeNewline()
	{
		buffer[position++] = '\n';
	}

	void writeDictStart()
	{
		buffer[position++] = '<';
		buffer[position++] = '<';
	}

	void writeDictEnd()
	{
		buffer[position++] = '>';
		buffer[position++] = '>';
	}

	void writeArrayStart()
	{
		buffer[position++] = '[';
	}

	void writeArrayEnd()
	{
		buffer[position++] = ']';
	}

	void writeBytes(byte[] bytes)
	{
		System.arraycopy(bytes, 0, buffer, position, bytes.length);
		position += bytes.length;
	}

	void writeName(byte letter)
	{
		buffer[position++] = '/';
		buffer[position++] = letter;
	}

	void writeNameBytes(byte[] name)
	{
		buffer[position++] = '/';
		writeBytes(name);
	}

	// Writes the digits of a non-negative number.
	void writeIntCompact(int value)
	{
		int count = digitCount(value);
		for (int i = position + count - 1; i >= position; i--)
		{
			buffer[i] = (byte) ('0' + value % 10);
			value /= 10;
		}
		position += count;
	}

	/**
	 * Writes an in-use entry of a cross-reference table: the offset in ten digits, generation
	 * 0 and the two-byte line end.
	 */
	void writeInt(int offset)
	{
		for (int i = position + 9; i >= position; i--)
		{
			buffer[i] = (byte) ('0' + offset % 10);
			offset /= 10;
		}
		position += 10;
		writeBytes(new byte[] { 32, 48, 48, 48, 48, 48, 32, 110, 32, 10 });
	}

	// Begins an object: its number, generation 0 and "obj".
	void writeRef(int objectNumber)
	{
		writeIntCompact(objectNumber);
		writeBytes(objectLabel);
	}

	// Writes the bytes as a hexadecimal string.
	void writeRef(byte[] bytes)
	{
		buffer[position++] = '<';
		for (int i = 0; i < bytes.length; i++)
		{
			buffer[position++] = hexDigits[(bytes[i] >> 4) & 0xF];
			buffer[position++] = hexDigits[bytes[i] & 0xF];
		}
		buffer[position++] = '>';
	}

	// Ends an object.
	void writeLabel()
	{
		writeBytes(endLabel);
	}
}
