package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeStackedAreaValueList;

import java.util.Calendar;

/**
 * Represents an element of a date-time stacked area series.
 */
public class DateTimeStackedAreaSeriesElement extends StackedAreaSeriesElement
{
	private Calendar minDate;
	private Calendar maxDate;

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
		setValues(new DateTimeStackedAreaValueList(this));
	}

	public DateTimeStackedAreaValueList getValues()
	{
		return ((DateTimeStackedAreaValueList)getStackedValues());
	}

	@Override
	public void onMinDate(Calendar calendar)
	{
		if (this.minDate == null || calendar.before(this.minDate))
			this.minDate = calendar;
	}

	@Override
	public void onMaxDate(Calendar calendar)
	{
		if (this.maxDate == null || calendar.after(this.maxDate))
			this.maxDate = calendar;
	}

	@Override
	public Calendar getMinDate()
	{
		return this.minDate;
	}

	@Override
	public Calendar getMaxDate()
	{
		return this.maxDate;
	}
}
