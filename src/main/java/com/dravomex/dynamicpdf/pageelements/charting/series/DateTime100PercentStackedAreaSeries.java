/*
 * A date-time form of the 100 percent stacked area series. It keeps the earliest and latest
 * calendars passed to onMinDate and onMaxDate and returns them from getMinDate and getMaxDate.
 * Elements are added as DateTime100PercentStackedAreaSeriesElement, and the axis getters cast to
 * the date-time and percentage axis types.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;

import java.util.Calendar;

public class DateTime100PercentStackedAreaSeries extends Stacked100PercentAreaSeries {

	/**
	 * Both bounds stay null until the first report and hold the Calendar references as passed, not
	 * copies.
	 */
	private Calendar minDate = null;
	private Calendar maxDate = null;
	
	public DateTime100PercentStackedAreaSeries() {
		super(null, null);
	}

	public DateTime100PercentStackedAreaSeries(DateTimeXAxis xAxis, PercentageYAxis yAxis) {
		super(xAxis, yAxis);
	}
	
	public DateTime100PercentStackedAreaSeries(DateTimeXAxis xAxis, PercentageYAxis yAxis, Legend legend) {
		super(xAxis, yAxis);
		super.setLegend(legend);
	}

	public DateTime100PercentStackedAreaSeries(PercentageYAxis yAxis) {
		super(null, yAxis);
	}

	@Override
	public void onMaxDate(Calendar calendar) {
		String cachedFormat = XYSeries.getCachedFormat();
		// The first calendar becomes the bound whatever the cached format is, because a calendar
		// is never after itself. For example, reports of Mar 1, Jan 1 and May 1 leave May 1.
		if(this.maxDate == null) {
			this.maxDate = calendar;
			if(cachedFormat == null) {
				return;
			}
		}

		if(calendar.after(this.maxDate)) {
			this.maxDate = calendar;
		}
	}

	public void add(DateTime100PercentStackedAreaSeriesElement item) {
		super.addElement(item);
	}
	
	@Override
	public void onMinDate(Calendar calendar) {
		String cachedFormat = XYSeries.getCachedFormat();
		if(this.minDate == null) {
			this.minDate = calendar;
			if(cachedFormat == null) {
				return;
			}
		}

		if(calendar.before(this.minDate)) {
			this.minDate = calendar;
		}
	}

	public DateTime100PercentStackedAreaSeriesElement getStackedSeriesElement(int index) {
		return ((DateTime100PercentStackedAreaSeriesElement)super.getElement(index));
	}

	public DateTimeXAxis getXAxis() {
		return ((DateTimeXAxis)super.getXAxis());
	}

	public PercentageYAxis getYAxis() {
		return ((PercentageYAxis)super.getYAxis());
	}
	
	@Override
	public Calendar getMaxDate() {
		return this.maxDate;
	}

	@Override
	public Calendar getMinDate() {
		return this.minDate;
	}
}
