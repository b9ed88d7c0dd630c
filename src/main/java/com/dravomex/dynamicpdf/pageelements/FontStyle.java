package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.FontFamily;

/**
 * The font part of a formatted text style: font family, size and colour.
 */
public class FontStyle
{
	public FontFamily face;
	public float size;
	public Color color;

	FontStyle(FontFamily face, float size, Color color)
	{
		this.face = face;
		this.size = size;
		this.color = color;
	}

	FontStyle(FontStyle source)
	{
		this(source.face, source.size, source.color);
	}
}
