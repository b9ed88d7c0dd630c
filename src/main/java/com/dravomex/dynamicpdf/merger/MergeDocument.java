package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A document made of the pages of existing PDF documents: each append takes pages of a document,
 * with what the merge options say (outlines, form fields, annotations, document information ...),
 * and adds them after the pages already there. Being a Document, it takes new pages and page
 * elements beside them and is drawn the same way.
 */
public class MergeDocument extends Document {
	private DictionaryObject catalog = null;
	private PdfObject openAction = null;
	private PdfReference metadata = null;

	/**
	 * Creates an empty document to append to.
	 */
	public MergeDocument() {
		super();
	}

	/**
	 * Creates a document with all pages of the PDF file.
	 * 
	 * @param filePath the path of the PDF file.
	 */
	public MergeDocument(String filePath) throws Exception {
		this(new PdfDocument(filePath), MergeOptions.getAppend());
	}

	/**
	 * Creates a document with all pages of the PDF file, taking what the options say.
	 * 
	 * @param filePath the path of the PDF file.
	 * @param options  what to take from the file beside its pages.
	 */
	public MergeDocument(String filePath, MergeOptions options) throws Exception {
		this(new PdfDocument(filePath), options);
	}

	/**
	 * Creates a document with all pages of the PDF document.
	 * 
	 * @param pdfDocument the document to take the pages of.
	 */
	public MergeDocument(PdfDocument pdfDocument) throws Exception {
		this(pdfDocument, MergeOptions.getAppend());
	}

	/**
	 * Creates a document with all pages of the PDF document, taking what the options say.
	 * 
	 * @param pdfDocument the document to take the pages of.
	 * @param options     what to take from the document beside its pages.
	 */
	public MergeDocument(PdfDocument pdfDocument, MergeOptions options) throws Exception {
		super();
		this.append(pdfDocument, options);
	}

	/**
	 * Merges two PDF files: the pages of the first followed by those of the second.
	 * 
	 * @param firstFilePath  the path of the first PDF file.
	 * @param secondFilePath the path of the second PDF file.
	 * @return the merged document, ready to be drawn.
	 */
	public static MergeDocument merge(String firstFilePath, String secondFilePath) throws Exception {
		return merge(firstFilePath, MergeOptions.getAppend(), secondFilePath, MergeOptions.getAppend());
	}

	/**
	 * Merges two PDF files, each with its own options.
	 */
	public static MergeDocument merge(String firstFilePath, MergeOptions firstOptions, String secondFilePath,
			MergeOptions secondOptions) throws Exception {
		MergeDocument document = new MergeDocument(firstFilePath, firstOptions);
		document.append(secondFilePath, secondOptions);
		return document;
	}

	/**
	 * Appends all pages of the PDF file.
	 * 
	 * @return the pages appended.
	 */
	public AppendedPage[] append(String filePath) throws Exception {
		return this.append(new PdfDocument(filePath), MergeOptions.getAppend());
	}

	/**
	 * Appends all pages of the PDF file, taking what the options say.
	 * 
	 * @return the pages appended.
	 */
	public AppendedPage[] append(String filePath, MergeOptions options) throws Exception {
		return this.append(new PdfDocument(filePath), options);
	}

	/**
	 * Appends pageCount pages of the PDF file, from the page startPage (1 for the first).
	 * 
	 * @return the pages appended.
	 */
	public AppendedPage[] append(String filePath, int startPage, int pageCount) throws Exception {
		return this.append(new PdfDocument(filePath), startPage, pageCount, MergeOptions.getAppend());
	}

	/**
	 * Appends all pages of the PDF document.
	 * 
	 * @return the pages appended.
	 */
	public AppendedPage[] append(PdfDocument pdfDocument) throws Exception {
		return this.append(pdfDocument, MergeOptions.getAppend());
	}

	/**
	 * Appends all pages of the PDF document, taking what the options say.
	 * 
	 * @return the pages appended.
	 */
	public AppendedPage[] append(PdfDocument pdfDocument, MergeOptions options) throws Exception {
		return this.append(pdfDocument, 1, pdfDocument.getPages().size(), options);
	}

	/**
	 * Appends pageCount pages of the PDF document, from the page startPage (1 for the first).
	 * 
	 * @return the pages appended.
	 */
	public AppendedPage[] append(PdfDocument pdfDocument, int startPage, int pageCount) throws Exception {
		return this.append(pdfDocument, startPage, pageCount, MergeOptions.getAppend());
	}

	/**
	 * Appends pageCount pages of the PDF document, from the page startPage (1 for the first),
	 * taking what the options say.
	 * 
	 * @return the pages appended.
	 */
	public AppendedPage[] append(PdfDocument pdfDocument, int startPage, int pageCount, MergeOptions options)
			throws Exception {
		int available = pdfDocument.getPages().size();
		if (startPage < 1 || pageCount < 0 || startPage + pageCount - 1 > available) {
			throw new GeneratorException(String.valueOf(startPage + pageCount - 1));
		}
		if (options == null) {
			options = MergeOptions.getAppend();
		}
		return new MergeContext(this, pdfDocument, options).appendPages(startPage, pageCount);
	}

	/**
	 * Keeps the catalog of the first appended document: its entries that the merge did not take
	 * over are written into this document's catalog.
	 */
	void setCatalog(DictionaryObject catalog) {
		if (this.catalog == null) {
			this.catalog = catalog;
		}
	}

	/**
	 * Takes the entries of an appended document's name dictionary that the merge did not read.
	 */
	void setOutlines(DictionaryObject names) {
		if (names != null) {
			this.setMerger(names);
		}
	}

	/**
	 * Takes the open action of the first appended document that has one.
	 */
	void setNamedDestinations(PdfObject openAction) {
		if (this.openAction == null) {
			this.openAction = openAction;
		}
	}

	/**
	 * Takes the XMP metadata stream of the first appended document that has one.
	 */
	void setViewerPreferencesRef(PdfReference metadata) {
		if (this.metadata == null) {
			this.metadata = metadata;
		}
	}

	/**
	 * Gets the list the appended form fields go into: the top-level fields, or the children of
	 * the field of that name (made when missing).
	 */
	FormFieldList createFormFieldList(String rootFormField) {
		if (rootFormField == null || rootFormField.length() == 0) {
			return this.getFormFields(null);
		}
		return this.getOrCreateFormFields(new String[] { rootFormField }, 1);
	}

	@Override
	protected void drawRootEntries(DocumentWriter writer) {
		super.drawRootEntries(writer);
		if (this.catalog != null) {
			this.catalog.drawEntries(writer);
		}
	}

	@Override
	protected void writeMetadata(DocumentWriter writer) {
		if (this.getXmpMetadata() == null && this.metadata != null) {
			writer.writeName(text_Metadata);
			this.metadata.draw(writer);
		} else {
			super.writeMetadata(writer);
		}
	}

	@Override
	protected void writePageZoom(DocumentWriter writer) {
		if (this.openAction != null) {
			this.openAction.draw(writer);
		} else {
			super.writePageZoom(writer);
		}
	}
}
