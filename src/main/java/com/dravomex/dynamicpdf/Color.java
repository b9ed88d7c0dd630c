package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * This class is the base class for all colors.
 */
public abstract class Color {

	/**
	 * Draws the fill color operation.
	 * 
	 * @param pageWriter
	 *            a page writer.
	 */
	public abstract void drawFill(PageWriter pageWriter);

	/**
	 * Draws the stroke color operation.
	 * 
	 * @param pageWriter
	 *            a page writer.
	 */
	public abstract void drawStroke(PageWriter pageWriter);

	/**
	 * Gets the colorspace of this color.
	 * 
	 * @return the colorspace of this color.
	 */
	public abstract ColorSpace getColorSpace();

	/**
	 * Converts the color to an RgbColor object.
	 * 
	 * @return the RgbColor nearest to this color.
	 */
	public abstract RgbColor toRgbColor();

	/**
	 * Parses a color from a string: a hexadecimal value such as <code>#FF8000</code>, or the
	 * components given as <code>rgb(1, 0.5, 0)</code>, <code>cmyk(0, 0.5, 1, 0)</code> or
	 * <code>gray(0.5)</code>.
	 * 
	 * @param value
	 *            the string to parse.
	 * @return the color the string describes.
	 */
	public static Color parse(String value) {
		String text = value.trim();
		if (text.length() > 0 && text.charAt(0) == '#') {
			int rgb = Integer.parseInt(text.substring(1), 16);
			if (text.length() == 4) {
				return new RgbColor(((rgb >> 8) & 0xF) * 17, ((rgb >> 4) & 0xF) * 17, (rgb & 0xF) * 17);
			}
			return new RgbColor((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
		}
		int open = text.indexOf('(');
		ColorParser name = new ColorParser((open < 0 ? text : text.substring(0, open)).trim().toCharArray());
		ColorParser parser = new ColorParser(text.toCharArray());
		if (name.isCmyk()) {
			return parser.parseCmyk();
		}
		if (name.isRgb()) {
			return parser.parseRgb();
		}
		if (name.isGray()) {
			return parser.parseGray();
		}
		throw new GeneratorException(text);
	}
}
