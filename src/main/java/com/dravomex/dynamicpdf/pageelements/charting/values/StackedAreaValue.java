package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;

/**
 * Represents a value of a stacked area series element.
 */
public class StackedAreaValue
{
	private float value;
	private float pointX;
	private float pointY;
	private int index;
	private StackedAreaSeriesElement series;
	private ValuePositionDataLabel dataLabel;

	StackedAreaValue(float value)
	{
		this.value = value;
	}

	// Places the top of the stack at a position
	private void place(PlotArea plot, int position, float stackedValue)
	{
		XAxis xAxis = this.series.getXAxis();
		YAxis yAxis = this.series.getYAxis();
		this.pointX = AreaValue.getX(plot, xAxis, position);
		this.pointY = AreaValue.getY(plot, yAxis, stackedValue);
	}

	// y coordinate of the bottom of this element: the top of the element below, or the zero line
	private float getBottomY(PlotArea plot, StackedAreaValue below)
	{
		return below != null ? below.pointY : AreaValue.getBaseY(plot, this.series.getYAxis());
	}

	/**
	 * Draws the part of the element between the previous position and this one.
	 */
	void draw(PageWriter writer, PlotArea plot, int position, int count, StackedAreaValue below,
			StackedAreaSeriesElement belowSeries, float stackedValue)
	{
		this.place(plot, position, stackedValue);
		if (position == 0)
			return;
		StackedAreaValue previous = this.series.getStackedValues().getPaddedValue(position - 1);
		StackedAreaValue previousBelow = belowSeries != null ? belowSeries.getStackedValues().getPaddedValue(position - 1) : null;
		AreaValue.fillPolygon(writer,
				new float[] { previous.pointX, previous.pointX, this.pointX, this.pointX },
				new float[] { this.getBottomY(plot, previousBelow), previous.pointY, this.pointY, this.getBottomY(plot, below) },
				plot, false);
	}

	/**
	 * Adds the part of the element between this position and the next one, cut to the plot area, to the path.
	 */
	void drawClipped(PageWriter writer, int position, int count, StackedAreaValue next,
			StackedAreaSeriesElement belowSeries, float stackedValue, float nextStackedValue, StackedAreaValue below,
			StackedAreaValue first, float firstStackedValue)
	{
		PlotArea plot = this.series.getPlotArea();
		this.place(plot, position, stackedValue);
		next.place(plot, position + 1, nextStackedValue);
		StackedAreaValue nextBelow = belowSeries != null ? belowSeries.getStackedValues().getPaddedValue(position + 1) : null;
		AreaValue.appendPolygon(writer,
				new float[] { this.pointX, this.pointX, next.pointX, next.pointX },
				new float[] { this.getBottomY(plot, below), this.pointY, next.pointY, this.getBottomY(plot, nextBelow) },
				plot, true);
	}

	int getIndex()
	{
		return this.index;
	}

	void setIndex(int index)
	{
		this.index = index;
	}

	float getPointX()
	{
		return this.pointX;
	}

	float getPointY()
	{
		return this.pointY;
	}

	StackedAreaSeriesElement getSeries()
	{
		return this.series;
	}

	void setSeries(StackedAreaSeriesElement series)
	{
		this.series = series;
	}

	/**
	 * Gets the value.
	 * @return The value.
	 */
	public float getValue()
	{
		return this.value;
	}

	/**
	 * Gets the data label of the value.
	 * @return The data label, or <code>null</code> when the label of the element is used.
	 */
	public ValuePositionDataLabel getDataLabel()
	{
		return this.dataLabel;
	}

	public void setDataLabel(ValuePositionDataLabel dataLabel)
	{
		this.dataLabel = dataLabel;
	}
}
