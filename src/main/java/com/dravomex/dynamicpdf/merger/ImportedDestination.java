package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The destination of an outline item of an appended document: an explicit destination (an array
 * naming a page) or a named one, written as it was read, the page reference standing for the page
 * it became in the merged document.
 */
class ImportedDestination extends Action {
	private static final byte[] destKey = { 68, 101, 115, 116 };

	private PdfObject destination;

	ImportedDestination(PdfObject destination) {
		this.destination = destination;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeName(destKey);
		this.destination.draw(writer);
	}
}
