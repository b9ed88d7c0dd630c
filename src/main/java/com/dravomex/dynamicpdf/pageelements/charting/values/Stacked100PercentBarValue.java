/*
 * Computes and draws one segment of a horizontal bar in which each value is scaled to its share of
 * a total, along with the segment's border and data label. render scales the width from
 * value/totalSum, sets the bar's height and vertical position from the category axis, and then
 * drawBar places the segment after the previous one, clips it to the plot area if clipping is on,
 * and fills it. Segments of one bar share state through the previous value passed in: its total
 * sets where this segment starts, and its top feeds the minimum-axis clipping. strokeBar and
 * drawDataLabel reuse the x, y, width and height that render leaves behind, so they must be called
 * after it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.DataLabelLocation;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;

import java.text.DecimalFormat;

/**
 * Represents a single value on a Stacked 100% Bar.
 */
public class Stacked100PercentBarValue
{

	/**
	 * Stored and returned through setIndex and getIndex; the layout and drawing code here does not
	 * read it.
	 */
	private int index;

	/** This is the color for this data point */
    private Color color;

    /** The stacked bar series element associated with this value */
    private Stacked100PercentBarSeriesElement seriesElement;

    /** The data label */
    private BarColumnPercentageDataLabel dataLabel;

    /** This is the x coordinate of the bar. */
    private float x  = 0;

    /** This is the y coordinate of the bar. */
    private float y = 0;

    /** This is the width of the bar. */
    private float width = 0;

    /** This is the height of the bar. */
    private float height = 0;

    /** The accumulated width of this and the preceding stacked values */
	private float total = 0;

	/** The top of the stacked bar */
	private float top;

	/** The value of the data point. */
	private float value;
	
	/** The percentage value for the data point */
	private float percentage;

    /**
     * The series element must be set before render or drawDataLabel, because every layout step
     * reads the axes and plot area through it.
     */
    Stacked100PercentBarValue(float value)
    {
        this.value = value;
    }

	Stacked100PercentBarSeriesElement getSeriesElement()
	{
		return seriesElement;
	}

	void setSeriesElement(Stacked100PercentBarSeriesElement seriesElement)
	{
		this.seriesElement = seriesElement;		
	}
	
	/**
	 * Returns the current width; clipNegativeWidth on the next segment checks it for zero to see
	 * whether this segment was clipped away entirely.
	 */
	float getWidth3()
	{
		return width;
	}		
	
    int getIndex()
    {
    	return index;
    }
    

	void setIndex(int i)
    {
    	index = i;
    }
    
    /**
     * The stacked length before clipping, read by the next segment so it knows how much of the
     * hidden axis range is already used up.
     */
    float getTop()
    {
    	return top;
    }
    
	/**
	 * Trims the bar at the plot area edge. For a positive value, with the right edge at 300, x at
	 * 250 and width 80, the overflow is 30 and the width becomes 50. For a negative value, with
	 * the left edge at 40, x at 100 and width -80, the width becomes 40 - 100 = -60, so the bar
	 * ends at the edge. In either case, if width + offset truncates to the same integer as offset,
	 * the segment is narrower than one unit and is dropped.
	 */
	private void clipWidth(float offset)
	{
		int i0 = StackedLineValue.getFlag();

		if (value >= 0)
		{
			if (x + width > seriesElement.getPlotArea().getX()
				+ seriesElement.getPlotArea().getWidth())
			{
				float overflow = x + width
					- (seriesElement.getPlotArea().getX() + seriesElement
						.getPlotArea().getWidth());

				width = width - overflow;

				Float f = new Float(width + offset);

				Float g = new Float(offset);

				if (f.intValue() != g.intValue())
				{
					return;
				}

				width = 0;

				if (i0 == 0)
				{
					return;
				}
            }
		}
		
		if (value < 0)
		{
		    if (x + width < seriesElement.getPlotArea().getX())
		    {
				width = seriesElement.getPlotArea().getX()
						- (x + width) + width;
			    
				Float f = new Float(width + offset);
				Float g = new Float(offset);
				if (f.intValue() == g.intValue())
				{
					width = 0;
				}
		    }
		}		
	}

	/**
	 * Sets x to the plot's left edge plus the axis interval offset. When the minimum is positive
	 * and clipping is off, x also moves left by the minimum in pixels, intervalLength * minimum /
	 * interval; for example 50 * 20 / 10 moves it 100 left. y is measured up from the plot's
	 * bottom by the bar slots below, the padding offset and the category offset.
	 */
	private void computePosition(int barCount, float offset)
	{
		int i0 = StackedLineValue.getFlagCheck();

		x = seriesElement.getPlotArea().getX();

		if (seriesElement.getValueAxis().getMinimum() > 0 && seriesElement.getPlotArea().getClipToPlotArea() == false)
		{
			x = x - (seriesElement.getValueAxis().getIntervalLength()
				* seriesElement.getValueAxis().getMinimum()/seriesElement.getValueAxis().getInterval());
			   
			if (i0 == 0)
			{
			    x = x + (seriesElement.getValueAxis().getIntervalLength()
				* seriesElement.getValueAxis().getIntervalOffset());            
			}
        }
		else
		{
			x = x + (seriesElement.getValueAxis().getIntervalLength()
				* seriesElement.getValueAxis().getIntervalOffset());
		}

		y = (seriesElement.getPlotArea().getY() + seriesElement.getPlotArea().getHeight())
			- (height * barCount + offset + getOffset());
	}

	/**
	 * Splits the category interval into barSeriesCount + 1.5 slots. For a length of 60 and a count
	 * of 1, the slot is 24, the offset for barCount 0 is 18, and the bar height is 60 - 36 = 24.
	 * Each later barCount moves the offset up by 1.5 slots.
	 */
	private void layoutBar(int barCount, int barSeriesCount)
	{
		int i3 = StackedLineValue.getFlag();
		float offset = 0;

		height = seriesElement.getCategoryAxis().getIntervalLength();

		float height0 = height/ (barSeriesCount + 1.5f);

		if (barCount == 0)
		{
		    offset = height0 * (.75f);
            
			if (i3 != 0)
            {
                offset = height0 * (1.5f) * barCount + height0
                        * (.75f);
            }
		}
        else
        {
            offset = height0 * (1.5f)
                    * barCount + height0 * (.75f);
        } 

		// Removes the 1.5 slots of padding, of which 0.75 went into the starting offset above.
		height = height - height0 * (1.5f);
		computePosition(barCount, offset);
	}

    private void drawBar(PageWriter pageWriter,
            Stacked100PercentBarValue prevStackedBarValue, int barCount,
            int barSeriesCount, int height, int clusterIndex)
    {
        int i4 = StackedLineValue.getFlag();
        // This is float division, so a count of zero gives an infinite height rather than an
        // exception.
        this.height = this.height / barSeriesCount;

        clipping:
        {
            if (prevStackedBarValue != null)
            {
                if (seriesElement.getValueAxis().getMinimum() < 0
                        && seriesElement.getValueAxis().getMaximum() < 0
                        && seriesElement.getPlotArea().getClipToPlotArea())
                {
                    clipNegativeWidth(prevStackedBarValue, clusterIndex);
                }

                // Starts this segment where the previous ones ended: if the previous total is 120,
                // the segment begins 120 to the right.
                x = x + prevStackedBarValue.getTotal();

                if (!seriesElement.getPlotArea().getClipToPlotArea())
                {
                    break clipping;
                }

                // The previous total is passed as the offset for the sub-unit width check in
                // clipWidth.
                clipWidth(prevStackedBarValue.getTotal());

                if (i4 == 0)
                {
                    break clipping;
                }
            }

            if (seriesElement.getValueAxis().getMinimum() < 0
                    && seriesElement.getValueAxis().getMaximum() < 0
                    && seriesElement.getPlotArea().getClipToPlotArea())
            {
                clipNegativeWidth(prevStackedBarValue, clusterIndex);
            }

            if (seriesElement.getPlotArea().getClipToPlotArea())
            {
                clipWidth(0);
            }
        }

		// total first holds only this segment's width; the previous total is added at the end, so
		// widths 40 and 30 give totals 40 and 70.
		total = width;

		y = y - (this.height + (barCount * this.height));

		// A segment clipped to zero width is not filled, but its total is still carried forward.
		if (width != 0)
		{
			// The series color is kept in this value's field, so later calls reuse it.
			if (color == null)
			{
				color = seriesElement.getColor();
            }

			pageWriter.setFillColor(color);

			pageWriter.write_re(x, y, width, this.height);

			pageWriter.write_f();
        }

		if (prevStackedBarValue != null)
		{
			total = total + prevStackedBarValue.getTotal();
        }
    }

	private void computeWidth(Stacked100PercentBarValue prevStackedBarValue, int clusterIndex)
	{
		int i0 = StackedLineValue.getFlag();

		width = value;

		if (seriesElement.getValueAxis().getMinimum() > 0 && clusterIndex == 0 && seriesElement.getPlotArea().getClipToPlotArea())
		{
			if (value > seriesElement.getValueAxis().getMinimum())
			{
				width = width- seriesElement.getValueAxis().getMinimum();

				width = width * seriesElement.getValueAxis().getIntervalLength() / seriesElement.getValueAxis().getInterval();

				if (i0 != 0)
				{
					width = 0;    
                }
        	}
            else
            {
				width = 0;
			}    
		
			top = value;

			if (i0 == 0)
			{
	            return;
    	    }
    	}

		if (seriesElement.getValueAxis().getMinimum() > 0 && clusterIndex > 0 && seriesElement.getPlotArea().getClipToPlotArea())
		{
			float value0 = 0;

			if (prevStackedBarValue != null)
			{
				value0 = prevStackedBarValue.getTop();
            }

			if (seriesElement.getValueAxis().getMinimum() < value0)
			{
				width = width * seriesElement.getValueAxis().getIntervalLength() / seriesElement.getValueAxis().getInterval();
			}
			else
			{
				width = width- (seriesElement.getValueAxis().getMinimum() - value0);

				if (width > 0 && i0 == 0)
				{
					width = width * seriesElement.getValueAxis().getIntervalLength() / seriesElement.getValueAxis().getInterval();

				}
				else
				{
					width = 0;

					if (i0 != 0)
					{
						width = width * seriesElement.getValueAxis().getIntervalLength() / seriesElement.getValueAxis().getInterval();
					}
                }
	        }

			top = value0 + value;
		
			if (i0 == 0)
			{
				return;
			}
        }

		width = width * seriesElement.getValueAxis().getIntervalLength() / seriesElement.getValueAxis().getInterval();
	}

	/**
	 * Scales the share to axis pixels: the pixel length of 100 axis units times value/totalSum.
	 * With an interval length of 50 and an interval of 20, 100 units is 250 px, so 10 out of 40
	 * gives 62.5 px and a percentage of 0.25.
	 */
	private void computeScaledWidth(Stacked100PercentBarValue prevStackedBarValue, int clusterIndex, float totalSum)
	{
	    int i0 = StackedLineValue.getFlagCheck();
	    
	    float float0 = 0;
	    
		// float0 is the pixel length of the axis minimum, the part hidden when clipping; a minimum
		// of 20 gives 50 * 20 / 20 = 50 px.
		if (seriesElement.getValueAxis().getMinimum() > 0 && seriesElement.getPlotArea().getClipToPlotArea())
		{
			float0 = seriesElement.getValueAxis().getIntervalLength()
					* (seriesElement.getValueAxis().getMinimum() / seriesElement.getValueAxis().getInterval());
		}	    
		
		width = seriesElement.getValueAxis().getIntervalLength() * 100 / seriesElement.getValueAxis().getInterval() * (value/totalSum);

		percentage = Math.abs(value) / totalSum;

		// For the first segment, top keeps the full width, and the hidden float0 is cut from it;
		// 62.5 - 50 leaves 12.5, while anything under 0.1 becomes zero.
		if (seriesElement.getValueAxis().getMinimum() > 0 && clusterIndex == 0 && seriesElement.getPlotArea().getClipToPlotArea())
		{
			top = width;
		
			if (float0 > width)
			{
				width = 0;
				
				if (i0 != 0)
				{
					return;
				}
			}

			width = width - float0;

			if (!(width < 0.1f))
			{
				return;
			}

			width = 0;
			if (i0 != 0)
			{
				return;
			}
		}


		// For later segments, float1 is the previous stacked top. While float0 >= float1, only the
		// remaining float0 - float1 is hidden: with float0 50, float1 30 and width 40, top becomes
		// 70 and width becomes 20.
		if (seriesElement.getValueAxis().getMinimum() > 0 && clusterIndex > 0 && seriesElement.getPlotArea().getClipToPlotArea())
		{
			float float1 = 0;
			if (prevStackedBarValue != null)
			{
				float1 = prevStackedBarValue.getTop();
			}
			if (float0 >= float1)
			{
				top = width + float1;
				if ((float0- float1) > width)
				{
					width = 0;
					if (i0 != 0)
					{
						return;
					}
				}
				width = width- (float0- float1);
				if (!(width < 0.1f))
				{
					return;
				}
				width = 0;
				if (i0 != 0)
				{
					return;
				}
			}
			// Once the previous segments have passed the minimum, the width stays whole and only
			// top advances.
			top = width + float1;
		}
	}

    /**
     * Used when the whole axis is negative and clipping is on. x moves by the maximum in pixels,
     * and value0 is that same negative pixel length; with an interval length of 50, an interval of
     * 10 and a maximum of -10, value0 is -50. A first segment of width -80 is cut to -30, and a
     * segment that does not pass value0 becomes zero.
     */
    private void clipNegativeWidth(
            Stacked100PercentBarValue prevStackedBarValue, int clusterIndex)
    {
        x = x
                + (seriesElement.getValueAxis().getMaximum() * seriesElement.getValueAxis().getIntervalLength() / seriesElement
                        .getValueAxis().getInterval());

        int i0 = StackedLineValue.getFlag();

        float value0 = seriesElement.getValueAxis().getMaximum() * seriesElement.getValueAxis().getIntervalLength()
                / seriesElement.getValueAxis().getInterval();

        clipping:
        {
            if (clusterIndex == 0)
            {
                top = width;
                if (width < value0)
                {
                    width = width - value0;
                    if (i0 == 0)
                    {
                        break clipping;
                    }
                }

                width = 0;
                if (i0 == 0)
                {
                    break clipping;
                }
            }

            if (clusterIndex > 0)
            {
                // When the previous segment was clipped to zero, the combined length decides: with
                // float0 -30, width -40 and value0 -50, the sum -70 passes value0 and the width
                // becomes -20; a sum that does not reach value0 gives zero.
                if (prevStackedBarValue != null)
                {
                    float float0 = prevStackedBarValue.getTop();
                    top = prevStackedBarValue.getTop() + width;

                    adjust:
                    {
                        if (prevStackedBarValue.getWidth3() == 0 && (width + float0) < value0)
                        {
                            width = width + float0 - value0;
                            if (i0 == 0)
                            {
                                break adjust;
                            }
                        }

                        if (prevStackedBarValue.getWidth3() == 0
                                && (float0 + width) > value0)
                        {
                            width = 0;
                        }
                    }

                    if (i0 == 0)
                    {
                        break clipping;
                    }
                }

                top = width;
                if (width < value0)
                {
                    width = width - value0;
                    if (i0 != 0)
                    {
                        width = 0;
                    }
                }
                else
                {
                    width = 0;
                }
            }
        }

        // Widths above -0.1, positive ones included, are treated as nothing to draw.
        if (width > -0.1f)
        {
            width = 0;
        }
    }

    /**
     * Places the bar within its category: an interval offset of 0.5 gives 0.5 * length - length /
     * 2 = 0.
     */
    private float getOffset()
	{
		float offset = (seriesElement.getCategoryAxis().getIntervalOffset()* seriesElement.getCategoryAxis().getIntervalLength()) - (seriesElement.getCategoryAxis().getIntervalLength()/ 2);

		return offset;
	}

    /**
     * Insets the outline by half the border width so the stroke stays inside the fill. For a
     * negative bar with a border of 2, x of 100 and width -60, the outline runs from 99 to 41
     * while the fill runs from 100 to 40.
     */
    void strokeBar(PageWriter pageWriter)
    {
        int i3 = StackedLineValue.getFlag();

		if (value >= 0)
		{
			pageWriter.write_re(x + seriesElement.getBorderWidth() / 2, y
					+ seriesElement.getBorderWidth() / 2, width
					- seriesElement.getBorderWidth(), height
					- seriesElement.getBorderWidth());

			if (i3 == 0)
			{
	            pageWriter.write_S();
	            return;
            }
        }

		pageWriter.write_re(x - seriesElement.getBorderWidth() / 2, y
				+ seriesElement.getBorderWidth() / 2, width
				+ seriesElement.getBorderWidth(), height - seriesElement.getBorderWidth());

		pageWriter.write_S();
	}

	/**
	 * Builds the label text from the prefix, value, percentage, category text and series name,
	 * then the suffix; a separator goes in only when an earlier part is present.
	 */
	void drawDataLabel(PageWriter pageWriter, int i)
	{
		int flag = StackedLineValue.getFlagCheck();

		// The series label is stored in this value's field, so later calls skip the series lookup.
		if (dataLabel == null && seriesElement.getDataLabel() != null)
			dataLabel = seriesElement.getDataLabel();

		if (dataLabel != null)
		{
			StringBuffer dataLabelText = new StringBuffer();
			dataLabelText.append(dataLabel.getPrefix());

			if (dataLabel.getShowValue())
			{
				dataLabelText.append(new DecimalFormat(seriesElement.getValueFormat()).format(value));
			}

			if (dataLabel.getShowPercentage())
			{
				if (dataLabel.getShowValue())
					dataLabelText.append(dataLabel.getSeperator());

				// A DecimalFormat pattern with '%' multiplies by 100 itself, so the fraction is
				// passed as is: 0.25 with "0%" gives "25%". Otherwise the code multiplies by 100,
				// so "0.0" gives "25.0".
				if (seriesElement.getPercentageFormat().indexOf('%') != -1)
				{
					dataLabelText.append(new DecimalFormat(seriesElement.getPercentageFormat()).format(percentage));

					if (flag == 0)
						dataLabelText.append(new DecimalFormat(seriesElement.getPercentageFormat()).format(percentage * 100));
				}
				else
					dataLabelText.append(new DecimalFormat(seriesElement.getPercentageFormat()).format(percentage * 100));
			}

			if (dataLabel.getShowPosition())
			{
				if (dataLabel.getShowValue() || dataLabel.getShowPercentage())
					dataLabelText.append(dataLabel.getSeperator());

				// i is the category index whose axis label text is shown.
				dataLabelText.append(" " + seriesElement.getCategoryAxis().getLabels().getLabelText(i));
			}

			if (dataLabel.getShowSeries())
			{
				if (dataLabel.getShowPosition() || dataLabel.getShowValue() || dataLabel.getShowPercentage())
					dataLabelText.append(dataLabel.getSeperator());

				dataLabelText.append(" " + seriesElement.getName());
			}

			dataLabelText.append(dataLabel.getSuffix());

			dataLabel.setChart(seriesElement.getPlotArea().getChart());

			DataLabelLocation dataLabelLocation = dataLabel.getLocation();

			// DEFAULT is drawn as MIDDLE.
			if (dataLabelLocation == DataLabelLocation.DEFAULT)
				dataLabelLocation = DataLabelLocation.MIDDLE;

			// The anchor starts at the far end of the bar. Value 1 moves it back half the width to
			// the middle, value 2 moves it back to x, and other values leave it at the end.
			float startX = x + width;
			float startY = y;
			float centerY = startY + height / 2;

			switch (dataLabelLocation.getValue())
			{
				case 1:
					startX -= width / 2;
					break;
				case 2:
					startX -= width;
					if (flag == 0)
					{
						startX -= width / 2;
					}
					break;
			}

			// Marks bars that extend left of x so the label drawing can tell.
			boolean negative = (width < 0);

			dataLabel.draw(pageWriter, startX, centerY,
				 dataLabelText.toString(), true, true, negative, dataLabelLocation);
		}
	}

	/**
	 * value is the previously rendered segment of the same bar, or null for the first. Its total
	 * and top must already be final, because the width is scaled first, then height and y are laid
	 * out, and drawBar then places and clips the segment using that earlier state.
	 */
	void render(PageWriter pageWriter, Stacked100PercentBarValue value, int barCount, int barSeriesCount, int height, int clusterIndex,float totalSum)
	{
		computeScaledWidth(value, clusterIndex,totalSum);

	    layoutBar(barCount, height);
	    
	    drawBar(pageWriter, value, barSeriesCount, height, barCount, clusterIndex);
	}

    /**
     * The end of this segment measured from the bar's start, made up of this width plus every
     * earlier segment's width.
     */
    float getTotal()
    {
        return total;
    }

    public Color getColor()
    {
        return color;
    }

    public BarColumnPercentageDataLabel getDataLabel()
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

    public void setDataLabel(BarColumnPercentageDataLabel dataLabel)
    {
        this.dataLabel = dataLabel;
    }
}
