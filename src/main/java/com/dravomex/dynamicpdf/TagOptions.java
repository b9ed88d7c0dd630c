package com.dravomex.dynamicpdf;

/**
 * Options of a tagged document. A document that has tag options is drawn as a tagged PDF: its
 * content is marked and a structure tree describes it.
 */
public class TagOptions {

	/**
	 * Creates the tag options of a tagged document.
	 */
	public TagOptions() {
	}
}
