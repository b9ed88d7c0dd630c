package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedColumnSeriesElement;

import java.util.Calendar;

/**
 * Represents a collection of <code>DateTimeStackedColumnValue</code> objects.
 */
public class DateTimeStackedColumnValueList extends StackedColumnValueList
{
	public DateTimeStackedColumnValueList(DateTimeStackedColumnSeriesElement series)
	{
		super(series);
	}

	/**
	 * Adds a new value at the given date.
	 * @param value The value.
	 * @param position The date on the category axis.
	 * @return The newly created value.
	 */
	public DateTimeStackedColumnValue add(float value, Calendar position)
	{
		DateTimeStackedColumnValue newValue = new DateTimeStackedColumnValue(value, position);
		super.add(newValue);
		return newValue;
	}
}
