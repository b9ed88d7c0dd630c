/*
 * One element of a stacked bar series whose values live in an IndexedStackedBarValueList. The
 * shorter constructors chain to the five-argument one, which stores the styling through the base
 * and then installs the value list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedStackedBarValueList;

/**
 * Represents an element of an indexed stacked bar series.
 */
public class IndexedStackedBarSeriesElement extends StackedBarSeriesElement
{
	public IndexedStackedBarSeriesElement(String name)
	{
		// Defaults are no colour, border width 1, no border colour and no legend.
		this(name, null, 1, null, null);
	}

	public IndexedStackedBarSeriesElement(String name, Color color)
	{
		this(name, color, 1, null, null);
	}

	public IndexedStackedBarSeriesElement(String name, Color color, Legend legend)
	{
		this(name, color, 1, null, legend);
	}

	public IndexedStackedBarSeriesElement(String name, Color color, float borderWidth, Color borderColor, Legend legend)
	{
		super(name, color, borderWidth, borderColor, legend);
		// The list is built with this element, after super has run.
		setValues(new IndexedStackedBarValueList(this));
	}

	public IndexedStackedBarValueList getValues()
	{
		return ((IndexedStackedBarValueList)getValueList());
	}
}
