package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.PdfString;

/**
 * A value a button of an appended document can take: the appearance state that shows it and,
 * for buttons with export values (Opt), the export value.
 */
class PdfButtonValue {
	private NameObject appearance;
	private PdfString exportValue;

	PdfButtonValue(NameObject appearance, PdfString exportValue) {
		this.appearance = appearance;
		this.exportValue = exportValue;
	}

	PdfButtonValue(NameObject appearance) {
		this(appearance, null);
	}

	/**
	 * Gets the appearance state (a name of the normal appearance dictionary).
	 */
	NameObject getAppearance() {
		return this.appearance;
	}

	/**
	 * Gets the value as text: the export value, else the name of the appearance state.
	 */
	String getValueString() {
		return this.exportValue != null ? this.exportValue.getString() : this.appearance.getName();
	}
}
