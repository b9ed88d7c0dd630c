/*
 * A column series that pairs a date-time x axis with a numeric y axis and keeps its values in a
 * date-time column value list tied to this series. The shorter constructors chain to the full one
 * with a border width of 1 and null for the axes, colors and legend not given. The values and axis
 * getters cast the base results back to these types.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeColumnValueList;

public class DateTimeColumnSeries extends ColumnSeries {

	public DateTimeColumnSeries(String name) {
		this(name, null, null, null, 1, null, null);
	}

	public DateTimeColumnSeries(String name, Color color) {
		this(name, null, null, color, 1, null, null);
	}

	public DateTimeColumnSeries(String name, Color color, Legend legend) {
		this(name, null, null, color, 1, null, legend);
	}

	public DateTimeColumnSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis) {
		this(name, xAxis, yAxis, null, 1, null, null);
	}

	public DateTimeColumnSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color, float borderWidth, Color borderColor,
			Legend legend) {
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
		// The list is set after the base constructor, so getValues can cast it to the date-time
		// column list.
		setValues(new DateTimeColumnValueList(this));
	}

	public DateTimeColumnValueList getValues() {
		return ((DateTimeColumnValueList)super.getValues());
	}

	public DateTimeXAxis getXAxis() {
		// A null axis comes back as null, while an axis of another type makes the cast throw
		// ClassCastException.
		return ((DateTimeXAxis)super.getXAxis());
	}

	public NumericYAxis getYAxis() {
		return ((NumericYAxis)super.getYAxis());
	}
}
