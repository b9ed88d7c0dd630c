/*
 * One element of a 100 percent stacked area series whose values live in an
 * Indexed100PercentStackedAreaValueList. The base class draws the areas and labels through the
 * list stored by setValues, so the list installed in the four-argument constructor is the one that
 * is drawn. The shorter constructors chain to that constructor.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.Indexed100PercentStackedAreaValueList;

/**
 * Represents an element of an indexed 100 percent stacked area series.
 */
public class Indexed100PercentStackedAreaSeriesElement extends Stacked100PercentAreaSeriesElement
{
	public Indexed100PercentStackedAreaSeriesElement(String name)
	{
		// Defaults are no colour, no marker and no legend.
		this(name, null, null, null);
	}

	public Indexed100PercentStackedAreaSeriesElement(String name, Color color)
	{
		this(name, color, null, null);
	}

	public Indexed100PercentStackedAreaSeriesElement(String name, Color color, Legend legend)
	{
		this(name, color, null, legend);
	}

	public Indexed100PercentStackedAreaSeriesElement(String name, Color color, Marker marker, Legend legend)
	{
		super(name, color, marker, legend);
		// This must run after super, because the list is built with this element.
		setValues(new Indexed100PercentStackedAreaValueList(this));
	}

	public Indexed100PercentStackedAreaValueList getValues()
	{
		return ((Indexed100PercentStackedAreaValueList)getValueList());
	}
}
