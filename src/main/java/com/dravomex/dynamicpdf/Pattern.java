package com.dravomex.dynamicpdf;

/**
 * This class is the base class for the pattern colors, drawn in the pattern color space.
 */
public abstract class Pattern extends Color {

	/**
	 * Gets the average color of the pattern, used where the pattern can not be drawn.
	 * 
	 * @return the average RgbColor of the pattern.
	 */
	public RgbColor getAverageColor() {
		return this.toRgbColor();
	}
}
