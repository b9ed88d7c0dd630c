package com.dravomex.dynamicpdf;

/**
 * Holds a boolean that a called method may change for its caller.
 */
public class BooleanRef {

	/**
	 * The value held.
	 */
	public boolean value;

	public BooleanRef(boolean value) {
		this.value = value;
	}
}
