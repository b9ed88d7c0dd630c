package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeLineSeries;

import java.util.Calendar;

/**
 * Represents a collection of <code>DateTimeLineValue</code> objects.
 */
public class DateTimeLineValueList extends LineValueList
{
	/**
	 * Initializes a new instance of the <code>DateTimeLineValueList</code> class.
	 * @param series The series the values belong to.
	 */
	public DateTimeLineValueList(DateTimeLineSeries series)
	{
		super(series);
	}

	/**
	 * Adds a new value at the given date.
	 * @param value The value.
	 * @param position The date on the category axis.
	 * @return The newly created value.
	 */
	public DateTimeLineValue add(float value, Calendar position)
	{
		DateTimeLineValue lineValue = new DateTimeLineValue(value, position);
		this.add(lineValue);
		return lineValue;
	}

	/**
	 * Adds an existing value.
	 * @param value The value to add.
	 */
	public void add(DateTimeLineValue value)
	{
		super.addValue(value);
		this.getSeries().onMinDate(value.getPosition());
		this.getSeries().onMaxDate(value.getPosition());
		this.getSeries().updateMinValue(value.getValue());
		this.getSeries().updateMaxValue(value.getValue());
	}
}
