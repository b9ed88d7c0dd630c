package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentColumnValueList;

/**
 * Base class of the elements of a 100 percent stacked column series.
 */
public abstract class Stacked100PercentColumnSeriesElement extends Stacked100PercentSeriesElement
{
	private Color borderColor;
	private float borderWidth = 1;
	private BarColumnPercentageDataLabel dataLabel;
	private Stacked100PercentColumnValueList values;

	Stacked100PercentColumnSeriesElement(String name, Color color, float borderWidth, Color borderColor, Legend legend)
	{
		super(name, color, legend);
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
	}

	/**
	 * Draws the columns of the element as shares of the stack totals, on top of the elements before it.
	 * @param writer The page writer to draw to.
	 * @param elements The elements of the series.
	 * @param index The index of this element in the series.
	 * @param seriesIndex The index of the series among the stacked column series of the plot area.
	 * @param seriesCount The number of stacked column series of the plot area.
	 * @param totals The total of the absolute values of each stack.
	 */
	void draw(PageWriter writer, Stacked100PercentColumnSeriesElement[] elements, int index, int seriesIndex, int seriesCount, float[] totals)
	{
		this.values.drawStacked(writer, elements, index, seriesIndex, seriesCount, totals);
	}

	/**
	 * Draws the data labels of the element.
	 * @param writer The page writer to draw to.
	 */
	void drawLabel(PageWriter writer)
	{
		this.values.draw(writer);
	}

	void setValues(Stacked100PercentColumnValueList values)
	{
		this.values = values;
	}

	public Stacked100PercentColumnValueList getValueList()
	{
		return this.values;
	}

	/**
	 * Gets the axis that places the columns.
	 */
	public XAxis getAxis()
	{
		return this.getCategoryAxis();
	}

	public XAxis getCategoryAxis()
	{
		return this.getXAxis();
	}

	/**
	 * Gets the axis that measures the columns in percent.
	 */
	public YAxis getValueAxis()
	{
		return this.getYAxis();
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

	public BarColumnPercentageDataLabel getDataLabel()
	{
		return this.dataLabel;
	}

	public void setDataLabel(BarColumnPercentageDataLabel dataLabel)
	{
		this.dataLabel = dataLabel;
	}
}
