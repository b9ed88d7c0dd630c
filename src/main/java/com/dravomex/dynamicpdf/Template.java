package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * Contains page elements that are drawn on every page of the document, or of a section, that
 * uses the template.
 */
public class Template {
	private Group elements = new Group();

	/**
	 * Gets the page elements of the template.
	 * 
	 * @return the elements drawn on each page
	 */
	public Group getElements() {
		return this.elements;
	}

	/**
	 * Draws the elements of the template on the current page.
	 * 
	 * @param writer
	 *            the page writer
	 */
	public void draw(PageWriter writer) {
		this.elements.draw(writer);
	}

	/**
	 * Gets whether the template draws anything on the page with the given number.
	 * 
	 * @param pageNumber
	 *            the number of the page
	 * @return true if the template has elements for the page
	 */
	public boolean hasPageElements(int pageNumber) {
		return this.elements.size() > 0;
	}
}
