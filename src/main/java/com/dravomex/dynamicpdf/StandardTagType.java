package com.dravomex.dynamicpdf;

/**
 * A standard structure type of tagged PDF (ISO 32000-1, 14.8.4), such as P, Table or Figure.
 */
public class StandardTagType extends TagType {

	private String name;

	StandardTagType(String name) {
		this.name = name;
	}

	/**
	 * Gets the name of the structure type.
	 */
	public String getName() {
		return this.name;
	}

	public String toString() {
		return this.name;
	}
}
