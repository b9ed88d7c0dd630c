package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.MergerException;

/**
 * Thrown when the font a form field's appearance needs can not be found.
 */
public class FontNotFoundException extends MergerException {
	public FontNotFoundException(String message) {
		super(message);
	}
}
