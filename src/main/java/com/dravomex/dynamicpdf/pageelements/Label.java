package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;

/**
 * A page element that draws a text in one font, size, colour and alignment within the box at its
 * place; it is laid out and drawn as a text area is.
 */
public class Label extends TextArea
{
	public Label(final String text, final float x, final float y, final float width, final float height, final Font font, final float fontSize)
	{
		super(text, x, y, width, height, font, fontSize);
	}

	public Label(final String text, final float x, final float y, final float width, final float height, final Font font, final float fontSize, final TextAlign align)
	{
		super(text, x, y, width, height, font, fontSize, align);
	}

	public Label(final String text, final float x, final float y, final float width, final float height, final Font font, final float fontSize, final TextAlign align, final Color textColor)
	{
		super(text, x, y, width, height, font, fontSize, align, textColor);
	}

	@Override
	public byte getKind()
	{
		return 66;
	}
}
