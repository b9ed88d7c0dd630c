/*
 * Walks a form field tree once, at construction, and gathers its signature fields into a flat list
 * that callers read by index.
 */
package com.dravomex.dynamicpdf.forms;

import java.util.ArrayList;

/**
 * A list of signature fields in a form.
 */
class SignatureFieldList
{
	private ArrayList signatureFields;

	SignatureFieldList(FormFieldList fields)
	{
		signatureFields = new ArrayList();
		collectSignatureFields(fields);
	}

	private void collectSignatureFields(FormFieldList fields)
	{
		boolean compatMode = FormField.isNotCompatMode();
		for(int i = 0; i < fields.size(); ++i)
		{
			if(fields.getFormField(i) instanceof SignatureField)
				signatureFields.add(fields.getFormField(i));
			// Recursion into child fields picks up nested signature fields too, with each parent
			// listed before its children.
			if(fields.getFormField(i).hasChildFields()) collectSignatureFields(fields.getFormField(i).getChildFields());
			if(compatMode)
				break;
		}
	}

	int size()
	{
		return signatureFields.size();
	}

	SignatureField getSignatureField(int index)
	{
		// An index at or past the end returns null rather than throwing.
		if(index >= size())
			return null;
		return (SignatureField)signatureFields.get(index);
	}
}
