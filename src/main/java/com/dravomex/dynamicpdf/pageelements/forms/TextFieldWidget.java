package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.TextFieldAppearance;
import com.dravomex.dynamicpdf.merger.PdfDocument2;

/**
 * The field and widget annotation a TextField writes: its value, its maximum length and its
 * appearance.
 */
public class TextFieldWidget extends com.dravomex.dynamicpdf.forms.TextField
{
	private static final byte[] maxLenKey = {77, 97, 120, 76, 101, 110};

	private TextField textField;
	private FormField parentField = null;
	private WidgetAnnotation annotation;

	TextFieldWidget(String name, TextField textField)
	{
		super(name, textField.getAlign(), textField.buildFlags());
		this.textField = textField;
		if (textField.getToolTip() != null)
			super.setAlternateName(textField.getToolTip());
		if (textField.getMappingName() != null)
			super.setMappingName(textField.getMappingName());
	}

	TextFieldWidget(String name, TextField textField, float width, float height, float top, float left,
			float right, float bottom, int pageIndex)
	{
		this(name, textField);
		this.annotation = new WidgetAnnotation(textField, width, height, top, left, right, bottom, pageIndex);
	}

	/**
	 * Makes a field of the same name the parent of this widget, when a second text field of that
	 * name is drawn.
	 */
	FormField createParentField(FormFieldList fields)
	{
		if (this.parentField == null)
		{
			this.parentField = new TextFieldWidget(getName(), this.textField);
			fields.add(this.parentField);
			reset();
			this.parentField.getChildFields().add(this);
		}
		return this.parentField;
	}

	/**
	 * Takes over the flags and the tool tip of another text field of the same name.
	 */
	void applyProperties(TextField other)
	{
		setFlag(other.buildFlags());
		if (other.getToolTip() != null && getAlternateName().length() == 0)
			setAlternateName(other.getToolTip());
	}

	/**
	 * Draws the text field onto the page, for a flattened form.
	 */
	void prepareWidget(PageWriter pw)
	{
		this.annotation.drawOnPage(pw, new TextFieldAppearance(this, this.annotation.getWidth(),
				this.annotation.getHeight(), pw.getDocumentWriter(), (PdfDocument2) null));
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);
		if (!inheritsName())
		{
			if (this.textField.getDefaultValue() != null)
			{
				writer.writeName((byte) 'V');
				writer.writeText(this.textField.getDefaultValue());
				writer.writeName(text_DV);
				writer.writeText(this.textField.getDefaultValue());
			}
			if (this.textField.getMaxLength() > 0)
			{
				writer.writeName(maxLenKey);
				writer.writeNumber(this.textField.getMaxLength());
			}
		}
		if (!hasChildFields())
		{
			this.annotation.writeEntries(writer, this, null, getFont(), getFontSize());
			if (!getForm().needsAppearances())
				WidgetAnnotation.writeAppearance(writer, new TextFieldAppearance(this, this.annotation.getWidth(),
						this.annotation.getHeight(), writer, (PdfDocument2) null));
			this.annotation.writeStructureReference(writer, this);
		}
	}

	/**
	 * Gets the text the field shows: its default value.
	 */
	@Override
	public String getText()
	{
		return this.textField.getDefaultValue() == null ? "" : this.textField.getDefaultValue();
	}

	/**
	 * Gets the field flags of the text field; the appearance reads the multi-line bit from them.
	 */
	@Override
	public int getMinimumLength()
	{
		return this.textField.buildFlags();
	}

	@Override
	public int getMaximumLength()
	{
		return this.textField.getMaxLength();
	}

	@Override
	public RgbColor getBackgroundColor()
	{
		return this.textField.getBackgroundColor();
	}

	@Override
	public DeviceColor getBorderColor()
	{
		return this.textField.getBorderColor();
	}

	@Override
	public BorderStyle getBorderStyle()
	{
		return this.textField.getBorderStyle();
	}

	@Override
	public DeviceColor getTextColor()
	{
		return this.textField.getTextColor();
	}

	@Override
	public Font getFont()
	{
		return this.textField.getFont() != null ? this.textField.getFont() : super.getFont();
	}

	@Override
	public float getFontSize()
	{
		return this.textField.getFontSize();
	}

	@Override
	public int getRotate()
	{
		return this.textField.getRotate();
	}
}
