package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;

/**
 * Represents a value of a line series.
 */
public class LineValue
{
	private float value;
	private float xPosition;
	private float yPosition;
	private int index;
	private LineSeries series;
	private ValuePositionDataLabel dataLabel;

	LineValue(float value)
	{
		this.value = value;
	}

	// x coordinate of a position on the category axis
	private float getX(int position)
	{
		XAxis xAxis = this.series.getXAxis();
		return this.series.getPlotArea().getX() + (position + xAxis.getIntervalOffset()) * xAxis.getIntervalLength();
	}

	// y coordinate of a value on the value axis
	private float getY(float value)
	{
		PlotArea plot = this.series.getPlotArea();
		YAxis yAxis = this.series.getYAxis();
		// the share of the range first, so that the axis's ends come out exactly on the plot area's edges
		return plot.getY() + yAxis.getLength() * (1 - (value - yAxis.getMinimum()) / yAxis.getRange());
	}

	// Places this value and the next one and returns their points
	private float[] layout(int index, LineValue next)
	{
		float[] points = new float[] { this.getX(index), this.getY(this.value), this.getX(index + 1), this.getY(next.getValue()) };
		this.setXPosition(points[0]);
		this.setYPosition(points[1]);
		next.setXPosition(points[2]);
		next.setYPosition(points[3]);
		return points;
	}

	/**
	 * Draws the segment from this value to the next one.
	 */
	void drawLine(PageWriter writer, int index, LineValue next, boolean startPath)
	{
		float[] points = this.layout(index, next);
		if (startPath)
			writer.write_m_(points[0], points[1]);
		writer.write_l_(points[2], points[3]);
	}

	/**
	 * Draws the part of the segment from this value to the next one that lies within the height of the plot area.
	 */
	void drawStackedLine(PageWriter writer, int index, LineValue next, char code, char nextCode, boolean startPath)
	{
		float[] points = this.layout(index, next);
		PlotArea plot = this.series.getPlotArea();
		float top = plot.getY();
		float bottom = plot.getY() + plot.getHeight();
		float x1 = points[0], y1 = points[1], x2 = points[2], y2 = points[3];
		if ((y1 < top && y2 < top) || (y1 > bottom && y2 > bottom))
			return;
		boolean startClipped = y1 < top || y1 > bottom;
		if (y1 != y2)
		{
			float limit1 = y1 < top ? top : (y1 > bottom ? bottom : y1);
			float limit2 = y2 < top ? top : (y2 > bottom ? bottom : y2);
			float cx1 = x1 + (x2 - x1) * (limit1 - y1) / (y2 - y1);
			float cx2 = x1 + (x2 - x1) * (limit2 - y1) / (y2 - y1);
			x1 = cx1;
			y1 = limit1;
			x2 = cx2;
			y2 = limit2;
		}
		if (startPath || startClipped)
			writer.write_m_(x1, y1);
		writer.write_l_(x2, y2);
	}

	int getIndex()
	{
		return this.index;
	}

	void setIndex(int index)
	{
		this.index = index;
	}

	// The value the value of a stacked line above it starts from
	float getBaseValue()
	{
		return this.value;
	}

	float getXPosition()
	{
		return this.xPosition;
	}

	void setXPosition(float xPosition)
	{
		this.xPosition = xPosition;
	}

	float getYPosition()
	{
		return this.yPosition;
	}

	void setYPosition(float yPosition)
	{
		this.yPosition = yPosition;
	}

	LineSeries getSeries()
	{
		return this.series;
	}

	void setSeries(LineSeries series)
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
	 * @return The data label, or <code>null</code> when the series label is used.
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
