package com.dravomex.dynamicpdf;

/**
 * The exception thrown when a timestamp server does not give a valid timestamp.
 */
public class TimestampException extends GeneratorException {

	/**
	 * Creates a TimestampException with the given message.
	 * 
	 * @param message
	 *            the message of the exception.
	 */
	public TimestampException(String message) {
		super(message);
	}
}
