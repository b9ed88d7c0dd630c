package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedColumnSeriesElement;

/**
 * Represents a collection of <code>IndexedStackedColumnValue</code> objects.
 */
public class IndexedStackedColumnValueList extends StackedColumnValueList
{
	public IndexedStackedColumnValueList(IndexedStackedColumnSeriesElement series)
	{
		super(series);
	}

	/**
	 * Adds a new value at the given index.
	 * @param value The value.
	 * @param position The index on the category axis.
	 * @return The newly created value.
	 */
	public IndexedStackedColumnValue add(float value, int position)
	{
		IndexedStackedColumnValue newValue = new IndexedStackedColumnValue(value, position);
		super.add(newValue);
		return newValue;
	}
}
