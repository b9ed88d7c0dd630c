package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The base of form fields that offer a choice of items: list boxes and combo boxes (field type Ch).
 */
public abstract class ChoiceField extends FormField
{
	private static final byte[] choiceTypeName = {67, 104};

	private String defaultValue = null;

	protected ChoiceField(String name, int flags)
	{
		super(name, new FormFieldFlags(flags));
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		// Only the top-level choice field writes the field type entry
		if (getParent() == null || !(getParent() instanceof ChoiceField))
		{
			writer.writeName(FIELD_TYPE);
			writer.writeName(choiceTypeName);
		}
		super.drawDictionary(writer);
	}

	/**
	 * Returns the default value of the field.
	 */
	public String getDefault()
	{
		return defaultValue;
	}

	public void setDefault(String value)
	{
		defaultValue = value;
	}
}
