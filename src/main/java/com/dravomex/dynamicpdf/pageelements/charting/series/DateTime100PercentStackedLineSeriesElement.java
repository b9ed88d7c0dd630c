/*
 * An element of a date-time 100 percent stacked line series, holding its points in a date-time
 * value list bound to this element. The shorter constructors chain to the full one with a line
 * width of 1 and null for any line style, marker or legend not given. getValues casts the stored
 * points list back to the date-time type.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTime100PercentStackedLineValueList;

/**
 * Represents an element of a date-time 100 percent stacked line series.
 */
public class DateTime100PercentStackedLineSeriesElement extends Stacked100PercentLineSeriesElement
{
	public DateTime100PercentStackedLineSeriesElement(String name)
	{
		this(name, null, 1, null, null, null);
	}

	public DateTime100PercentStackedLineSeriesElement(String name, Color color)
	{
		this(name, color, 1, null, null, null);
	}

	public DateTime100PercentStackedLineSeriesElement(String name, Color color, Legend legend)
	{
		this(name, color, 1, null, null, legend);
	}

	public DateTime100PercentStackedLineSeriesElement(String name, Color color, float width, LineStyle lineStyle, Marker marker, Legend legend)
	{
		super(name, color, width, lineStyle, marker, legend);
		// The list is installed after the base constructor runs, so getValues can cast the points
		// list to the date-time type. Installing another list type here would make that cast
		// throw.
		setPoints(new DateTime100PercentStackedLineValueList(this));
	}

	public DateTime100PercentStackedLineValueList getValues()
	{
		// Returns the same list the constructor installed, unless setPoints replaced it later.
		return ((DateTime100PercentStackedLineValueList)getPoints());
	}
}
