package com.dravomex.dynamicpdf.io;

/**
 * A buffer that content is written into and compressed from when it is written out.
 */
public interface Compressor
{
	/**
	 * Makes room for the given number of bytes and returns the buffer to write them into.
	 */
	ContentBuffer reserve(int length);
}
