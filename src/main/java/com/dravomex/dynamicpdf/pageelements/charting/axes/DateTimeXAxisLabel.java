package com.dravomex.dynamicpdf.pageelements.charting.axes;

import java.util.Calendar;

/**
 * Represents a label of an axis placed at a date.
 */
public class DateTimeXAxisLabel extends AxisLabel
{
	private Calendar value;
	private int position;
	private boolean positioned;

	/**
	 * Initializes a new instance of the <code>DateTimeXAxisLabel</code> class.
	 * @param text The text of the label.
	 * @param value The date the label stands at.
	 */
	public DateTimeXAxisLabel(String text, Calendar value)
	{
		super(text);
		this.value = value;
	}

	/**
	 * Gets the date the label stands at.
	 * @return The date of the label.
	 */
	public Calendar getValue()
	{
		return this.value;
	}

	// The position of the label on the axis once the axis placed it
	public int getIndex()
	{
		return this.position;
	}

	void setPosition(int position)
	{
		this.position = position;
		this.positioned = true;
	}

	boolean isPositioned()
	{
		return this.positioned;
	}

	float getAxisValue()
	{
		return this.position;
	}
}
