package com.dravomex.dynamicpdf;

/**
 * The exception thrown when a document can not be generated.
 */
public class GeneratorException extends RuntimeException {

	/**
	 * Creates a GeneratorException with the given message.
	 * 
	 * @param message
	 *            the message of the exception.
	 */
	public GeneratorException(String message) {
		super(message);
	}
}
