package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeAxisHelper;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Calendar;

abstract public class StackedSeriesElementBase extends SeriesElement
{

	private static final String defaultValueFormat = decodeString(6, toKeyChars(""));
	private XAxis xAxis;												
	private YAxis yAxis;		
	private float minPosition = Float.MAX_VALUE;
	private float maxPosition = -Float.MAX_VALUE;
	// the range of dates of the values placed at dates
	private Calendar minDate;
	private Calendar maxDate;

	/**
	 * @exclude
	 */
	StackedSeriesElementBase(String name,Color color, Legend legend)		
	{
		super(name,color,legend);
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
	private String valueFormat = defaultValueFormat ;

	/**
	 * Gets the XAxis for this series element.
	 * @return A XAxis object.
	 * @see com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis
	 */
	public XAxis getXAxis()
	{
		return this.xAxis;
	}

	/**
	 * @exclude
	 */
	public void acceptMaxValue(float maxValue)
	{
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
	public void acceptMinValue(float minValue)
	{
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
		
		if (axisVal < seriesVal)
		{
	            if (xAxis.getStep() > 0)
	            {
	                int elapsed = (int) helper.getElapsedUnits(axisDate, getMinDate(), type) / (int)xAxis.getStep();
	                return elapsed;
	            }
	            else
	            {
	                if (((DateTimeXAxis)xAxis).getMax() != null && ((DateTimeXAxis)xAxis).getMin() != null)
		            {
	                    float scale = getScale(((DateTimeXAxis)xAxis).getMax(),((DateTimeXAxis)xAxis).getMin(),type,helper);
	                    int elapsed = (int)helper.getElapsedUnits(axisDate, getMinDate(), type) / (int)scale;
	                    return elapsed;
                    }
                    else
                    {
                        type = helper.getTypeForRange(getMaxDate(), getMinDate());
                        float scale = getScale(getMaxDate(),getMinDate(),type,helper);
                        int elapsed = (int)helper.getElapsedUnits(axisDate, getMinDate(), type) / (int)scale;
                        return elapsed;
                    }
	            }
		}
		else
		{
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
		DateTimeAxisHelper helper = ((DateTimeYAxis)yAxis).getDateCalculator();

		boolean useAxisMin = yAxis instanceof DateTimeYAxis && ((DateTimeYAxis)yAxis).getMin() != null;
		if (useAxisMin)
		{
	        int formatField = helper.getFormatField(((DateTimeYAxis) yAxis).getDateTimeType(), ((DateTimeYAxis) yAxis).getLabelFormat());
	        if (formatField != -1)
	        {
		        Calendar temp = axisDate;
		        boolean sameField = temp.get(formatField) == ((DateTimeYAxis) yAxis).getMin().get(formatField);
	            if (sameField)
	            {
		            axisVal = helper.getCalendarField(((DateTimeYAxis) yAxis).getDateTimeType(), axisDate, ((DateTimeYAxis) yAxis).getLabelFormat());
		            seriesVal = helper.getCalendarField(((DateTimeYAxis) yAxis).getDateTimeType(),((DateTimeYAxis) yAxis).getMin(),((DateTimeYAxis) yAxis).getLabelFormat());
                }
                if (!sameField || cached != null)
                {
                	axisVal = (int) helper.getElapsedUnits(axisDate, ((DateTimeYAxis) yAxis).getMin(), ((DateTimeYAxis) yAxis).getDateTimeType());
                	if (cached != null)
                	{
	            		axisVal = helper.getCalendarField(((DateTimeYAxis) yAxis).getDateTimeType(), axisDate, ((DateTimeYAxis) yAxis).getLabelFormat());
		            	seriesVal = helper.getCalendarField(((DateTimeYAxis) yAxis).getDateTimeType(),((DateTimeYAxis) yAxis).getMin(),((DateTimeYAxis) yAxis).getLabelFormat());
                	}
                }
	        }
	        else
	        {
            	axisVal = helper.getCalendarField(((DateTimeYAxis) yAxis).getDateTimeType(), axisDate, ((DateTimeYAxis) yAxis).getLabelFormat());
	            seriesVal = helper.getCalendarField(((DateTimeYAxis) yAxis).getDateTimeType(),((DateTimeYAxis) yAxis).getMin(),((DateTimeYAxis) yAxis).getLabelFormat());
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
		
		if (axisVal < seriesVal)
		{
	            if (yAxis.getStep() > 0)
	            {
	                int elapsed = (int) helper.getElapsedUnits(axisDate, getMinDate(), type) / (int)yAxis.getStep();
	                return elapsed;
	            }
	            else
	            {
	                if (((DateTimeYAxis)yAxis).getMax() != null && ((DateTimeYAxis)yAxis).getMin() != null)
		            {
	                    float scale = getScale(((DateTimeYAxis)yAxis).getMax(),((DateTimeYAxis)yAxis).getMin(),type,helper);
	                    int elapsed = (int)helper.getElapsedUnits(axisDate, getMinDate(), type) / (int)scale;
	                    return elapsed;
                    }
                    else
                    {
                        type = helper.getTypeForRange(getMaxDate(), getMinDate());
                        float scale = getScale(getMaxDate(),getMinDate(),type,helper);
                        int elapsed = (int)helper.getElapsedUnits(axisDate, getMinDate(), type) / (int)scale;
                        return elapsed;
                    }
	            }
		}
		else
		{
		    if (yAxis.getStep() > 0)
	        {
                int check = (axisVal - seriesVal) / (int) yAxis.getStep();
			    if (cached == null)
		            return check;
	        }
            if (((DateTimeYAxis)yAxis).getMax() != null && ((DateTimeYAxis)yAxis).getMin() != null)
            {
                DateTimeType dateType;
	            if (((DateTimeYAxis)yAxis).getDateTimeType() != null)
	            {
	                dateType = ((DateTimeYAxis)yAxis).getDateTimeType();
	                if (cached != null)
	                    dateType = helper.getTypeForRange(((DateTimeYAxis)yAxis).getMax(),((DateTimeYAxis)yAxis).getMin());
	            }
	            else
	                dateType = helper.getTypeForRange(((DateTimeYAxis)yAxis).getMax(),((DateTimeYAxis)yAxis).getMin());
                float scale = getScale(((DateTimeYAxis)yAxis).getMax(),((DateTimeYAxis)yAxis).getMin(),dateType,helper);
                int check = (axisVal - seriesVal) / (int)scale;
		        if (cached == null)
		            return check;
	        }
	        type = helper.getTypeForRange(getMaxDate(), getMinDate());
	        float scale = getScale(getMaxDate(),getMinDate(),type,helper);
                return (axisVal - seriesVal) / (int) scale;
		}
	}

	/**
	 * Gets the YAxis for this series element.
	 * @return A YAxis object.
	 * @see com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis
	 */
	public YAxis getYAxis()
	{
		return this.yAxis;
	}

	/**
	 * Gets the absolute minimum value for this series.
	 * @return The value of MinLimit.
	 */
	public float getMinLimit()
	{
		return Integer.MIN_VALUE;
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
	 * For internal use only.
	 * @exclude
	 */
	public Calendar getMinDate()
	{
		return this.minDate;
	}

	/**
	 * Returns the value format string for this series.
	 */
	public String getValueFormat()
	{
		return this.valueFormat;
	}

	/**
	 * For internal use only.
	 * @exclude
	 */
	public Calendar getMaxDate()
	{
		return this.maxDate;
	}

	/**
	 * Set the value format string for this series.
	 * @see #getValueFormat()
	 */
	public void setValueFormat(String value)
	{
		valueFormat = value;
	}
        
	/**
	 * Takes a position on the category axis into the range of positions of the element.
	 * @exclude
	 */
	public void updateMinPosition(float position)
	{
		if (position < this.minPosition)
			this.minPosition = position;
	}

	/**
	 * @exclude
	 */
	public void updateMaxPosition(float position)
	{
		if (position > this.maxPosition)
			this.maxPosition = position;
	}

	/**
	 * Takes a date on the category axis into the range of dates of the element.
	 * @exclude
	 */
	public void updateMinPosition(Calendar position)
	{
		this.onMinDate(position);
	}

	/**
	 * @exclude
	 */
	public void updateMaxPosition(Calendar position)
	{
		this.onMaxDate(position);
	}

	/**
	 * @exclude
	 */
	public float getMinPosition()
	{
		return this.minPosition;
	}

	/**
	 * @exclude
	 */
	public float getMaxPosition()
	{
		return this.maxPosition;
	}

	/**
	 * @exclude
	 */
	// XOR-decodes a masked string constant
	private static String decodeString(int t, char[] chunky) {

        int pad = chunky.length;
        for (int i = 0; i < pad; i++) {
            char chunk = chunky[i];
            int key;

            switch (i % 7) {

            case 0: key = 0x3b; break;
            case 1: key = 0x3a; break;
            case 2: key = 0xff; break;
            case 3: key = 0x6c; break;
            case 4: key = 0x12; break;
            case 5: key = 0x67; break;
            default: key = 0x52; break;
            }
            chunky[i] = (char)(chunk ^ t ^ key);
        }

        return new String(chunky).intern();
    }

	/**
	 * @exclude
	 */
	private static char[] toKeyChars(String str) {

        char[] chunks = str.toCharArray();
        if (chunks.length == 1) {
            chunks[0] ^= 0x52;
        }

        return chunks;
    }

}
