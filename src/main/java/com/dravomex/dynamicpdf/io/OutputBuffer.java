package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * Base class of the buffers that content is written into and copied out of.
 */
public abstract class OutputBuffer
{
	/**
	 * Tells whether the buffer continues in further buffers.
	 */
	abstract boolean isChained();

	/**
	 * Writes bytes of the buffer, from an offset, to the output.
	 */
	abstract void writeTo(OutputStream outStream, int offset, int length);

	/**
	 * Writes bytes of the buffer, from an offset, encrypted to the output.
	 */
	abstract void writeEncryptedTo(OutputStream outStream, int offset, int length, Encrypter encrypter);
}
