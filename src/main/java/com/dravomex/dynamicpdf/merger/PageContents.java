/*
 * Scans a resources dictionary once, when the object is built, and resolves the values of two keys
 * picked by their name hash. Each value is kept only when it resolves to a dictionary. The getters
 * then return what was kept without using the resolver again.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * The resources of a page or form XObject: the font and XObject dictionaries its content uses.
 */
class PageContents {
	private DictionaryObject resources;
	private DictionaryObject fonts = null;
	private DictionaryObject xObjects = null;

	/**
	 * If the same key hash appears twice, the later entry replaces the earlier one. A key that is
	 * absent, or that does not resolve to a dictionary, leaves its field null.
	 */
	PageContents(DictionaryObject resources, ObjectResolver resolver) {
		this.resources = resources;
		for (DictionaryEntry entry = resources.getEntries(); entry != null; entry = entry.getNext()) {
			PdfObject value;
			switch (entry.getKey().getHash()) {
				case 1768372:
					value = entry.getValue().resolve(resolver);
					if (value instanceof DictionaryObject) {
						this.fonts = (DictionaryObject)value;
					}
					break;
				case 406725201:
					value = entry.getValue().resolve(resolver);
					if (value instanceof DictionaryObject) {
						this.xObjects = (DictionaryObject)value;
					}
					break;
			}
		}
	}

	DictionaryObject getFonts() {
		return this.fonts;
	}

	DictionaryObject getContent() {
		return this.fonts;
	}

	DictionaryObject getDictionary() {
		return this.fonts;
	}

	DictionaryObject getResources() {
		return this.resources;
	}

	DictionaryObject getXObjects() {
		return this.xObjects;
	}

}
