package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents a new document section.
 */
public class Section {
	private static byte[] startingPageKey = new byte[] { 0x53, 0x74 };
	private Template stampTemplate = null;
	private int totalPages = -1;
	private int pageIndex = 0;
	private NumberingStyle numberingStyle = NumberingStyle.NONE;
	private String prefix = "";
	private Template template = null;
	private int startingPageNumber = 1;

	/**
	 * Initializes a new instance of <c>Section</c> class starting at the first page without numbering style.
	 */
	Section() {
	}

	/**
	 * Initializes a new instance of <c>Section</c> class within the specified page.
	 *
	 * <param name="pageIndex">A 0-based index of the page where the section begins.</param>
	 * @param startingPageNumber Page number of the first page in the section.
	 */
	public Section(int pageIndex, NumberingStyle numberingStyle, String prefix, int startingPageNumber) {
		this.pageIndex = pageIndex;

		this.numberingStyle = numberingStyle;

		this.prefix = prefix;

		this.startingPageNumber = startingPageNumber;
		this.template = null;
	}

	/**
	 * Initializes a new instance of <c>Section</c> class within the specified page.
	 *
	 * <param name="pageIndex">A 0-based index of the page where the section begins.</param>
	 * <param name="numberingStyle">The numbering style of the section.</param>
	 * <param name="prefix">String that is placed before the page number for the section.</param>
	 * @param template Template associated with the section.
	 */
	Section(int pageIndex, NumberingStyle numberingStyle, String prefix, Template template) {
		this.pageIndex = pageIndex;

		this.numberingStyle = numberingStyle;

		this.prefix = prefix;

		this.template = template;

		this.startingPageNumber = 1;
	}

	/**
	 * Gets the total number of pages in the section.
	 */
	public int getTotalPages() {
		return totalPages;
	}

	/**
	 * Writes the page label entry of the section.
	 *
	 * <param name="writer">the writer the section is written to.</param>
	 */
	void write(DocumentWriter writer) {
		writer.writeNumber(pageIndex);

		String labels = Enums.getSharedState();
		writer.writeDictionaryOpen();
		// numbering style entry: /S followed by D, r, R, a or A
		switch (numberingStyle.getValue()) {
			case 0:
				writer.writeName((byte) 83);
				writer.writeName((byte) 68);
				if (labels == null) break;
			case 3:
				writer.writeName((byte) 83);
				writer.writeName((byte) 114);
				if (labels == null) break;
			case 4:
				writer.writeName((byte) 83);
				writer.writeName((byte) 82);
				if (labels == null) break;
			case 1:
				writer.writeName((byte) 83);
				writer.writeName((byte) 97);
				if (labels == null) break;
			case 2:
				writer.writeName((byte) 83);
				writer.writeName((byte) 65);
		}

		if (prefix != "") {
			writer.writeName((byte) 80);
			writer.writeText(prefix);
		}

		if (startingPageNumber > 1) {
			writer.writeName(startingPageKey);
			writer.writeNumber(startingPageNumber);
		}

		writer.writeDictionaryClose();
	}

	/**
	 * Gets a value indicating the numbering style on a section.
	 */
	public NumberingStyle getNumberingStyle() {
		return numberingStyle;
	}

	/**
	 * Gets a value indicating the page index the section starts on.
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Gets a value indicating the string that is placed before the page number for the section.
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Gets a value indicating the stamp template for a particular section.
	 */
	public Template getStampTemplate() {
		return stampTemplate;
	}

	/**
	 * Gets a value indicating the starting page number, once the edit position reaches the page value.
	 */
	public int getStartingPageNumber() {
		return startingPageNumber;
	}

	/**
	 * Gets a value indicating the template for a particular section.
	 */
	public Template getTemplate() {
		return template;
	}

	/**
	 * Sets a value indicating the numbering style of the section.
	 */
	public void setNumberingStyle(NumberingStyle value) {
		numberingStyle = value;
	}

	/**
	 * Sets a value indicating the string that is placed before the page number for the section.
	 */
	public void setPrefix(String value) {
		prefix = value;
	}

	/**
	 * Sets a value indicating the stamp template for a particular section.
	 */
	public void setStampTemplate(Template value) {
		stampTemplate = value;
	}

	/**
	 * Sets a value indicating the starting page number, once the edit position reaches the page value.
	 */
	public void setStartingPageNumber(int value) {
		startingPageNumber = value;
	}

	/**
	 * Sets a value indicating the template for a particular section identified by page.
	 */
	public void setTemplate(Template value) {
		template = value;
	}
			
	public void setTotalPages(int pages)
	{
		totalPages = pages;
	}
}
