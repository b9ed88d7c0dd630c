package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.EncodedStream;
import com.dravomex.dynamicpdf.merger.PdfDocument2;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

import java.util.ArrayList;

/**
 * Base class of the writers of form field appearances: the content of a form XObject
 * of the field's size, drawn in its own coordinates (origin at the lower left corner),
 * and the XObject itself with the fonts and XObjects the content uses.
 */
public abstract class FormFieldAppearanceWriter extends OperatorWriter
{
	private static int[] decodeKeys = new int[0];
	private static final byte[] bboxKey = { 66, 66, 111, 120 };
	private static final byte[] resourcesKey = { 82, 101, 115, 111, 117, 114, 99, 101, 115 };
	private FormField field;
	protected float width;
	protected float height;
	private boolean hasFonts = false;
	private Font[] fonts = null;
	private PdfObject sourceResources = null;

	protected FormFieldAppearanceWriter(FormField field, float width, float height, DocumentWriter writer,
		DeflateBuffer buffer)
	{
		super(writer, buffer, new PlainDimensions(width, height));
		this.field = field;
		this.width = width;
		this.height = height;
	}

	protected FormFieldAppearanceWriter(FormField field, float width, float height, DocumentWriter writer,
		PdfDocument2 context)
	{
		super(writer, context, new PlainDimensions(width, height));
		this.field = field;
		this.width = width;
		this.height = height;
	}

	public static int[] getDecodeKeys()
	{
		return decodeKeys;
	}

	/**
	 * Draws the appearance of the field into the content.
	 */
	public abstract void drawContents();

	public FormField getField()
	{
		return field;
	}

	/**
	 * Gets the width of the border drawn around the field: none when the field has no
	 * border colour, else the width of its border style, 1 by default.
	 */
	public int getBorderWidth2()
	{
		if (field.getBorderColor() == null)
		{
			return 0;
		}
		if (field.getBorderStyle() == null)
		{
			return 1;
		}
		return field.getBorderStyle().getBorderWidth();
	}

	/**
	 * Gets the room the border takes on each side: twice its width for the beveled and
	 * inset styles, which draw a shadow inside the border.
	 */
	public float drawBorderOffset()
	{
		float offset = getBorderWidth2();
		BorderStyle style = field.getBorderStyle();
		if (style != null && (style.getType() == 66 || style.getType() == 73))
		{
			offset *= 2;
		}
		return offset;
	}

	/**
	 * Sets the line width and dash pattern of the border style; for an underline, begins
	 * the path of the line along the bottom of the field, which the caller strokes.
	 */
	public void drawBorderStyle(BorderStyle style)
	{
		int borderWidth = style.getBorderWidth();
		write_w_(borderWidth);
		if (style.getType() == 68)
		{
			write_d(3, 0);
		}
		else if (style.getType() == 85)
		{
			write_m_(0.0F, height - borderWidth / 2.0F);
			write_l_(width, height - borderWidth / 2.0F);
		}
	}

	public void setHasFonts(boolean hasFonts)
	{
		this.hasFonts = hasFonts;
	}

	/**
	 * Sets the font the appearance shows its text in, so that it is among its resources.
	 */
	public void setCurrentFont(Font font)
	{
		if (font != null && !getUsedFonts().contains(font))
		{
			getUsedFonts().add(font);
		}
	}

	/**
	 * Gets the fonts resolved for the field: the font given, and the font embedded in its
	 * place, if any.
	 */
	public Font[] getFonts()
	{
		return fonts;
	}

	public void setFonts(Font[] fonts)
	{
		this.fonts = fonts;
	}

	// Ends the content of the appearance.
	public void w()
	{
		finish();
	}

	/**
	 * Takes the resources of the appearance stream of a merged document whose content the
	 * appearance shows; none when the stream is null.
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

	// Writes the /Resources entry: those of the merged stream, else the fonts and XObjects
	// the content names.
	protected void drawResources(DocumentWriter writer)
	{
		if (sourceResources != null)
		{
			writer.writeName(resourcesKey);
			sourceResources.draw(writer);
			return;
		}
		ArrayList usedFonts = getUsedFonts();
		ArrayList usedXObjects = getUsedXObjects();
		if ((!hasFonts || usedFonts.isEmpty()) && usedXObjects.isEmpty())
		{
			return;
		}
		writer.writeName(resourcesKey);
		writer.writeDictionaryOpen();
		if (hasFonts && !usedFonts.isEmpty())
		{
			writer.writeName(text_Font);
			writer.writeDictionaryOpen();
			for (int i = 0; i < usedFonts.size(); i++)
			{
				writer.writeName((byte) 0x46, i);
				writer.writeReference((Resource) usedFonts.get(i));
			}
			writer.writeDictionaryClose();
		}
		if (!usedXObjects.isEmpty())
		{
			writer.writeName(text_XObject);
			writer.writeDictionaryOpen();
			for (int i = 0; i < usedXObjects.size(); i++)
			{
				writer.writeName((byte) 0x58, i);
				writer.writeReference((Resource) usedXObjects.get(i));
			}
			writer.writeDictionaryClose();
		}
		writer.writeDictionaryClose();
	}

	/**
	 * Writes the appearance as a form XObject.
	 */
	@Override
	public void draw(DocumentWriter writer)
	{
		ContentStream content = getContentStream();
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
		writer.writeNumber(width);
		writer.writeNumber(height);
		writer.writeArrayClose();
		drawResources(writer);
		if (content.isRaw())
		{
			writer.writeName(text_Filter);
			writer.writeName(text_FlateDecode);
		}
		writer.writeName(text_Length);
		writer.notifyObject(content.length());
		writer.writeDictionaryClose();
		writer.writeDocumentObject(content);
		writer.writeEndObject();
	}
}
