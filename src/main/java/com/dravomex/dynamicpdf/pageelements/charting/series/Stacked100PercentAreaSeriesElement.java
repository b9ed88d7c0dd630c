package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentAreaValueList;

import java.util.ArrayList;

/**
 * Base class of the elements of a 100 percent stacked area series.
 */
public abstract class Stacked100PercentAreaSeriesElement extends Stacked100PercentSeriesElement
{
	private PercentageDataLabel dataLabel;
	private Marker marker;
	private Stacked100PercentAreaValueList values;

	Stacked100PercentAreaSeriesElement(String name, Color color, Marker marker, Legend legend)
	{
		super(name, color, legend);
		this.marker = marker;
	}

	/**
	 * Draws the area of the element as its share of the stack totals, on top of the element below it.
	 * @param writer The page writer to draw to.
	 * @param below The nearest element before this one that has values.
	 * @param totals The stack totals of each position.
	 * @param index The index of this element in the series.
	 * @param elements The elements of the series.
	 */
	void drawArea(PageWriter writer, Stacked100PercentAreaSeriesElement below, float[] totals, int index, ArrayList elements)
	{
		this.values.draw(writer, this.getPlotArea(), below, totals, index, elements);
	}

	/**
	 * Draws the data labels of the element.
	 */
	void drawLabels(PageWriter writer, float[] totals)
	{
		this.values.drawLabels(writer, totals);
	}

	void setValues(Stacked100PercentAreaValueList values)
	{
		this.values = values;
	}

	public Stacked100PercentAreaValueList getValueList()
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

	public PercentageDataLabel getDataLabel()
	{
		return this.dataLabel;
	}

	public void setDataLabel(PercentageDataLabel dataLabel)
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
