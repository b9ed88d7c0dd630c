package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeStackedColumnValueList;

import java.util.Calendar;

/**
 * Represents an element of a date-time stacked column series.
 */
public class DateTimeStackedColumnSeriesElement extends StackedColumnSeriesElement
{
	private Calendar minDate;
	private Calendar maxDate;

	public DateTimeStackedColumnSeriesElement(String name)
	{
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
		setValues(new DateTimeStackedColumnValueList(this));
	}

	public DateTimeStackedColumnValueList getValues()
	{
		return ((DateTimeStackedColumnValueList)getValueList());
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
