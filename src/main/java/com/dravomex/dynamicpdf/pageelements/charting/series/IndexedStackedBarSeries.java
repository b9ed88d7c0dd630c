/*
 * Stacked bar series typed for a numeric X axis and an indexed Y axis. The constructors pass the
 * axes to StackedBarSeries, and the accessors cast the stored elements and axes back to these
 * narrower types.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;

public class IndexedStackedBarSeries extends StackedBarSeries {

	public IndexedStackedBarSeries() {
		// Both axes start as null.
		super(null, null);
	}

	public IndexedStackedBarSeries(NumericXAxis xAxis, IndexedYAxis yAxis) {
		super(xAxis, yAxis);
	}

	public IndexedStackedBarSeries(NumericXAxis xAxis, IndexedYAxis yAxis, Legend legend) {
		super(xAxis, yAxis);
		super.setLegend(legend);
	}

	/**
	 * Only IndexedStackedBarSeriesElement instances are accepted, which matches the cast in
	 * getStackedSeriesElement.
	 */
	public void add(IndexedStackedBarSeriesElement item) {
		super.addElement(item);
	}

	public IndexedStackedBarSeriesElement getStackedSeriesElement(int index) {
		// An element of another type stored in the base would make this cast throw a
		// ClassCastException.
		return ((IndexedStackedBarSeriesElement)super.getElement(index));
	}

	public NumericXAxis getXAxis() {
		return ((NumericXAxis)super.getXAxis());
	}

	public IndexedYAxis getYAxis() {
		return ((IndexedYAxis)super.getYAxis());
	}
}
