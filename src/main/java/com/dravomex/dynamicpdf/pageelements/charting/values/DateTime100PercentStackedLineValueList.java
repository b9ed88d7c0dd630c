package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTime100PercentStackedLineSeriesElement;

import java.util.Calendar;

/**
 * Represents a collection of <code>DateTime100PercentStackedLineValue</code> objects.
 */
public class DateTime100PercentStackedLineValueList extends Stacked100PercentLineValueList
{
	public DateTime100PercentStackedLineValueList(DateTime100PercentStackedLineSeriesElement series)
	{
		super(series);
	}

	/**
	 * Adds a new value at the given date.
	 * @param value The value.
	 * @param position The date on the category axis.
	 * @return The newly created value.
	 */
	public DateTime100PercentStackedLineValue add(float value, Calendar position)
	{
		DateTime100PercentStackedLineValue newValue = new DateTime100PercentStackedLineValue(value, position);
		this.add(newValue);
		newValue.getSeriesElement().updateMinPosition(position);
		newValue.getSeriesElement().updateMaxPosition(position);
		return newValue;
	}
}
