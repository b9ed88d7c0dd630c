package com.dravomex.dynamicpdf.text;

public class ToUnicodeCMap2
{
	private static byte[] streamHeader = {};
	private static byte[] streamFooter = {};
	private static int digitsBase = 242;
    private static byte[] typeName = {};
    private static byte[] filterName = {};
    private static byte[] subtypeName = {};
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
