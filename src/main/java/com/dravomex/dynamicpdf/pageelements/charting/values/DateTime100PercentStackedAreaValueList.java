package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTime100PercentStackedAreaSeriesElement;

import java.util.Calendar;

/**
 * Represents a collection of <code>DateTime100PercentStackedAreaValue</code> objects.
 */
public class DateTime100PercentStackedAreaValueList extends Stacked100PercentAreaValueList
{
	/**
	 * Initializes a new instance of the <code>DateTime100PercentStackedAreaValueList</code> class.
	 * @param series The series element the values belong to.
	 */
	public DateTime100PercentStackedAreaValueList(DateTime100PercentStackedAreaSeriesElement series)
	{
		super(series);
	}

	/**
	 * Adds a new value at the given date.
	 * @param value The value.
	 * @param position The date on the category axis.
	 * @return The newly created value.
	 */
	public DateTime100PercentStackedAreaValue add(float value, Calendar position)
	{
		DateTime100PercentStackedAreaValue newValue = new DateTime100PercentStackedAreaValue(value, position);
		this.add(newValue);
		return newValue;
	}

	/**
	 * Adds an existing value.
	 * @param value The value to add.
	 */
	public void add(DateTime100PercentStackedAreaValue value)
	{
		super.add(value);
		this.getSeriesElement().updateMinPosition(value.getPosition());
		this.getSeriesElement().updateMaxPosition(value.getPosition());
	}
}
