package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An action that opens a URL (a URI action).
 */
public class UrlAction extends Action {

	private static byte[] uriName = { 85, 82, 73 };

	private String url;

	/**
	 * Creates an action that opens the given URL.
	 * 
	 * @param url
	 *            the URL to open.
	 */
	public UrlAction(String url) {
		this.url = url;
	}

	/**
	 * Gets the URL the action opens.
	 */
	public String getUrl() {
		return this.url;
	}

	/**
	 * Sets the URL the action opens.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Draws the action entry: <code>/A &lt;&lt; /S /URI /URI (url) &gt;&gt;</code>.
	 */
	@Override
	public void draw(DocumentWriter writer) {
		writer.writeName((byte) 65);
		writer.writeDictionaryOpen();
		writer.writeName((byte) 83);
		writer.writeName(uriName);
		writer.writeName(uriName);
		writer.writeText(this.url);
		writer.writeDictionaryClose();
	}
}
