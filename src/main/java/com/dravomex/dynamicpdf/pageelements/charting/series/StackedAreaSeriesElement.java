package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedAreaValueList;

import java.util.ArrayList;

/**
 * Base class of the elements of a stacked area series.
 */
public abstract class StackedAreaSeriesElement extends StackedSeriesElementBase
{
	private ValuePositionDataLabel dataLabel;
	private Marker marker;
	private StackedAreaValueList values;

	StackedAreaSeriesElement(String name, Color color, Marker marker, Legend legend)
	{
		super(name, color, legend);
		this.marker = marker;
	}

	/**
	 * Draws the area of the element on top of the area of the element below it.
	 * @param writer The page writer to draw to.
	 * @param below The nearest element before this one that has values.
	 * @param totals The stack totals of each position.
	 * @param index The index of this element in the series.
	 * @param elements The elements of the series.
	 */
	void draw(PageWriter writer, StackedAreaSeriesElement below, float[] totals, int index, ArrayList elements)
	{
		this.values.paint(writer, this.getPlotArea(), below, totals, index, elements);
	}

	/**
	 * Draws the data labels of the element.
	 */
	void drawLabel(PageWriter writer, float[] totals)
	{
		this.values.drawDataLabels(writer, totals);
	}

	void setValues(StackedAreaValueList values)
	{
		this.values = values;
	}

	/**
	 * Gets the values of the element.
	 */
	public StackedAreaValueList getStackedValues()
	{
		return this.values;
	}

	/**
	 * Gets the axis that places the values.
	 */
	public XAxis getOwner()
	{
		return this.getXAxis();
	}

	public ValuePositionDataLabel getDataLabel()
	{
		return this.dataLabel;
	}

	public void setDataLabel(ValuePositionDataLabel dataLabel)
	{
		this.dataLabel = dataLabel;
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
