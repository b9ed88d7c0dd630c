/*
 * A bar series that pairs a numeric x axis with a date-time y axis and keeps its values in a
 * date-time bar value list tied to this series. The shorter constructors chain to the full one
 * with a border width of 1 and null for the axes, colors and legend not given. The values and axis
 * getters cast the base results back to these types.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeBarValueList;

public class DateTimeBarSeries extends BarSeries {

	public DateTimeBarSeries(String name) {
		this(name, null, null, null, 1, null, null);
	}

	public DateTimeBarSeries(String name, Color color) {
		this(name, null, null, color, 1, null, null);
	}

	public DateTimeBarSeries(String name, Color color, Legend legend) {
		this(name, null, null, color, 1, null, legend);
	}

	public DateTimeBarSeries(String name, NumericXAxis xAxis, DateTimeYAxis yAxis) {
		this(name, xAxis, yAxis, null, 1, null, null);
	}

	public DateTimeBarSeries(String name, NumericXAxis xAxis, DateTimeYAxis yAxis, Color color, float borderWidth, Color borderColor,
			Legend legend) {
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
		// The list is set after the base constructor, so getValues can cast it to the date-time
		// bar list.
		setValues(new DateTimeBarValueList(this));
	}

	public DateTimeBarValueList getValues() {
		return ((DateTimeBarValueList)super.getValues());
	}

	public NumericXAxis getXAxis() {
		// A null axis comes back as null, while an axis of another type makes the cast throw
		// ClassCastException.
		return ((NumericXAxis)super.getXAxis());
	}

	public DateTimeYAxis getYAxis() {
		return ((DateTimeYAxis)super.getYAxis());
	}
}
