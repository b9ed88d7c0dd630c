/*
 * Numbers the items of a top-level list, each label built from prefix, number in the list's
 * numbering style and suffix. The items live in one ListItemList, which calls drawBullet for each
 * item it draws; drawBullet passes on to the static drawNumber, which the nested numbered list
 * uses as well.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingFormatter;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A list whose items are numbered: prefix, number in the list's numbering style, suffix.
 */
public class OrderedList extends List
{
	private ListItemList items;

	public OrderedList(final float x, final float y, final float width, final float height, final Font font, final float fontSize)
	{
		this(x, y, width, height, font, fontSize, NumberingStyle.NUMERIC);
	}

	public OrderedList(final float x, final float y, final float width, final float height, final Font font, final float fontSize, final NumberingStyle bulletType)
	{
		super(x, y, width, height, font, fontSize);
		setBulletType(bulletType == null ? NumberingStyle.NUMERIC : bulletType);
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
		drawNumber(pageWriter, x, y, item, index);
	}

	// Draws the item's number in the bullet area, aligned as the list's bullets are.
	static void drawNumber(final PageWriter pageWriter, float x, final float y, final ListItem item, final int index)
	{
		final NumberingFormatter formatter = new NumberingFormatter(item.getBulletType());
		// index is the item's position in its ListItemList as render passes it, so the numbers
		// follow the item order.
		formatter.setStart(index);
		final String text = item.getBulletPrefix() + new String(formatter.getNextNumber()) + item.getBulletSuffix();
		final Font font = item.getFont();
		// A bullet size of zero falls back to the item's font size; the width below is measured at
		// the same size, so alignment matches the drawn text.
		final float size = item.getBulletSize() != 0 ? item.getBulletSize() : item.getFontSize();
		final float textWidth = font.getTextWidth(text, size);
		pageWriter.setTextMode();
		if (pageWriter.getDocument().getTag() != null && item.getBulletTag() != null)
			item.getBulletTag().drawListItem(pageWriter, item, x, y);
		if (item.getTextColor() != null)
		{
			pageWriter.setTextRenderingMode(TextRenderingMode.FILL);
			pageWriter.setFillColor(item.getTextColor());
		}
		pageWriter.setFont(font, size);
		switch (item.getBulletAlign().getValue())
		{
			case Align.VAR_CENTER:
				// With a bullet area of 18 and a text width of 8, centring moves x by 5 and right
				// alignment by 10.
				x += (item.getBulletAreaWidth() - textWidth) / 2;
				break;
			case Align.VAR_RIGHT:
				x += item.getBulletAreaWidth() - textWidth;
				break;
			default:
				break;
		}
		if (item.getRightToLeft())
			x = x + item.getLeftIndent() + item.getRightIndent() + item.getWidth() - textWidth;
		// The baseline comes from the item's font size and leading, not the bullet size, so a
		// larger number still sits on the text's baseline.
		pageWriter.write_Tm(x, font.getBaseLine(item.getFontSize(), item.getLeading()) + y);
		pageWriter.write_Tj_(text.toCharArray(), 0, text.length(), item.getRightToLeft());
		// Closes the structure opened for the bullet tag before the text was written; both calls
		// test the same condition, so they stay paired.
		if (pageWriter.getDocument().getTag() != null && item.getBulletTag() != null)
			Tag.endStructure(pageWriter);
	}
}
