package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents a label of an axis placed at a value.
 */
public class IndexedXAxisLabel extends AxisLabel
{
	private int value;

	/**
	 * Initializes a new instance of the <code>IndexedXAxisLabel</code> class.
	 * @param text The text of the label.
	 * @param value The value of the axis the label stands at.
	 */
	public IndexedXAxisLabel(String text, int value)
	{
		super(text);
		this.value = value;
	}

	/**
	 * Gets the value of the axis the label stands at.
	 * @return The value of the label.
	 */
	public int getValue()
	{
		return this.value;
	}

	float getAxisValue()
	{
		return this.value;
	}
}
