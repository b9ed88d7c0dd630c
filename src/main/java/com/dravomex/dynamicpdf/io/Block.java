package com.dravomex.dynamicpdf.io;

import java.util.zip.Deflater;

/**
 * A block of compressed bytes; blocks are filled one after the other and chained.
 */
public class Block
{
	private byte[] data;
	private int used = 0;
	private Block next = null;

	Block(int size)
	{
		data = new byte[size];
	}

	byte[] getData()
	{
		return data;
	}

	int getUsed()
	{
		return used;
	}

	void setUsed(int used)
	{
		this.used = used;
	}

	Block getNext()
	{
		return next;
	}

	void setNext(Block next)
	{
		this.next = next;
	}

	/**
	 * Takes compressed bytes from the deflater into the free part of the block.
	 * @return the number of bytes taken.
	 */
	int deflate(Deflater deflater)
	{
		int count = deflater.deflate(data, used, data.length - used);
		used += count;
		return count;
	}
}
