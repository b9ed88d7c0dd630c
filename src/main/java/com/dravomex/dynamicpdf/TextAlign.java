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
	 * Gets the string representation of this class.
	 * 
	 * @return The name of this <code>TextAlign</code>.
	 */
	public String getName() {
		switch (this.getValue()) {
		case VAR_LEFT:
			return "Left";
		case VAR_CENTER:
			return "Center";
		case VAR_RIGHT:
			return "Right";
		case VAR_JUSTIFY:
			return "Justify";
		default:
			return "FullJustify";
		}
	}

	public String toString() {
		return this.getName();
	}

	public boolean equals(Object o) {
		return o instanceof TextAlign && ((TextAlign) o).getValue() == this.getValue();
	}
}
