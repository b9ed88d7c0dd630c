package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * The dimensions of an area that is drawn on: its edge and its body (the edge less the
 * margins), and the mapping of the area's coordinates (from the top left of the body,
 * growing downwards) to the coordinates of the PDF content.
 */
public abstract class AreaDimensions {

	private Dimensions edge;
	private Dimensions body;

	/**
	 * Creates area dimensions without margins.
	 * 
	 * @param body
	 *            the edge and body of the area.
	 */
	protected AreaDimensions(Dimensions body) {
		this(body, body);
	}

	/**
	 * Creates area dimensions.
	 * 
	 * @param edge
	 *            the edge of the area.
	 * @param body
	 *            the body of the area, inside its margins.
	 */
	protected AreaDimensions(Dimensions edge, Dimensions body) {
		this.edge = edge;
		this.body = body;
	}

	/**
	 * Gets the edge of the area.
	 */
	public Dimensions getEdge() {
		return this.edge;
	}

	/**
	 * Gets the body of the area, inside its margins.
	 */
	public Dimensions getBody() {
		return this.body;
	}

	/**
	 * Gets the width of the area.
	 */
	public float getWidth() {
		return this.edge.getWidth();
	}

	/**
	 * Gets the height of the area.
	 */
	public float getHeight() {
		return this.edge.getHeight();
	}

	public float getLeftMargin() {
		return this.body.getLeft() - this.edge.getLeft();
	}

	public float getTopMargin() {
		return this.body.getTop() - this.edge.getTop();
	}

	public float getRightMargin() {
		return this.edge.getRight() - this.body.getRight();
	}

	public float getBottomMargin() {
		return this.edge.getBottom() - this.body.getBottom();
	}

	public void setLeftMargin(float margin) {
		this.body.setLeft(this.edge.getLeft() + margin);
	}

	public void setTopMargin(float margin) {
		this.body.setTop(this.edge.getTop() + margin);
	}

	public void setRightMargin(float margin) {
		this.body.setRight(this.edge.getRight() - margin);
	}

	public void setBottomMargin(float margin) {
		this.body.setBottom(this.edge.getBottom() - margin);
	}

	/**
	 * Gets the horizontal PDF coordinate of a horizontal position of the area.
	 * 
	 * @param x
	 *            the position, from the left of the body.
	 */
	public float getPdfX(float x) {
		return this.body.getLeft() + x;
	}

	/**
	 * Gets the vertical PDF coordinate of a vertical position of the area.
	 * 
	 * @param y
	 *            the position, down from the top of the body.
	 */
	public float getPdfY(float y) {
		return this.edge.getBottom() - this.body.getTop() - y;
	}

	/**
	 * Gets the horizontal PDF coordinate of the page for a position of the area, as form
	 * fields and annotations need it.
	 */
	public abstract float toPdfX(float x);

	/**
	 * Gets the vertical PDF coordinate of the page for a position of the area, as form
	 * fields and annotations need it.
	 */
	public abstract float toPdfY(float y);

	public abstract float getScaleX();

	public abstract float getScaleY();

	/**
	 * Gets the dimensions this area is placed in.
	 */
	public abstract AreaDimensions getParent();

	/**
	 * Writes the operators that set up the area's coordinates, before its content.
	 */
	public abstract void writeBeforeContent(OperatorWriter operatorWriter);

	/**
	 * Writes the operators that restore the coordinates, after the area's content.
	 */
	public abstract void writeAfterContent(OperatorWriter operatorWriter);

	/**
	 * Gets the horizontal position on the page, from the left of its body, of a position of the area.
	 */
	public float getLeftOffset(AreaDimensions page, float x, float y) {
		return toPdfX(x) - page.getLeftMargin();
	}

	/**
	 * Gets the vertical position on the page, down from the top of its body, of a position of the area.
	 */
	public float getTopOffset(AreaDimensions page, float x, float y) {
		return page.getHeight() - page.getTopMargin() - toPdfY(y);
	}

	/**
	 * Gets the width of the page the area is on.
	 */
	public float getBaseWidth() {
		return this.edge.getWidth();
	}

	/**
	 * Gets the height of the page the area is on.
	 */
	public float getBaseHeight() {
		return this.edge.getHeight();
	}

	public float getOriginX() {
		return this.edge.getLeft();
	}

	public float getOriginY() {
		return this.edge.getTop();
	}

	public float convertX(float x) {
		return toPdfX(x);
	}

	public float convertY(float y) {
		return toPdfY(y);
	}

	public float getPdfRight(float x) {
		return toPdfX(x);
	}

	public float getPdfBottom(float y) {
		return toPdfY(y);
	}

	public float toDeviceY(float y) {
		return getPdfY(y);
	}

	public float translateY(float y) {
		return getPdfY(y);
	}

	public float getHorizontalScale() {
		return getScaleX();
	}

	public float getVerticalScale() {
		return getScaleY();
	}
}
