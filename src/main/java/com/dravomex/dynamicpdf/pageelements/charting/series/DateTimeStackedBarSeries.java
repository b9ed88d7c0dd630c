/*
 * Stacked bar series typed for a numeric X axis and a date-time Y axis. The constructors pass the
 * axes to StackedBarSeries, and the accessors cast the stored elements and axes back to these
 * narrower types.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;

public class DateTimeStackedBarSeries extends StackedBarSeries {

	public DateTimeStackedBarSeries() {
		// Both axes are left null here.
		super(null, null);
	}

	public DateTimeStackedBarSeries(NumericXAxis xAxis, DateTimeYAxis yAxis) {
		super(xAxis, yAxis);
	}

	public DateTimeStackedBarSeries(NumericXAxis xAxis, DateTimeYAxis yAxis, Legend legend) {
		super(xAxis, yAxis);
		// The legend is applied through the base setter after the axes have been stored.
		super.setLegend(legend);
	}

	public void add(StackedBarSeriesElement item) {
		super.addElement(item);
	}

	public StackedBarSeriesElement getStackedSeriesElement(int index) {
		return ((StackedBarSeriesElement)super.getElement(index));
	}

	public NumericXAxis getXAxis() {
		// The constructors here pass only a NumericXAxis or null, and a null axis casts to null.
		return ((NumericXAxis)super.getXAxis());
	}

	public DateTimeYAxis getYAxis() {
		return ((DateTimeYAxis)super.getYAxis());
	}
}
