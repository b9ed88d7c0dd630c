/*
 * Reads a file through its stream's channel, so reads, seek and getFilePointer all share the
 * channel's position. Each IOException is printed to standard error instead of thrown, and the
 * method then returns -1 for reads or 0 for the pointer and length.
 */
package com.dravomex.dynamicpdf.io;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Seekable input over an open file, read through the file's channel.
 */
public class FileSeekableInput extends SeekableInput
{
	private FileInputStream stream;
	private FileChannel channel;

	public FileSeekableInput(FileInputStream stream)
	{
		this.stream = stream;
		this.channel = stream.getChannel();
	}

	@Override
	public int read()
	{
		try
		{
			// A fresh one-byte buffer is made on each call.
			ByteBuffer one = ByteBuffer.allocate(1);
			if (channel.read(one) <= 0)
			{
				return -1;
			}
			return one.get(0) & 0xFF;
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
			return -1;
		}
	}

	@Override
	public int read(byte[] bytes, int offset, int length)
	{
		try
		{
			ByteBuffer target = ByteBuffer.wrap(bytes, offset, length);
			int total = 0;
			// channel.read can return fewer bytes than asked, so the loop runs until the range is
			// full or the file ends.
			while (target.hasRemaining())
			{
				int count = channel.read(target);
				if (count < 0)
				{
					// End of file with bytes already read returns that partial count, and -1 is
					// returned only when nothing was read.
					return total == 0 && length > 0 ? -1 : total;
				}
				total += count;
			}
			return total;
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
			return -1;
		}
	}

	@Override
	public void seek(int position)
	{
		try
		{
			channel.position(position);
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
		}
	}

	@Override
	public int skip(int count)
	{
		int position = getFilePointer();
		// The skip is clamped to the file's length, and a negative count skips nothing.
		int skipped = Math.max(0, Math.min(count, length() - position));
		seek(position + skipped);
		return skipped;
	}

	@Override
	public int getFilePointer()
	{
		try
		{
			return (int) channel.position();
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
			return 0;
		}
	}

	@Override
	public int length()
	{
		try
		{
			return (int) channel.size();
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
			return 0;
		}
	}

	@Override
	public void close()
	{
		try
		{
			// Closing the FileInputStream also closes the channel taken from it.
			stream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
		}
	}
}
