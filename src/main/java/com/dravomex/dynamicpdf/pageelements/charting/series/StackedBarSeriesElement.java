package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedBarValueList;

/**
 * Base class of the elements of a stacked bar series.
 */
public abstract class StackedBarSeriesElement extends StackedSeriesElementBase
{
	private Color borderColor;
	private float borderWidth = 1;
	private BarColumnValuePositionDataLabel dataLabel;
	private StackedBarValueList values;

	StackedBarSeriesElement(String name, Color color, float borderWidth, Color borderColor, Legend legend)
	{
		super(name, color, legend);
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
	}

	/**
	 * Draws the bars of the element on top of the bars of the elements before it.
	 * @param writer The page writer to draw to.
	 * @param elements The elements of the series.
	 * @param index The index of this element in the series.
	 * @param seriesIndex The index of the series among the stacked bar series of the plot area.
	 * @param seriesCount The number of stacked bar series of the plot area.
	 */
	void draw(PageWriter writer, StackedBarSeriesElement[] elements, int index, int seriesIndex, int seriesCount)
	{
		this.values.drawStacked(writer, elements, index, seriesIndex, seriesCount);
	}

	/**
	 * Draws the data labels of the element.
	 * @param writer The page writer to draw to.
	 */
	void drawLabel(PageWriter writer)
	{
		this.values.drawValues(writer);
	}

	void setValues(StackedBarValueList values)
	{
		this.values = values;
	}

	public StackedBarValueList getValueList()
	{
		return this.values;
	}

	/**
	 * Gets the axis that places the bars.
	 */
	public Axis getPositionAxis()
	{
		return this.getYAxis();
	}

	/**
	 * Gets the axis that measures the bars.
	 */
	public Axis getValueAxis()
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
