/*
 * Base class for text form fields. It stores a FormFieldAlign and adds text-field entries to the
 * field dictionary. drawDictionary writes the field type only when the parent is not a text field,
 * then the inherited entries, then the alignment if it differs from the form's default. getAlign
 * maps the stored value onto the layout Align.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * <p>The abstract class <b>TextField</b> enables creation of and inheritance from text field properties of an interactive form field.
 */
public abstract class TextField extends FormField
{
	private FormFieldAlign fieldAlign;

	private static byte[] typeName = new byte[] { (byte)'T',(byte)'x' };

	protected TextField(String name, FormFieldAlign align, int flags)
	{
		super(name, new FormFieldFlags(flags));
		fieldAlign = align;
	}

	/**
	 * Sets the default alignment for a text field.
	 */
	public void setFieldAlign(FormFieldAlign value)
	{
		fieldAlign = value;
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		// A child of a text field inherits the field type from its parent, so the type is written
		// only on the topmost text field.
		if(getParent() == null || !(getParent() instanceof TextField))
		{
			writer.writeName(FIELD_TYPE);
			writer.writeName(typeName);
		}
		super.drawDictionary(writer);

		// A right-aligned field (2) in a form whose default is left (0) gets the entry, while a
		// field that matches the default writes nothing.
		if(writer.getDocument().getFormInternal().getDefaultAlign().getValue() != fieldAlign.getValue())
		{
			writer.writeName((byte) 81);
			writer.writeNumber(fieldAlign.getValue());
		}
	}

	public abstract String getText();
	public abstract int getMinimumLength();
	public abstract int getMaximumLength();

	public Align getAlign()
	{
		// The value is compared with FormFieldAlign2 constants. Every value other than center and
		// right, including justify, falls back to LEFT.
		switch(fieldAlign.getValue())
		{
			case FormFieldAlign2.CENTER_VALUE:
				return Align.CENTER;
			case FormFieldAlign2.RIGHT_VALUE:
				return Align.RIGHT;
			default:
				return Align.LEFT;
		}
	}

	public FormFieldAlign getFieldAlign()
	{
		return fieldAlign;
	}

	@Override
	public boolean hasValue()
	{
		return true;
	}

	@Override
	FormFieldAlign2 getDefaultInstance()
	{
		return FormFieldAlign2.FILL;
	}
}
