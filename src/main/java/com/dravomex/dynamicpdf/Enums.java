package com.dravomex.dynamicpdf;

/**
 * Describes the structure of an enumeration mapping.
 */
public abstract class Enums {

	static {
		if (getSharedState() != null)
			setSharedState("");
	}

	protected Enums(int value) {
		this.value = value;
	}

	/**
	 * Gets the text name of the value.
	 * 
	 * @return the text name of the value
	 */
	abstract public String getName();

	/**
	 * Gets the value.
	 * 
	 * @return the value
	 */
	public int getValue() {
		return this.value;
	}

	/**
	 * Logically bitwise ands the provided value to the current enum value.
	 * 
	 * @param val
	 *            the value to and
	 */
	public void and(int val) {
		this.value &= val;
	}

	/**
	 * Logically bitwise ors the provided value to the current enum value.
	 * 
	 * @param val
	 *            the value to or
	 */
	public void or(int val) {
		this.value |= val;
	}

	/**
	 * Logically bitwise xors the provided value to the current enum value.
	 * 
	 * @param val
	 *            the value to xor
	 */
	public void xor(int val) {
		this.value ^= val;
	}

	private int value;

	// Static state checked by the writer classes; null unless set
	private static String sharedState = null;

	static public String getSharedState() {
		return sharedState;
	}

	static public void setSharedState(String state) {
		sharedState = state;
	}
}
