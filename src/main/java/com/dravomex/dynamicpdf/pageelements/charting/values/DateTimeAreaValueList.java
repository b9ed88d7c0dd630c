package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeAreaSeries;

import java.util.Calendar;

/**
 * Represents a collection of <code>DateTimeAreaValue</code> objects.
 */
public class DateTimeAreaValueList extends AreaValueList
{
	/**
	 * Initializes a new instance of the <code>DateTimeAreaValueList</code> class.
	 * @param series The series the values belong to.
	 */
	public DateTimeAreaValueList(DateTimeAreaSeries series)
	{
		super(series);
	}

	/**
	 * Adds a new value at the given date.
	 * @param value The value.
	 * @param position The date on the category axis.
	 * @return The newly created value.
	 */
	public DateTimeAreaValue add(float value, Calendar position)
	{
		DateTimeAreaValue newValue = new DateTimeAreaValue(value, position);
		this.add(newValue);
		return newValue;
	}

	/**
	 * Adds an existing value.
	 * @param value The value to add.
	 */
	public void add(DateTimeAreaValue value)
	{
		super.addValue(value);
		this.getSeries().onMinDate(value.getPosition());
		this.getSeries().onMaxDate(value.getPosition());
		this.getSeries().updateMinValue(value.getValue());
		this.getSeries().updateMaxValue(value.getValue());
	}
}
