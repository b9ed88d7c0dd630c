package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.LegendLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * The base class of the XY series that have one entry in the legend.
 */
public abstract class LegendXYSeries extends XYSeries
{
	private String name;
	private Color color;
	private LegendLabel legendLabel;
	private float minimumPosition = Float.MAX_VALUE;
	private float maximumPosition = -Float.MAX_VALUE;

	LegendXYSeries(String name, XAxis xAxis, YAxis yAxis, Color color)
	{
		super(xAxis, yAxis);
		this.name = name;
		this.color = color;
	}

	/**
	 * Gets the name of the series shown in the legend.
	 * @return The name of the series.
	 */
	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Gets the colour the series is drawn with.
	 * @return The colour of the series.
	 */
	public Color getColor()
	{
		return this.color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	/**
	 * Gets the legend entry of the series.
	 * @return The legend label of the series.
	 */
	public LegendLabel getLegendLabel()
	{
		return this.legendLabel;
	}

	void setLegendLabel(LegendLabel legendLabel)
	{
		this.legendLabel = legendLabel;
	}

	/**
	 * Takes a position on the category axis into the range of positions of the series.
	 * @param position The position of a value.
	 */
	public void updateMinimumPosition(float position)
	{
		if (position < this.minimumPosition)
			this.minimumPosition = position;
	}

	public void updateMaximumPosition(float position)
	{
		if (position > this.maximumPosition)
			this.maximumPosition = position;
	}

	public float getMinimumPosition()
	{
		return this.minimumPosition;
	}

	public float getMaximumPosition()
	{
		return this.maximumPosition;
	}

	/**
	 * Gets the highest position of the series, read by the category axes.
	 * @return The highest position.
	 */
	@Override
	public float getMinLimit()
	{
		return this.maximumPosition;
	}

	/**
	 * Gets the lowest position of the series, read by the category axes.
	 * @return The lowest position.
	 */
	@Override
	public float getMaxLimit()
	{
		return this.minimumPosition;
	}
}
