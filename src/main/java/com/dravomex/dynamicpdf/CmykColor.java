package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * Specifies a color in the CMYK color space by its cyan, magenta, yellow and black levels between 0.0 and 1.0.
 */
public class CmykColor extends DeviceColor {

	// Static Content
	private static CmykColor black = null;

	// Private Fields
	private float cyan;
	private float magenta;
	private float yellow;
	private float blackLevel;

	/**
	 * Specifies a color by its cyan, magenta, yellow and black levels between 0.0 and 1.0.
	 * 
	 * @param cyan
	 *            the cyan level.
	 * @param magenta
	 *            the magenta level.
	 * @param yellow
	 *            the yellow level.
	 * @param black
	 *            the black level.
	 */
	public CmykColor(float cyan, float magenta, float yellow, float black) {
		this.cyan = cyan;
		this.magenta = magenta;
		this.yellow = yellow;
		this.blackLevel = black;
	}

	/**
	 * Gets a solid black CmykColor object.
	 */
	public static CmykColor getBlack() {
		if (black == null) {
			black = new CmykColor(0, 0, 0, 1);
		}
		return black;
	}

	/**
	 * Gets the cyan level, between 0.0 and 1.0.
	 */
	public float getC() {
		return this.cyan;
	}

	/**
	 * Gets the magenta level, between 0.0 and 1.0.
	 */
	public float getM() {
		return this.magenta;
	}

	/**
	 * Gets the yellow level, between 0.0 and 1.0.
	 */
	public float getY() {
		return this.yellow;
	}

	/**
	 * Gets the black level, between 0.0 and 1.0.
	 */
	public float getK() {
		return this.blackLevel;
	}

	/**
	 * Converts the color to an RgbColor object, each component being one less the sum of its
	 * complement and black (at least 0).
	 */
	@Override public RgbColor toRgbColor() {
		return new RgbColor(1 - Math.min(1, this.cyan + this.blackLevel), 1 - Math.min(1, this.magenta + this.blackLevel), 1 - Math.min(1, this.yellow + this.blackLevel));
	}

	/**
	 * Draws the CmykColor object as an array.
	 * @param documentWriter The DocumentWriter object to write to.
	 */
	@Override public void drawArray(DocumentWriter documentWriter) {
		documentWriter.writeArrayOpen();
		documentWriter.writeNumberColor(this.cyan);
		documentWriter.writeNumberColor(this.magenta);
		documentWriter.writeNumberColor(this.yellow);
		documentWriter.writeNumberColor(this.blackLevel);
		documentWriter.writeArrayClose();
	}

	/**
	 * Draws the CmykColor fill operation.
	 * @param operatorWriter The OperatorWriter object to write to.
	 */
	@Override public void drawFill(OperatorWriter operatorWriter) {
		operatorWriter.write_k_(this);
	}

	/**
	 * Draws the CmykColor stroke operation.
	 * @param operatorWriter The OperatorWriter object to write to.
	 */
	@Override public void drawStroke(OperatorWriter operatorWriter) {
		operatorWriter.write_K(this);
	}

	@Override public boolean equals(Object obj) {
		return obj instanceof CmykColor && this.cyan == ((CmykColor)obj).cyan && this.magenta == ((CmykColor)obj).magenta && this.yellow == ((CmykColor)obj).yellow && this.blackLevel == ((CmykColor)obj).blackLevel;
	}

	/**
	 * Gets the colorspace of this color.  Returns the DeviceCMYK ColorSpace object.
	 */
	@Override public ColorSpace getColorSpace() {
		return ColorSpace.getDeviceCmyk();
	}

	/**
	 * Gets the number of color components (4).
	 */
	@Override public int getComponents() {
		return 4;
	}

	@Override public int hashCode() {
		return Float.floatToIntBits(this.cyan) ^ (Float.floatToIntBits(this.magenta) * 31) ^ (Float.floatToIntBits(this.yellow) * 961) ^ (Float.floatToIntBits(this.blackLevel) * 29791);
	}

	/**
	 * Writes the fill operation of this color (<code>c m y k k</code>) to the specified StringBuffer.
	 * @param stringBuffer The StringBuffer to write to.
	 */
	@Override public void toStringBuffer(StringBuffer stringBuffer) {
		appendFraction(stringBuffer, this.cyan);
		stringBuffer.append(' ');
		appendFraction(stringBuffer, this.magenta);
		stringBuffer.append(' ');
		appendFraction(stringBuffer, this.yellow);
		stringBuffer.append(' ');
		appendFraction(stringBuffer, this.blackLevel);
		stringBuffer.append(" k");
	}
}
