/*
 * One element of a 100 percent stacked column series whose values live in an
 * Indexed100PercentStackedColumnValueList. The base draw method calls drawStacked on the list set
 * by setValues, and the base drawLabel method draws through that same list. The shorter
 * constructors chain to the five-argument one.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.Indexed100PercentStackedColumnValueList;

/**
 * Represents an element of an indexed 100 percent stacked column series.
 */
public class Indexed100PercentStackedColumnSeriesElement extends Stacked100PercentColumnSeriesElement
{
	public Indexed100PercentStackedColumnSeriesElement(String name)
	{
		// Defaults are no colour, border width 1, no border colour and no legend.
		this(name, null, 1, null, null);
	}

	public Indexed100PercentStackedColumnSeriesElement(String name, Color color)
	{
		this(name, color, 1, null, null);
	}

	public Indexed100PercentStackedColumnSeriesElement(String name, Color color, Legend legend)
	{
		this(name, color, 1, null, legend);
	}

	public Indexed100PercentStackedColumnSeriesElement(String name, Color color, float borderWidth, Color borderColor, Legend legend)
	{
		super(name, color, borderWidth, borderColor, legend);
		// The list is built with this element, so it runs after super has stored the styling.
		setValues(new Indexed100PercentStackedColumnValueList(this));
	}

	public Indexed100PercentStackedColumnValueList getValues()
	{
		return ((Indexed100PercentStackedColumnValueList)getValueList());
	}
}
