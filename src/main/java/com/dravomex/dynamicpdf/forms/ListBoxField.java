package com.dravomex.dynamicpdf.forms;

/**
 * A list box form field: a choice field whose items are shown as a list.
 */
public abstract class ListBoxField extends ChoiceField
{
	public ListBoxField(String name, int flags)
	{
		super(name, flags);
	}

	/** Returns the items of the list. */
	public abstract String[] getValues();

	public abstract void setValues(String[] values);

	/** Returns the index of the item with the value, or -1. */
	public abstract int indexOfValue(String value);

	/** Returns the number of items of the list. */
	public int getValueCount()
	{
		String[] values = getValues();
		return values == null ? 0 : values.length;
	}

	@Override
	public boolean hasValue()
	{
		return true;
	}

	@Override
	FieldKind getFieldType()
	{
		return FieldKind.LIST_BOX;
	}
}
