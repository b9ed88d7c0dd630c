package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeStackedBarValueList;

import java.util.Calendar;

/**
 * Represents an element of a date-time stacked bar series.
 */
public class DateTimeStackedBarSeriesElement extends StackedBarSeriesElement
{
	private Calendar minDate;
	private Calendar maxDate;

	public DateTimeStackedBarSeriesElement(String name)
	{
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
