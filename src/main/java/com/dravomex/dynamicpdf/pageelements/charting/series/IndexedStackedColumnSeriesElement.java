/*
 * One element of a stacked column series whose values live in an IndexedStackedColumnValueList.
 * The shorter constructors supply defaults to the five-argument one, which passes the styling to
 * the base and then installs the value list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedStackedColumnValueList;

/**
 * Represents an element of a indexed stacked column series.
 */
public class IndexedStackedColumnSeriesElement extends StackedColumnSeriesElement
{
	public IndexedStackedColumnSeriesElement(String name)
	{
		// Defaults are no colour, border width 1, no border colour and no legend.
		this(name, null, 1, null, null);
	}

	public IndexedStackedColumnSeriesElement(String name, Color color)
	{
		this(name, color, 1, null, null);
	}

	public IndexedStackedColumnSeriesElement(String name, Color color, Legend legend)
	{
		this(name, color, 1, null, legend);
	}

	public IndexedStackedColumnSeriesElement(String name, Color color, float borderWidth, Color borderColor, Legend legend)
	{
		super(name, color, borderWidth, borderColor, legend);
		// The list receives this element, and getValues casts back to this list type.
		setValues(new IndexedStackedColumnValueList(this));
	}

	public IndexedStackedColumnValueList getValues()
	{
		return ((IndexedStackedColumnValueList)getValueList());
	}
}
