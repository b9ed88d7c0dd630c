package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;

import java.util.ArrayList;

/**
 * Represents a value of an area series.
 */
public class AreaValue
{
	private float value;
	private float pointX;
	private float pointY;
	private int index;
	private AreaSeries series;
	private ValuePositionDataLabel dataLabel;

	AreaValue(float value)
	{
		this.value = value;
	}

	// x coordinate of a position on the category axis
	static float getX(PlotArea plot, XAxis xAxis, int position)
	{
		return plot.getX() + (position + xAxis.getIntervalOffset()) * xAxis.getIntervalLength();
	}

	// y coordinate of a value on the value axis
	static float getY(PlotArea plot, YAxis yAxis, float value)
	{
		return plot.getY() + plot.getHeight() - (value - yAxis.getMinimum()) * yAxis.getLength() / yAxis.getRange();
	}

	// y coordinate of the zero line of the value axis, kept within the axis
	static float getBaseY(PlotArea plot, YAxis yAxis)
	{
		return plot.getY() + plot.getHeight() - yAxis.getBaseRatio() * yAxis.getLength();
	}

	/**
	 * Fills a polygon, cut to the height of the plot area when clip is set.
	 */
	static void fillPolygon(PageWriter writer, float[] xs, float[] ys, PlotArea plot, boolean clip)
	{
		if (appendPolygon(writer, xs, ys, plot, clip))
			writer.write_f();
	}

	/**
	 * Adds a closed polygon to the current path, cut to the height of the plot area when clip is set.
	 * @return <code>false</code> when nothing of the polygon is left to add.
	 */
	static boolean appendPolygon(PageWriter writer, float[] xs, float[] ys, PlotArea plot, boolean clip)
	{
		ArrayList points = new ArrayList();
		for (int i = 0; i < xs.length; i++)
			points.add(new float[] { xs[i], ys[i] });
		if (clip)
		{
			points = clipPolygon(points, plot.getY(), true);
			points = clipPolygon(points, plot.getY() + plot.getHeight(), false);
		}
		if (points.size() < 3)
			return false;
		for (int i = 0; i < points.size(); i++)
		{
			float[] point = (float[])points.get(i);
			if (i == 0)
				writer.write_m_(point[0], point[1]);
			else
				writer.write_l_(point[0], point[1]);
		}
		writer.write_h();
		return true;
	}

	// Keeps the part of a polygon below (keepBelow) or above a horizontal line
	private static ArrayList clipPolygon(ArrayList points, float limit, boolean keepBelow)
	{
		ArrayList result = new ArrayList();
		for (int i = 0; i < points.size(); i++)
		{
			float[] current = (float[])points.get(i);
			float[] previous = (float[])points.get((i + points.size() - 1) % points.size());
			boolean currentIn = keepBelow ? current[1] >= limit : current[1] <= limit;
			boolean previousIn = keepBelow ? previous[1] >= limit : previous[1] <= limit;
			if (currentIn != previousIn)
			{
				float x = previous[0] + (current[0] - previous[0]) * (limit - previous[1]) / (current[1] - previous[1]);
				result.add(new float[] { x, limit });
			}
			if (currentIn)
				result.add(current);
		}
		return result;
	}

	// Places this value at a position and returns the corners of its part of the area up to the next value
	private void fillTo(PageWriter writer, int position, AreaValue next, boolean clip)
	{
		PlotArea plot = this.series.getPlotArea();
		XAxis xAxis = this.series.getCategoryAxis();
		YAxis yAxis = this.series.getYAxis();
		this.pointX = getX(plot, xAxis, position);
		this.pointY = getY(plot, yAxis, this.value);
		if (next == null)
			return;
		next.pointX = getX(plot, xAxis, position + 1);
		next.pointY = getY(plot, yAxis, next.value);
		float baseY = getBaseY(plot, yAxis);
		fillPolygon(writer, new float[] { this.pointX, this.pointX, next.pointX, next.pointX },
				new float[] { baseY, this.pointY, next.pointY, baseY }, plot, clip);
	}

	/**
	 * Draws the part of the area between this value and the next one, cut to the plot area.
	 */
	void drawSegment(PageWriter writer, int position, int positionCount, AreaValue next)
	{
		this.fillTo(writer, position, position < positionCount - 1 ? next : null, true);
	}

	/**
	 * Draws the part of the area between this value and the next one of the series.
	 */
	void draw(PageWriter writer, int position, int count)
	{
		AreaValue next = position < count - 1 ? this.series.getValues().getDataValue(position + 1) : null;
		this.fillTo(writer, position, next, false);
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

	AreaSeries getSeries()
	{
		return this.series;
	}

	void setSeries(AreaSeries series)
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
