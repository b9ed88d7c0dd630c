package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A group of page elements placed in an area of the page: the elements' coordinates are relative
 * to the area's top left corner.
 */
public class ContentArea extends Group {
	private float x;
	private float y;
	private float width;
	private float height;

	/**
	 * @param x The distance between the left side of the page and the area, in points.
	 * @param y The distance between the top of the page and the area, in points.
	 * @param width The width of the area, in points.
	 * @param height The height of the area, in points.
	 */
	public ContentArea(final float x, final float y, final float width, final float height) {
		super();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Draws the elements shifted to the area. */
	@Override
	public void draw(final PageWriter writer) {
		writer.setDimensionsShift(this.x, this.y, this.width, this.height);
		super.draw(writer);
		writer.resetDimensions();
	}

	public float getX() {
		return x;
	}

	public void setX(final float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(final float y) {
		this.y = y;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(final float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(final float height) {
		this.height = height;
	}
}
