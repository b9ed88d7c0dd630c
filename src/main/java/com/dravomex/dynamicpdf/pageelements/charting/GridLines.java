/*
 * Stores the interval, colour, style and width of an axis's grid lines and applies them to a
 * PageWriter. Callers call writeLineStyle before any drawLine calls. drawLine only writes its two
 * points through write_m_ and write_l_ and does nothing else on the writer.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents the grid lines of an axis.
 */
public class GridLines
{
	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	protected float interval;
	protected Color color;
	protected LineStyle lineStyle;
	/**
	 * Starts at 1, unlike the tick marks' width, which starts at 0.
	 */
	private float width = 1;

	public GridLines()
	{
	}

	public GridLines(float interval)
	{
		this.interval = interval;
	}

	// Sets the width, style and colour of the lines on the writer
	public void writeLineStyle(PageWriter writer)
	{
		writer.setGraphicsMode();
		writer.setLineWidth(this.width);
		// Unset values fall back to a solid style and black, so default grid lines draw as solid
		// black lines of width 1.
		writer.setLineStyle(this.lineStyle != null ? this.lineStyle : LineStyle.getSolid());
		writer.setStrokeColor(this.color != null ? this.color : com.dravomex.dynamicpdf.Grayscale.getBlack());
	}

	public void drawLine(PageWriter writer, float x1, float y1, float x2, float y2)
	{
		writer.write_m_(x1, y1);
		writer.write_l_(x2, y2);
	}

	public float getInterval()
	{
		return this.interval;
	}

	public void setInterval(float interval)
	{
		this.interval = interval;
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

	public float getWidth()
	{
		return this.width;
	}

	public void setWidth(float width)
	{
		this.width = width;
	}
}
