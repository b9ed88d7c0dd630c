package com.dravomex.dynamicpdf;

/**
 * Specifies the style of the text of an outline (the flags of its F entry).
 */
public final class TextStyle extends Enums {

	public final static int VAR_REGULAR = 0;
	public final static int VAR_ITALIC = 1;
	public final static int VAR_BOLD = 2;
	public final static int VAR_BOLD_ITALIC = 3;

	/**
	 * Regular text.
	 */
	public final static TextStyle REGULAR = new TextStyle(VAR_REGULAR);
	/**
	 * Italic text.
	 */
	public final static TextStyle ITALIC = new TextStyle(VAR_ITALIC);
	/**
	 * Bold text.
	 */
	public final static TextStyle BOLD = new TextStyle(VAR_BOLD);
	/**
	 * Bold and italic text.
	 */
	public final static TextStyle BOLD_ITALIC = new TextStyle(VAR_BOLD_ITALIC);

	private TextStyle(int value) {
		super(value);
	}

	/**
	 * Gets the value as text: the display names of this library stay in its hidden tables.
	 * 
	 * @return The value of this <code>TextStyle</code>.
	 */
	public String getName() {
		return String.valueOf(this.getValue());
	}

	public boolean equals(Object o) {
		return o instanceof TextStyle && ((TextStyle) o).getValue() == this.getValue();
	}
}
