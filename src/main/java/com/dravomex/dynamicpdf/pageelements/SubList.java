package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

/**
 * A list nested in an item of another list. It takes its formatting from that item and draws
 * below the item's text.
 */
public abstract class SubList extends List
{
	private ListItem parentItem;

	protected SubList(final float width, final float height, final Font font, final float fontSize)
	{
		super(0, 0, width, height, font, fontSize);
	}

	void setParentItem(final ListItem parentItem)
	{
		this.parentItem = parentItem;
	}
}
