package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Calendar;

abstract public class XYSeries extends SeriesBase
{
	private static String cachedFormat;
	
	private float minValue = Float.MAX_VALUE;

	private float maxValue = - Float.MAX_VALUE;

	private XAxis xAxis;

	private YAxis yAxis;

	private Calendar minDate;

	private Calendar maxDate;
	
	static
	{
		if (XYSeries.getCachedFormat() != null)
			XYSeries.setCachedFormat("");
	}

	/**
	 * @exclude
	 */
	XYSeries(XAxis xAxis, YAxis yAxis)
	{
		this.xAxis = xAxis;
		this.yAxis = yAxis;
	}
	
	/**
	 * @exclude
	 */
	public static void setCachedFormat(String value)
	{
		cachedFormat = value;
	}

	/**
	 * @exclude
	 */
	public static String getCachedFormat()
	{
		return cachedFormat;
	}

	/**
	 * Returns the XAxis for this series.
	 * @return A XAxis object.
	 * @see com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis
	 */
	public XAxis getXAxis()
	{
		return xAxis;
	}

	/**
	 * @exclude
	 */
	public void updateMaxValue (float v)
	{
		if (v > maxValue)
		{
			this.maxValue = v;
		}
	}

	/**
	 * @exclude
	 */
	void setXAxis(XAxis axis)
	{
		xAxis = axis;
	}

	/**
	 * @exclude
	 */
	void setYAxis(YAxis axis)
	{
		yAxis = axis;
	}

	/**
	 * @exclude
	 */
	public void onMinDate(Calendar minDate)
	{
		if (this.minDate == null || minDate.before(this.minDate))
			this.minDate = minDate;
	}

	/**
	 * @exclude
	 */
	public void updateMinValue (float v)
	{
		if (v < minValue)
		{
			this.minValue = v;
		}
	}

	/**
	 * @exclude
	 */
	public void onMaxDate(Calendar maxDate)
	{
		if (this.maxDate == null || maxDate.after(this.maxDate))
			this.maxDate = maxDate;
	}

	/**
	 * @exclude
	 */
	public int getXIndex(Calendar axisDate)
	{
		// the place of the date on the axis, where its labels stand: the units elapsed since its first date
		DateTimeXAxis axis = (DateTimeXAxis) xAxis;
		return (int) Math.round(axis.getDateCalculator().getElapsedUnits(axisDate, axis.getMinimumDate(), axis.getDateTimeType()));
	}

	/**
	 * @exclude
	 */
	public void onMaxValue(float maxValue)
	{

	}

	/**
	 * @exclude
	 */
	public int getYIndex(Calendar axisDate)
	{
		// the place of the date on the axis, where its labels stand: the units elapsed since its first date
		DateTimeYAxis axis = (DateTimeYAxis) this.yAxis;
		return (int) Math.round(axis.getDateCalculator().getElapsedUnits(axisDate, axis.getMinimumDate(), axis.getDateTimeType()));
	}

	/**
	 * @exclude
	 */
	public void onMinValue(float minValue)
	{

	}

	/**
	 * Returns the YAxis for this series.
	 * @return A YAxis object.
	 * @see com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis
	 */
	public YAxis getYAxis()
	{
		return this.yAxis;
	}

	/**
	 * Gets the maximum value for this series.
	 * @return The value of the field maxValue.
	 */
	public float getMaxValue()
	{
		return this.maxValue;
	}

	/**
	 * Gets the minimum value for this series.
	 * @return The value of the field minValue.
	 */
	public float getMinValue()
	{
		return this.minValue;
	}

	/**
	 * Gets the absolute minimum value for this series.
	 * @return The value of MinLimit.
	 */
	public float getMinLimit()
	{
		return -Integer.MAX_VALUE;
	}

	/**
	 * Gets the absolute maximum value for this series.
	 * @return The value of MaxLimit.
	 */
	public float getMaxLimit()
	{
		return Integer.MAX_VALUE;
	}

	/**
	 * @exclude
	 */
	public Calendar getMinDate()
	{
		return this.minDate;
	}

	/**
	 * @exclude
	 */
	public Calendar getMaxDate()
	{
		return this.maxDate;
	}
}
