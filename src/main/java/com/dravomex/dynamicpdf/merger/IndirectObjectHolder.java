/*
 * Loads an object that lives inside an object stream: the generation field picks the containing
 * holder from the xref, and that holder's stream is asked for the item at length; the result is
 * null when no stream is available.
 */
package com.dravomex.dynamicpdf.merger;

class IndirectObjectHolder extends PdfObjectHolder {
	private int generation;
	private int length;
	
	IndirectObjectHolder(int objectNumber, PdfDocument document, int generation, int length) {
		super(objectNumber, document);
		this.generation = generation;
		this.length = length;
	}
	
	@Override
	public PdfObject loadPdfObject(ObjectResolver resolver) {
		ObjectStream stream = this.getDocument().getXref().getIndirectObject(this.generation).getStreamObject(resolver);
		return stream != null ? stream.getObject(new PdfDocument2(this.getDocument()), this.length) : null;
	}

}
