package com.dravomex.dynamicpdf;

/**
 * Specifies the style of a line: the dash array and dash phase of the PDF line dash pattern.
 */
public class LineStyle {

	// Static Content
	private static LineStyle solid = null;
	private static LineStyle none = null;

	// Private Fields
	private float[] array;
	private float phase;

	/**
	 * Specifies a line style by its dash array.
	 * 
	 * @param array
	 *            the lengths of the alternating dashes and gaps, in points; empty for a solid line.
	 */
	public LineStyle(float[] array) {
		this(array, 0.0f);
	}

	/**
	 * Specifies a line style by its dash array and dash phase.
	 * 
	 * @param array
	 *            the lengths of the alternating dashes and gaps, in points; empty for a solid line.
	 * @param phase
	 *            the distance into the dash pattern at which the dash starts, in points.
	 */
	public LineStyle(float[] array, float phase) {
		this.array = array;
		this.phase = phase;
	}

	/**
	 * Gets a solid line style.
	 */
	public static LineStyle getSolid() {
		if (solid == null) {
			solid = new LineStyle(new float[0]);
		}
		return solid;
	}

	/**
	 * Gets the line style that draws no line.
	 */
	public static LineStyle getNone() {
		if (none == null) {
			none = new LineStyle(new float[0]);
		}
		return none;
	}

	/**
	 * Gets the dash array: the lengths of the alternating dashes and gaps, in points.
	 */
	public float[] getArray() {
		return this.array;
	}

	/**
	 * Gets the dash phase, in points.
	 */
	public float getPhase() {
		return this.phase;
	}

	/**
	 * Gets the border style attribute of tagged content that matches this line style.
	 */
	public BorderStyleAttribute getBorderStyleAttribute() {
		if (this == getNone()) {
			return BorderStyleAttribute.NONE;
		}
		if (this.array.length == 0) {
			return BorderStyleAttribute.SOLID;
		}
		for (int i = 0; i < this.array.length; i++) {
			if (this.array[i] > 1.0f) {
				return BorderStyleAttribute.DASHED;
			}
		}
		return BorderStyleAttribute.DOTTED;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LineStyle) || obj == getNone() || this == getNone()) {
			return false;
		}
		return this.phase == ((LineStyle) obj).phase && java.util.Arrays.equals(this.array, ((LineStyle) obj).array);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(this.array) ^ Float.floatToIntBits(this.phase);
	}
}
