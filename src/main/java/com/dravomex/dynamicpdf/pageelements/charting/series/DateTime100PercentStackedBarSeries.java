/*
 * Typed form of a 100 percent stacked bar series that pairs a percentage x axis with a date-time y
 * axis. The constructors pass the axes, which may be null, to the base class. add forwards to
 * addElement, and the getters cast the base results back to these specific types.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;

public class DateTime100PercentStackedBarSeries extends Stacked100PercentBarSeries {

	public DateTime100PercentStackedBarSeries() {
		super(null, null);
	}

	public DateTime100PercentStackedBarSeries(PercentageXAxis xAxis, DateTimeYAxis yAxis) {
		super(xAxis, yAxis);
	}

	public DateTime100PercentStackedBarSeries(PercentageXAxis xAxis, DateTimeYAxis yAxis, Legend legend) {
		super(xAxis, yAxis);
		// The legend is applied through the base setter once the axes are in place.
		super.setLegend(legend);
	}

	public void add(Stacked100PercentBarSeriesElement item) {
		super.addElement(item);
	}

	public Stacked100PercentBarSeriesElement getStackedSeriesElement(int index) {
		// The cast throws ClassCastException if the element at that index is of another type.
		return ((Stacked100PercentBarSeriesElement)super.getElement(index));
	}

	public PercentageXAxis getXAxis() {
		return ((PercentageXAxis)super.getXAxis());
	}

	public DateTimeYAxis getYAxis() {
		return ((DateTimeYAxis)super.getYAxis());
	}
}
