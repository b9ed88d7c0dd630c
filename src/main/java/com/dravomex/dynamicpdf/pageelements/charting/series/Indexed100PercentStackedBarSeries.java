/*
 * 100 percent stacked bar series typed for a percentage X axis and an indexed Y axis. The
 * constructors pass the axes to Stacked100PercentBarSeries, and the accessors cast the stored
 * elements and axes back to these narrower types.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxis;

public class Indexed100PercentStackedBarSeries extends Stacked100PercentBarSeries {

	public Indexed100PercentStackedBarSeries() {
		// Both axes are left null.
		super(null, null);
	}

	public Indexed100PercentStackedBarSeries(PercentageXAxis xAxis, IndexedYAxis yAxis) {
		super(xAxis, yAxis);
	}

	public Indexed100PercentStackedBarSeries(PercentageXAxis xAxis, IndexedYAxis yAxis, Legend legend) {
		super(xAxis, yAxis);
		super.setLegend(legend);
	}

	public void add(Indexed100PercentStackedBarSeriesElement item) {
		// Only Indexed100PercentStackedBarSeriesElement instances can be added through this
		// method, and getStackedSeriesElement relies on that when it casts.
		super.addElement(item);
	}

	public Indexed100PercentStackedBarSeriesElement getStackedSeriesElement(int index) {
		// An element added through the base by some other path with a different type would fail
		// this cast with a ClassCastException.
		return ((Indexed100PercentStackedBarSeriesElement)super.getElement(index));
	}

	public PercentageXAxis getXAxis() {
		return ((PercentageXAxis)super.getXAxis());
	}

	public IndexedYAxis getYAxis() {
		return ((IndexedYAxis)super.getYAxis());
	}
}
