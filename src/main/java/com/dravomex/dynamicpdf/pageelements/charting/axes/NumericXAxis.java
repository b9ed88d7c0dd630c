package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

/**
 * Represents x axis with a numeric scale.
 */
public class NumericXAxis extends XAxis
{
	/**
	 * Initializes a new instance of the <code>NumericXAxis</code> class.
	 */
	public NumericXAxis()
	{
		this(0);
	}

	/**
	 * Initializes a new instance of the <code>NumericXAxis</code> class.
	 * @param interval The interval between the labels.
	 */
	public NumericXAxis(float interval)
	{
		super(interval);
		this.labels = new NumericXAxisLabelList();
	}

	@Override
	public void initializeFromSeries(XYSeries series)
	{
		if (series instanceof XYScatterSeries)
			this.includeValues(series.getMaxLimit(), series.getMinLimit());
		else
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
			NumericXAxisLabelList list = new NumericXAxisLabelList();
			// each value from its index, so that no rounding adds up along the axis
			for (int i = 0; this.minimum + i * this.interval <= this.maximum + this.interval / 1000; i++)
				list.add(new NumericXAxisLabel(this.formatValue(this.minimum + i * this.interval), this.minimum + i * this.interval));
			this.mergeLabels(list);
		}
		else
		{
			this.prepareLabels();
		}
	}

	public NumericXAxisLabelList getLabels()
	{
		return (NumericXAxisLabelList)this.labels;
	}
}
