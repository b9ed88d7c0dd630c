package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * The FieldKind class holds what a part of a page numbering label puts after its literal text.
 */
final class FieldKind extends Enums {
	static final FieldKind CURRENT_PAGE = new FieldKind(0);
	static final FieldKind TOTAL_PAGES = new FieldKind(1);
	static final FieldKind SECTION_PAGE = new FieldKind(2);
	static final FieldKind SECTION_TOTAL_PAGES = new FieldKind(3);
	static final FieldKind PAGE_REFERENCE = new FieldKind(4);
	static final FieldKind TEXT = new FieldKind(5);

	private FieldKind(int value) {
		super(value);
	}

	public boolean equals(Object obj) {
		return ((obj instanceof FieldKind) && ((FieldKind) obj).getValue() == getValue());
	}

	public String getName() {
		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}
}
