package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A color space that is given by its name alone, as the device color spaces and the pattern
 * color space are.
 */
class RawColorSpace extends ColorSpace {

	private byte[] name;

	/**
	 * Creates a color space with the given name.
	 * 
	 * @param name
	 *            the PDF name of the color space.
	 */
	RawColorSpace(byte[] name) {
		this.name = name;
	}

	@Override
	public void drawColorSpace(DocumentWriter documentWriter) {
		documentWriter.writeName(this.name);
	}

	@Override
	public void drawName(PageWriter pageWriter) {
		pageWriter.writeName(this.name);
	}
}
