package com.dravomex.dynamicpdf;

/**
 * The base class of the destinations: actions that go to a page of the document.
 */
public abstract class Destination extends Action {

	protected static byte[] destinationKey = { 68, 101, 115, 116 };
	protected static byte[] xyzKey = { 88, 89, 90 };

	private int pageNumber;

	/**
	 * Creates a destination.
	 * 
	 * @param pageNumber
	 *            the number of the page to go to.
	 */
	protected Destination(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * Gets the number of the page to go to.
	 */
	public int getPageNumber() {
		return this.pageNumber;
	}

	/**
	 * Sets the number of the page to go to.
	 */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
}
