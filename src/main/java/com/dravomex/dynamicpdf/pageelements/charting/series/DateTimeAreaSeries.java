/*
 * An area series with a date-time x axis and a numeric y axis, whose values live in a date-time
 * area value list tied to this series. Each shorter constructor chains to the full one and fills
 * the missing axes, color, marker and legend with null. getValues casts the base list back to the
 * date-time type.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeAreaValueList;

public class DateTimeAreaSeries extends AreaSeries {

	public DateTimeAreaSeries(String name) {
		this(name, null, null, null, null, null);
	}

	public DateTimeAreaSeries(String name, Color color) {
		this(name, null, null, color, null, null);
	}

	public DateTimeAreaSeries(String name, Color color, Legend legend) {
		this(name, null, null, color, null, legend);
	}

	public DateTimeAreaSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis) {
		this(name, xAxis, yAxis, null, null, null);
	}

	public DateTimeAreaSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color, Marker marker,
			Legend legend) {
		super(name, xAxis, yAxis, color, marker, legend);
		// The list is set after the base constructor, so it is the date-time kind that getValues
		// casts to. A different list type here would make getValues throw ClassCastException.
		setValues(new DateTimeAreaValueList(this));
	}

	public DateTimeAreaValueList getValues() {
		// Casts the base list, so this returns the list installed by the constructor.
		return ((DateTimeAreaValueList)super.getValues());
	}
}
