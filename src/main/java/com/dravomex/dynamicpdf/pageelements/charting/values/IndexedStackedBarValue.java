package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * Represents a value of a series that is placed at an index on the category axis.
 */
public class IndexedStackedBarValue extends StackedBarValue
{
	private int position;

	/**
	 * Initializes a new instance of the <code>IndexedStackedBarValue</code> class.
	 * @param value The value.
	 * @param position The index on the category axis.
	 */
	public IndexedStackedBarValue(float value, int position)
	{
		super(value);
		this.position = position;
	}

	/**
	 * Gets the index of the value on the category axis.
	 * @return The index of the value.
	 */
	public int getPosition()
	{
		return this.position;
	}
}
