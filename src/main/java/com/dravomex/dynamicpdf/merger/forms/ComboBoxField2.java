package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.ComboBoxField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfString;

/**
 * A combo box (a choice field with the Combo flag) of an appended document's form, recreated in
 * the merged document with the entries it had.
 */
class ComboBoxField2 extends ComboBoxField {
	private PdfChoiceField field;
	private int pageIndex;

	ComboBoxField2(PdfChoiceField field, int pageIndex) {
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

	/**
	 * Gets the text of the options (Opt): an option given as an export value and a text shows
	 * the text.
	 */
	@Override
	public String[] getOptions() {
		PdfArray options = this.field.getOptions();
		if (options == null) {
			return new String[0];
		}
		String[] texts = new String[options.getCount()];
		for (int i = 0; i < texts.length; i++) {
			PdfObject option = options.getItem(i).resolve(this.field.getDocumentContext());
			if (option instanceof PdfArray && ((PdfArray)option).getCount() > 1) {
				option = ((PdfArray)option).getItem(1).resolve(this.field.getDocumentContext());
			}
			texts[i] = option instanceof PdfString ? ((PdfString)option).getString() : "";
		}
		return texts;
	}

	@Override
	public String getValue() {
		return this.field.getValue();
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
		if (this.pageIndex > 0) {
			writer.writeName((byte)80);
			writer.writeReferenceShallow(writer.getPageObject(this.pageIndex));
		}
	}
}
