package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * What becomes of a document's form fields when it is written: they stay interactive (RETAIN), are
 * drawn into the pages (FLATTEN) or are left out (REMOVE).
 */
public final class FormOutput extends Enums {
	// the values that Group.draw switches on
	public static final FormOutput RETAIN = new FormOutput(2);
	public static final FormOutput FLATTEN = new FormOutput(0);
	public static final FormOutput REMOVE = new FormOutput(1);

	private FormOutput(int value) {
		super(value);
	}

	public boolean equals(Object obj) {
		return obj instanceof FormOutput && ((FormOutput) obj).getValue() == getValue();
	}

	public String getName() {
		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}
}
