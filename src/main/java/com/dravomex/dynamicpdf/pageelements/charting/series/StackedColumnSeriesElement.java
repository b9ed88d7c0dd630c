package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedColumnValueList;

/**
 * Base class of the elements of a stacked column series.
 */
public abstract class StackedColumnSeriesElement extends StackedSeriesElementBase
{
	private Color borderColor;
	private float borderWidth = 1;
	private BarColumnValuePositionDataLabel dataLabel;
	private StackedColumnValueList values;

	StackedColumnSeriesElement(String name, Color color, float borderWidth, Color borderColor, Legend legend)
	{
		super(name, color, legend);
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
	}

	/**
	 * Draws the columns of the element on top of the columns of the elements before it.
	 * @param writer The page writer to draw to.
	 * @param elements The elements of the series.
	 * @param index The index of this element in the series.
	 * @param seriesIndex The index of the series among the stacked column series of the plot area.
	 * @param seriesCount The number of stacked column series of the plot area.
	 */
	void draw(PageWriter writer, StackedColumnSeriesElement[] elements, int index, int seriesIndex, int seriesCount)
	{
		this.values.drawValues(writer, elements, index, seriesIndex, seriesCount);
	}

	/**
	 * Draws the data labels of the element.
	 * @param writer The page writer to draw to.
	 */
	void drawLabel(PageWriter writer)
	{
		this.values.draw(writer);
	}

	void setValues(StackedColumnValueList values)
	{
		this.values = values;
	}

	public StackedColumnValueList getValueList()
	{
		return this.values;
	}

	/**
	 * Gets the axis that places the columns.
	 */
	public XAxis getAxis()
	{
		return this.getXAxis();
	}

	public Color getBorderColor()
	{
		return this.borderColor;
	}

	public void setBorderColor(Color borderColor)
	{
		this.borderColor = borderColor;
	}

	public float getBorderWidth()
	{
		return this.borderWidth;
	}

	public void setBorderWidth(float borderWidth)
	{
		this.borderWidth = borderWidth;
	}

	public BarColumnValuePositionDataLabel getDataLabel()
	{
		return this.dataLabel;
	}

	public void setDataLabel(BarColumnValuePositionDataLabel dataLabel)
	{
		this.dataLabel = dataLabel;
	}
}
