package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Thrown when a PDF document can not be read or merged.
 */
public class MergerException extends GeneratorException {
	public MergerException(String message) {
		super(message);
	}
}
