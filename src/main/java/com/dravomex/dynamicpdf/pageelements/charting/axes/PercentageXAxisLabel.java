package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents a label of an axis placed at a value.
 */
public class PercentageXAxisLabel extends AxisLabel
{
	private float value;

	/**
	 * Initializes a new instance of the <code>PercentageXAxisLabel</code> class.
	 * @param text The text of the label.
	 * @param value The value of the axis the label stands at.
	 */
	public PercentageXAxisLabel(String text, float value)
	{
		super(text);
		this.value = value;
	}

	/**
	 * Gets the value of the axis the label stands at.
	 * @return The value of the label.
	 */
	public float getValue()
	{
		return this.value;
	}

	float getAxisValue()
	{
		return this.value;
	}
}
