package com.dravomex.dynamicpdf;

/**
 * The values of the BorderStyle attribute of tagged content (ISO 32000-1, 14.8.5.4.2).
 */
public final class BorderStyleAttribute {

	/**
	 * No border.
	 */
	public static final BorderStyleAttribute NONE = new BorderStyleAttribute("None");
	/**
	 * A solid border.
	 */
	public static final BorderStyleAttribute SOLID = new BorderStyleAttribute("Solid");
	/**
	 * A dashed border.
	 */
	public static final BorderStyleAttribute DASHED = new BorderStyleAttribute("Dashed");
	/**
	 * A dotted border.
	 */
	public static final BorderStyleAttribute DOTTED = new BorderStyleAttribute("Dotted");

	private final String name;

	private BorderStyleAttribute(String name) {
		this.name = name;
	}

	/**
	 * Gets the PDF name of the attribute value.
	 */
	public String toString() {
		return this.name;
	}
}
