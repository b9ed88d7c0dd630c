package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A JavaScript of the document, run when the document opens: an entry of the JavaScript name
 * tree, under its name.
 */
public class DocumentJavaScript {

	private static byte[] javaScriptName = new byte[] { 74, 97, 118, 97, 83, 99, 114, 105, 112, 116 };
	private static byte[] jsKey = new byte[] { 74, 83 };

	private PdfText nameKey;
	private String javaScript;

	/**
	 * Creates a document JavaScript.
	 * 
	 * @param name
	 *            the name of the JavaScript.
	 * @param javaScript
	 *            the JavaScript.
	 */
	public DocumentJavaScript(String name, String javaScript) {
		this(new PdfText(name));
		this.javaScript = javaScript;
	}

	DocumentJavaScript(PdfText nameKey) {
		this.nameKey = nameKey;
	}

	/**
	 * Gets the name of the JavaScript.
	 */
	public String getName() {
		return this.nameKey.getText();
	}

	PdfText getNameKey() {
		return this.nameKey;
	}

	public String getJavaScript() {
		return this.javaScript;
	}

	public void setJavaScript(String javaScript) {
		this.javaScript = javaScript;
	}

	/**
	 * Gets whether the name of this JavaScript sorts before the name of another.
	 */
	boolean precedes(DocumentJavaScript other) {
		return this.nameKey.isLessThan(other.nameKey);
	}

	/**
	 * Draws the entry of the name tree: the name and the reference to the JavaScript action.
	 */
	void drawEntry(DocumentWriter writer) {
		this.nameKey.writeTo(writer);
		drawReference(writer);
	}

	/**
	 * Draws the reference to the JavaScript action of this JavaScript.
	 */
	public void drawReference(DocumentWriter writer) {
		writer.writeReferenceUnique(new Resource() {
			public void draw(DocumentWriter documentWriter) {
				documentWriter.writeBeginObject();
				documentWriter.writeDictionaryOpen();
				documentWriter.writeName((byte) 83);
				documentWriter.writeName(javaScriptName);
				documentWriter.writeName(jsKey);
				documentWriter.writeText(getJavaScript());
				documentWriter.writeDictionaryClose();
				documentWriter.writeEndObject();
			}
		});
	}
}
