package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * What an indirect object of an imported document becomes in the merged document.
 */
public abstract class MergedObject {
	private PdfObject object;

	MergedObject(PdfObject object) {
		this.object = object;
	}

	public PdfObject getObject() {
		return this.object;
	}

	public abstract void write(DocumentWriter out);

	// writes where the object is referenced; most objects write their reference in write
	public void writeReference(DocumentWriter out) {
		this.write(out);
	}

	void writeShallow(DocumentWriter out) {
		this.write(out);
	}

	Resource getResource() {
		return new TypedResource(this.object);
	}

	// the form entry the object stands for, if it stands for one
	PdfFormEntry getSource() {
		return this.object instanceof PdfFormEntry ? (PdfFormEntry)this.object : null;
	}

	PdfFormEntry getFormEntry() {
		return this.getSource();
	}

	ObjectStream getObjectStream() {
		return this.object instanceof ObjectStream ? (ObjectStream)this.object : null;
	}

	// only a page object stands for a page
	PdfPage getPage() {
		return null;
	}
}
