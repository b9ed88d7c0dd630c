package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the labels of a date y axis.
 */
public class DateTimeYAxisLabelList extends YAxisLabelList
{
	DateTimeYAxisLabelList()
	{
	}

	/**
	 * Adds a label to the list.
	 * @param label The label to add.
	 */
	public void add(DateTimeYAxisLabel label)
	{
		super.add(label);
	}
}
