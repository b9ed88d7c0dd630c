/*
 * A nested list that takes its size, font, bullet style and text direction at construction. It
 * draws its bullets through UnorderedList.drawSymbol, so it matches a top-level list with the same
 * style.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A nested list whose items carry a bullet symbol.
 */
public class UnorderedSubList extends SubList
{
	private UnorderedListStyle bulletStyle;
	private UnorderedListItemList items;

	UnorderedSubList(final float width, final float height, final Font font, final float fontSize, final UnorderedListStyle bulletStyle, final boolean rightToLeft)
	{
		super(width, height, font, fontSize);
		// As in UnorderedList, a null style becomes DISC.
		this.bulletStyle = bulletStyle == null ? UnorderedListStyle.DISC : bulletStyle;
		setRightToLeft(rightToLeft);
		// The items are kept in an UnorderedListItemList, which getListItems hands out as a
		// ListItemList.
		this.items = new UnorderedListItemList(this);
	}

	@Override
	public ListItemList getListItems()
	{
		return this.items;
	}

	@Override
	void drawBullet(final PageWriter pageWriter, final float x, final float y, final ListItem item, final int index)
	{
		UnorderedList.drawSymbol(pageWriter, x, y, item, this.bulletStyle);
	}

	/**
	 * Gets the bullet the items are drawn with.
	 */
	public UnorderedListStyle getBulletStyle()
	{
		return this.bulletStyle;
	}
}
