package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * One key and value of a dictionary as the parser read them; the entries of a dictionary form a
 * list. An entry that is not included is left out when the dictionary is drawn.
 */
public class DictionaryEntry {
	private NameObject key;
	private PdfObject value;
	private DictionaryEntry next = null;
	private boolean included = true;

	DictionaryEntry(PdfDocument2 document, byte[] data, int start) {
		this.key = new NameObject(data, start);
		this.value = PdfObject.parseObject(document, data, this.key.getEnd());
	}

	public NameObject getKey() {
		return this.key;
	}

	public NameObject getName() {
		return this.key;
	}

	public PdfObject getValue() {
		return this.value;
	}

	public DictionaryEntry getNext() {
		return this.next;
	}

	void setNext(DictionaryEntry next) {
		this.next = next;
	}

	public boolean isIncluded() {
		return this.included;
	}

	public void setIncluded(boolean included) {
		this.included = included;
	}

	public void draw(DocumentWriter writer) {
		if (this.included) {
			this.key.draw(writer);
			this.value.draw(writer);
		}
	}

	public NameObject key() {
		return this.key;
	}

	public PdfObject getObject() {
		return this.value;
	}

	public void setActive(boolean active) {
		this.setIncluded(active);
	}

	public void setDrawable(boolean drawable) {
		this.setIncluded(drawable);
	}

	public void setConsumed(boolean included) {
		this.setIncluded(included);
	}

	public void setProcessed(boolean included) {
		this.setIncluded(included);
	}
}
