package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeBarSeries;

import java.util.Calendar;

/**
 * Represents a collection of <code>DateTimeBarValue</code> objects.
 */
public class DateTimeBarValueList extends BarValueList
{
	/**
	 * Initializes a new instance of the <code>DateTimeBarValueList</code> class.
	 * @param series The series the values belong to.
	 */
	public DateTimeBarValueList(DateTimeBarSeries series)
	{
		super(series);
	}

	/**
	 * Adds a new value at the given date.
	 * @param value The value.
	 * @param position The date on the category axis.
	 * @return The newly created value.
	 */
	public DateTimeBarValue add(float value, Calendar position)
	{
		DateTimeBarValue newValue = new DateTimeBarValue(value, position);
		this.add(newValue);
		return newValue;
	}

	/**
	 * Adds an existing value.
	 * @param value The value to add.
	 */
	public void add(DateTimeBarValue value)
	{
		super.add(value);
	}
}
