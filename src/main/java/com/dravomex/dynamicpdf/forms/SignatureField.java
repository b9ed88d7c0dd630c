/*
 * Writes the dictionary of a signature form field, putting its field type ahead of the entries
 * that FormField writes.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A signature form field (field type Sig).
 */
public class SignatureField extends FormField
{
	private static final byte[] signatureTypeName = {83, 105, 103};

	public SignatureField(String name)
	{
		super(name);
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		// Kids of a signature field leave the type out; every other field writes it before the
		// common entries.
		if (getParent() == null || !(getParent() instanceof SignatureField))
		{
			writer.writeName(FIELD_TYPE);
			writer.writeName(signatureTypeName);
		}
		super.drawDictionary(writer);
	}

	@Override
	FieldKind getFieldType()
	{
		return FieldKind.SIGNATURE;
	}
}
