package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeLineValueList;

/**
 * A line series that pairs a date-time x axis with a numeric y axis and keeps its values in a
 * date-time line value list tied to this series. Each shorter constructor chains to the full one
 * with a line width of 1 and null for the axes, color, line style, marker and legend not given.
 * The getters cast the base results back to these types.
 */
public class DateTimeLineSeries extends LineSeries {

	public DateTimeLineSeries(String name) {
		this(name, null, null, null, 1, null, null, null);
	}

	public DateTimeLineSeries(String name, Color color) {
		this(name, null, null, color, 1, null, null, null);
	}

	public DateTimeLineSeries(String name, Color color, Legend legend) {
		this(name, null, null, color, 1, null, null, legend);
	}

	public DateTimeLineSeries(String name, Color color, Marker marker) {
		// A marker can be given without axes or a legend, and the line width is still 1.
		this(name, null, null, color, 1, null, marker, null);
	}

	public DateTimeLineSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis) {
		this(name, xAxis, yAxis, null, 1, null, null, null);
	}

	public DateTimeLineSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color, float lineWidth,
			LineStyle lineStyle, Marker marker, Legend legend) {
		super(name, xAxis, yAxis, color, lineWidth, lineStyle, marker, legend);
		// The list is installed after the base constructor, so getValues can cast it to the
		// date-time line list.
		setValues(new DateTimeLineValueList(this));
	}

	public DateTimeLineValueList getValues() {
		// Reads the base list through getValueList and casts it. A list of another type set later
		// would make this throw.
		return ((DateTimeLineValueList)getValueList());
	}

	public DateTimeXAxis getXAxis() {
		return ((DateTimeXAxis)super.getXAxis());
	}

	public NumericYAxis getYAxis() {
		return ((NumericYAxis)super.getYAxis());
	}
}
