/*
 * One element of a stacked bar series whose values live in a DateTimeStackedBarValueList. The
 * shorter constructors fill in defaults and chain to the full one, which builds the value list
 * after the base constructor has stored the name, colour, border and legend.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeStackedBarValueList;

/**
 * Represents an element of a date-time stacked bar series.
 */
public class DateTimeStackedBarSeriesElement extends StackedBarSeriesElement
{
	public DateTimeStackedBarSeriesElement(String name)
	{
		// Defaults are no colour, border width 1, no border colour and no legend.
		this(name, null, 1, null, null);
	}

	public DateTimeStackedBarSeriesElement(String name, Color color)
	{
		this(name, color, 1, null, null);
	}

	public DateTimeStackedBarSeriesElement(String name, Color color, Legend legend)
	{
		this(name, color, 1, null, legend);
	}

	public DateTimeStackedBarSeriesElement(String name, Color color, float borderWidth, Color borderColor, Legend legend)
	{
		super(name, color, borderWidth, borderColor, legend);
		setValues(new DateTimeStackedBarValueList(this));
	}

	public DateTimeStackedBarValueList getValues()
	{
		return ((DateTimeStackedBarValueList)getValueList());
	}
}
