package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DeflateBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FormFieldAppearanceWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.EncodedStream;

/**
 * A field of an appended document's form that is not of a kind the merge recreates on its own (a
 * node of the field tree without a type): written with the entries it had.
 */
class MergedFormField extends FormField {
	private static final byte[] valueKey = { 86 };
	private static final byte[] appearanceKey = { 65, 80 };
	private static final byte[] appearanceStateKey = { 65, 83 };
	private static final byte[] appearanceStyleKey = { 77, 75 };
	private static final byte[] borderStyleKey = { 66, 83 };

	private PdfFormField field;

	MergedFormField(PdfFormField field) {
		super(field.getName(), field.getFlags());
		this.field = field;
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
	protected void drawDictionary(DocumentWriter writer) {
		this.field.write(writer);
		super.drawDictionary(writer);
		drawSourceEntries(this, this.field, writer);
	}

	/**
	 * Writes the entries of the source field that its merged field does not write itself: the
	 * value, the resources and default appearance, the appearance characteristics, border style,
	 * appearances and appearance state.
	 */
	static void drawSourceEntries(FormField merged, PdfFormField field, DocumentWriter writer) {
		drawSourceEntries(merged, field, writer, true);
	}

	// leaves out the value and appearances when sourceValue is false: the merged field was given a value
	static void drawSourceEntries(FormField merged, PdfFormField field, DocumentWriter writer, boolean sourceValue) {
		if (sourceValue && !merged.inheritsValue() && field.getRectObject() != null) {
			writer.writeName(valueKey);
			field.getRectObject().draw(writer);
		}
		if (merged.getForm() != null) {
			merged.getForm().drawDefaultResources(writer, field.getResources());
			if (field.getDefaultAppearance() != null) {
				merged.getForm().drawAppearanceContent(writer, field.getDefaultAppearance());
			}
		}
		if (field.getAppearanceStyleDict() != null) {
			writer.writeName(appearanceStyleKey);
			field.getAppearanceStyleDict().draw(writer);
		}
		if (field.getBorderDict() != null) {
			writer.writeName(borderStyleKey);
			field.getBorderDict().draw(writer);
		}
		if (sourceValue && field.getAppearanceDict() != null) {
			writer.writeName(appearanceKey);
			field.getAppearanceDict().draw(writer);
		}
		if (field.getStyleNumber() != null) {
			writer.writeName(appearanceStateKey);
			field.getStyleNumber().draw(writer);
		}
	}

	/**
	 * Draws the normal appearance the source field has onto the page at its place, for a flattened
	 * form.
	 */
	static void drawNormalAppearance(FormField merged, PdfFormField field, PageWriter pageWriter) {
		EncodedStream stream = field.getNormalAppearanceStream();
		byte[] data = stream == null ? null : stream.decodeStream();
		if (!field.isDisplayable() || data == null) {
			return;
		}
		DeflateBuffer compressor = pageWriter.getDocumentWriter().getSharedCompressor();
		FormFieldAppearanceWriter appearance = new FormFieldAppearanceWriter(merged, field.getWidth(),
				field.getHeight(), pageWriter.getDocumentWriter(), compressor) {
			@Override
			public void drawContents() {
			}
		};
		compressor.reserve(data.length).writeBytes(data);
		appearance.loadFormFields(stream);
		appearance.finish();
		drawAt(field, pageWriter, appearance);
	}

	/**
	 * Draws an appearance onto the page at the field's place, for a flattened form.
	 */
	static void drawAt(PdfFormField field, PageWriter pageWriter, Resource appearance) {
		pageWriter.write_q_();
		pageWriter.write_cm(field.getRectangle().getLeft().getFloatValue(),
				field.getRectangle().getBottom().getFloatValue());
		pageWriter.write_Do(appearance);
		pageWriter.write_Q();
	}

	// writes an appearance drawn for the value set as the field's normal appearance
	static void drawNormalAppearanceEntry(DocumentWriter writer, Resource appearance) {
		writer.writeName(appearanceKey);
		writer.writeDictionaryOpen();
		writer.writeName((byte)78);
		writer.writeReference(writer.getResources().add(appearance));
		writer.writeDictionaryClose();
	}
}
