package com.dravomex.dynamicpdf.io;

/**
 * Base class of the inputs that the font and image readers read from: bytes that can be
 * read at any position.
 */
public abstract class SeekableInput
{
	/**
	 * Reads one byte.
	 * @return the byte read (0 to 255), or -1 at the end of the input.
	 */
	public abstract int read();

	/**
	 * Reads bytes into an array.
	 * @return the number of bytes read, or -1 at the end of the input.
	 */
	public abstract int read(byte[] bytes, int offset, int length);

	/**
	 * Moves the read position.
	 */
	public abstract void seek(int position);

	/**
	 * Moves the read position forward.
	 * @return the number of bytes skipped.
	 */
	public abstract int skip(int count);

	/**
	 * Gets the read position.
	 */
	public abstract int getFilePointer();

	/**
	 * Gets the number of bytes of the input.
	 */
	public abstract int length();

	/**
	 * Releases the input.
	 */
	public abstract void close();
}
