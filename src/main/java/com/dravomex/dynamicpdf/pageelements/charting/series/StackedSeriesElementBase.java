package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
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
		// the place of the date on the axis, where its labels stand: the units elapsed since its first date
		DateTimeXAxis axis = (DateTimeXAxis) xAxis;
		return (int) Math.round(axis.getDateCalculator().getElapsedUnits(axisDate, axis.getMinimumDate(), axis.getDateTimeType()));
	}

	/**
	 * @exclude
	 */
	public int getYIndex(Calendar axisDate)
	{
		// the place of the date on the axis, where its labels stand: the units elapsed since its first date
		DateTimeYAxis axis = (DateTimeYAxis) yAxis;
		return (int) Math.round(axis.getDateCalculator().getElapsedUnits(axisDate, axis.getMinimumDate(), axis.getDateTimeType()));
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
