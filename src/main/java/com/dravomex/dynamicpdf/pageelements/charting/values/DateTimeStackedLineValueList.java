package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedLineSeriesElement;

import java.util.Calendar;

/**
 * Represents a collection of <code>DateTimeStackedLineValue</code> objects.
 */
public class DateTimeStackedLineValueList extends StackedLineValueList
{
	public DateTimeStackedLineValueList(DateTimeStackedLineSeriesElement series)
	{
		super(series);
	}

	/**
	 * Adds a new value at the given date.
	 * @param value The value.
	 * @param position The date on the category axis.
	 * @return The newly created value.
	 */
	public DateTimeStackedLineValue add(float value, Calendar position)
	{
		DateTimeStackedLineValue newValue = new DateTimeStackedLineValue(value, position);
		super.addValue(newValue);
		getSeries().updateMinPosition(position);
		getSeries().updateMaxPosition(position);
		return newValue;
	}
}
