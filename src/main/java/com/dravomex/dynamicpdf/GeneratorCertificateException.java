package com.dravomex.dynamicpdf;

/**
 * The exception thrown when a certificate can not be created or read.
 */
public class GeneratorCertificateException extends GeneratorException {

	/**
	 * Creates a GeneratorCertificateException with the given message.
	 * 
	 * @param message
	 *            the message of the exception.
	 */
	public GeneratorCertificateException(String message) {
		super(message);
	}
}
