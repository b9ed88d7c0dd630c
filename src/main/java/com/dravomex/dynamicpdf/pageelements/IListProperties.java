/*
 * Read-only set of list formatting values: bullet layout and numbering, font and colours, indents,
 * item margins, alignment, level and direction. There are no setters, so a holder can read the
 * values but not change them through this type.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.TextAlign;

/**
 * The formatting a list hands down to its items and to the lists nested in them.
 */
public interface IListProperties
{
	Align getBulletAlign();

	float getBulletAreaWidth();

	String getBulletPrefix();

	float getBulletSize();

	String getBulletSuffix();

	NumberingStyle getBulletType();

	Font getFont();

	float getFontSize();

	float getLeading();

	float getLeftIndent();

	int getLevel();

	float getListItemBottomMargine();

	float getListItemTopMargine();

	float getParagraphIndent();

	float getRightIndent();

	/**
	 * A plain boolean, unlike the InheritableBoolean settings of cell defaults, so an
	 * implementation must settle it to true or false.
	 */
	boolean getRightToLeft();

	boolean getStrikeThrough();

	TextAlign getTextAlign();

	Color getTextColor();

	Color getTextOutlineColor();

	float getTextOutlineWidth();
}
