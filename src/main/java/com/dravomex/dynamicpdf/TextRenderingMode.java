package com.dravomex.dynamicpdf;

/**
 * Specifies how text is rendered (the operand of the Tr operator).
 */
public final class TextRenderingMode extends Enums {

	public final static int VAR_FILL = 0;
	public final static int VAR_STROKE = 1;
	public final static int VAR_FILL_AND_STROKE = 2;
	public final static int VAR_INVISIBLE = 3;

	/**
	 * Fills the text.
	 */
	public final static TextRenderingMode FILL = new TextRenderingMode(VAR_FILL);
	/**
	 * Strokes the text.
	 */
	public final static TextRenderingMode STROKE = new TextRenderingMode(VAR_STROKE);
	/**
	 * Fills, then strokes the text.
	 */
	public final static TextRenderingMode FILL_AND_STROKE = new TextRenderingMode(VAR_FILL_AND_STROKE);
	/**
	 * Neither fills nor strokes the text.
	 */
	public final static TextRenderingMode INVISIBLE = new TextRenderingMode(VAR_INVISIBLE);

	private TextRenderingMode(int value) {
		super(value);
	}

	/**
	 * Gets the value as text: the display names of this library stay in its hidden tables.
	 * 
	 * @return The value of this <code>TextRenderingMode</code>.
	 */
	public String getName() {
		return String.valueOf(this.getValue());
	}

	public boolean equals(Object o) {
		return o instanceof TextRenderingMode && ((TextRenderingMode) o).getValue() == this.getValue();
	}
}
