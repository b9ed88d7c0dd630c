package com.dravomex.dynamicpdf;

/**
 * Options for the optimization of a document as it is drawn.
 */
public class DocumentOptimization {

	/**
	 * Creates the optimization options of a document.
	 */
	public DocumentOptimization() {
	}
}
