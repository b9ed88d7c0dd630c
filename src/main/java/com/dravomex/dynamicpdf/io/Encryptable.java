package com.dravomex.dynamicpdf.io;

/**
 * A piece of an object whose bytes are encrypted with the key of the object they belong to.
 */
public interface Encryptable
{
	/**
	 * Sets the encrypter of the writer and the number of the object.
	 */
	void setEncrypter(PdfStreamWriter writer, int objectNumber);
}
