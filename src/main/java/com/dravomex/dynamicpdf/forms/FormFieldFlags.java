package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * The field flags (the Ff entry) of a form field, as bits of an integer.
 */
public final class FormFieldFlags extends Enums {
	public static final FormFieldFlags NONE = new FormFieldFlags(0);

	public FormFieldFlags(int value) {
		super(value);
	}

	public boolean equals(Object obj) {
		return obj instanceof FormFieldFlags && ((FormFieldFlags) obj).getValue() == getValue();
	}

	public String getName() {
		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}
}
