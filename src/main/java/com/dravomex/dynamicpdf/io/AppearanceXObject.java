package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.EncodedStream;
import com.dravomex.dynamicpdf.merger.PdfObject;

/**
 * The appearance of a list box as a form XObject, drawn into the compressor given; its
 * content may also be an appearance stream taken from a merged document, whose resources
 * it then keeps.
 */
public class AppearanceXObject extends ListBoxFieldRenderer
{
	private static final byte[] resourcesKey = { 82, 101, 115, 111, 117, 114, 99, 101, 115 };
	private PdfObject sourceResources = null;

	public AppearanceXObject(ListBoxField field, float width, float height, DocumentWriter writer,
		Compressor compressor)
	{
		super(field, width, height, writer, (DeflateBuffer) compressor);
	}

	/**
	 * Takes the resources of the appearance stream the content was copied from; none when
	 * the stream is null.
	 */
	public void loadFormFields(EncodedStream stream)
	{
		sourceResources = null;
		if (stream == null)
		{
			return;
		}
		for (DictionaryEntry entry = stream.getEntries(); entry != null; entry = entry.getNext())
		{
			if ("Resources".equals(entry.getKey().getValue()))
			{
				sourceResources = entry.getValue();
				return;
			}
		}
	}

	@Override
	protected void drawResources(DocumentWriter writer)
	{
		if (sourceResources == null)
		{
			super.drawResources(writer);
			return;
		}
		writer.writeName(resourcesKey);
		sourceResources.draw(writer);
	}
}
