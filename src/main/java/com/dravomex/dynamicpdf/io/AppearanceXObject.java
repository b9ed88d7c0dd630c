package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.forms.ListBoxField;

/**
 * The appearance of a list box as a form XObject, drawn into the compressor given; its
 * content may also be an appearance stream taken from a merged document (see
 * loadFormFields), whose resources it then keeps.
 */
public class AppearanceXObject extends ListBoxFieldRenderer
{
	public AppearanceXObject(ListBoxField field, float width, float height, DocumentWriter writer,
		Compressor compressor)
	{
		super(field, width, height, writer, (DeflateBuffer) compressor);
	}
}
