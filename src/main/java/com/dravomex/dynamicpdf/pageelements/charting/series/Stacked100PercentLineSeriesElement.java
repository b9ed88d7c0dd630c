package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentLineValueList;

import java.util.ArrayList;

/**
 * Represents an element of a 100 percent stacked line series.
 */
public class Stacked100PercentLineSeriesElement extends Stacked100PercentSeriesElement
{
	private PercentageDataLabel dataLabel;
	private float width = 1;
	private LineStyle lineStyle = LineStyle.getSolid();
	private Marker marker;
	private Stacked100PercentLineValueList points;

	public Stacked100PercentLineSeriesElement(String name)
	{
		this(name, null, 1, null, null, null);
	}

	public Stacked100PercentLineSeriesElement(String name, Color color)
	{
		this(name, color, 1, null, null, null);
	}

	public Stacked100PercentLineSeriesElement(String name, Color color, Legend legend)
	{
		this(name, color, 1, null, null, legend);
	}

	public Stacked100PercentLineSeriesElement(String name, Color color, float width, LineStyle lineStyle, Marker marker, Legend legend)
	{
		super(name, color, legend);
		this.width = width;
		if (lineStyle != null)
			this.lineStyle = lineStyle;
		this.marker = marker;
		this.points = new Stacked100PercentLineValueList(this);
	}

	/**
	 * Draws the line of the element on top of the lines of the elements before it.
	 * @param writer The page writer to draw to.
	 * @param totals The stack totals of each position.
	 * @param index The index of this element in the series.
	 * @param elements The elements of the series.
	 */
	void draw(PageWriter writer, float[] totals, int index, ArrayList elements)
	{
		this.points.drawLines(writer, totals, index, elements);
	}

	/**
	 * Draws the data labels of the element.
	 */
	void drawLabel(PageWriter writer, float[] totals)
	{
		this.points.drawLabels(writer, totals);
	}

	/**
	 * Gets the values of the element.
	 */
	public Stacked100PercentLineValueList getPoints()
	{
		return this.points;
	}

	void setPoints(Stacked100PercentLineValueList points)
	{
		this.points = points;
	}

	public PercentageDataLabel getDataLabel()
	{
		return this.dataLabel;
	}

	public void setDataLabel(PercentageDataLabel dataLabel)
	{
		this.dataLabel = dataLabel;
	}

	public float getWidth()
	{
		return this.width;
	}

	public void setWidth(float width)
	{
		this.width = width;
	}

	public LineStyle getLineStyle()
	{
		return this.lineStyle;
	}

	public void setLineStyle(LineStyle lineStyle)
	{
		this.lineStyle = lineStyle;
	}

	public Marker getMarker()
	{
		return this.marker;
	}

	public void setMarker(Marker marker)
	{
		this.marker = marker;
	}
}
