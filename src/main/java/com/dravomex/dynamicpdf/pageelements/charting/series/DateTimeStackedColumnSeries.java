/*
 * Stacked column series typed for a date-time X axis and a numeric Y axis. The constructors hand
 * the axes to StackedColumnSeries, and the accessors cast the stored elements and axes back to
 * these narrower types.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

public class DateTimeStackedColumnSeries extends StackedColumnSeries {

	public DateTimeStackedColumnSeries() {
		// Both axes start as null.
		super(null, null);
	}

	public DateTimeStackedColumnSeries(DateTimeXAxis xAxis, NumericYAxis yAxis) {
		super(xAxis, yAxis);
	}

	public DateTimeStackedColumnSeries(DateTimeXAxis xAxis, NumericYAxis yAxis, Legend legend) {
		super(xAxis, yAxis);
		// The legend is set through the base setter once the axes are in place.
		super.setLegend(legend);
	}

	public void add(StackedColumnSeriesElement item) {
		super.addElement(item);
	}

	public StackedColumnSeriesElement getStackedSeriesElement(int index) {
		return ((StackedColumnSeriesElement)super.getElement(index));
	}

	public DateTimeXAxis getXAxis() {
		// A null axis, as left by the no-argument constructor, casts to null.
		return ((DateTimeXAxis)super.getXAxis());
	}

	public NumericYAxis getYAxis() {
		return ((NumericYAxis)super.getYAxis());
	}
}
