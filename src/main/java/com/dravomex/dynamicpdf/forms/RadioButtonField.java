package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

/**
 * A radio button form field: a button field of which one of its kids is on.
 */
public abstract class RadioButtonField extends ButtonField
{
	private Symbol symbol = Symbol.CIRCLE;

	public RadioButtonField(String name, int flags)
	{
		super(name, flags);
	}

	/** Returns the symbol drawn in a button that is on. */
	public Symbol getSymbol()
	{
		return symbol;
	}

	public void setSymbol(Symbol symbol)
	{
		this.symbol = symbol;
	}

	@Override
	public boolean hasValue()
	{
		return true;
	}

	@Override
	FieldKind getFieldType()
	{
		return FieldKind.RADIO_BUTTON;
	}
}
