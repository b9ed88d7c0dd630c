/*
 * Wraps a push button parsed from an appended document as a library ButtonField. The constructor
 * copies the name, flags, inherited flag, tooltip and mapping name from the source. The dictionary
 * is written in this order: the source field's own entries, then the base class's, then the
 * entries MergedFormField adds, and finally a page reference. Flattening draws the source's stored
 * normal appearance.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A push button (a button field with the Pushbutton flag) of an appended document's form,
 * recreated in the merged document with its appearances and actions.
 */
class MergedPushButtonField extends ButtonField {
	private PdfButtonField field;
	private int pageIndex;

	MergedPushButtonField(PdfButtonField field, int pageIndex) {
		super(field.getName(), field.getFlags().getValue());
		this.field = field;
		this.pageIndex = pageIndex;
		this.setAnnotation(field.isInheritedFlag());
		if (field.getTooltipObject() != null) {
			this.setAlternateName(field.getTooltipObject().getString());
		}
		if (field.getDefaultValueObject() != null) {
			this.setMappingName(field.getDefaultValueObject().getString());
		}
	}

	@Override
	public PdfFormField getPdfFormField() {
		return this.field;
	}

	@Override
	public void writePageContentAt(PageWriter pageWriter, int index) {
		MergedFormField.drawNormalAppearance(this, this.field, pageWriter);
	}

	@Override
	protected void drawDictionary(DocumentWriter writer) {
		this.field.write(writer);
		super.drawDictionary(writer);
		MergedFormField.drawSourceEntries(this, this.field, writer);
		// Only a page index above zero gets a page reference, so a field with index 0 writes none.
		if (this.pageIndex > 0) {
			writer.writeName((byte)80);
			writer.writeReferenceShallow(writer.getPageObject(this.pageIndex));
		}
	}
}
