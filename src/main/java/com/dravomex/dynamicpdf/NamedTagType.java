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

	/**
	 * Gets whether the type has a name of its own; without one it stands for its standard type.
	 */
	@Override
	public boolean isNamed() {
		return this.name != null;
	}

	public String toString() {
		return this.name != null ? this.name : this.tagType.toString();
	}
}
