package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

/**
 * Represents a value of a series that is placed at a date on the category axis.
 */
public class DateTimeStackedColumnValue extends StackedColumnValue
{
	private Calendar position;

	/**
	 * Initializes a new instance of the <code>DateTimeStackedColumnValue</code> class.
	 * @param value The value.
	 * @param position The date on the category axis.
	 */
	public DateTimeStackedColumnValue(float value, Calendar position)
	{
		super(value);
		this.position = position;
	}

	/**
	 * Gets the date of the value on the category axis.
	 * @return The date of the value.
	 */
	public Calendar getPosition()
	{
		return this.position;
	}

	// The index on the category axis that corresponds to the date.
	int getIndex()
	{
		return this.getSeries().getXIndex(this.position);
	}
}
