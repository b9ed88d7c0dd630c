package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FormFieldAppearanceWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The place of a form element's widget on its page, and what the widgets share: the entries of a
 * widget annotation in a field's dictionary, and an appearance drawn straight onto the page when
 * the field is flattened.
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
	private static final byte[] acKey = {65, 67};
	private static final byte[] rcKey = {82, 67};
	private static final byte[] apKey = {65, 80};

	private final FormElement element;
	private final float width;
	private final float height;
	private final float top;
	private final float left;
	private final float right;
	private final float bottom;
	private final int pageIndex;

	/**
	 * Keeps the size of the widget's appearance and its rectangle in page coordinates.
	 */
	WidgetAnnotation(FormElement element, float width, float height, float top, float left, float right,
			float bottom, int pageIndex)
	{
		this.element = element;
		this.width = width;
		this.height = height;
		this.top = top;
		this.left = left;
		this.right = right;
		this.bottom = bottom;
		this.pageIndex = pageIndex;
	}

	float getWidth()
	{
		return this.width;
	}

	float getHeight()
	{
		return this.height;
	}

	/**
	 * Writes /Type /Annot /Subtype /Widget, the annotation flags, the page, the rectangle, the
	 * border style, the appearance characteristics and the default appearance.
	 */
	void writeEntries(DocumentWriter writer, FormField field, String caption, Font font, float fontSize)
	{
		writeEntries(writer, field, caption, null, null, font, fontSize);
	}

	/**
	 * Writes the entries as above, with a button's captions for its pressed and rollover states.
	 */
	void writeEntries(DocumentWriter writer, FormField field, String caption, String downCaption,
			String rolloverCaption, Font font, float fontSize)
	{
		writer.writeName(typeKey);
		writer.writeName(annotName);
		writer.writeName(subtypeKey);
		writer.writeName(widgetName);
		FieldFlags visibility = this.element.resolveVisibility();
		if (visibility.getValue() != FieldFlags.NONE.getValue())
		{
			writer.writeName((byte) 'F');
			writer.writeNumber(visibility.getValue());
		}
		writer.writeName((byte) 'P');
		writer.writeReferenceShallow(writer.getPageObject(this.pageIndex));
		writer.writeName(rectKey);
		writer.writeArrayOpen();
		writer.writeNumber(Math.min(this.left, this.right));
		writer.writeNumber(Math.min(this.bottom, this.top));
		writer.writeNumber(Math.max(this.left, this.right));
		writer.writeNumber(Math.max(this.bottom, this.top));
		writer.writeArrayClose();
		if (this.element.getBorderStyle() != null)
			this.element.getBorderStyle().draw(writer);
		writer.writeName(mkKey);
		writer.writeDictionaryOpen();
		if (this.element.getRotate() % 360 > 0)
		{
			writer.writeName((byte) 'R');
			writer.writeNumber(this.element.getRotate() % 360);
		}
		if (this.element.getBorderColor() != null)
		{
			writer.writeName(bcKey);
			this.element.getBorderColor().drawArray(writer);
		}
		if (this.element.getBackgroundColor() != null)
		{
			writer.writeName(bgKey);
			this.element.getBackgroundColor().drawArray(writer);
		}
		if (caption != null)
		{
			writer.writeName(caKey);
			writer.writeText(caption);
		}
		if (downCaption != null)
		{
			writer.writeName(acKey);
			writer.writeText(downCaption);
		}
		if (rolloverCaption != null)
		{
			writer.writeName(rcKey);
			writer.writeText(rolloverCaption);
		}
		writer.writeDictionaryClose();
		if (font != null)
		{
			field.getForm().getCache().addFont(font);
			field.getForm().drawAppearance(writer);
			field.getForm().drawDefaultAppearance(writer, font, fontSize, this.element.getTextColor());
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
	void writeStructureReference(DocumentWriter writer, FormField field)
	{
		if (writer.getDocument().getTag() != null && field.getStructureElement() != null
				&& field.getDefaultIndex() != -1 && this.element.isVisible())
			field.getStructureElement().writeReference(writer, field.getDefaultIndex());
	}

	/**
	 * Draws an appearance onto the page at the widget's place, turned as the element is.
	 */
	void drawOnPage(PageWriter pw, FormFieldAppearanceWriter appearance)
	{
		if (!this.element.isVisible())
			return;
		appearance.drawContents();
		appearance.w();
		pw.write_q_();
		pw.write_cm(1f, 0f, 0f, 1f, pw.getDimensions().toPdfX(this.element.getX()),
				pw.getDimensions().toPdfY(this.element.getY() + this.element.getHeight()));
		int rotate = this.element.getRotate() % 360;
		if (rotate == 90 || rotate == 270)
			pw.write_cm(1f, 0f, 0f, 1f, 0, -(this.element.getWidth() - this.element.getHeight()));
		pw.write_Do(appearance);
		pw.write_Q();
	}
}
