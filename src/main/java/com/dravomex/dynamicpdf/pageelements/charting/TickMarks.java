/*
 * Abstract base of axis tick marks that holds their length, interval, width, colour and style.
 * Subclasses set up the writer with writeLineStyle and then draw each mark with drawLine. The
 * length starts at 4 and the width at 0. Unlike GridLines, the style and colour go to the writer
 * exactly as stored, with no fallback.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The base class of the tick marks of an axis.
 */
public abstract class TickMarks
{
	/**
	 * Protected, so subclasses can read it directly as well as through getLength.
	 */
	protected float length = 4;
	private float interval;
	private float width;
	private Color color;
	private LineStyle lineStyle;

	protected TickMarks()
	{
	}

	protected TickMarks(float interval)
	{
		this.interval = interval;
	}

	// Sets the width, style and colour of the lines on the writer
	protected void writeLineStyle(PageWriter writer)
	{
		writer.setGraphicsMode();
		writer.setLineWidth(this.width);
		// Null style and colour are passed on unchanged when the setters were never called.
		writer.setLineStyle(this.lineStyle);
		writer.setStrokeColor(this.color);
	}

	protected void drawLine(PageWriter writer, float x1, float y1, float x2, float y2)
	{
		writer.write_m_(x1, y1);
		writer.write_l_(x2, y2);
	}

	public float getLength()
	{
		return this.length;
	}

	public void setLength(float length)
	{
		this.length = length;
	}

	public float getInterval()
	{
		return this.interval;
	}

	public void setInterval(float interval)
	{
		this.interval = interval;
	}

	public float getWidth()
	{
		return this.width;
	}

	public void setWidth(float width)
	{
		this.width = width;
	}

	public Color getColor()
	{
		return this.color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public LineStyle getLineStyle()
	{
		return this.lineStyle;
	}

	public void setLineStyle(LineStyle lineStyle)
	{
		this.lineStyle = lineStyle;
	}
}
