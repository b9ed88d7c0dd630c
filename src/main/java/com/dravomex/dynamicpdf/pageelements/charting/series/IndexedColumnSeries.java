/*
 * Column series typed for an indexed X axis and a numeric Y axis, with its own
 * IndexedColumnValueList. Every shorter constructor chains to the seven-argument one, which hands
 * everything to ColumnSeries and then installs the value list. The accessors cast the base values
 * and axes back to these types.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedColumnValueList;

public class IndexedColumnSeries extends ColumnSeries {

	public IndexedColumnSeries(String name) {
		// The name-only form sets border width 1 and leaves the axes, colour, border colour and
		// legend null.
		this(name, null, null, null, 1, null, null);
	}

	public IndexedColumnSeries(String name, Color color) {
		this(name, null, null, color, 1, null, null);
	}

	public IndexedColumnSeries(String name, Color color, Legend legend) {
		this(name, null, null, color, 1, null, legend);
	}

	/**
	 * With the axes supplied, colour, border colour and legend stay null and border width is 1.
	 */
	public IndexedColumnSeries(String name, IndexedXAxis xAxis, NumericYAxis yAxis) {
		this(name, xAxis, yAxis, null, 1, null, null);
	}

	public IndexedColumnSeries(String name, IndexedXAxis xAxis, NumericYAxis yAxis, Color color, float borderWidth, Color borderColor,
			Legend legend) {
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
		// The list receives this series and is created only once the base constructor has run.
		setValues(new IndexedColumnValueList(this));
	}

	public IndexedColumnValueList getValues() {
		// The cast matches the list that the constructor installs.
		return ((IndexedColumnValueList)super.getValues());
	}

	public IndexedXAxis getXAxis() {
		return ((IndexedXAxis)super.getXAxis());
	}

	public NumericYAxis getYAxis() {
		return ((NumericYAxis)super.getYAxis());
	}
}
