package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;

/**
 * A page element that holds other page elements and finds them by their id.
 */
public interface IPageElementContainer {
	/** Returns the element with the id among the held elements and their containers, or null. */
	PageElement getPageElementByID(String id);
}
