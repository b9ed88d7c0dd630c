/*
 * An element of a date-time 100 percent stacked area series. Each constructor chains to the
 * four-argument one. That one passes name, color, marker and legend to the superclass, and then
 * gives the element its own DateTime100PercentStackedAreaValueList, built around the element.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTime100PercentStackedAreaValueList;

public class DateTime100PercentStackedAreaSeriesElement extends Stacked100PercentAreaSeriesElement {

	public DateTime100PercentStackedAreaSeriesElement(String name) {
		this(name, null, null, null);
	}

	public DateTime100PercentStackedAreaSeriesElement(String name, Color color) {
		this(name, color, null, null);
	}

	public DateTime100PercentStackedAreaSeriesElement(String name, Color color, Legend legend) {
		this(name, color, null, legend);
	}

	public DateTime100PercentStackedAreaSeriesElement(String name, Color color, Marker marker) {
		this(name, color, marker, null);
	}

	public DateTime100PercentStackedAreaSeriesElement(String name, Color color, Marker marker, Legend legend) {
		super(name, color, marker, legend);
		setValues(new DateTime100PercentStackedAreaValueList(this));
	}

	/**
	 * Casts the stored value list back to the date-time list type that the constructor set.
	 */
	public DateTime100PercentStackedAreaValueList getValues() {
		return ((DateTime100PercentStackedAreaValueList)getValueList());
	}
}
