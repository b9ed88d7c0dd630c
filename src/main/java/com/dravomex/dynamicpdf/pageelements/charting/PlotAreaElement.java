package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * <p>
 * The base class of all elements of a chart that may be associated with a legend 
 * and a plot area.
 * </p>
 *
 */
public abstract class PlotAreaElement
{
	private Legend legend;
	private PlotArea plotArea;
	private static boolean suppressed = false;
	
	static
	{
		if(!isActive())
			setSuppressed(true);
	}
	
	public static void setSuppressed(boolean value)
	{
		suppressed = value;
	}
	
	public static boolean getSuppressed()
	{
		return suppressed;
	}
	
	public static boolean isActive()
	{
		return !getSuppressed();
	}
	/**
	 * <p>
	 * The {@link Legend} associated with this {@link PlotAreaElement}.
	 * </p>
	 */
	public Legend getLegend()
	{
		return this.legend;
	}
	/**
	 * <p>
	 * The {@link PlotArea} to which this {@link PlotAreaElement} is assigned.
	 * </p>
	 */
	public PlotArea getPlotArea()
	{
		return this.plotArea;
	}
	/**
	 * <p>
	 * Sets the {@link Legend} associated with this {@link PlotAreaElement}.
	 * </p>
	 * @param value The {@link Legend} associated with this element.
	 */
	public void setLegend(Legend value)
	{
		this.legend = value;
	}
	/**
	 * <p>
	 * The {@link PlotArea} to which this {@link PlotAreaElement} is assigned.
	 * </p>
	 * @param value The {@link PlotArea} to which this element is assigned.
	 */
	public void setPlotArea(PlotArea value)
	{
		this.plotArea = value;
	}
}
