package com.dravomex.dynamicpdf.merger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Keeps the XML parser of imported metadata from printing its complaints: warnings and
 * recoverable errors are passed over, a fatal error is thrown so that the caller can repair the
 * bytes and parse them again.
 */
class QuietErrorHandler implements ErrorHandler {
	public void warning(SAXParseException exception) {
		// a warning does not stop the parse
	}

	public void error(SAXParseException exception) {
		// a recoverable error does not stop the parse
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		throw exception;
	}
}
