package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * The base class of the series that stack their elements to 100 percent.
 */
public abstract class Stacked100PercentSeries extends StackedSeries
{
	Stacked100PercentSeries(XAxis xAxis, YAxis yAxis)
	{
		super(xAxis, yAxis, true);
	}

	// Sets the lowest stacked value of the series
	public abstract void updateMinimum();

	// Sets the highest stacked value of the series
	public abstract void updateMaximum();

	// Lowers the minimum to the lowest negative share of a stack
	public abstract void checkPercentThreshold();

	public void layoutElements()
	{
		this.updateMinimum();
	}

	public void renderElements()
	{
		this.updateMaximum();
	}

	/**
	 * Computes the range of the stacked values before the axis turns it into percentages.
	 */
	public void convertToPercentages()
	{
		this.updateMinimum();
		this.updateMaximum();
	}

	/**
	 * Computes the lowest percentage of the series.
	 */
	public void calculatePercentValues()
	{
		this.checkPercentThreshold();
	}
}
