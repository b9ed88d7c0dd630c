package com.dravomex.dynamicpdf;

/**
 * The exception thrown when a document without pages is drawn.
 */
public class EmptyDocumentException extends GeneratorException {

	/**
	 * Creates a EmptyDocumentException with the given message.
	 * 
	 * @param message
	 *            the message of the exception.
	 */
	public EmptyDocumentException(String message) {
		super(message);
	}
}
