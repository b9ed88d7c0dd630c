package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

class FontStreamWriter
{
	// The offset table of a TrueType font with the nine tables that an embedded font keeps, in
	// the order of their entries: head, hhea, hmtx, cvt, fpgm, maxp, prep, glyf, loca.
	private static byte[] header = {
		0, 1, 0, 0, 0, 9, 0, (byte) 128, 0, 3, 0, 16, 104, 101, 97, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 104,
		104, 101, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 104, 109, 116, 120, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 99, 118, 116, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 102, 112, 103, 109, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 109, 97, 120, 112, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 112, 114, 101, 112, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 103, 108, 121, 102, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 108, 111,
		99, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};
	private static int initialCapacity = 1024 * 32;
	private static byte[] typeName = {76, 101, 110, 103, 116, 104};
	private static byte[] subtypeName = {70, 105, 108, 116, 101, 114};
	private static byte[] filterName = {70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101};
	private static byte[] lengthName = {76, 101, 110, 103, 116, 104, 49};
	private byte[] data;
	private int capacity;
	private int length = 39 << 2;
	private boolean[] usedGlyphs;
	private int[] offsets;
	private int mode;

	/**
	 * Creates the writer and copies the stream header into the buffer.
	 * 
	 * @param usedGlyphs flags of the glyphs in use
	 */
	FontStreamWriter(boolean[] usedGlyphs)
	{

		Resource[] resources = com.dravomex.dynamicpdf.text.FontProgram.getResources();
		
		capacity = initialCapacity;

		/*
		 * Allocate room to store stream
		 */
		this.data = new byte[capacity];

		/*
		 * Mark each offset as unused
		 */
		this.usedGlyphs = usedGlyphs;
		this.offsets = new int[usedGlyphs.length];

		for (int k = 0; k < this.offsets.length; k++)
		{
			offsets[k] = -1;

			if (resources == null)
			{
				break;
			}
		}

		/*
		 * Write the stream header
		 */
		System.arraycopy(header, 0, data, 0, header.length);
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
		byte[] newData = new byte[capacity];

		/*
		 * Copy the old data to the new one
		 */
		System.arraycopy(this.data, 0, newData, 0, this.data.length);

		/*
		 * Replace the old array
		 */
		this.data = newData;
	}

	void ensureCapacity(int minimum)
	{

		Resource[] resources = com.dravomex.dynamicpdf.text.FontProgram.getResources();
		
		/*
		 * Is there room ahead of the current pointer
		 */
		while ((capacity - length) < minimum)
		{
			/*
			 * Increase the capacity by a factor of 4
			 */
			grow();

			if (resources == null)
			{
				break;
			}
		}
	}

	void writeEntryOffset(int index, int length)
	{
		writeEntry(index, this.length, length);
	}

	void writeEntry(final int index, final int offset, final int length)
	{
		final int pos = (index << 4) + 12;
		final int staticOffset = 8;

		data[pos + staticOffset] = (byte) (offset >> 24);
		data[pos + staticOffset + 1] = (byte) (offset >> 16);
		data[pos + staticOffset + 2] = (byte) (offset >> 8);
		data[pos + staticOffset + 3] = (byte) offset;

		data[pos + staticOffset + 4] = (byte) (length >> 24);
		data[pos + staticOffset + 5] = (byte) (length >> 16);
		data[pos + staticOffset + 6] = (byte) (length >> 8);
		data[pos + staticOffset + 7] = (byte) length;
	}

	void writeTo(com.dravomex.dynamicpdf.io.DocumentWriter writer)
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

		writer.writeName(subtypeName);
		writer.writeName(filterName);
		writer.writeName(lengthName);

		writer.writeNumber(length);
		writer.writeDictionaryClose();

		/*
		 *	Compress the font stream 
		 */
		int id = writer.writeStreamWithCompression(data, length);

		/*
		 * End the font program stream
		 */
		writer.writeEndObject();

		/*
		 * Write the value returned by the compressor as its own object
		 */
		writer.writeBeginObject();
		writer.notifyObject(id);
		writer.writeEndObject();
	}

	void append(byte[] text)
	{
		/*
		 * Expand the buffer if necessary
		 */
		ensureCapacity(text.length);

		System.arraycopy(text, 0, data, length, text.length);

		/*
		 * Increase the used portion of the buffer
		 */
		length += text.length;
	}

	void appendRange(byte[] text, int start, int newlength)
	{
		/*
		 * Expand the buffer if necessary
		 */
		ensureCapacity(newlength);

		System.arraycopy(text, start, data, length, newlength);

		/*
		 * Increase the used portion of the buffer
		 */
		length += newlength;
	}

	void pad()
	{
		int r = 4 - (length % 4);

		if (r < 4)
		{
			/*
			 * Add the appropriate amount of padding to the end of the stream
			 */
			length += r;
		}
	}

	void reserve(int newLength)
	{
		ensureCapacity(newLength);
		length += newLength;
	}

	void writeInt(int offset, int value)
	{
		data[offset] = (byte) (value >> 24);
		data[offset + 1] = (byte) (value >> 16);
		data[offset + 2] = (byte) (value >> 8);
		data[offset + 3] = (byte) value;
	}

	void setMode(int value)
	{
		this.mode = value;
	}

	void writeShort(int offset, int value)
	{
		data[offset] = (byte) (value >> 8);
		data[offset + 1] = (byte) value;
	}

	byte[] getData()
	{
		return data;
	}

	boolean[] getUsedGlyphs()
	{
		return usedGlyphs;
	}

	int[] getOffsets()
	{
		return offsets;
	}

	int getSize()
	{
		return length;
	}

	int getLength()
	{
		return length;
	}

	int getMode()
	{
		return mode;
	}
}
