/*
 * Writes the document's name dictionary as one indirect object. It first writes references to the
 * JavaScript list and to the embedded file list, each only when set, and then copies the entries
 * of a merged document's dictionary. A copied entry is skipped when its key names a tree this
 * object already writes, so no key appears twice. When a list is null, the merged entry under that
 * key is kept instead.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.DictionaryObject;

/**
 * The name dictionary of the document (its Names entry): the JavaScript and embedded file name
 * trees, and the other name trees of a merged document.
 */
class NameTreeRoot extends Resource {

	private static byte[] javaScriptKey = new byte[] { 74, 97, 118, 97, 83, 99, 114, 105, 112, 116 };
	private static byte[] embeddedFilesKey = new byte[] { 69, 109, 98, 101, 100, 100, 101, 100, 70, 105, 108, 101, 115 };

	private DocumentJavaScriptList javaScripts;
	private DictionaryObject merger;
	private EmbeddedFileList embeddedFiles;

	NameTreeRoot(DocumentJavaScriptList javaScripts, DictionaryObject merger, EmbeddedFileList embeddedFiles) {
		this.javaScripts = javaScripts;
		this.merger = merger;
		this.embeddedFiles = embeddedFiles;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		if (this.javaScripts != null) {
			writer.writeName(javaScriptKey);
			writer.writeReferenceUnique(this.javaScripts);
		}
		if (this.embeddedFiles != null) {
			writer.writeName(embeddedFilesKey);
			writer.writeReferenceUnique(this.embeddedFiles);
		}
		if (this.merger != null) {
			// The entries form a linked list that is walked through getNext until it reaches null.
			for (DictionaryEntry entry = this.merger.getEntries(); entry != null; entry = entry.getNext()) {
				String key = entry.getKey().getText();
				if ((this.javaScripts == null || !key.equals("JavaScript"))
						&& (this.embeddedFiles == null || !key.equals("EmbeddedFiles"))) {
					entry.draw(writer);
				}
			}
		}
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
}
