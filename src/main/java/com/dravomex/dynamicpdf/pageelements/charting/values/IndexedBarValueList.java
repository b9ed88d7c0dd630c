package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedBarSeries;

/**
 * Represents a collection of <code>IndexedBarValue</code> objects.
 */
public class IndexedBarValueList extends BarValueList
{
	/**
	 * Initializes a new instance of the <code>IndexedBarValueList</code> class.
	 * @param series The series the values belong to.
	 */
	public IndexedBarValueList(IndexedBarSeries series)
	{
		super(series);
	}

	/**
	 * Adds a new value at the given index.
	 * @param value The value.
	 * @param position The index on the category axis.
	 * @return The newly created value.
	 */
	public IndexedBarValue add(float value, int position)
	{
		IndexedBarValue newValue = new IndexedBarValue(value, position);
		this.add(newValue);
		return newValue;
	}

	/**
	 * Adds an existing value.
	 * @param value The value to add.
	 */
	public void add(IndexedBarValue value)
	{
		super.add(value);
	}
}
