package com.dravomex.dynamicpdf;

/**
 * Specifies a page boundary.
 */
public final class PageBoundary extends Enums {

	public final static int VAR_MEDIABOX = 0;
	public final static int VAR_CROPBOX = 1;
	public final static int VAR_BLEEDBOX = 2;
	public final static int VAR_TRIMBOX = 3;
	public final static int VAR_ARTBOX = 4;

	/**
	 * The media box.
	 */
	public final static PageBoundary MEDIABOX = new PageBoundary(VAR_MEDIABOX);
	/**
	 * The crop box.
	 */
	public final static PageBoundary CROPBOX = new PageBoundary(VAR_CROPBOX);
	/**
	 * The bleed box.
	 */
	public final static PageBoundary BLEEDBOX = new PageBoundary(VAR_BLEEDBOX);
	/**
	 * The trim box.
	 */
	public final static PageBoundary TRIMBOX = new PageBoundary(VAR_TRIMBOX);
	/**
	 * The art box.
	 */
	public final static PageBoundary ARTBOX = new PageBoundary(VAR_ARTBOX);

	private PageBoundary(int value) {
		super(value);
	}

	/**
	 * Gets the value as text: the display names of this library stay in its hidden tables.
	 * 
	 * @return The value of this <code>PageBoundary</code>.
	 */
	public String getName() {
		return String.valueOf(this.getValue());
	}

	public boolean equals(Object o) {
		return o instanceof PageBoundary && ((PageBoundary) o).getValue() == this.getValue();
	}
}
