package com.dravomex.dynamicpdf.imaging;

class ByteArrayReader
{
	private int position = 0;
	private int segmentStart = 2;
	private int segmentLength = 0;
	private byte[] data;

	ByteArrayReader(byte[] data)
	{
		this.data = data;
	}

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
		position = segmentStart + segmentLength;
		String flag = ImageData.getIa();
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
}
