package com.dravomex.dynamicpdf;

/**
 * A rectangle given by its left, top, right and bottom edges, in points; the vertical
 * coordinates grow downwards (top is the smaller value).
 */
public class Dimensions {

	private float left;
	private float top;
	private float right;
	private float bottom;

	/**
	 * Creates dimensions of the given width and height, starting at 0, 0.
	 * 
	 * @param width
	 *            the width, in points.
	 * @param height
	 *            the height, in points.
	 */
	public Dimensions(float width, float height) {
		this(0.0f, 0.0f, width, height);
	}

	/**
	 * Creates dimensions from their edges.
	 * 
	 * @param left
	 *            the left edge.
	 * @param top
	 *            the top edge.
	 * @param right
	 *            the right edge.
	 * @param bottom
	 *            the bottom edge.
	 */
	public Dimensions(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Creates dimensions inside the given ones, the margin in from each edge.
	 * 
	 * @param dimensions
	 *            the outer dimensions.
	 * @param margin
	 *            the margin, in points.
	 */
	public Dimensions(Dimensions dimensions, float margin) {
		this(dimensions.left + margin, dimensions.top + margin, dimensions.right - margin, dimensions.bottom - margin);
	}

	/**
	 * Creates the dimensions of a paper size.
	 * 
	 * @param pageSize
	 *            the paper size.
	 * @param pageOrientation
	 *            the orientation; landscape swaps width and height.
	 */
	public Dimensions(PageSize pageSize, PageOrientation pageOrientation) {
		float[] size = getSize(pageSize);
		this.right = size[0];
		this.bottom = size[1];
		if (pageOrientation.getValue() == PageOrientation.VAR_LANDSCAPE) {
			this.right = size[1];
			this.bottom = size[0];
		}
	}

	// The width and height of a portrait paper size, in points (1/72 inch).
	private static float[] getSize(PageSize pageSize) {
		switch (pageSize.getValue()) {
		case PageSize.VAR_A3:
			return new float[] { 842, 1191 };
		case PageSize.VAR_A4:
			return new float[] { 595, 842 };
		case PageSize.VAR_A5:
			return new float[] { 420, 595 };
		case PageSize.VAR_A6:
			return new float[] { 297, 420 };
		case PageSize.VAR_B3:
			return new float[] { 1001, 1417 };
		case PageSize.VAR_B4:
			return new float[] { 709, 1001 };
		case PageSize.VAR_B5:
			return new float[] { 499, 709 };
		case PageSize.VAR_B5JIS:
			return new float[] { 516, 729 };
		case PageSize.VAR_DOUBLE_POSTCARD:
			return new float[] { 567, 420 };
		case PageSize.VAR_ENVELOPE_10:
			return new float[] { 297, 684 };
		case PageSize.VAR_ENVELOPE_DL:
			return new float[] { 312, 624 };
		case PageSize.VAR_ENVELOPE_C5:
			return new float[] { 459, 649 };
		case PageSize.VAR_ENVELOPE_B5:
			return new float[] { 499, 709 };
		case PageSize.VAR_ENVELOPE_MONARCH:
			return new float[] { 279, 540 };
		case PageSize.VAR_EXECUTIVE:
			return new float[] { 522, 756 };
		case PageSize.VAR_LEGAL:
			return new float[] { 612, 1008 };
		case PageSize.VAR_FOLIO:
			return new float[] { 612, 936 };
		case PageSize.VAR_POSTCARD:
			return new float[] { 283, 420 };
		case PageSize.VAR_PRC16K:
			return new float[] { 414, 610 };
		case PageSize.VAR_PRC32K:
			return new float[] { 275, 428 };
		case PageSize.VAR_QUATRO:
			return new float[] { 610, 780 };
		case PageSize.VAR_STATEMENT:
			return new float[] { 396, 612 };
		case PageSize.VAR_TABLOID:
			return new float[] { 792, 1224 };
		default:
			return new float[] { 612, 792 };
		}
	}

	/**
	 * Returns a copy of these dimensions.
	 */
	public Dimensions cloneMe() {
		return new Dimensions(this.left, this.top, this.right, this.bottom);
	}

	public float getLeft() {
		return this.left;
	}

	public float getTop() {
		return this.top;
	}

	public float getRight() {
		return this.right;
	}

	public float getBottom() {
		return this.bottom;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	/**
	 * Gets the width (right less left).
	 */
	public float getWidth() {
		return this.right - this.left;
	}

	/**
	 * Gets the height (bottom less top).
	 */
	public float getHeight() {
		return this.bottom - this.top;
	}

	/**
	 * Sets the width, moving the right edge.
	 */
	public void setWidth(float width) {
		this.right = this.left + width;
	}

	/**
	 * Sets the height, moving the bottom edge.
	 */
	public void setHeight(float height) {
		this.bottom = this.top + height;
	}

	public boolean equals(Object obj) {
		return obj instanceof Dimensions && ((Dimensions) obj).left == this.left && ((Dimensions) obj).top == this.top
				&& ((Dimensions) obj).right == this.right && ((Dimensions) obj).bottom == this.bottom;
	}

	public int hashCode() {
		return Float.floatToIntBits(this.left) ^ Float.floatToIntBits(this.top) * 31 ^ Float.floatToIntBits(this.right) * 961
				^ Float.floatToIntBits(this.bottom) * 29791;
	}
}
