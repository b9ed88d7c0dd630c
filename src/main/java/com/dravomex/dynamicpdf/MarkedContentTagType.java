package com.dravomex.dynamicpdf;

/**
 * The tag of marked content that belongs to no structure element.
 */
public class MarkedContentTagType extends TagType {

	private String name;

	MarkedContentTagType(String name) {
		this.name = name;
	}

	/**
	 * Gets the tag of the marked content.
	 */
	public String getName() {
		return this.name;
	}

	public String toString() {
		return this.name;
	}
}
