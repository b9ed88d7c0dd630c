package com.dravomex.dynamicpdf.merger;

import java.io.FileInputStream;

/**
 * A PDF document read from an open file stream; its bytes are read once and kept in memory.
 */
class FileDocumentSource extends BytesDocumentSource {
	FileDocumentSource(FileInputStream input) {
		super(readAll(input));
	}
}
