package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedLineValueList;

import java.util.ArrayList;

/**
 * Base class of the elements of a stacked line series.
 */
public abstract class StackedLineSeriesElement extends StackedSeriesElementBase
{
	private ValuePositionDataLabel dataLabel;
	private float width = 1;
	private LineStyle lineStyle = LineStyle.getSolid();
	private LineCap lineCap = LineCap.BUTT;
	private LineJoin lineJoin = LineJoin.MITER;
	private Marker marker;
	private StackedLineValueList values;

	StackedLineSeriesElement(String name, Color color, float width, LineStyle lineStyle, Marker marker, Legend legend)
	{
		super(name, color, legend);
		this.width = width;
		if (lineStyle != null)
			this.lineStyle = lineStyle;
		this.marker = marker;
	}

	/**
	 * Draws the line of the element on top of the lines of the elements before it.
	 * @param writer The page writer to draw to.
	 * @param totals The stack totals of each point.
	 * @param index The index of this element in the series.
	 * @param elements The elements of the series.
	 */
	void draw(PageWriter writer, float[] totals, int index, ArrayList elements)
	{
		this.values.drawLines(writer, totals, index, elements);
	}

	/**
	 * Draws the data labels of the element.
	 */
	void drawLabel(PageWriter writer, float[] totals)
	{
		this.values.drawDataLabels(writer, totals);
	}

	void setValues(StackedLineValueList values)
	{
		this.values = values;
	}

	public StackedLineValueList getValueList()
	{
		return this.values;
	}

	public ValuePositionDataLabel getDataLabel()
	{
		return this.dataLabel;
	}

	public void setDataLabel(ValuePositionDataLabel dataLabel)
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

	public LineCap getLineCap()
	{
		return this.lineCap;
	}

	public void setLineCap(LineCap lineCap)
	{
		this.lineCap = lineCap;
	}

	public LineJoin getLineJoin()
	{
		return this.lineJoin;
	}

	public void setLineJoin(LineJoin lineJoin)
	{
		this.lineJoin = lineJoin;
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
