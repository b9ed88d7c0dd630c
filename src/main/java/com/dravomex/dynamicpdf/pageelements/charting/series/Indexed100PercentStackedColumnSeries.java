/*
 * 100 percent stacked column series typed for an indexed X axis and a percentage Y axis. The
 * constructors pass the axes to Stacked100PercentColumnSeries, and the accessors cast the stored
 * elements and axes back to these narrower types.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;

public class Indexed100PercentStackedColumnSeries extends Stacked100PercentColumnSeries {

	public Indexed100PercentStackedColumnSeries() {
		// Both axes are left null.
		super(null, null);
	}

	public Indexed100PercentStackedColumnSeries(IndexedXAxis xAxis, PercentageYAxis yAxis) {
		super(xAxis, yAxis);
	}

	public Indexed100PercentStackedColumnSeries(IndexedXAxis xAxis, PercentageYAxis yAxis, Legend legend) {
		super(xAxis, yAxis);
		super.setLegend(legend);
	}

	/**
	 * Only Indexed100PercentStackedColumnSeriesElement instances are accepted here, which keeps
	 * the cast in getStackedSeriesElement consistent with what was added.
	 */
	public void add(Indexed100PercentStackedColumnSeriesElement item) {
		super.addElement(item);
	}

	public Indexed100PercentStackedColumnSeriesElement getStackedSeriesElement(int index) {
		// An element of another type stored in the base would make this cast throw a
		// ClassCastException.
		return ((Indexed100PercentStackedColumnSeriesElement)super.getElement(index));
	}

	public IndexedXAxis getXAxis() {
		return ((IndexedXAxis)super.getXAxis());
	}

	public PercentageYAxis getYAxis() {
		return ((PercentageYAxis)super.getYAxis());
	}
}
