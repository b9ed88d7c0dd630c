/*
 * An element of a date-time stacked area series that keeps its values in a date-time stacked area
 * value list bound to this element. The shorter constructors chain to the full one and fill the
 * missing color, marker and legend with null. getValues casts the stored list back to the
 * date-time type.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeStackedAreaValueList;

/**
 * Represents an element of a date-time stacked area series.
 */
public class DateTimeStackedAreaSeriesElement extends StackedAreaSeriesElement
{
	public DateTimeStackedAreaSeriesElement(String name)
	{
		this(name, null, null, null);
	}

	public DateTimeStackedAreaSeriesElement(String name, Color color)
	{
		this(name, color, null, null);
	}

	public DateTimeStackedAreaSeriesElement(String name, Color color, Legend legend)
	{
		this(name, color, null, legend);
	}

	public DateTimeStackedAreaSeriesElement(String name, Color color, Marker marker, Legend legend)
	{
		super(name, color, marker, legend);
		// The list is installed after the base constructor, so getValues can cast it to the
		// date-time type. Another list type here would make that cast throw.
		setValues(new DateTimeStackedAreaValueList(this));
	}

	public DateTimeStackedAreaValueList getValues()
	{
		// Reads the list through getStackedValues, so it returns whatever list setValues last
		// stored.
		return ((DateTimeStackedAreaValueList)getStackedValues());
	}
}
