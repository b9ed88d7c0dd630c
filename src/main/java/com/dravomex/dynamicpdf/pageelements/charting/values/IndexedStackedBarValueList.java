package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedBarSeriesElement;

/**
 * Represents a collection of <code>IndexedStackedBarValue</code> objects.
 */
public class IndexedStackedBarValueList extends StackedBarValueList
{
	/**
	 * Initializes a new instance of the <code>IndexedStackedBarValueList</code> class.
	 * @param series The series element the values belong to.
	 */
	public IndexedStackedBarValueList(IndexedStackedBarSeriesElement series)
	{
		super(series);
	}

	/**
	 * Adds a new value at the given index.
	 * @param value The value.
	 * @param position The index on the category axis.
	 * @return The newly created value.
	 */
	public IndexedStackedBarValue add(float value, int position)
	{
		IndexedStackedBarValue newValue = new IndexedStackedBarValue(value, position);
		this.add(newValue);
		return newValue;
	}

	/**
	 * Adds an existing value.
	 * @param value The value to add.
	 */
	public void add(IndexedStackedBarValue value)
	{
		super.addValue(value);
	}
}
