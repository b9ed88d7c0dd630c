package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.LegendLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;

/**
 * The base class of the elements of a series that have their own entry in the legend.
 */
public abstract class SeriesElement extends PlotAreaElement
{
	private String name;
	private Color color;
	private LegendLabel legendLabel;

	SeriesElement()
	{
		this(null, null, null);
	}

	SeriesElement(String name, Color color, Legend legend)
	{
		this.name = name;
		this.color = color;
		if (legend != null)
			this.setLegend(legend);
	}

	/**
	 * Gets the name of the element shown in the legend.
	 * @return The name of the element.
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
	 * Gets the colour the element is drawn with.
	 * @return The colour of the element.
	 */
	public Color getColor()
	{
		return this.color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public LegendLabel getLegendLabel()
	{
		return this.legendLabel;
	}

	void setLegendLabel(LegendLabel legendLabel)
	{
		this.legendLabel = legendLabel;
	}
}
