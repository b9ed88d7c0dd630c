package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the labels of a date x axis.
 */
public class DateTimeXAxisLabelList extends XAxisLabelList
{
	DateTimeXAxisLabelList()
	{
	}

	/**
	 * Adds a label to the list.
	 * @param label The label to add.
	 */
	public void add(DateTimeXAxisLabel label)
	{
		super.add(label);
	}
}
