package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.ObjectResolver;

/**
 * A signature field (field type Sig) of an appended document's form. It becomes a signature
 * field of the merged document, with the entries (the signature value among them) it had.
 */
public class PdfSignatureField extends PdfFormField {

	PdfSignatureField(ObjectResolver resolver, PdfForm form, int page, PdfFormField parent, DictionaryObject dictionary) {
		super(resolver, form, page, parent, dictionary);
	}

	@Override
	public FormField createFormField(int index) {
		final PdfSignatureField source = this;
		SignatureField field = new SignatureField(this.getName()) {
			@Override
			public PdfFormField getPdfFormField() {
				return source;
			}

			@Override
			protected void drawDictionary(DocumentWriter writer) {
				source.write(writer);
				super.drawDictionary(writer);
				MergedFormField.drawSourceEntries(this, source, writer);
			}
		};
		if (this.getTooltipObject() != null) {
			field.setAlternateName(this.getTooltipObject().getString());
		}
		return field;
	}
}
