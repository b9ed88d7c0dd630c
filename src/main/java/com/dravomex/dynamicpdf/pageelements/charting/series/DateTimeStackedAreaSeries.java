/*
 * Typed form of a stacked area series that pairs a date-time x axis with a numeric y axis. The
 * constructors hand the axes, which may be null, to the base class. add forwards to addElement,
 * and the getters cast the base results back to these specific types.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

public class DateTimeStackedAreaSeries extends StackedAreaSeries {

	public DateTimeStackedAreaSeries() {
		super(null, null);
	}

	public DateTimeStackedAreaSeries(DateTimeXAxis xAxis, NumericYAxis yAxis) {
		super(xAxis, yAxis);
	}

	public DateTimeStackedAreaSeries(DateTimeXAxis xAxis, NumericYAxis yAxis, Legend legend) {
		super(xAxis, yAxis);
		// The legend is applied through the base setter after the axes are set.
		super.setLegend(legend);
	}

	public void add(StackedAreaSeriesElement item) {
		super.addElement(item);
	}

	public StackedAreaSeriesElement getStackedSeriesElement(int index) {
		// The cast throws ClassCastException if the element at that index is of another type.
		return ((StackedAreaSeriesElement)super.getElement(index));
	}

	public DateTimeXAxis getXAxis() {
		return ((DateTimeXAxis)super.getXAxis());
	}

	public NumericYAxis getYAxis() {
		return ((NumericYAxis)super.getYAxis());
	}
}
