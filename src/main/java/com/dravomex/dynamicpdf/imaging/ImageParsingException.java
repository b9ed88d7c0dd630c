package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Represents an error met while reading the data of an image.
 *
 */
public class ImageParsingException extends GeneratorException
{
	/**
	 * Creates a new ImageParsingException with a message.
	 * @param message A message describing the exception.
	 */
	public ImageParsingException(String message)
	{
		super(message);
	}
}
