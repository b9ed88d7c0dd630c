package com.dravomex.dynamicpdf.pageelements;

/**
 * A page element whose text can be replaced by a character array.
 */
public interface ITextContainer
{
	/**
	 * Sets the text of the element.
	 * 
	 * @param text the characters of the new text.
	 */
	void setText(char[] text);
}
