package com.dravomex.dynamicpdf.merger;

import java.io.ByteArrayInputStream;

/**
 * A PDF document read from a byte array stream.
 */
class ByteArrayDocumentSource extends BytesDocumentSource {
	ByteArrayDocumentSource(ByteArrayInputStream input) {
		super(readAll(input));
	}
}
