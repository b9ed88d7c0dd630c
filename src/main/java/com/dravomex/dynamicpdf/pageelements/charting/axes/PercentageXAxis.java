package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**
 * Class representing a pre defined percentage x-axis.
 * 
 * Default range 0 to 100
 * 
 * The <b>PercentageXAxis</b> class is used for displaying percentage values on the x-axis of a chart.
 * */
public class PercentageXAxis extends XAxis {

	private float rangeMin = Float.MIN_VALUE;
	
	private float rangeMax = Float.MIN_VALUE;

	/**
	 * Construct a PercentageXAxis object.
	 */
	public PercentageXAxis()
	{
		this(0);
	}
	
	/**
	 * Construct a PercentageXAxis object with a specific interval.
	 * @param interval The interval or spacing between labels in the data's unit of measure.
	 */
	public PercentageXAxis(float interval)
	{
		super(interval);
		this.labels = new PercentageXAxisLabelList();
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
			PercentageXAxisLabel label = (PercentageXAxisLabel)this.labels.getLabel(i);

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
	 * Calculate the maximum value of the series in the plot area.
	 * @return The maximum value, or 0 if the axis has no plot area.
	 */
	public float calculateMaxValue()
	{
		return (this.getPlotArea() != null) ? this.getPlotArea().getSeries().getStackedPercentage(this) : 0;
	}

	/**
	 * Calculate the minimum value of the series in the plot area.
	 * @return The minimum value, or 0 if the axis has no plot area.
	 */
	public float calculateMinValue()
	{
		return (this.getPlotArea() != null) ? this.getPlotArea().getSeries().getMinPercentValue(this) : 0;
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
	public PercentageXAxisLabelList getLabels()
	{
		return (PercentageXAxisLabelList)this.labels;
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
				PercentageXAxisLabelList autoLabels = new PercentageXAxisLabelList();

				if(this.maximum < this.minimum)
				{
					throw new GeneratorException(messages[1]);
				}
				for(float fi=this.minimum; fi<=this.maximum; fi+=this.getIntervalValue())
				{
					if(this.getLabelFormat() != null)
					{
						if(this.getLabelFormat().indexOf('%') != -1)
						{
							autoLabels.add(new PercentageXAxisLabel(new DecimalFormat(this.getLabelFormat()).format(fi * 0.01F), fi));
						}
						else
						{
							autoLabels.add(new PercentageXAxisLabel(new DecimalFormat(this.getLabelFormat()).format(fi), fi));
						}
					}
					else
					{
						autoLabels.add(new PercentageXAxisLabel(messages[0] != null ? new DecimalFormat(messages[0]).format(fi * 0.01F) : new DecimalFormat().format(fi), fi));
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
		char count = '\u0005';
		while(length > 0)
		{
			int offset = start + 1;
			String s = decode(66,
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
					mask = 41;
					break;
				case 1:
					mask = 47;
					break;
				case 2:
					mask = 190;
					break;
				case 3:
					mask = 62;
					break;
				case 4:
					mask = 68;
					break;
				case 5:
					mask = 96;
					break;
				default:
					mask = 54;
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
			chars[0] ^= 0x36;
		}
		return chars;
	}
	
}
