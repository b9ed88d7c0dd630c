package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.ChoiceField;
import com.dravomex.dynamicpdf.forms.ComboBoxField;
import com.dravomex.dynamicpdf.io.ComboBoxFieldAppearance;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDocument2;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfString;

/**
 * A combo box (a choice field with the Combo flag) of an appended document's form, recreated in
 * the merged document with the entries it had.
 */
class ComboBoxField2 extends ComboBoxField {
	private PdfChoiceField field;
	private int pageIndex;
	private String value = null;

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
		return this.getDefault() != null ? this.getDefault() : this.field.getValue();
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

	// the value set on this field, or on the field it inherits its value from, which its appearance
	// shows; null when none was
	@Override
	public String getDefault() {
		if (this.inheritsValue() && this.getParent() instanceof ChoiceField) {
			return ((ChoiceField)this.getParent()).getDefault();
		}
		return this.value;
	}

	// the font, size and colour of the source field's default appearance, which the appearance is drawn in
	@Override
	public Font getFont() {
		return this.field.getFont();
	}

	@Override
	public float getFontSize() {
		return this.field.getFontSize();
	}

	@Override
	public DeviceColor getTextColor() {
		return this.field.getTextColor();
	}

	// the appearance of the field for the value set
	private ComboBoxFieldAppearance drawAppearance(DocumentWriter writer) {
		ComboBoxFieldAppearance appearance = new ComboBoxFieldAppearance(this, this.field.getWidth(),
				this.field.getHeight(), writer, (PdfDocument2)null);
		appearance.drawContents();
		appearance.w();
		return appearance;
	}

	@Override
	public void writePageContentAt(PageWriter pageWriter, int index) {
		if (this.getDefault() == null) {
			MergedFormField.drawNormalAppearance(this, this.field, pageWriter);
		} else if (this.field.isDisplayable() && !this.hasChildFields()) {
			MergedFormField.drawAt(this.field, pageWriter, this.drawAppearance(pageWriter.getDocumentWriter()));
		}
	}

	@Override
	protected void drawDictionary(DocumentWriter writer) {
		this.field.write(writer);
		super.drawDictionary(writer);
		MergedFormField.drawSourceEntries(this, this.field, writer, this.getDefault() == null);
		if (this.value != null && !this.inheritsValue()) {
			writer.writeName(text_V);
			writer.writeText(this.value);
		}
		if (this.getDefault() != null && !this.hasChildFields()) {
			MergedFormField.drawNormalAppearanceEntry(writer, this.drawAppearance(writer));
		}
		if (this.pageIndex > 0) {
			writer.writeName((byte)80);
			writer.writeReferenceShallow(writer.getPageObject(this.pageIndex));
		}
	}
}
