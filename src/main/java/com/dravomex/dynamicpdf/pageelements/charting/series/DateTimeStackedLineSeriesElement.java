/*
 * One element of a stacked line series whose values live in a DateTimeStackedLineValueList. The
 * shorter constructors supply defaults to the six-argument one, which passes the line styling,
 * marker and legend to the base before installing the value list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeStackedLineValueList;

/**
 * Represents an element of a date-time stacked line series.
 */
public class DateTimeStackedLineSeriesElement extends StackedLineSeriesElement
{
	public DateTimeStackedLineSeriesElement(String name)
	{
		// Defaults are no colour, line width 1, no line style, no marker and no legend.
		this(name, null, 1, null, null, null);
	}

	public DateTimeStackedLineSeriesElement(String name, Color color)
	{
		this(name, color, 1, null, null, null);
	}

	public DateTimeStackedLineSeriesElement(String name, Color color, Legend legend)
	{
		this(name, color, 1, null, null, legend);
	}

	public DateTimeStackedLineSeriesElement(String name, Color color, float width, LineStyle lineStyle, Marker marker, Legend legend)
	{
		super(name, color, width, lineStyle, marker, legend);
		// The list is handed this element, and getValues casts back to this list type.
		setValues(new DateTimeStackedLineValueList(this));
	}

	public DateTimeStackedLineValueList getValues()
	{
		return ((DateTimeStackedLineValueList)getValueList());
	}
}
