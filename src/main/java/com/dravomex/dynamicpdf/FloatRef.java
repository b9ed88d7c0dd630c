package com.dravomex.dynamicpdf;

/**
 * Holds a float that a called method may change for its caller.
 */
public class FloatRef {

	/**
	 * The value held.
	 */
	public float value;

	public FloatRef(float value) {
		this.value = value;
	}
}
