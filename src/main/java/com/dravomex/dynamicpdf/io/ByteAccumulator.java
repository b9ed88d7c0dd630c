package com.dravomex.dynamicpdf.io;

/**
 * Collects bytes written in pieces into one array, growing it as needed.
 */
public class ByteAccumulator
{
	private byte[] buffer;
	private int length = 0;

	public ByteAccumulator(int capacity)
	{
		buffer = new byte[capacity > 0 ? capacity : 16];
	}

	public void write(byte[] bytes, int offset, int count)
	{
		if (length + count > buffer.length)
		{
			byte[] grown = new byte[Math.max(buffer.length * 2, length + count)];
			System.arraycopy(buffer, 0, grown, 0, length);
			buffer = grown;
		}
		System.arraycopy(bytes, offset, buffer, length, count);
		length += count;
	}

	/**
	 * Gets the bytes written, in an array of exactly their length.
	 */
	public byte[] getBuffer()
	{
		if (length != buffer.length)
		{
			byte[] trimmed = new byte[length];
			System.arraycopy(buffer, 0, trimmed, 0, length);
			buffer = trimmed;
		}
		return buffer;
	}

	public int getLength()
	{
		return length;
	}
}
