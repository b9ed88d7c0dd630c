/*
 * Bar series typed for a numeric X axis and an indexed Y axis, with its own IndexedBarValueList.
 * Each shorter constructor fills the missing arguments and chains to the seven-argument one, which
 * passes everything to BarSeries and then installs the value list. The accessors cast the base
 * values and axes back to these types.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedBarValueList;

public class IndexedBarSeries extends BarSeries {

	public IndexedBarSeries(String name) {
		// The name-only form leaves the axes, colour, border colour and legend null and sets
		// border width 1.
		this(name, null, null, null, 1, null, null);
	}

	public IndexedBarSeries(String name, Color color) {
		this(name, null, null, color, 1, null, null);
	}

	public IndexedBarSeries(String name, Color color, Legend legend) {
		this(name, null, null, color, 1, null, legend);
	}

	/**
	 * With the axes given, colour, border colour and legend stay null and border width is 1.
	 */
	public IndexedBarSeries(String name, NumericXAxis xAxis, IndexedYAxis yAxis) {
		this(name, xAxis, yAxis, null, 1, null, null);
	}

	public IndexedBarSeries(String name, NumericXAxis xAxis, IndexedYAxis yAxis, Color color, float borderWidth, Color borderColor,
			Legend legend) {
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
		// The list is created with this series after BarSeries has stored the axes and styling.
		setValues(new IndexedBarValueList(this));
	}

	public IndexedBarValueList getValues() {
		// The cast holds because the constructor always installs an IndexedBarValueList.
		return ((IndexedBarValueList)super.getValues());
	}

	public NumericXAxis getXAxis() {
		return ((NumericXAxis)super.getXAxis());
	}

	public IndexedYAxis getYAxis() {
		return ((IndexedYAxis)super.getYAxis());
	}
}
