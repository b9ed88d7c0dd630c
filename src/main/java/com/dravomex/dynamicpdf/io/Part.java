package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * A piece of the bytes of an object that the stream writer lays out before writing.
 */
abstract class Part
{
	/**
	 * Gets the number of bytes the piece writes.
	 */
	abstract int getLength();

	/**
	 * Writes the piece to the output.
	 */
	abstract void writeTo(OutputStream stream);
}
