package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTime100PercentStackedAreaValueList;

import java.util.Calendar;

public class DateTime100PercentStackedAreaSeriesElement extends Stacked100PercentAreaSeriesElement {

	private Calendar minDate = null;
	private Calendar maxDate = null;
	
	public DateTime100PercentStackedAreaSeriesElement(String name) {
		this(name, null, null, null);
	}

	public DateTime100PercentStackedAreaSeriesElement(String name, Color color) {
		this(name, color, null, null);
	}

	public DateTime100PercentStackedAreaSeriesElement(String name, Color color, Legend legend) {
		this(name, color, null, legend);
	}

	public DateTime100PercentStackedAreaSeriesElement(String name, Color color, Marker marker) {
		this(name, color, marker, null);
	}

	public DateTime100PercentStackedAreaSeriesElement(String name, Color color, Marker marker, Legend legend) {
		super(name, color, marker, legend);
		setValues(new DateTime100PercentStackedAreaValueList(this));
	}

	@Override
	public void onMaxDate(Calendar calendar) {
		String cachedFormat = XYSeries.getCachedFormat();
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

	@Override
	public Calendar getMaxDate() {
		return this.maxDate;
	}

	public DateTime100PercentStackedAreaValueList getValues() {
		return ((DateTime100PercentStackedAreaValueList)getValueList());
	}

	@Override
	public Calendar getMinDate() {
		return this.minDate;
	}
}
