/*
 * One element of a 100 percent stacked bar series whose values live in an
 * Indexed100PercentStackedBarValueList. The base draw and drawLabel methods delegate to the list
 * stored by setValues, so the list built in the five-argument constructor is the one drawn. The
 * shorter constructors chain to that constructor.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.Indexed100PercentStackedBarValueList;

/**
 * Represents an element of an indexed 100 percent stacked bar series.
 */
public class Indexed100PercentStackedBarSeriesElement extends Stacked100PercentBarSeriesElement
{
	public Indexed100PercentStackedBarSeriesElement(String name)
	{
		// Defaults are no colour, border width 1, no border colour and no legend.
		this(name, null, 1, null, null);
	}

	public Indexed100PercentStackedBarSeriesElement(String name, Color color)
	{
		this(name, color, 1, null, null);
	}

	public Indexed100PercentStackedBarSeriesElement(String name, Color color, Legend legend)
	{
		this(name, color, 1, null, legend);
	}

	public Indexed100PercentStackedBarSeriesElement(String name, Color color, float borderWidth, Color borderColor, Legend legend)
	{
		// The base stores the border width and border colour exactly as passed.
		super(name, color, borderWidth, borderColor, legend);
		setValues(new Indexed100PercentStackedBarValueList(this));
	}

	public Indexed100PercentStackedBarValueList getValues()
	{
		return ((Indexed100PercentStackedBarValueList)getValueList());
	}
}
