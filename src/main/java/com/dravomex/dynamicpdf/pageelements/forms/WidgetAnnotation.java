package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FormFieldAppearanceWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Writes what the widgets of the form elements share: the entries of a widget annotation in a
 * field's dictionary, and an appearance drawn straight onto the page when the field is
 * flattened.
 */
final class WidgetAnnotation
{
	private static final byte[] typeKey = {84, 121, 112, 101};
	private static final byte[] annotName = {65, 110, 110, 111, 116};
	private static final byte[] subtypeKey = {83, 117, 98, 116, 121, 112, 101};
	private static final byte[] widgetName = {87, 105, 100, 103, 101, 116};
	private static final byte[] rectKey = {82, 101, 99, 116};
	private static final byte[] mkKey = {77, 75};
	private static final byte[] bcKey = {66, 67};
	private static final byte[] bgKey = {66, 71};
	private static final byte[] caKey = {67, 65};
	private static final byte[] apKey = {65, 80};

	private WidgetAnnotation()
	{
	}

	/**
	 * Writes /Type /Annot /Subtype /Widget, the annotation flags, the page, the rectangle, the
	 * border style, the appearance characteristics and the default appearance.
	 */
	static void writeEntries(DocumentWriter writer, FormField field, FormElement element, int pageIndex,
			float left, float bottom, float right, float top, String caption, Font font, float fontSize)
	{
		writer.writeName(typeKey);
		writer.writeName(annotName);
		writer.writeName(subtypeKey);
		writer.writeName(widgetName);
		FieldFlags visibility = element.resolveVisibility();
		if (visibility.getValue() != FieldFlags.NONE.getValue())
		{
			writer.writeName((byte) 'F');
			writer.writeNumber(visibility.getValue());
		}
		writer.writeName((byte) 'P');
		writer.writeReferenceShallow(writer.getPageObject(pageIndex));
		writer.writeName(rectKey);
		writer.writeArrayOpen();
		writer.writeNumber(Math.min(left, right));
		writer.writeNumber(Math.min(bottom, top));
		writer.writeNumber(Math.max(left, right));
		writer.writeNumber(Math.max(bottom, top));
		writer.writeArrayClose();
		if (element.getBorderStyle() != null)
			element.getBorderStyle().draw(writer);
		writer.writeName(mkKey);
		writer.writeDictionaryOpen();
		if (element.getRotate() % 360 > 0)
		{
			writer.writeName((byte) 'R');
			writer.writeNumber(element.getRotate() % 360);
		}
		if (element.getBorderColor() != null)
		{
			writer.writeName(bcKey);
			element.getBorderColor().drawArray(writer);
		}
		if (element.getBackgroundColor() != null)
		{
			writer.writeName(bgKey);
			element.getBackgroundColor().drawArray(writer);
		}
		if (caption != null)
		{
			writer.writeName(caKey);
			writer.writeText(caption);
		}
		writer.writeDictionaryClose();
		if (font != null)
		{
			field.getForm().getCache().addFont(font);
			field.getForm().drawAppearance(writer);
			field.getForm().drawDefaultAppearance(writer, font, fontSize, element.getTextColor());
		}
	}

	/**
	 * Writes the appearance dictionary with the normal appearance given.
	 */
	static void writeAppearance(DocumentWriter writer, FormFieldAppearanceWriter normal)
	{
		writer.writeName(apKey);
		writer.writeDictionaryOpen();
		writer.writeName((byte) 'N');
		writeStream(writer, normal);
		writer.writeDictionaryClose();
	}

	/**
	 * Finishes an appearance and writes a reference to it.
	 */
	static void writeStream(DocumentWriter writer, FormFieldAppearanceWriter appearance)
	{
		appearance.drawContents();
		appearance.w();
		writer.writeReference(writer.getResources().add(appearance));
	}

	/**
	 * Writes the field's reference from its structure element, when the document is tagged.
	 */
	static void writeStructureReference(DocumentWriter writer, FormField field, FormElement element)
	{
		if (writer.getDocument().getTag() != null && field.getStructureElement() != null
				&& field.getDefaultIndex() != -1 && element.isVisible())
			field.getStructureElement().writeReference(writer, field.getDefaultIndex());
	}

	/**
	 * Draws an appearance onto the page at the widget's place, turned as the element is.
	 */
	static void drawOnPage(PageWriter pw, FormElement element, FormFieldAppearanceWriter appearance)
	{
		if (!element.isVisible())
			return;
		appearance.drawContents();
		appearance.w();
		pw.write_q_();
		pw.write_cm(1f, 0f, 0f, 1f, pw.getDimensions().toPdfX(element.getX()),
				pw.getDimensions().toPdfY(element.getY() + element.getHeight()));
		int rotate = element.getRotate() % 360;
		if (rotate == 90 || rotate == 270)
			pw.write_cm(1f, 0f, 0f, 1f, 0, -(element.getWidth() - element.getHeight()));
		pw.write_Do(appearance);
		pw.write_Q();
	}
}
