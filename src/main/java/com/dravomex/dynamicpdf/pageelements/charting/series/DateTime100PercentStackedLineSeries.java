/*
 * Typed form of a 100 percent stacked line series that pairs a date-time x axis with a percentage
 * y axis. The constructors hand the axes, which may be null, to the base class. add forwards to
 * addElement, and the getters cast the base results back to these specific types.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;

public class DateTime100PercentStackedLineSeries extends Stacked100PercentLineSeries {

	public DateTime100PercentStackedLineSeries() {
		super(null, null);
	}

	public DateTime100PercentStackedLineSeries(DateTimeXAxis xAxis, PercentageYAxis yAxis) {
		super(xAxis, yAxis);
	}

	public DateTime100PercentStackedLineSeries(DateTimeXAxis xAxis, PercentageYAxis yAxis, Legend legend) {
		super(xAxis, yAxis);
		// The legend is applied through the base setter after the axes are set.
		super.setLegend(legend);
	}

	public void add(Stacked100PercentLineSeriesElement item) {
		super.addElement(item);
	}

	public Stacked100PercentLineSeriesElement getStackedSeriesElement(int index) {
		// The cast throws ClassCastException if the element at that index is of another type.
		return ((Stacked100PercentLineSeriesElement)super.getElement(index));
	}

	public DateTimeXAxis getXAxis() {
		return ((DateTimeXAxis)super.getXAxis());
	}

	public PercentageYAxis getYAxis() {
		return ((PercentageYAxis)super.getYAxis());
	}
}
