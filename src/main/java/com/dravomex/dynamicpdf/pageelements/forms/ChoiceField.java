package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;

/**
 * The base of the form elements that offer a list of items to choose from: the combo box and
 * the list box.
 */
public abstract class ChoiceField extends FormElement
{
	private ChoiceItemList items = new ChoiceItemList();
	private Font font = Font.getHelvetica();
	private float fontSize = 12;
	private boolean noExport = false;

	protected ChoiceField(String name, float x, float y, float width, float height)
	{
		super(name, x, y, width, height);
	}

	/**
	 * The field flags (Ff) the element's field is written with.
	 */
	abstract int computeFlags();

	/**
	 * Gets the items to choose from.
	 */
	public ChoiceItemList getItems()
	{
		return this.items;
	}

	public Font getFont()
	{
		return this.font;
	}

	public void setFont(Font font)
	{
		if (font != null)
			this.font = font;
	}

	public float getFontSize()
	{
		return this.fontSize;
	}

	public void setFontSize(float fontSize)
	{
		if (fontSize > 0)
			this.fontSize = fontSize;
	}

	/**
	 * Gets whether the field's value is left out when the form is submitted.
	 */
	public boolean isNoExport()
	{
		return this.noExport;
	}

	public void setNoExport(boolean noExport)
	{
		this.noExport = noExport;
	}
}
