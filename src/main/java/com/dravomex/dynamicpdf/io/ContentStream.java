package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * The bytes of a content stream, as they stand in the buffers that hold them.
 */
public abstract class ContentStream
{
	/**
	 * Tells whether the bytes are compressed (written with the FlateDecode filter).
	 */
	public abstract boolean isRaw();

	/**
	 * Writes the bytes to the output.
	 */
	public abstract void write(OutputStream o);

	/**
	 * Writes the bytes encrypted to the output.
	 */
	public abstract void write(OutputStream o, Encrypter encrypter);

	/**
	 * Gets the number of bytes.
	 */
	public abstract int length();
}
