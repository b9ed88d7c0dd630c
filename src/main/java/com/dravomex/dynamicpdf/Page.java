package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * A page of a document: its dimensions and the page elements drawn on it. The writer draws
 * each page of the document as a page object with its content stream.
 */
public class Page {

	private static byte[] typeKey = new byte[] { 84, 121, 112, 101 };
	private static byte[] pageName = new byte[] { 80, 97, 103, 101 };
	private static byte[] parentKey = new byte[] { 80, 97, 114, 101, 110, 116 };
	private static byte[] resourcesKey = new byte[] { 82, 101, 115, 111, 117, 114, 99, 101, 115 };
	private static byte[] contentsKey = new byte[] { 67, 111, 110, 116, 101, 110, 116, 115 };
	private static byte[] annotsKey = new byte[] { 65, 110, 110, 111, 116, 115 };
	private static byte[] rotateKey = new byte[] { 82, 111, 116, 97, 116, 101 };
	private static byte[] structParentsKey = new byte[] { 83, 116, 114, 117, 99, 116, 80, 97, 114, 101, 110, 116, 115 };
	private static byte[] tabsKey = new byte[] { 84, 97, 98, 115 };
	private static byte[] structureOrderName = new byte[] { 83 };

	private PageDimensions dimensions;
	private Group elements = new Group();
	private int rotate = 0;
	private boolean tagged = true;
	private int objectNumber = -1;
	private int pageIndex = -1;
	private int structParents = -1;
	private PdfPage registration = null;
	private MarkedContentCounter markedContentCounter = new MarkedContentCounter();

	/**
	 * Creates a page with the given dimensions.
	 * 
	 * @param dimensions
	 *            the dimensions of the page.
	 */
	public Page(PageDimensions dimensions) {
		this.dimensions = dimensions;
	}

	/**
	 * Creates a page of the given size, in points.
	 * 
	 * @param width
	 *            the width of the page.
	 * @param height
	 *            the height of the page.
	 * @param margin
	 *            the margin on each side of the page.
	 */
	public Page(float width, float height, float margin) {
		this(new PageDimensions(width, height, margin));
	}

	/**
	 * Creates a page of the given paper size.
	 * 
	 * @param pageSize
	 *            the paper size.
	 * @param pageOrientation
	 *            the orientation of the page.
	 * @param margin
	 *            the margin on each side of the page.
	 */
	public Page(PageSize pageSize, PageOrientation pageOrientation, float margin) {
		this(new PageDimensions(pageSize, pageOrientation, margin));
	}

	/**
	 * Gets the dimensions of the page.
	 */
	public PageDimensions getDimensions() {
		return this.dimensions;
	}

	/**
	 * Gets the page elements drawn on the page.
	 */
	public Group getElements() {
		return this.elements;
	}

	/**
	 * Gets the rotation of the page, in degrees.
	 */
	public int getRotate() {
		return this.rotate;
	}

	/**
	 * Sets the rotation of the page, in degrees: a multiple of 90.
	 */
	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	/**
	 * Gets whether the content of the page is tagged when the document is.
	 */
	public boolean isTagged() {
		return this.tagged;
	}

	/**
	 * Sets whether the content of the page is tagged when the document is.
	 */
	public void setTagged(boolean tagged) {
		this.tagged = tagged;
	}

	/**
	 * Gets the object number of the page object, once it is drawn.
	 */
	public int getObjectNumber() {
		return this.objectNumber;
	}

	public void setObjectNumber(int objectNumber) {
		this.objectNumber = objectNumber;
	}

	/**
	 * Gets the index of the page in the document, once it is drawn.
	 */
	public int getPageIndex() {
		return this.pageIndex;
	}

	/**
	 * Gets the key of the page in the structure tree's parent tree (its StructParents entry), or
	 * -1 when the page has no tagged content.
	 */
	public int getCache() {
		return this.structParents;
	}

	/**
	 * Gets the imported page this page stands for, or null.
	 */
	public PdfPage getRegistration() {
		return this.registration;
	}

	/**
	 * Sets the imported page this page stands for, so that references to it reach this page.
	 */
	public void setRegistration(PdfPage registration) {
		this.registration = registration;
	}

	/**
	 * Gets the key under which references find this page.
	 */
	public Object getPageKey() {
		return this.registration;
	}

	/**
	 * Gets the counter of the marked content ids of the page.
	 */
	public MarkedContentCounter getMarkedContentCounter() {
		return this.markedContentCounter;
	}

	/**
	 * Draws the page: its content stream (templates, elements and stamp templates) and its page
	 * object.
	 * 
	 * @param writer
	 *            the writer of the document.
	 * @param parentNode
	 *            the object number of the page tree node of the page.
	 * @param pageNumber
	 *            the number of the page in the document.
	 * @param sectionPageNumber
	 *            the number of the page in its section.
	 */
	public void drawPage(DocumentWriter writer, int parentNode, int pageNumber, int sectionPageNumber) {
		Document document = writer.getDocument();
		boolean structured = beginPage(document, pageNumber);
		PageResources resources = new PageResources();
		PageWriter pageWriter = new PageWriter(this, resources, writer, null, pageNumber, sectionPageNumber);
		Section section = writer.getCurrentSection();
		Template template = document.getTemplate();
		Template stampTemplate = document.getStampTemplate();
		if (section != null && section.getTemplate() != null) {
			template = section.getTemplate();
		}
		if (section != null && section.getStampTemplate() != null) {
			stampTemplate = section.getStampTemplate();
		}
		pageWriter.drawWatermarkPrepend();
		if (template != null && template.hasPageElements(pageNumber)) {
			template.draw(pageWriter);
		}
		this.elements.draw(pageWriter);
		if (stampTemplate != null && stampTemplate.hasPageElements(pageNumber)) {
			stampTemplate.draw(pageWriter);
		}
		pageWriter.drawWatermarkAppend();

		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(typeKey);
		writer.writeName(pageName);
		writer.writeName(parentKey);
		writer.writeReferenceShallow(parentNode);
		this.dimensions.draw(writer);
		if (this.rotate % 360 != 0) {
			writer.writeName(rotateKey);
			writer.writeNumber(this.rotate);
		}
		writer.writeName(resourcesKey);
		resources.draw(writer);
		writer.writeName(contentsKey);
		writer.writeReference(writer.getResources().add(pageWriter));
		if (pageWriter.getAnnotations().size() > 0) {
			writer.writeName(annotsKey);
			writer.writeArrayOpen();
			pageWriter.getAnnotations().writeAnnotations(writer);
			writer.writeArrayClose();
		}
		if (structured) {
			writer.writeName(structParentsKey);
			writer.writeNumber(this.structParents);
			writer.writeName(tabsKey);
			writer.writeName(structureOrderName);
		}
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	/**
	 * Begins drawing the page: sets its index and, when the document is tagged, its key in the
	 * parent tree (the StructParents entry) with the level of the structure tree that the marked
	 * content of the page goes into.
	 * 
	 * @param document
	 *            the document drawn.
	 * @param pageNumber
	 *            the number of the page in the document.
	 * @return whether the content of the page is tagged.
	 */
	protected boolean beginPage(Document document, int pageNumber) {
		this.pageIndex = pageNumber - 1;
		boolean structured = document.getTag() != null && this.tagged;
		if (structured) {
			this.structParents = this.pageIndex;
			if (document.getTagContext() != null) {
				document.getTagContext().addLevel(this.structParents, this.objectNumber);
			}
		}
		return structured;
	}

	/**
	 * Counts the marked content ids given out on a page.
	 */
	public static class MarkedContentCounter {
		private int lastId = -1;

		/**
		 * Gets the last id given out; -1 before the first.
		 */
		public int getLastId() {
			return this.lastId;
		}

		public void setLastId(int lastId) {
			this.lastId = lastId;
		}
	}
}
