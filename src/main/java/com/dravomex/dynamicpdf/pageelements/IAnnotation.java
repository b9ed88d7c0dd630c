package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * What an annotation writes into its dictionary beside the type, its rectangle and its structure
 * reference: its subtype name first, then its own entries.
 */
public interface IAnnotation
{
	/**
	 * Draws the annotation's own entries.
	 * 
	 * @param writer
	 *            The <code>DocumentWriter</code> to draw to.
	 */
	void drawAnnotation(DocumentWriter writer);
}
