package com.dravomex.dynamicpdf.text;

public class ToUnicodeCMap2
{
	// The CMap program as ToUnicodeCMap writes it.
	private static byte[] streamHeader = {
        47, 67, 73, 68, 73, 110, 105, 116, 32, 47, 80, 114, 111, 99, 83, 101, 116, 32, 102, 105,
        110, 100, 114, 101, 115, 111, 117, 114, 99, 101, 32, 98, 101, 103, 105, 110, 10, 49, 50, 32,
        100, 105, 99, 116, 32, 98, 101, 103, 105, 110, 10, 98, 101, 103, 105, 110, 99, 109, 97, 112,
        10, 47, 67, 73, 68, 83, 121, 115, 116, 101, 109, 73, 110, 102, 111, 32, 60, 60, 32, 47, 82,
        101, 103, 105, 115, 116, 114, 121, 32, 40, 65, 100, 111, 98, 101, 41, 32, 47, 79, 114, 100,
        101, 114, 105, 110, 103, 32, 40, 85, 67, 83, 41, 32, 47, 83, 117, 112, 112, 108, 101, 109,
        101, 110, 116, 32, 48, 32, 62, 62, 32, 100, 101, 102, 10, 47, 67, 77, 97, 112, 78, 97, 109,
        101, 32, 47, 65, 100, 111, 98, 101, 45, 73, 100, 101, 110, 116, 105, 116, 121, 45, 85, 67,
        83, 32, 100, 101, 102, 10, 47, 67, 77, 97, 112, 84, 121, 112, 101, 32, 50, 32, 100, 101,
        102, 10, 49, 32, 98, 101, 103, 105, 110, 99, 111, 100, 101, 115, 112, 97, 99, 101, 114, 97,
        110, 103, 101, 10, 60, 48, 48, 48, 48, 62, 32, 60, 70, 70, 70, 70, 62, 10, 101, 110, 100,
        99, 111, 100, 101, 115, 112, 97, 99, 101, 114, 97, 110, 103, 101, 10, 32, 32, 32, 32, 48,
        32, 98, 101, 103, 105, 110, 98, 102, 99, 104, 97, 114, 10
    };
	private static byte[] streamFooter = {
        101, 110, 100, 98, 102, 99, 104, 97, 114, 10, 101, 110, 100, 99, 109, 97, 112, 10, 67, 77,
        97, 112, 78, 97, 109, 101, 32, 99, 117, 114, 114, 101, 110, 116, 100, 105, 99, 116, 32, 47,
        67, 77, 97, 112, 32, 100, 101, 102, 105, 110, 101, 114, 101, 115, 111, 117, 114, 99, 101,
        32, 112, 111, 112, 10, 101, 110, 100, 10, 101, 110, 100, 10
    };
	private static int digitsBase = 242;
    private static byte[] typeName = {76, 101, 110, 103, 116, 104};
    private static byte[] filterName = {70, 105, 108, 116, 101, 114};
    private static byte[] subtypeName = {70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101};
	private int mappingCount = 0;
	private byte[] buffer = new byte[2048];
	private int position = 0;
	private int capacity;
	private boolean[] usedChars;

	public ToUnicodeCMap2(boolean[] usedChars, char[] chars)
	{
		
		final boolean singlePass = com.dravomex.dynamicpdf.text.ContentStream.isSinglePass();
		
		capacity = buffer.length;

		this.usedChars = usedChars;

		/*
		 * Append the header
		 */
		append(streamHeader);

		/*
		 * Iterate through each character
		 */
		for (char k = 1; k < usedChars.length; k++)
		{
			if (usedChars[k])
            {
                // Write the character map
                writeMapping(k, chars[k]);
            }
            
			if (singlePass)
			{
				break;
			}
		}

		/*
		 * Write the mapping count
		 */
		writeMappingCount();

		/*
		 * Append the footer
		 */
		append(streamFooter);
	}

	private void writeMappingCount()
	{
		int value = mappingCount;

		/*
		 * Write the first digit
		 */
		writeDigitAt(digitsBase, value);

		if ((value = value / 10) != 0)
		{
			/*
			 * Write the second digit
			 */
			writeDigitAt(digitsBase - 1, value);

			if ((value = value / 10) != 0)
			{
				/*
				 * Write the third digit
				 */
				writeDigitAt(digitsBase - 2, value);

				if ((value = value / 10) != 0)
				{
					/*
					 * Write the fourth digit
					 */
					writeDigitAt(digitsBase - 3, value);

					if ((value = value / 10) != 0)
					{
						/*
						 * Write the fifth digit
						 */
						writeDigitAt(digitsBase - 4, value);
					}
				}
			}
		}
	}

	private void writeHexChar(char value)
	{
		/*
		 * Write the beginning to tag
		 */
		buffer[position++] = (byte) '<';

		/*
		 * Write out the high nybble
		 */
		writeHexDigit(value >> 12);

		/*
		 * Write out the second nybble
		 */
		writeHexDigit(value >> 8);

		/*
		 * Write out the third nybble
		 */
		writeHexDigit(value >> 4);

		/*
		 * Write out the low nybble
		 */
		writeHexDigit(value);

		/*
		 * Write out the end tag
		 */
		buffer[position++] = (byte) '>';
	}

	private void writeMapping(char value, char mappedValue)
	{
		mappingCount++;

		ensureCapacity(14);

		writeHexChar(value);

		buffer[position++] = (byte) ' ';

		writeHexChar(mappedValue);

		buffer[position++] = (byte) '\n';
	}

	private void writeHexDigit(int value)
	{
		final boolean multiPass = com.dravomex.dynamicpdf.text.ContentStream.isMultiPass();
		
		value &= 0xF;

		if (value < 0xA)
		{
			/*
			 * Add an ASCII 0 to it
			 */
			buffer[position++] = (byte) (value + 0x30);

			if (multiPass)
			{
				return;
			}
		}

		/*
		 * Convert to hex character
		 */
		buffer[position++] = (byte) (value + 0x37);
	}

	private void writeDigitAt(int offset, int digit)
	{
		/*
		 * Get the ASCII digit
		 */
		digit = (digit % 10) + 0x30;

		/*
		 * Write the digit to the stream
		 */
		buffer[offset] = (byte) digit;
	}

	void append(byte[] text)
	{
		/*
		 * Expand the buffer if necessary
		 */
		ensureCapacity(text.length);

		System.arraycopy(text, 0, buffer, position, text.length);

		/*
		 * Increase the used portion of the buffer
		 */
		position += text.length;
	}

	void grow()
	{
		/*
		 * Increase the capacity by a factor of 4
		 */
		capacity <<= 2;

		/*
		 * Allocate a larger array
		 */
		byte[] newBuffer = new byte[capacity];

		/*
		 * Copy the old buffer to the new one
		 */
		System.arraycopy(this.buffer, 0, newBuffer, 0, buffer.length);

		/*
		 * Replace the old array
		 */
		this.buffer = newBuffer;
	}

	void ensureCapacity(int minimum)
	{
		final boolean multiPass = com.dravomex.dynamicpdf.text.ContentStream.isMultiPass();
		
		/*
		 * Is there room ahead of the current pointer
		 */
		while ((capacity - position) < minimum)
		{
			/*
			 * Increase the capacity by a factor of 4
			 */
			grow();

			if (!multiPass)
			{
				return;
			}
		}
	}

	int getPosition()
	{
		return position;
	}

	public void draw(com.dravomex.dynamicpdf.io.DocumentWriter writer)
	{
		/*
		 * Start the object
		 */
		writer.writeBeginObject();

		/*
		 * Write a set of key values followed by the endstream tag
		 */
		writer.writeDictionaryOpen();

		writer.writeName(typeName);
		writer.writeReference(writer.getObjectNumber(1));

		writer.writeName(filterName);
		writer.writeName(subtypeName);

		writer.writeDictionaryClose();

		/*
		 *	Compress the stream 
		 */
		int id = writer.writeStreamWithCompression(buffer, position);

		/*
		 * End the stream object
		 */
		writer.writeEndObject();

		/*
		 * Write the value returned by the compressor as its own object
		 */
		writer.writeBeginObject();
		writer.notifyObject(id);
		writer.writeEndObject();
	}
}
