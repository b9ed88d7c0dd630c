package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedBarSeriesElement;

import java.util.Calendar;

/**
 * Represents a collection of <code>DateTimeStackedBarValue</code> objects.
 */
public class DateTimeStackedBarValueList extends StackedBarValueList
{
	public DateTimeStackedBarValueList(DateTimeStackedBarSeriesElement series)
	{
		super(series);
	}

	/**
	 * Adds a new value at the given date.
	 * @param value The value.
	 * @param position The date on the category axis.
	 * @return The newly created value.
	 */
	public DateTimeStackedBarValue add(float value, Calendar position)
	{
		DateTimeStackedBarValue newValue = new DateTimeStackedBarValue(value, position);
		super.addValue(newValue);
		return newValue;
	}
}
