/*
 * Stacked line series typed for a date-time X axis and a numeric Y axis. The constructors pass the
 * axes to StackedLineSeries, and the accessors cast the stored elements and axes back to these
 * narrower types.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

public class DateTimeStackedLineSeries extends StackedLineSeries {

	public DateTimeStackedLineSeries() {
		// No axes are given, so both are null.
		super(null, null);
	}

	public DateTimeStackedLineSeries(DateTimeXAxis xAxis, NumericYAxis yAxis) {
		super(xAxis, yAxis);
	}

	public DateTimeStackedLineSeries(DateTimeXAxis xAxis, NumericYAxis yAxis, Legend legend) {
		super(xAxis, yAxis);
		// The legend is applied after the axes through the base setter.
		super.setLegend(legend);
	}

	public void add(StackedLineSeriesElement item) {
		super.addElement(item);
	}

	public StackedLineSeriesElement getStackedSeriesElement(int index) {
		return ((StackedLineSeriesElement)super.getElement(index));
	}

	public DateTimeXAxis getXAxis() {
		return ((DateTimeXAxis)super.getXAxis());
	}

	public NumericYAxis getYAxis() {
		return ((NumericYAxis)super.getYAxis());
	}
}
