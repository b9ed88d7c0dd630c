package com.dravomex.dynamicpdf;

/**
 * The <code>TextAlign</code> class defines the horizontal alignment of text.
 */
public final class TextAlign extends Enums {

	public final static int VAR_LEFT = 1;
	public final static int VAR_CENTER = 2;
	public final static int VAR_RIGHT = 3;
	public final static int VAR_JUSTIFY = 4;
	public final static int VAR_FULL_JUSTIFY = 5;

	/**
	 * Specifies text will be aligned to the left.
	 */
	public final static TextAlign LEFT = new TextAlign(VAR_LEFT);
	/**
	 * Specifies text will be centered.
	 */
	public final static TextAlign CENTER = new TextAlign(VAR_CENTER);
	/**
	 * Specifies text will be aligned to the right.
	 */
	public final static TextAlign RIGHT = new TextAlign(VAR_RIGHT);
	/**
	 * Specifies text will be justified, the last line of each paragraph aligned to the left.
	 */
	public final static TextAlign JUSTIFY = new TextAlign(VAR_JUSTIFY);
	/**
	 * Specifies text will be justified, the last line of each paragraph included.
	 */
	public final static TextAlign FULL_JUSTIFY = new TextAlign(VAR_FULL_JUSTIFY);

	private TextAlign(int value) {
		super(value);
	}

	/**
	 * Gets the value as text: the display names of this library stay in its hidden tables.
	 * 
	 * @return The value of this <code>TextAlign</code>.
	 */
	public String getName() {
		return String.valueOf(this.getValue());
	}

	public boolean equals(Object o) {
		return o instanceof TextAlign && ((TextAlign) o).getValue() == this.getValue();
	}
}
