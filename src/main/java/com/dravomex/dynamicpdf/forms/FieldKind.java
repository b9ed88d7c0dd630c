package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * The kind of a form field.
 */
public final class FieldKind extends Enums {
	public static final FieldKind NONE = new FieldKind(0);
	public static final FieldKind BUTTON = new FieldKind(1);
	public static final FieldKind CHECK_BOX = new FieldKind(2);
	public static final FieldKind RADIO_BUTTON = new FieldKind(3);
	public static final FieldKind TEXT = new FieldKind(4);
	public static final FieldKind COMBO_BOX = new FieldKind(5);
	public static final FieldKind LIST_BOX = new FieldKind(6);
	public static final FieldKind SIGNATURE = new FieldKind(7);

	private FieldKind(int value) {
		super(value);
	}

	public boolean equals(Object obj) {
		return obj instanceof FieldKind && ((FieldKind) obj).getValue() == getValue();
	}

	public String getName() {
		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}
}
