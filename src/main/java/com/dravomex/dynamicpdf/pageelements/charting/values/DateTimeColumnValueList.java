package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeColumnSeries;

import java.util.Calendar;

/**
 * Represents a collection of <code>DateTimeColumnValue</code> objects.
 */
public class DateTimeColumnValueList extends ColumnValueList
{
	/**
	 * Initializes a new instance of the <code>DateTimeColumnValueList</code> class.
	 * @param series The series the values belong to.
	 */
	public DateTimeColumnValueList(DateTimeColumnSeries series)
	{
		super(series);
	}

	/**
	 * Adds a new value at the given date.
	 * @param value The value.
	 * @param position The date on the category axis.
	 * @return The newly created value.
	 */
	public DateTimeColumnValue add(float value, Calendar position)
	{
		DateTimeColumnValue newValue = new DateTimeColumnValue(value, position);
		this.add(newValue);
		return newValue;
	}

	/**
	 * Adds an existing value.
	 * @param value The value to add.
	 */
	public void add(DateTimeColumnValue value)
	{
		super.add(value);
	}
}
