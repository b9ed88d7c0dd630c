package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * What becomes of a form field when the document is written: it keeps the setting of its form
 * (INHERIT), stays an interactive field (RETAIN), is drawn into the page (FLATTEN) or is left out
 * (REMOVE).
 */
public final class FormFieldOutput extends Enums {
	// the values that Group.draw switches on
	public static final FormFieldOutput INHERIT = new FormFieldOutput(3);
	public static final FormFieldOutput RETAIN = new FormFieldOutput(2);
	public static final FormFieldOutput FLATTEN = new FormFieldOutput(0);
	public static final FormFieldOutput REMOVE = new FormFieldOutput(1);

	private FormFieldOutput(int value) {
		super(value);
	}

	public boolean equals(Object obj) {
		return obj instanceof FormFieldOutput && ((FormFieldOutput) obj).getValue() == getValue();
	}

	public String getName() {
		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}
}
