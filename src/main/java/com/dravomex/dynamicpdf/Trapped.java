package com.dravomex.dynamicpdf;

/**
 * Specifies whether the document has been modified to include trapping information (the Trapped entry of the document information).
 */
public final class Trapped extends Enums {

	public final static int VAR_TRUE = 0;
	public final static int VAR_FALSE = 1;
	public final static int VAR_UNKNOWN = 2;

	/**
	 * The document has been fully trapped.
	 */
	public final static Trapped TRUE = new Trapped(VAR_TRUE);
	/**
	 * The document has not been trapped.
	 */
	public final static Trapped FALSE = new Trapped(VAR_FALSE);
	/**
	 * It is unknown whether the document has been trapped.
	 */
	public final static Trapped UNKNOWN = new Trapped(VAR_UNKNOWN);

	private Trapped(int value) {
		super(value);
	}

	/**
	 * Gets the value as text: the display names of this library stay in its hidden tables.
	 * 
	 * @return The value of this <code>Trapped</code>.
	 */
	public String getName() {
		return String.valueOf(this.getValue());
	}

	public boolean equals(Object o) {
		return o instanceof Trapped && ((Trapped) o).getValue() == this.getValue();
	}
}
