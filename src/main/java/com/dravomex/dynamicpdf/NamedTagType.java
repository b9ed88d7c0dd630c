package com.dravomex.dynamicpdf;

/**
 * A structure type with a name of its own, which the role map of the structure tree maps to a
 * standard structure type.
 */
public class NamedTagType extends TagType {

	private String name;
	private StandardTagType tagType;

	/**
	 * Creates a named structure type.
	 * 
	 * @param name
	 *            the name of the structure type.
	 * @param tagType
	 *            the standard structure type it is mapped to.
	 */
	public NamedTagType(String name, StandardTagType tagType) {
		this.name = name;
		this.tagType = tagType;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the standard structure type the name is mapped to.
	 */
	public StandardTagType getTagType() {
		return this.tagType;
	}

	@Override
	public boolean isNamed() {
		return true;
	}

	public String toString() {
		return this.name;
	}
}
