package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedColumnSeries;

/**
 * Represents a collection of <code>IndexedColumnValue</code> objects.
 */
public class IndexedColumnValueList extends ColumnValueList
{
	/**
	 * Initializes a new instance of the <code>IndexedColumnValueList</code> class.
	 * @param series The series the values belong to.
	 */
	public IndexedColumnValueList(IndexedColumnSeries series)
	{
		super(series);
	}

	/**
	 * Adds a new value at the given index.
	 * @param value The value.
	 * @param position The index on the category axis.
	 * @return The newly created value.
	 */
	public IndexedColumnValue add(float value, int position)
	{
		IndexedColumnValue newValue = new IndexedColumnValue(value, position);
		this.add(newValue);
		return newValue;
	}

	/**
	 * Adds an existing value.
	 * @param value The value to add.
	 */
	public void add(IndexedColumnValue value)
	{
		super.add(value);
	}
}
