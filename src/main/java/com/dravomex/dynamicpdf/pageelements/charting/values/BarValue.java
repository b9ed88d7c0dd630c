/*
 * Holds one bar of a horizontal bar series: its value, an optional colour and data label, and the
 * rectangle (x, y, width, height) that is worked out each time it is drawn. BarValueList calls
 * setSeries and setPositionIndex and then draw, which scales the value along the value axis,
 * places the bar inside its position interval and clips it to the plot area. drawBar and drawLabel
 * reuse that rectangle, so they rely on draw having run first. All geometry comes from the owning
 * series' plot area and its value and position axes, and several branches also read a flag from
 * StackedLineValue.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries;

import java.text.DecimalFormat;

/**
 * This class specifies a bar value in a bar series. This class is not intended 
 * to be created or modified directly. Use the <code>add("value")</code> methods 
 * of the <code>BarSeries</code> object to add a bar value to the series. You can 
 * change the default properties of a value after it has been added, using the 
 * object properties.
 *
 */

public class BarValue
{

	/**
	 * Bar rectangle, recomputed by every draw; width is the scaled value and is negative for
	 * negative values, and height is the bar's thickness across the position axis.
	 */
	private float x = 0, y = 0, width = 0, height = 0;
	/**
	 * Set through setSeries; every layout and drawing method reads it, so it must be set before
	 * draw is called.
	 */
	private BarSeries series;
	/**
	 * For plain values, BarValueList.computeValues sets this to the list index, and findBarValue
	 * matches on it.
	 */
	private int position;
	private float value;
	private Color color;
	private BarColumnValuePositionDataLabel dataLabel;

	BarValue(float value)
	{

		this.value = value;
	}

	/**
	 * Keeps the bar horizontally inside the plot area. draw passes 0 for floatWidth, so any width
	 * left between -1 and 1 truncates to the same int as 0 and is zeroed; the bar is then skipped.
	 */
	private void clipWidth(float floatWidth)
	{
		int flag = StackedLineValue.getFlagCheck();
		if (value >= 0)
		{
			if (x + width > series.getPlotArea().getX()
					+ series.getPlotArea().getWidth())
			{
				// A positive bar is cut at the right edge. For example, with the plot area at x 50
				// and width 200, a bar at x 100 with width 180 ends at 280 and is shortened by 30
				// to 150.
				float excess1 = (x + width)
						- (series.getPlotArea().getX() + series.getPlotArea()
								.getWidth());
				width = width - excess1;
				Float t1 = new Float(width + floatWidth);
				Float t2 = new Float(floatWidth);
				if (t1.intValue() == (t2.intValue()))
				{
					width = 0;
					if (flag == 0)
						return;
				}

			}
		}
		if (value < 0)
			if (x + width < series.getPlotArea().getX())
			{
				// width becomes plotX - x, so a negative bar ends exactly on the left edge. For
				// example, a bar at x 100 with width -80 and plotX 50 becomes width -50.
				float excess2 = series.getPlotArea().getX() - (x + width);
				excess2 = width + excess2;
				width = excess2;
				Float t1 = new Float(width + floatWidth);
				Float t2 = new Float(floatWidth);
				if (t1.intValue() == (t2.intValue()))
				{
					width = 0;
				}
			}
	}

	/**
	 * Places the bar's baseline (value 0) and its y position. When the axis minimum is positive
	 * and clipping is off, zero lies left of the plot area. For example, with length 200, minimum
	 * 10 and range 50, x moves left by 40.
	 */
	private void layoutPosition(int i, float b)
	{
		int flag = StackedLineValue.getFlag();
		x = series.getPlotArea().getX();
		if (series.getValueAxis().getMinimum() > 0 && !series.getPlotArea().getClipToPlotArea())
		{
			x = x - (series.getValueAxis().getLength() * series.getValueAxis().getMinimum())
					/ series.getValueAxis().getRange();
			if (flag != 0)
				x += series.getValueAxis().getLength() * series.getValueAxis().getBaseRatio();
		}
		else
		{
			x = x + series.getValueAxis().getLength() * series.getValueAxis().getBaseRatio();
		}
		// Counts upward from the plot area's bottom edge by height*i + b + getOffset().
		y = (series.getPlotArea().getY() + series.getPlotArea().getHeight())
				- ((height * i) + b + getOffset());
	}

	/**
	 * i is the position index and j is the number of series that share the interval. For example,
	 * with an interval of 30 and j of 1, f is 12, height becomes 30 - 18 = 12 and barOffset is
	 * 18*i + 9.
	 */
	private void layout(int i, int j)
	{
		height = series.getPositionAxis().getIntervalLength();
		int flag = StackedLineValue.getFlagCheck();
		// spacing unit of the bars sharing one position
		float f = height / (j + 1.5F);
		float barOffset;
		if (i == 0)
		{
			// Both arms give 0.75*f when i is 0, so barOffset is 1.5*f*i + 0.75*f in every case.
			barOffset = flag == 0 ? 1.5F * f * i + 0.75F * f : 0.75F * f;
		}
		else
		{
			barOffset = 1.5F * f * i + 0.75F * f;
		}
		// Leaves a gap of 1.5*f in each interval, 0.75*f on either side of the bar group.
		height = height - 1.5F * (height / (j + 1.5F));
		layoutPosition(i, barOffset);
	}

	/**
	 * Converts the value into a length along the value axis. For example, with value 30, length
	 * 200 and range 50, width is 120. With clipping on and a positive minimum of 10, width is
	 * measured from the minimum instead: (30-10)*200/50 = 80. A value at or below that minimum
	 * gets width 0.
	 */
	private void computeWidth()
	{
		int flag = StackedLineValue.getFlag();
		width = value;
		if (series.getValueAxis().getMinimum() > 0
				&& series.getPlotArea().getClipToPlotArea())
		{
			if (value > series.getValueAxis().getMinimum())
			{
				width = width - series.getValueAxis().getMinimum();
				if (flag != 0)
					width = 0;
				
			}
			else
			{
				width = 0;
			}
		}
		width = (width * series.getValueAxis().getLength())
				/ series.getValueAxis().getRange();
	}

	/**
	 * Shifts bars within an interval. For example, an interval offset of 0.5 with an interval
	 * length of 30 gives 15 - 15 = 0.
	 */
	private float getOffset()
	{
		return (series.getPositionAxis().getIntervalOffset() * series.getPositionAxis().getIntervalLength())
				- series.getPositionAxis().getIntervalLength() / 2;
	}

	/**
	 * Used when the whole axis is negative and clipping is on. For example, with maximum -10,
	 * length 200 and range 50, the shift is -40, so a value of -30 goes from width -120 to -80 and
	 * x moves left by 40. When the value is at or above the maximum, or when the flag is nonzero,
	 * width is zeroed.
	 */
	private void clipFromAxis()
	{
		int flag = StackedLineValue.getFlag();
		if (value < series.getValueAxis().getMaximum())
		{
			width -= (series.getValueAxis().getMaximum() * series.getValueAxis().getLength())
					/ series.getValueAxis().getRange();
			x += (series.getValueAxis().getMaximum() * series.getValueAxis().getLength())
					/ series.getValueAxis().getRange();
			if (flag == 0)
				return;
		}
		width = 0;
	}

	BarSeries getSeries()
	{

		return series;
	}

	void setPositionIndex(int position)
	{

		this.position = position;
	}

	/**
	 * Draws the outline path inset by half the border width so the stroke stays over the filled
	 * area. For example, with a border of 2, a positive bar at x 100 with width 80 is outlined
	 * from 101 with width 78. For a negative width the rectangle starts bw/2 to the left and its
	 * width grows by bw.
	 */
	void drawBar(PageWriter writer)
	{
		int flag = StackedLineValue.getFlag();
		if (value >= 0)
		{
			writer.write_re(x + series.getBorderWidth() / 2, y
					+ series.getBorderWidth() / 2, width - series.getBorderWidth(),
					height - series.getBorderWidth());
			if (flag == 0)
				return;
		}
		writer.write_re(x - series.getBorderWidth() / 2, y
				+ series.getBorderWidth() / 2, width + series.getBorderWidth(), height
				- series.getBorderWidth());
	}

	void drawLabel(PageWriter writer, int i)
	{
		int flag = StackedLineValue.getFlag();
		// Falls back to the series label and stores it in the field, so getDataLabel returns that
		// label afterwards.
		if (dataLabel == null && series.getDataLabel() != null)
		{
			dataLabel = series.getDataLabel();
		}
		if (dataLabel != null)
		{
			// Builds the text as prefix, value, position label, series name and suffix; the
			// separator goes only between parts that are shown.
			StringBuffer buffer = new StringBuffer();
			buffer.append(dataLabel.getPrefix());
			if (dataLabel.getShowValue())
			{
				// The series' value format is a DecimalFormat pattern; for example, "0.00" turns
				// 3.5 into "3.50".
				buffer.append(new DecimalFormat(series.getValueFormat()).
									format(value));
			}
			if (dataLabel.getShowPosition())
			{
				if (dataLabel.getShowValue())
					buffer.append(dataLabel.getSeperator());
				
				buffer.append(" " + series.getPositionAxis().getLabels().getLabelText(i));
			}
			if (dataLabel.getShowSeries())
			{
				if ((dataLabel.getShowPosition()) || dataLabel.getShowValue())
					buffer.append(dataLabel.getSeperator());
				buffer.append(" " + series.getName());
			}
			buffer.append(dataLabel.getSuffix());
			dataLabel.setChart(series.getPlotArea().getChart());
			float labelx = x + width;
			float labely = y;
			labely += height / 2;
			boolean isPositive = (height < 0) ? true : false;
			
			// Location 1 centres the label on the bar, 2 moves it to the bar's start x, and any
			// other value leaves it at the bar's end x + width.
			switch (dataLabel.getLocation().getValue())
			{
				case 1: {
					labelx = labelx - (width / 2);
					break;
				}
				case 2: {
					labelx = labelx - width;
					if (flag != 0)
						labelx = labelx - (width / 2);
					
					break;
				}
			}
			dataLabel.draw(writer, labelx, labely, buffer.toString(), true,
					false, isPositive, dataLabel.getLocation());	
		}
	}
	/**
	 * i is the position index, j is this series' slot and k is the number of series sharing each
	 * interval. computeWidth and layout must run before clipping, because clipping reads both x
	 * and width.
	 */
	void draw(PageWriter writer, int i, int j, int k)
	{
		computeWidth();

		layout(i, k);
		// Splits the bar thickness among k series and steps down one slice per slot. For example,
		// with height 12 and k of 3, each slice is 4, and slot 1 moves y down by 8.
		height = height / k;
		y = y - (height + j * height);

		if (series.getValueAxis().getMinimum() < 0
				&& series.getValueAxis().getMaximum() < 0
				&& series.getPlotArea().getClipToPlotArea())
			clipFromAxis();
		
		if (series.getPlotArea().getClipToPlotArea())
			clipWidth(0);
		
		// A zero-width bar is never filled; drawBar and drawLabel calls are also skipped for it
		// through getWidth2.
		if (width != 0)
		{
			// Stores the series colour on first draw, so getColor returns it afterwards.
			if (color == null)
				color = series.getColor();
			
			writer.setFillColor(color);
			writer.write_re(x, y, width, height);
			writer.write_f();
		}
	}

	void setSeries(BarSeries series)
	{

		this.series = series;
	}

	/**
	 * Returns the width from the most recent draw; BarValueList uses it to skip empty bars.
	 */
	float getWidth2()
	{

		return width;
	}

	int getPositionIndex()
	{

		return position;
	}

	public Color getColor()
	{
		return color;
	}

	public BarColumnValuePositionDataLabel getDataLabel()
	{
		return dataLabel;
	}

	public float getValue()
	{

		return value;
	}

	public void setColor(Color color)
	{

		this.color = color;

	}

	public void setDataLabel(BarColumnValuePositionDataLabel dataLabel)
	{
		this.dataLabel = dataLabel;
	}

}
