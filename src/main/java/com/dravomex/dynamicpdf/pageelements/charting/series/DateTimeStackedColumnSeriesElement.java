/*
 * One element of a stacked column series whose values live in a DateTimeStackedColumnValueList.
 * Every shorter constructor chains to the five-argument one, which stores the styling through the
 * base and then installs the value list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeStackedColumnValueList;

/**
 * Represents an element of a date-time stacked column series.
 */
public class DateTimeStackedColumnSeriesElement extends StackedColumnSeriesElement
{
	public DateTimeStackedColumnSeriesElement(String name)
	{
		// Defaults are no colour, border width 1, no border colour and no legend.
		this(name, null, 1, null, null);
	}

	public DateTimeStackedColumnSeriesElement(String name, Color color)
	{
		this(name, color, 1, null, null);
	}

	public DateTimeStackedColumnSeriesElement(String name, Color color, Legend legend)
	{
		this(name, color, 1, null, legend);
	}

	public DateTimeStackedColumnSeriesElement(String name, Color color, float borderWidth, Color borderColor, Legend legend)
	{
		super(name, color, borderWidth, borderColor, legend);
		// The list receives this element. getValues casts back to this list type, so the list set
		// here must stay in place.
		setValues(new DateTimeStackedColumnValueList(this));
	}

	public DateTimeStackedColumnValueList getValues()
	{
		return ((DateTimeStackedColumnValueList)getValueList());
	}
}
