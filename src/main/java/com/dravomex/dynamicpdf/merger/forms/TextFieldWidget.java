package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.TextField;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A text field (field type Tx) of an appended document's form, recreated in the merged document
 * with the entries it had.
 */
class TextFieldWidget extends TextField {
	private PdfTextField field;
	private int pageIndex;

	TextFieldWidget(PdfTextField field, int pageIndex) {
		super(field.getName(), field.getAlignment(), field.getFlags().getValue());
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
	public String getText() {
		return this.field.getValue();
	}

	// the field flags, which the appearance writer tests (Multiline, Comb ...)
	@Override
	public int getMinimumLength() {
		return this.field.getFieldFlags();
	}

	@Override
	public int getMaximumLength() {
		return this.field.getMaximumLength();
	}

	@Override
	protected void drawDictionary(DocumentWriter writer) {
		this.field.write(writer);
		super.drawDictionary(writer);
		MergedFormField.drawSourceEntries(this, this.field, writer);
		if (this.pageIndex > 0) {
			writer.writeName((byte)80);
			writer.writeReferenceShallow(writer.getPageObject(this.pageIndex));
		}
	}
}
