/*
 * Numbers the items of a nested list the same way as the top-level numbered list, since drawBullet
 * passes on to OrderedList.drawNumber.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A nested list whose items are numbered: prefix, number in the list's numbering style, suffix.
 */
public class OrderedSubList extends SubList
{
	private ListItemList items;

	OrderedSubList(final float width, final float height, final Font font, final float fontSize, final NumberingStyle bulletType, final boolean rightToLeft)
	{
		super(width, height, font, fontSize);
		setBulletType(bulletType == null ? NumberingStyle.NUMERIC : bulletType);
		// The direction is given by whoever creates the nested list instead of keeping the default
		// left to right.
		setRightToLeft(rightToLeft);
		this.items = new ListItemList(this);
	}

	@Override
	public ListItemList getListItems()
	{
		return this.items;
	}

	@Override
	void drawBullet(final PageWriter pageWriter, final float x, final float y, final ListItem item, final int index)
	{
		OrderedList.drawNumber(pageWriter, x, y, item, index);
	}
}
