/*
 * Stacked column series typed for an indexed X axis and a numeric Y axis. The constructors pass
 * the axes to StackedColumnSeries, and the accessors cast the stored elements and axes back to
 * these narrower types.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

public class IndexedStackedColumnSeries extends StackedColumnSeries {

	public IndexedStackedColumnSeries() {
		// No axes are given, so both are null.
		super(null, null);
	}

	public IndexedStackedColumnSeries(IndexedXAxis xAxis, NumericYAxis yAxis) {
		super(xAxis, yAxis);
	}

	public IndexedStackedColumnSeries(IndexedXAxis xAxis, NumericYAxis yAxis, Legend legend) {
		super(xAxis, yAxis);
		super.setLegend(legend);
	}

	/**
	 * Any StackedColumnSeriesElement is accepted here, not only IndexedStackedColumnSeriesElement.
	 */
	public void add(StackedColumnSeriesElement item) {
		super.addElement(item);
	}

	public StackedColumnSeriesElement getStackedSeriesElement(int index) {
		// The cast is only to StackedColumnSeriesElement, matching what add accepts.
		return ((StackedColumnSeriesElement)super.getElement(index));
	}

	public IndexedXAxis getXAxis() {
		return ((IndexedXAxis)super.getXAxis());
	}

	public NumericYAxis getYAxis() {
		return ((NumericYAxis)super.getYAxis());
	}
}
