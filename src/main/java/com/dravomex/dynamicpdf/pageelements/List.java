/*
 * Holds a list's place, size and text formatting, and leaves the items and their bullets to
 * subclasses through getListItems and drawBullet. Measuring, page breaking and drawing all pass
 * straight to the subclass's ListItemList, which builds each item with this list and calls back
 * into drawBullet as it draws. An ObjectStack carries the place to resume from: null starts at the
 * first item, otherwise its top holds the index of the item to go on with.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The base of the lists: items drawn one under the other with a bullet in front of each, in an
 * area at a place. The formatting set here is handed to items added afterwards and to the lists
 * nested in them.
 */
public abstract class List extends TaggablePageElement implements IListProperties
{
	private float x;
	private float y;
	private float width;
	private float height;
	/**
	 * Nesting depth; a top-level list keeps 1, and only package code can change it through
	 * setLevel.
	 */
	private int level = 1;
	private Align bulletAlign = Align.LEFT;
	private float bulletAreaWidth;
	/**
	 * Zero stands for no bullet size of its own; drawNumber falls back to the font size when an
	 * item's bullet size is zero.
	 */
	private float bulletSize = 0;
	private Font font;
	private float fontSize;
	/**
	 * Worked out once in the constructor from the font's default leading; changing the font or
	 * font size later leaves it as it is.
	 */
	private float leading;
	private float leftIndent;
	private float rightIndent = 0;
	private float paragraphIndent = 0;
	private TextAlign textAlign = TextAlign.LEFT;
	private Color textColor = Grayscale.getBlack();
	private Color textOutlineColor = null;
	private float textOutlineWidth = 1.0F;
	private boolean strikeThrough = false;
	private boolean rightToLeft = false;
	private float listItemTopMargin = 0;
	private float listItemBottomMargin = 0;
	/**
	 * Empty by default, and the setters turn null into an empty string, so the prefix and suffix
	 * getters never return null.
	 */
	private String bulletPrefix = "";
	private String bulletSuffix = "";
	/**
	 * The ordered list constructors replace this with their own style, turning a null style into
	 * NUMERIC.
	 */
	private NumberingStyle bulletType = NumberingStyle.NUMERIC;

	protected List(final float x, final float y, final float width, final float height, final Font font, final float fontSize)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// A null font falls back to Helvetica, so the leading below always has a font to ask.
		this.font = font == null ? Font.getHelvetica() : font;
		this.fontSize = fontSize;
		this.leading = this.font.getDefaultLeading(fontSize);
		// The bullet stands in the indent, before the text of the item.
		this.bulletAreaWidth = fontSize * 1.5F;
		// With fontSize 12 the bullet area is 18 wide and the left indent 24.
		this.leftIndent = fontSize * 2.0F;
	}

	/**
	 * Gets the items of the list.
	 */
	public abstract ListItemList getListItems();

	/**
	 * Draws the bullet of the item at the given index, at the left of the item's area.
	 */
	abstract void drawBullet(PageWriter pageWriter, float x, float y, ListItem item, int index);

	/**
	 * A null stack measures every item; otherwise ListItemList pops the index of the item to
	 * resume from, and only that item is measured part way.
	 */
	float measureHeight(final ObjectStack stack)
	{
		return getListItems().measureHeight(stack);
	}

	/**
	 * Fills dst with the index of the first item that does not fit, followed by that item's own
	 * break state; when every item fits, nothing is pushed.
	 */
	void paginate(final ObjectStack src, final ObjectStack dst, final float availableHeight)
	{
		getListItems().paginate(src, dst, availableHeight);
	}

	/**
	 * Returns the y just below the last item drawn; drawing stops early when an item finds no room
	 * in availableHeight.
	 */
	float drawList(final PageWriter pageWriter, final float x, final float y, final ObjectStack stack, final float availableHeight)
	{
		return getListItems().render(pageWriter, x, y, stack, availableHeight);
	}

	@Override
	public void draw(final PageWriter pageWriter)
	{
		super.draw(pageWriter);
		// With no resume stack and the list's full height, drawing starts at the first item and
		// stops at the first one that finds no room.
		drawList(pageWriter, this.x, this.y, null, this.height);
	}

	// The height of the area the list is drawn in; an item that starts at the top of it is drawn
	// or split there even when it does not fit.
	void setCurrentHeight(final float currentHeight)
	{
		for (int i = 0; i < getListItems().size(); i++)
			getListItems().getItem(i).setStartY(currentHeight);
	}

	public float getX()
	{
		return this.x;
	}

	public void setX(final float x)
	{
		this.x = x;
	}

	public float getY()
	{
		return this.y;
	}

	public void setY(final float y)
	{
		this.y = y;
	}

	public float getWidth()
	{
		return this.width;
	}

	public float getHeight()
	{
		return this.height;
	}

	public int getLevel()
	{
		return this.level;
	}

	void setLevel(final int level)
	{
		this.level = level;
	}

	public Align getBulletAlign()
	{
		return this.bulletAlign;
	}

	public void setBulletAlign(final Align bulletAlign)
	{
		this.bulletAlign = bulletAlign;
	}

	public float getBulletAreaWidth()
	{
		return this.bulletAreaWidth;
	}

	public void setBulletAreaWidth(final float bulletAreaWidth)
	{
		this.bulletAreaWidth = bulletAreaWidth;
	}

	public float getBulletSize()
	{
		return this.bulletSize;
	}

	public void setBulletSize(final float bulletSize)
	{
		this.bulletSize = bulletSize;
	}

	public String getBulletPrefix()
	{
		return this.bulletPrefix;
	}

	public void setBulletPrefix(final String bulletPrefix)
	{
		this.bulletPrefix = bulletPrefix == null ? "" : bulletPrefix;
	}

	public String getBulletSuffix()
	{
		return this.bulletSuffix;
	}

	public void setBulletSuffix(final String bulletSuffix)
	{
		this.bulletSuffix = bulletSuffix == null ? "" : bulletSuffix;
	}

	public NumberingStyle getBulletType()
	{
		return this.bulletType;
	}

	/**
	 * Package-private, so only the list classes choose the numbering style.
	 */
	void setBulletType(final NumberingStyle bulletType)
	{
		this.bulletType = bulletType;
	}

	public Font getFont()
	{
		return this.font;
	}

	public void setFont(final Font font)
	{
		this.font = font;
	}

	public float getFontSize()
	{
		return this.fontSize;
	}

	public void setFontSize(final float fontSize)
	{
		this.fontSize = fontSize;
	}

	public float getLeading()
	{
		return this.leading;
	}

	public void setLeading(final float leading)
	{
		this.leading = leading;
	}

	public float getLeftIndent()
	{
		return this.leftIndent;
	}

	public void setLeftIndent(final float leftIndent)
	{
		this.leftIndent = leftIndent;
	}

	public float getRightIndent()
	{
		return this.rightIndent;
	}

	public void setRightIndent(final float rightIndent)
	{
		this.rightIndent = rightIndent;
	}

	public float getParagraphIndent()
	{
		return this.paragraphIndent;
	}

	public void setParagraphIndent(final float paragraphIndent)
	{
		this.paragraphIndent = paragraphIndent;
	}

	public TextAlign getTextAlign()
	{
		return this.textAlign;
	}

	public void setTextAlign(final TextAlign textAlign)
	{
		this.textAlign = textAlign;
	}

	public Color getTextColor()
	{
		return this.textColor;
	}

	public void setTextColor(final Color textColor)
	{
		this.textColor = textColor;
	}

	public Color getTextOutlineColor()
	{
		return this.textOutlineColor;
	}

	public void setTextOutlineColor(final Color textOutlineColor)
	{
		this.textOutlineColor = textOutlineColor;
	}

	public float getTextOutlineWidth()
	{
		return this.textOutlineWidth;
	}

	public void setTextOutlineWidth(final float textOutlineWidth)
	{
		this.textOutlineWidth = textOutlineWidth;
	}

	public boolean getStrikeThrough()
	{
		return this.strikeThrough;
	}

	public void setStrikeThrough(final boolean strikeThrough)
	{
		this.strikeThrough = strikeThrough;
	}

	public boolean getRightToLeft()
	{
		return this.rightToLeft;
	}

	public void setRightToLeft(final boolean rightToLeft)
	{
		this.rightToLeft = rightToLeft;
	}

	public float getListItemTopMargine()
	{
		return this.listItemTopMargin;
	}

	/**
	 * The top margin moves the bullet down and, with the bottom margin and the leading, decides
	 * whether a one-line item still fits on the page.
	 */
	public void setListItemTopMargin(final float listItemTopMargin)
	{
		this.listItemTopMargin = listItemTopMargin;
	}

	public float getListItemBottomMargine()
	{
		return this.listItemBottomMargin;
	}

	public void setListItemBottomMargin(final float listItemBottomMargin)
	{
		this.listItemBottomMargin = listItemBottomMargin;
	}
}
