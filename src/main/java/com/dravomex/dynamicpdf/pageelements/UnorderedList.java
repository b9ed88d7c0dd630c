/*
 * A list that marks every item with one bullet symbol, chosen per list and defaulting to DISC. Its
 * items live in a ListItemList bound to this list. Drawing goes through the static drawSymbol,
 * which UnorderedSubList also calls, so nested and top-level lists draw bullets the same way.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A list whose items carry a bullet symbol.
 */
public class UnorderedList extends List
{
	private UnorderedListStyle bulletStyle;
	private ListItemList items;

	public UnorderedList(final float x, final float y, final float width, final float height, final Font font, final float fontSize)
	{
		this(x, y, width, height, font, fontSize, UnorderedListStyle.DISC);
	}

	public UnorderedList(final float x, final float y, final float width, final float height, final Font font, final float fontSize, final UnorderedListStyle bulletStyle)
	{
		super(x, y, width, height, font, fontSize);
		// A null style falls back to DISC, so drawSymbol always gets a style to compare with NONE.
		this.bulletStyle = bulletStyle == null ? UnorderedListStyle.DISC : bulletStyle;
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
		// The index is not used, because every item gets the same symbol.
		drawSymbol(pageWriter, x, y, item, this.bulletStyle);
	}

	// Draws the bullet symbol of the style, if it has one, at the left of the item's area.
	static void drawSymbol(final PageWriter pageWriter, final float x, final float y, final ListItem item, final UnorderedListStyle bulletStyle)
	{
		// NONE draws nothing; any other style renders itself at the item's place.
		if (bulletStyle != UnorderedListStyle.NONE)
			bulletStyle.render(pageWriter, x, y, item, bulletStyle);
	}
}
