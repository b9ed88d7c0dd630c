package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeAxisHelper;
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
	
	private float getScale(Calendar max,Calendar min,DateTimeType dateType,DateTimeAxisHelper helper)
	{
		float scale = 1;
		if(dateType != null)
		{
			int field = helper.getStepSize(dateType);
			float maxval = max.get(field); 
			float minval = min.get(field);
			if(maxval - minval >= 10)
				scale = helper.getNiceStep(maxval - minval);
		}
		return scale;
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
		int axisVal = 0;
		int seriesVal = 0;
		DateTimeType type = null;
		
		String cached = XYSeries.getCachedFormat();
		DateTimeAxisHelper helper = ((DateTimeXAxis)xAxis).getDateCalculator();

		boolean useAxisMin = xAxis instanceof DateTimeXAxis && ((DateTimeXAxis)xAxis).getMin() != null;
		if (useAxisMin)
		{
	        int formatField = helper.getFormatField(((DateTimeXAxis) xAxis).getDateTimeType(), ((DateTimeXAxis) xAxis).getLabelFormat());
	        if (formatField != -1)
	        {
		        Calendar temp = axisDate;
		        boolean sameField = temp.get(formatField) == ((DateTimeXAxis) xAxis).getMin().get(formatField);
	            if (sameField)
	            {
		            axisVal = helper.getCalendarField(((DateTimeXAxis) xAxis).getDateTimeType(), axisDate, ((DateTimeXAxis) xAxis).getLabelFormat());
		            seriesVal = helper.getCalendarField(((DateTimeXAxis) xAxis).getDateTimeType(),((DateTimeXAxis) xAxis).getMin(),((DateTimeXAxis) xAxis).getLabelFormat());
                }
                if (!sameField || cached != null)
                {
                	axisVal = (int) helper.getElapsedUnits(axisDate, ((DateTimeXAxis) xAxis).getMin(), ((DateTimeXAxis) xAxis).getDateTimeType());
                	if (cached != null)
                	{
	            		axisVal = helper.getCalendarField(((DateTimeXAxis) xAxis).getDateTimeType(), axisDate, ((DateTimeXAxis) xAxis).getLabelFormat());
		            	seriesVal = helper.getCalendarField(((DateTimeXAxis) xAxis).getDateTimeType(),((DateTimeXAxis) xAxis).getMin(),((DateTimeXAxis) xAxis).getLabelFormat());
                	}
                }
	        }
	        else
	        {
            	axisVal = helper.getCalendarField(((DateTimeXAxis) xAxis).getDateTimeType(), axisDate, ((DateTimeXAxis) xAxis).getLabelFormat());
	            seriesVal = helper.getCalendarField(((DateTimeXAxis) xAxis).getDateTimeType(),((DateTimeXAxis) xAxis).getMin(),((DateTimeXAxis) xAxis).getLabelFormat());
	        }
        }
        if (!useAxisMin || cached != null)
        {
            // compare the calendar field that suits the series' own date range
            type = helper.getTypeForRange(getMaxDate(), getMinDate());
            if (type != null)
            {
                int field = helper.getStepSize(type);
                axisVal = axisDate.get(field);
                seriesVal = getMinDate().get(field);
            }
        }
		
	    if (xAxis.getStep() > 0)
        {
            int check = (axisVal - seriesVal) / (int) xAxis.getStep();
		    if (cached == null)
	            return check;
        }
        if (((DateTimeXAxis)xAxis).getMax() != null && ((DateTimeXAxis)xAxis).getMin() != null)
        {
            DateTimeType dateType;
            if (((DateTimeXAxis)xAxis).getDateTimeType() != null)
            {
                dateType = ((DateTimeXAxis)xAxis).getDateTimeType();
                if (cached != null)
                    dateType = helper.getTypeForRange(((DateTimeXAxis)xAxis).getMax(),((DateTimeXAxis)xAxis).getMin());
            }
            else
                dateType = helper.getTypeForRange(((DateTimeXAxis)xAxis).getMax(),((DateTimeXAxis)xAxis).getMin());
            float scale = getScale(((DateTimeXAxis)xAxis).getMax(),((DateTimeXAxis)xAxis).getMin(),dateType,helper);
            int check = (axisVal - seriesVal) / (int)scale;
	        if (cached == null)
	            return check;
        }
        type = helper.getTypeForRange(getMaxDate(), getMinDate());
        float scale = getScale(getMaxDate(),getMinDate(),type,helper);
        return (axisVal - seriesVal) / (int) scale;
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
		int axisVal = 0;
		int seriesVal = 0;
		DateTimeType type = null;
		
		String cached = XYSeries.getCachedFormat();
		DateTimeAxisHelper helper = ((DateTimeYAxis)this.yAxis).getDateCalculator();

		boolean useAxisMin = this.yAxis instanceof DateTimeYAxis && ((DateTimeYAxis)this.yAxis).getMin() != null;
		if (useAxisMin)
		{
	        int formatField = helper.getFormatField(((DateTimeYAxis) this.yAxis).getDateTimeType(), ((DateTimeYAxis) this.yAxis).getLabelFormat());
	        if (formatField != -1)
	        {
		        Calendar temp = axisDate;
		        boolean sameField = temp.get(formatField) == ((DateTimeYAxis) this.yAxis).getMin().get(formatField);
	            if (sameField)
	            {
		            axisVal = helper.getCalendarField(((DateTimeYAxis) this.yAxis).getDateTimeType(), axisDate, ((DateTimeYAxis) this.yAxis).getLabelFormat());
		            seriesVal = helper.getCalendarField(((DateTimeYAxis) this.yAxis).getDateTimeType(),((DateTimeYAxis) this.yAxis).getMin(),((DateTimeYAxis) this.yAxis).getLabelFormat());
                }
                if (!sameField || cached != null)
                {
                	axisVal = (int) helper.getElapsedUnits(axisDate, ((DateTimeYAxis) this.yAxis).getMin(), ((DateTimeYAxis) this.yAxis).getDateTimeType());
                	if (cached != null)
                	{
	            		axisVal = helper.getCalendarField(((DateTimeYAxis) this.yAxis).getDateTimeType(), axisDate, ((DateTimeYAxis) this.yAxis).getLabelFormat());
		            	seriesVal = helper.getCalendarField(((DateTimeYAxis) this.yAxis).getDateTimeType(),((DateTimeYAxis) this.yAxis).getMin(),((DateTimeYAxis) this.yAxis).getLabelFormat());
                	}
                }
	        }
	        else
	        {
            	axisVal = helper.getCalendarField(((DateTimeYAxis) this.yAxis).getDateTimeType(), axisDate, ((DateTimeYAxis) this.yAxis).getLabelFormat());
	            seriesVal = helper.getCalendarField(((DateTimeYAxis) this.yAxis).getDateTimeType(),((DateTimeYAxis) this.yAxis).getMin(),((DateTimeYAxis) this.yAxis).getLabelFormat());
	        }
        }
        if (!useAxisMin || cached != null)
        {
            // compare the calendar field that suits the series' own date range
            type = helper.getTypeForRange(getMaxDate(), getMinDate());
            if (type != null)
            {
                int field = helper.getStepSize(type);
                axisVal = axisDate.get(field);
                seriesVal = getMinDate().get(field);
            }
        }
		
	    if (yAxis.getStep() > 0)
        {
            int check = (axisVal - seriesVal) / (int) yAxis.getStep();
		    if (cached == null)
	            return check;
        }
        if (((DateTimeYAxis)this.yAxis).getMax() != null && ((DateTimeYAxis)this.yAxis).getMin() != null)
        {
            DateTimeType dateType;
            if (((DateTimeYAxis)this.yAxis).getDateTimeType() != null)
            {
                dateType = ((DateTimeYAxis)this.yAxis).getDateTimeType();
                if (cached != null)
                    dateType = helper.getTypeForRange(((DateTimeYAxis)this.yAxis).getMax(),((DateTimeYAxis)this.yAxis).getMin());
            }
            else
                dateType = helper.getTypeForRange(((DateTimeYAxis)this.yAxis).getMax(),((DateTimeYAxis)this.yAxis).getMin());
            float scale = getScale(((DateTimeYAxis)this.yAxis).getMax(),((DateTimeYAxis)this.yAxis).getMin(),dateType,helper);
            int check = (axisVal - seriesVal) / (int)scale;
	        if (cached == null)
	            return check;
        }
        type = helper.getTypeForRange(getMaxDate(), getMinDate());
        float scale = getScale(getMaxDate(),getMinDate(),type,helper);
        return (axisVal - seriesVal) / (int) scale;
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
