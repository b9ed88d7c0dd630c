package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * Specifies a color in the RGB color space by its red, green and blue levels between 0.0 and 1.0.
 */
public class RgbColor extends DeviceColor {

	// Static Content
	private static RgbColor black = null;
	private static RgbColor lightGrey = null;
	private static RgbColor white = null;

	// Private Fields
	private float red;
	private float green;
	private float blue;

	/**
	 * Specifies a color by its red, green and blue levels between 0.0 and 1.0.
	 * 
	 * @param red
	 *            the red level.
	 * @param green
	 *            the green level.
	 * @param blue
	 *            the blue level.
	 */
	public RgbColor(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * Specifies a color by its red, green and blue levels between 0 and 255.
	 * 
	 * @param red
	 *            the red level; negative values are read as 128 to 255.
	 * @param green
	 *            the green level; negative values are read as 128 to 255.
	 * @param blue
	 *            the blue level; negative values are read as 128 to 255.
	 */
	public RgbColor(byte red, byte green, byte blue) {
		this((red & 0xFF) / 255f, (green & 0xFF) / 255f, (blue & 0xFF) / 255f);
	}

	/**
	 * Specifies a color by its red, green and blue levels between 0 and 255.
	 * 
	 * @param red
	 *            the red level; it is narrowed to a byte.
	 * @param green
	 *            the green level; it is narrowed to a byte.
	 * @param blue
	 *            the blue level; it is narrowed to a byte.
	 */
	public RgbColor(int red, int green, int blue) {
		this((byte) red, (byte) green, (byte) blue);
	}

	/**
	 * Gets a solid black RgbColor object.
	 */
	public static RgbColor getBlack() {
		if (black == null) {
			black = new RgbColor(0, 0, 0);
		}
		return black;
	}

	/**
	 * Gets a solid light grey RgbColor object (211, 211, 211).
	 */
	public static RgbColor getLightGrey() {
		if (lightGrey == null) {
			lightGrey = new RgbColor(211, 211, 211);
		}
		return lightGrey;
	}

	/**
	 * Gets a solid white RgbColor object.
	 */
	public static RgbColor getWhite() {
		if (white == null) {
			white = new RgbColor(255, 255, 255);
		}
		return white;
	}

	/**
	 * Gets the red level, between 0.0 and 1.0.
	 */
	public float getR() {
		return this.red;
	}

	/**
	 * Gets the green level, between 0.0 and 1.0.
	 */
	public float getG() {
		return this.green;
	}

	/**
	 * Gets the blue level, between 0.0 and 1.0.
	 */
	public float getB() {
		return this.blue;
	}

	@Override public RgbColor toRgbColor() {
		return this;
	}

	/**
	 * Draws the RgbColor object as an array.
	 * @param documentWriter The DocumentWriter object to write to.
	 */
	@Override public void drawArray(DocumentWriter documentWriter) {
		documentWriter.writeArrayOpen();
		documentWriter.writeNumberColor(this.red);
		documentWriter.writeNumberColor(this.green);
		documentWriter.writeNumberColor(this.blue);
		documentWriter.writeArrayClose();
	}

	/**
	 * Draws the RgbColor fill operation.
	 * @param operatorWriter The OperatorWriter object to write to.
	 */
	@Override public void drawFill(OperatorWriter operatorWriter) {
		operatorWriter.write_rg_(this);
	}

	/**
	 * Draws the RgbColor stroke operation.
	 * @param operatorWriter The OperatorWriter object to write to.
	 */
	@Override public void drawStroke(OperatorWriter operatorWriter) {
		operatorWriter.write_RG(this);
	}

	@Override public boolean equals(Object obj) {
		return obj instanceof RgbColor && this.red == ((RgbColor)obj).red && this.green == ((RgbColor)obj).green && this.blue == ((RgbColor)obj).blue;
	}

	/**
	 * Gets the colorspace of this color.  Returns the DeviceRGB ColorSpace object.
	 */
	@Override public ColorSpace getColorSpace() {
		return ColorSpace.getDeviceRgb();
	}

	/**
	 * Gets the number of color components (3).
	 */
	@Override public int getComponents() {
		return 3;
	}

	@Override public int hashCode() {
		return Float.floatToIntBits(this.red) ^ (Float.floatToIntBits(this.green) * 31) ^ (Float.floatToIntBits(this.blue) * 961);
	}

	/**
	 * Writes the fill operation of this color (<code>r g b rg</code>) to the specified StringBuffer.
	 * @param stringBuffer The StringBuffer to write to.
	 */
	@Override public void toStringBuffer(StringBuffer stringBuffer) {
		appendFraction(stringBuffer, this.red);
		stringBuffer.append(' ');
		appendFraction(stringBuffer, this.green);
		stringBuffer.append(' ');
		appendFraction(stringBuffer, this.blue);
		stringBuffer.append(" rg");
	}
}
