package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**
 * Class representing a pre defined percentage y-axis.
 * 
 * Default range 0 to 100
 * 
 * The <b>PercentageYAxis</b> class is used for displaying percentage values on the y-axis of a chart.
 * */
public class PercentageYAxis extends YAxis {

	private float rangeMin = Float.MIN_VALUE;
	
	private float rangeMax = Float.MIN_VALUE;
	
	/**
	 * Construct a PercentageYAxis object.
	 */
	public PercentageYAxis()
	{
		this(0);
	}
	
	/**
	 * Construct a PercentageYAxis object with a specific interval.
	 * @param interval The interval or spacing between labels in the data's unit of measure.
	 */
	public PercentageYAxis(float interval)
	{
		super(interval);
		this.labels = new PercentageYAxisLabelList();
	}
	
	/**
	 * Automatically scales the axis if the range has not been specified.
	 */
	private void autoScale()
	{
		// If neither the min nor the max has been set, set the range to a percentage.
		if(this.maximum == -Float.MAX_VALUE && this.minimum == Float.MAX_VALUE)
		{
			this.maximum = 100;
			this.minimum = 0;
		}
		if(this.rangeMin == this.rangeMax)
		{
			this.maximum = 100;
			this.updateRangeFromLabels();
			if(!this.changeInterval)
			{
				this.calculateInterval(this.maximum - this.minimum);
			}
			if(this.maximum > 100 && (this.maximum % this.getIntervalValue() != 0))
			{
				this.maximum += this.getIntervalValue() - Math.abs(this.maximum % this.getIntervalValue());
			}
			if(this.minimum % this.getIntervalValue() != 0)
			{
				if(this.minimum < 0)
				{
					this.minimum += -(this.getIntervalValue() - Math.abs(this.minimum % this.getIntervalValue()));
				}
				else
				{
					this.minimum += -Math.abs(this.minimum % this.getIntervalValue());
				}
			}
		}
		else
		{
			this.minimum = this.rangeMin;
			this.maximum = this.rangeMax != Float.MIN_VALUE ? this.rangeMax : 100;
			if(!this.changeInterval)
			{
				this.calculateInterval(this.maximum - this.minimum);
			}
		}
	}
	
	/**
	 * Update the currently display range based on the updated labels.
	 */
	private void updateRangeFromLabels()
	{
		for(int i=0; i<this.labels.size(); i++)
		{
			PercentageYAxisLabel label = (PercentageYAxisLabel)this.labels.getLabel(i);

			if(label.getValue() < this.minimum)
			{
				this.minimum = label.getValue();
			}
			if(label.getValue() > this.maximum)
			{
				this.maximum = label.getValue();
			}
		}
	}

	/**
	 * Adjust the axis based on the series specified.
	 * @param series The series that this axis will represent when displayed.
	 */
	@Override
	public void initializeFromSeries(XYSeries series)
	{	
		if(series instanceof Stacked100PercentSeries)
		{
			((Stacked100PercentSeries)series).convertToPercentages();
		}

		if(this.minimum > series.getMinValue())
		{
			this.minimum = series.getMinValue();
		}
		this.maximum = 100;
	}

	/**
	 * Calculate the maximum percent of the series in the plot area.
	 * @return The maximum percent, or 0 if the axis has no plot area.
	 */
	public float calculateMaxPercent()
	{
		return (getPlotArea() != null) ? getPlotArea().getSeries().getStackedPercentage(this) : 0;
	}

	/**
	 * Calculate the minimum percent of the series in the plot area.
	 * @return The minimum percent, or 0 if the axis has no plot area.
	 */
	public float calculateMinPercent()
	{
		return (getPlotArea() != null) ? getPlotArea().getSeries().getMinPercentValue(this) : 0;
	}
	
	/**
	 * Get the interval between labels in the data's units.
	 * @return The interval between labels in the data's units.
	 */
	public float getInterval()
	{
		return super.getIntervalValue();
	}
	
	/**
	 * Get the collection of labels that will be displayed on the axis.
	 * @return The collection of labels that will be displayed on the axis.
	 */
	public PercentageYAxisLabelList getLabels()
	{
		return (PercentageYAxisLabelList)this.labels;
	}
	
	/**
	 * Get the maximum value displayed on the axis.
	 * @return The maximum value displayed on the axis.
	 */
	public float getMax()
	{
		return this.rangeMax;
	}
	
	/**
	 * Get the minimum value displayed on the axis.
	 * @return The minimum value displayed on the axis.
	 */
	public float getMin()
	{
		return this.rangeMin;
	}

	/**
	 * Set the interval between labels in the data's units.
	 * @param interval The interval between labels in the data's units.
	 */
	public void setInterval(float interval)
	{
		super.setIntervalValue(interval);
	}
	
	/**
	 * Set the maximum value displayed on the axis.
	 * @param max The maximum value displayed on the axis.
	 */
	public void setMax(float max)
	{
		this.rangeMax = max;
	}
	
	/**
	 * Set the minimum value displayed on the axis.
	 * @param min The minimum value displayed on the axis.
	 */
	public void setMin(float min)
	{
		this.rangeMin = min;
	}

	/**
	 * Scales the axis and builds its labels.
	 */
	@Override
	public void computeLayout()
	{
		this.autoScale();
		if(this.labels.isVisible())
		{
			if(this.labels.getAutoLabels())
			{
				PercentageYAxisLabelList autoLabels = new PercentageYAxisLabelList();

				if(this.maximum < this.minimum)
				{
					throw new GeneratorException(messages[0]);
				}
				for(float fi=this.minimum; fi<=this.maximum; fi+=this.getIntervalValue())
				{
					if(this.getLabelFormat() != null)
					{
						if(this.getLabelFormat().indexOf('%') != -1)
						{
							autoLabels.add(new PercentageYAxisLabel(new DecimalFormat(this.getLabelFormat()).format(fi * 0.01F), fi));
						}
						else
						{
							autoLabels.add(new PercentageYAxisLabel(new DecimalFormat(this.getLabelFormat()).format(fi), fi));
						}
					}
					else
					{
						autoLabels.add(new PercentageYAxisLabel(messages[1] != null ? new DecimalFormat(messages[1]).format(fi * 0.01F) : new DecimalFormat().format(fi), fi));
					}
				}
				this.mergeLabels(autoLabels);
			}
			else
			{
				this.prepareLabels();
			}
		}
	}
	
	private static final String[] messages;

	// Decodes the stored message strings.
	static
	{
		String[] decoded = new String[2];
		int index = 0;
		int length = ""
				.length();
		int start = -1;
		char count = '<';
		while(length > 0)
		{
			int offset = start + 1;
			String s = decode(209,
					toKeyedChars(""
					.substring(offset, offset + count)));
			int next = index + 1;
			decoded[index] = s;
			start = count + offset;
			if(start >= length)
			{
				break;
			}
			count = ""
					.charAt(start);
			index = next;
		}
		messages = decoded;
	}

	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for(int i=0; length > i; i++)
		{
			char c = chars[i];
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 131;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 255;
					break;
				case 3:
					mask = 29;
					break;
				case 4:
					mask = 221;
					break;
				case 5:
					mask = 185;
					break;
				default:
					mask = 53;
					break;
			}
			chars[i] = (char)(mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	private static char[] toKeyedChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 0x35;
		}
		return chars;
	}
}
