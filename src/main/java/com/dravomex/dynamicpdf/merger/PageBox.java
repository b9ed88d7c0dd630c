package com.dravomex.dynamicpdf.merger;

/**
 * A node of the page tree with the attributes its pages inherit: resources, media box, crop box
 * and rotation. What a node lacks it takes from its parent.
 */
class PageBox {
	private PdfDocument document;
	private DictionaryObject dictionary;
	private PageBox parent;

	PageBox(PdfDocument document, DictionaryObject dictionary, PageBox parent) {
		this.document = document;
		this.dictionary = dictionary;
		this.parent = parent;
	}

	// the value of the entry whose key has this hash, on this node only
	private PdfObject getEntry(int hash, ObjectResolver resolver) {
		for (DictionaryEntry entry = this.dictionary.getEntries(); entry != null; entry = entry.getNext()) {
			if (entry.getKey().getHash() == hash) {
				return entry.getValue().resolve(resolver);
			}
		}
		return null;
	}

	PageContents getContents(ObjectResolver resolver) {
		PdfObject resources = this.getEntry(308085382, resolver);
		if (resources instanceof DictionaryObject) {
			return new PageContents((DictionaryObject)resources, resolver);
		}
		return this.parent != null ? this.parent.getContents(resolver) : null;
	}

	int getRotate(ObjectResolver resolver) {
		PdfObject rotate = this.getEntry(314525777, resolver);
		if (rotate instanceof PdfNumber) {
			return ((PdfNumber)rotate).getIntValue();
		}
		return this.parent != null ? this.parent.getRotate(resolver) : 0;
	}

	/**
	 * Returns the media and crop boxes this node gives its pages, in a set of their own.
	 */
	PageBoxSet getBoxes(ObjectResolver resolver) {
		PageBoxSet boxes = this.parent != null ? this.parent.getBoxes(resolver) : new PageBoxSet();
		PdfObject mediaBox = this.getEntry(227959193, resolver);
		if (mediaBox instanceof PdfArray) {
			boxes.setMediaBox(new PdfRectangle((PdfArray)mediaBox));
		}
		PdfObject cropBox = this.getEntry(63633402, resolver);
		if (cropBox instanceof PdfArray) {
			boxes.setCropBox(new PdfRectangle((PdfArray)cropBox));
		}
		return boxes;
	}

	PdfDocument getDocument() {
		return this.document;
	}
}
