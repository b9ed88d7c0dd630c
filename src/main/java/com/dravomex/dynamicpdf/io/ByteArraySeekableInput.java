/*
 * Reads bytes from an in-memory array through a position that read, seek and skip all share. close
 * moves the position to the end, so later reads return -1.
 */
package com.dravomex.dynamicpdf.io;

/**
 * Seekable input over the bytes of an array.
 */
public class ByteArraySeekableInput extends SeekableInput
{
	private byte[] data;
	private int position = 0;

	public ByteArraySeekableInput(byte[] data)
	{
		this.data = data;
	}

	@Override
	public int read()
	{
		if (position >= data.length)
		{
			return -1;
		}
		return data[position++] & 0xFF;
	}

	@Override
	public int read(byte[] bytes, int offset, int length)
	{
		if (position >= data.length)
		{
			// At the end, a zero-length request still gets 0 and not -1.
			return length == 0 ? 0 : -1;
		}
		int count = Math.min(length, data.length - position);
		System.arraycopy(data, position, bytes, offset, count);
		position += count;
		return count;
	}

	@Override
	public void seek(int position)
	{
		this.position = position;
	}

	@Override
	public int skip(int count)
	{
		// The skip is clamped to the bytes left, and a negative count skips nothing.
		int skipped = Math.max(0, Math.min(count, data.length - position));
		position += skipped;
		return skipped;
	}

	@Override
	public int getFilePointer()
	{
		return position;
	}

	@Override
	public int length()
	{
		return data.length;
	}

	@Override
	public void close()
	{
		position = data.length;
	}
}
