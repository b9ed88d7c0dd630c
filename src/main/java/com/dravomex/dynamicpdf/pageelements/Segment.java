package com.dravomex.dynamicpdf.pageelements;

/**
 * A step of a Profile: from x onwards the profile has the value y.
 */
public class Segment {
	private final float x;
	private float y;

	public Segment(final float x, final float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setY(final float y) {
		this.y = y;
	}
}
