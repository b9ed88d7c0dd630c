package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

/**
 * Represents a value of a 100 percent stacked line series that is placed at a date on the category axis.
 */
public class DateTime100PercentStackedLineValue extends Stacked100PercentLineValue
{
	private Calendar position;

	/**
	 * Initializes a new instance of the <code>DateTime100PercentStackedLineValue</code> class.
	 * @param value The value.
	 * @param position The date on the category axis.
	 */
	public DateTime100PercentStackedLineValue(float value, Calendar position)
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
	@Override
	int positionOf(int index)
	{
		return this.getSeriesElement().getXIndex(this.position);
	}
}
