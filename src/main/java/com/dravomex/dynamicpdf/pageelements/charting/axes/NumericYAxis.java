package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

/**
 * Represents y axis with a numeric scale.
 */
public class NumericYAxis extends YAxis
{
	/**
	 * Initializes a new instance of the <code>NumericYAxis</code> class.
	 */
	public NumericYAxis()
	{
		this(0);
	}

	/**
	 * Initializes a new instance of the <code>NumericYAxis</code> class.
	 * @param interval The interval between the labels.
	 */
	public NumericYAxis(float interval)
	{
		super(interval);
		this.labels = new NumericYAxisLabelList();
	}

	@Override
	public void initializeFromSeries(XYSeries series)
	{
		this.includeSeries(series);
	}

	@Override
	public void computeLayout()
	{
		this.scaleNumeric();
		if (!this.labels.isVisible())
			return;
		if (this.labels.getAutoLabels())
		{
			NumericYAxisLabelList list = new NumericYAxisLabelList();
			// each value from its index, so that no rounding adds up along the axis
			for (int i = 0; this.minimum + i * this.interval <= this.maximum + this.interval / 1000; i++)
				list.add(new NumericYAxisLabel(this.formatValue(this.minimum + i * this.interval), this.minimum + i * this.interval));
			this.mergeLabels(list);
		}
		else
		{
			this.prepareLabels();
		}
	}

	public NumericYAxisLabelList getLabels()
	{
		return (NumericYAxisLabelList)this.labels;
	}
}
