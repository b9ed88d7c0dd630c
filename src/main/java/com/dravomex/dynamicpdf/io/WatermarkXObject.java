package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

/**
 * The form XObject, 1000 by 954 units, that pages of an unlicensed document draw scaled to
 * the page. Its drawing is the product's own and stays hidden: the form is written with an
 * empty content stream.
 */
final class WatermarkXObject extends Resource
{
	private static final byte[] bboxKey = { 66, 66, 111, 120 };
	private static final byte[] content = new byte[0];
	private static final WatermarkXObject resource = new WatermarkXObject();

	private WatermarkXObject()
	{
	}

	static Resource getResource()
	{
		return resource;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_XObject);
		writer.writeName(text_SubType);
		writer.writeName(text_Form);
		writer.writeName(bboxKey);
		writer.writeArrayOpen();
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeNumber(1000);
		writer.writeNumber(954);
		writer.writeArrayClose();
		writer.writeName(text_Length);
		writer.notifyObject(content.length);
		writer.writeDictionaryClose();
		writer.writeStream(content, content.length);
		writer.writeEndObject();
	}
}
