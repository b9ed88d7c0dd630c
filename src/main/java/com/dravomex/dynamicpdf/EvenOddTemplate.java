package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * Contains multiple {@link com.dravomex.dynamicpdf.pageelements.PageElement}
 * objects and draws objects according to the current page's even or odd
 * status. A page will be even if the calculated page number is even.
 */
public class EvenOddTemplate extends Template {
	private Group evenElements = new Group();
	private Group oddElements = new Group();

	/**
	 * Draws the even and odd elements according to the current page number as
	 * well as the elements contained by the Template class.
	 * 
	 * @param writer
	 *            the page writer
	 */
	@Override
	public void draw(PageWriter writer) {
		boolean hasSharedState = Enums.getSharedState() != null;
		super.getElements().draw(writer);
		if (writer.getPageNumber() % 2 == 0) {
			this.evenElements.draw(writer);
			if (!hasSharedState)
				return;
		}
		this.oddElements.draw(writer);
	}

	/**
	 * The elements which are drawn only on even numbered pages.
	 * 
	 * @return the elements which are drawn on even numbered pages
	 */
	public Group getEvenElements() {
		return this.evenElements;
	}

	/**
	 * The elements which are drawn only on odd numbered pages.
	 * 
	 * @return the elements which are drawn on odd numbered pages
	 */
	public Group getOddElements() {
		return this.oddElements;
	}

	// True if the template draws anything on the given page number
	@Override
	public boolean hasPageElements(int pageNumber) {
		boolean hasElements = true;
		if (super.getElements().size() <= 0) {
			if (pageNumber % 2 == 0) {
				if (this.evenElements.size() <= 0) {
					hasElements = false;
				}
			} else if (this.oddElements.size() <= 0) {
				hasElements = false;
			}
		}
		return hasElements;
	}

}
