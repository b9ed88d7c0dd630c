/*
 * Reads big-endian integers and single bytes from an in-memory array through one shared cursor. It
 * walks two kinds of length-prefixed segment layouts: marker segments, whose two-byte length
 * counts its own bytes, and PNG chunks. Both walks keep segmentStart and segmentLength, and each
 * step finds the next segment from the end of the previous one.
 */
package com.dravomex.dynamicpdf.imaging;

class ByteArrayReader
{
	private int position = 0;
	/**
	 * Starting at 2 makes the first readMarker skip the two leading bytes of the data.
	 */
	private int segmentStart = 2;
	private int segmentLength = 0;
	private byte[] data;

	ByteArrayReader(byte[] data)
	{
		this.data = data;
	}

	/**
	 * Maps a signed byte to the range 0..255; for example, -1 becomes 255.
	 */
	private int convert(byte b)
	{
		int a = b;
		if( a < 0 ) 
		{
			a = a + 256;
		}
		return a;
	}
		
	int readMarker()
	{
		// The length field starts at segmentStart and counts itself, so a segment starting at 4
		// with length 16 ends at 20.
		position = segmentStart + segmentLength;
		String flag = ImageData.getDecodeKey();
		position++;
		while ((convert(data[position]) == 0xFF) || (convert(data[position])== 0))
		{
			position++;
			if( flag == null ) 
			{
				break;
			}
		}
		int marker = convert(data[position++]);
		// segmentStart now points at the length field, which readUnsignedShort consumes next.
		segmentStart = position;
		segmentLength = readUnsignedShort();
		return marker;
	}

	void skip(int count)
	{
		position = position + count;
	}

	int readUnsignedShort()
	{
		int b0 = convert(data[position++]);
		int b1 = convert(data[position++]);
		return (b0 << 8 | b1);
	}

	byte readByte()
	{
		return data[position++];
	}

	int readInt()
	{
		int b0 = convert(data[position++]);
		int b1 = convert(data[position++]);
		int b2 = convert(data[position++]);
		int b3 = convert(data[position++]);
		return (b0 << 24 | b1 << 16 | b2 << 8 | b3);
	}

	// PNG: a chunk is its data length, its type, its data and a CRC; the first follows the 8 byte signature
	int readFirstChunkType()
	{
		position = 8;
		return readChunkHeader();
	}

	int readNextChunkType()
	{
		// The +4 skips the CRC that follows the previous chunk's data.
		position = segmentStart + segmentLength + 4;
		return readChunkHeader();
	}

	private int readChunkHeader()
	{
		if (position + 8 > data.length)
		{
			throw new ImageParsingException(String.valueOf(position));
		}
		segmentLength = readInt();
		int type = readInt();
		segmentStart = position;
		// readInt returns a negative length when the top byte is 0x80 or more, and this check
		// rejects it along with chunks that overrun the array.
		if (segmentLength < 0 || segmentStart + segmentLength > data.length)
		{
			throw new ImageParsingException(String.valueOf(segmentLength));
		}
		return type;
	}

	int getChunkDataOffset()
	{
		return segmentStart;
	}

	int getChunkLength()
	{
		return segmentLength;
	}

	byte[] readChunkData()
	{
		byte[] chunkData = new byte[segmentLength];
		System.arraycopy(data, segmentStart, chunkData, 0, segmentLength);
		return chunkData;
	}
}
