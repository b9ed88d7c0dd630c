package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedAreaSeriesElement;

import java.util.Calendar;

/**
 * Represents a collection of <code>DateTimeStackedAreaValue</code> objects.
 */
public class DateTimeStackedAreaValueList extends StackedAreaValueList
{
	public DateTimeStackedAreaValueList(DateTimeStackedAreaSeriesElement series)
	{
		super(series);
	}

	/**
	 * Adds a new value at the given date.
	 * @param value The value.
	 * @param position The date on the category axis.
	 * @return The newly created value.
	 */
	public DateTimeStackedAreaValue add(float value, Calendar position)
	{
		DateTimeStackedAreaValue newValue = new DateTimeStackedAreaValue(value, position);
		super.addValue(newValue);
		getSeries().updateMinPosition(position);
		getSeries().updateMaxPosition(position);
		return newValue;
	}
}
