/*
 * Represents the PDF null keyword read at a position in the file data and writes it back out as
 * null.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The null object of a PDF file.
 */
public class NullObject extends PdfObject {
	private int start;
	private int end;

	NullObject(byte[] data, int start) {
		super(data);
		this.start = start;
		// start + 4 is the byte just past the four letters of null; the end then also takes in the
		// whitespace after it.
		this.end = skipTrailingWhiteSpace(start + 4);
	}

	@Override
	public int getStart() {
		return this.start;
	}

	@Override
	public int getEnd() {
		return this.end;
	}

	@Override
	public ObjectType getType() {
		return ObjectType.NULLOBJECT;
	}

	@Override
	public void draw(DocumentWriter writer) {
		if (isDrawable()) {
			writer.writeNull();
		}
	}
}
