package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.ColorSpace;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextRenderingMode;

/**
 * The graphics and text state an operator writer has set in its content stream,
 * kept so that an operator is written only when its value changes.
 */
public class GraphicsState implements Cloneable
{
	public ColorSpace fillColorSpace = null;
	public ColorSpace strokeColorSpace = null;
	public Color fillColor = null;
	public Color strokeColor = null;
	public Font font = null;
	public float fontSize = -1.0F;
	public float lineWidth = 1.0F;
	public LineCap lineCap = null;
	public LineJoin lineJoin = null;
	public int miterLimit = 10;
	public LineStyle lineStyle = null;
	public float characterSpacing = 0.0F;
	public float wordSpacing = 0.0F;
	public float textRise = 0.0F;
	public float leading = 0.0F;
	public TextRenderingMode textRenderingMode = null;

	GraphicsState copy()
	{
		try
		{
			return (GraphicsState) clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex.getMessage());
		}
	}
}
