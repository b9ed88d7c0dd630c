package com.dravomex.dynamicpdf.merger;

/**
 * The document a parsed object belongs to, as the parser sees it. Objects of an unencrypted
 * document are read as they stand; ObjectDecryptor decrypts those of an encrypted one.
 */
public class PdfDocument2 {
	private PdfDocument document;

	PdfDocument2(PdfDocument document) {
		this.document = document;
	}

	public PdfDocument getDocument() {
		return this.document;
	}

	public PdfDocument getReader() {
		return this.document;
	}

	PdfDocument getResolver() {
		return this.document;
	}

	// the document whose source and security handler the objects are read through
	public PdfDocument getContext() {
		return this.document;
	}

	// the document whose trailer (Encrypt) the objects were read under
	public PdfDocument getTrailer() {
		return this.document;
	}

	public EncryptionHandler getSecurityHandler() {
		return this.document.getSecurityHandler();
	}

	// objects read through this parser are not encrypted on their own; ObjectDecryptor's are
	boolean isEncryptedSource() {
		return false;
	}

	public boolean isEncrypted() {
		return this.isEncryptedSource();
	}

	/**
	 * Decrypts length bytes of data from index in place and returns their decrypted length. The
	 * bytes this parser reads are plain (an object stream is decrypted as a whole), so they stay
	 * as they are; ObjectDecryptor decrypts with the key of the object it reads.
	 */
	public int decrypt(byte[] data, int index, int length) {
		// nothing to undo: see above
		return length;
	}
}
