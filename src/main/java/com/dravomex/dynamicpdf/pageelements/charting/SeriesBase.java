package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The base class of the series of a plot area.
 */
public abstract class SeriesBase extends PlotAreaElement
{
	private boolean drawBehindAxis;

	/**
	 * Draws the values of the series.
	 * @param writer The page writer to draw to.
	 */
	public abstract void drawSeries(PageWriter writer);

	/**
	 * Draws the data labels of the series.
	 * @param writer The page writer to draw to.
	 */
	public abstract void drawDataLabels(PageWriter writer);

	/**
	 * Gets whether the series is drawn before the axes.
	 * @return <code>true</code> when the axes are drawn over the series.
	 */
	public boolean getDrawBehindAxis()
	{
		return this.drawBehindAxis;
	}

	/**
	 * Sets whether the series is drawn before the axes.
	 * @param value <code>true</code> to draw the axes over the series.
	 */
	public void setDrawBehindAxis(boolean value)
	{
		this.drawBehindAxis = value;
	}
}
