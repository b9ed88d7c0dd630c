package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.TextField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.TextFieldAppearance;
import com.dravomex.dynamicpdf.merger.PdfDocument2;

/**
 * A text field (field type Tx) of an appended document's form, recreated in the merged document
 * with the entries it had.
 */
class TextFieldWidget extends TextField {
	private PdfTextField field;
	private int pageIndex;
	private String value = null;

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
		return this.getOwnValue() != null ? this.getOwnValue() : this.field.getValue();
	}

	@Override
	public String getValue() {
		return this.getText();
	}

	/**
	 * Sets the value of the field; its appearance is drawn anew for it.
	 */
	@Override
	public void setValue(String value) {
		if (this.inheritsValue()) {
			this.getParent().setValue(value);
			return;
		}
		this.value = value;
		this.getForm().requireLicense(13);
		this.getForm().setXfaOverridden(true);
	}

	// the value set on this field, or on the field it inherits its value from; null when none was
	private String getOwnValue() {
		if (this.inheritsValue() && this.getParent() instanceof TextFieldWidget) {
			return ((TextFieldWidget)this.getParent()).getOwnValue();
		}
		return this.value;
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

	// the appearance of the field for the value it has
	private TextFieldAppearance drawAppearance(DocumentWriter writer) {
		TextFieldAppearance appearance = new TextFieldAppearance(this, this.field.getWidth(),
				this.field.getHeight(), writer, (PdfDocument2)null);
		appearance.drawContents();
		appearance.w();
		return appearance;
	}

	/**
	 * Draws the field onto the page at its place, for a flattened form.
	 */
	@Override
	public void writePageContentAt(PageWriter pageWriter, int index) {
		if (this.field.isDisplayable() && !this.hasChildFields()) {
			MergedFormField.drawAt(this.field, pageWriter, this.drawAppearance(pageWriter.getDocumentWriter()));
		}
	}

	@Override
	protected void drawDictionary(DocumentWriter writer) {
		this.field.write(writer);
		super.drawDictionary(writer);
		MergedFormField.drawSourceEntries(this, this.field, writer, this.getOwnValue() == null);
		if (this.value != null && !this.inheritsValue()) {
			writer.writeName(text_V);
			writer.writeText(this.value);
		}
		if (this.getOwnValue() != null && !this.hasChildFields()) {
			MergedFormField.drawNormalAppearanceEntry(writer, this.drawAppearance(writer));
		}
		if (this.pageIndex > 0) {
			writer.writeName((byte)80);
			writer.writeReferenceShallow(writer.getPageObject(this.pageIndex));
		}
	}
}
