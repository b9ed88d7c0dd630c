package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The base class of the actions that outlines, links and buttons carry out.
 */
public abstract class Action {

	/**
	 * Draws the action as an entry of the dictionary that holds it.
	 * 
	 * @param writer
	 *            the writer of the document.
	 */
	public abstract void draw(DocumentWriter writer);
}
