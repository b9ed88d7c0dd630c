/*
 * Holds one data point of a 100 percent stacked column series and turns it into fill, stroke and
 * label drawing calls on a PageWriter. drawSegment runs the layout in a fixed order: computeHeight
 * scales the value as a share of its category total, computeBarWidth and positionBar set the
 * column width and baseline, and drawBar stacks, optionally clips and fills the rectangle. Each
 * segment reads the one drawn below it through getLastHeight, getStackTop, getBarHeight and
 * getBarY, so a stack is drawn bottom to top. drawBorder and drawLabel reuse the geometry left in
 * the fields, so they only give useful output after drawSegment.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.DataLabelLocation;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement;

import java.text.DecimalFormat;

/**
 * Represents a single value of a 100 percent stacked column series and draws its
 * column segment, border and data label.
 */
public class Stacked100PercentColumnValue
{
    private float value;
    /**
     * Page-space geometry of the segment; barY is the top edge, because y grows downward here (the
     * plot top is getY and its bottom is getY plus getHeight).
     */
    private float barHeight = 0f;
    private float barX = 0f;
    private float barY = 0f;
    private float barWidth = 0f;
    /**
     * Running stack height up to and including this segment, before clipping; the next segment
     * reads it.
     */
    private float stackTop;
    private int position;
    private Color color;
    /**
     * Absolute value divided by the category total, as a fraction (25 of 100 gives 0.25).
     */
    private float percentage;
    private BarColumnPercentageDataLabel dataLabel;
    private Stacked100PercentColumnSeriesElement series;
    /**
     * Unclipped height of the stack through this segment, used by the next segment to find its own
     * bottom.
     */
    private float lastHeight = 0f;

    /**
     * The series must be set with setSeries before any drawing, since every layout method reads
     * it.
     */
    Stacked100PercentColumnValue(float valueIn)
    {
        value = valueIn;
    }

    /**
     * Trims a segment that sticks out of the plot area. For plot y 100, barY 80 and barHeight 50,
     * the overflow is 20, so barY becomes 100 and barHeight 30. Negative values are trimmed at the
     * bottom edge instead, with the height capped at zero. drawHeight is the segment's bottom
     * edge; if the clipped top has the same integer part, nothing is left to draw.
     */
    private void clipBar(float drawHeight)
    {
        int add = StackedLineValue.getFlag();

        if (value >= 0.0f)
        {
            if (barY < series.getPlotArea().getY())
            {
                float height = series.getPlotArea().getY() - barY;
                barY += height;
                barHeight -= height;
                if (barHeight < 0.0f)
                {
                    barHeight = 0.0f;
                }
                Float num = new Float(barY);
                Float f2 = new Float(drawHeight);
                if (num.intValue() == f2.intValue())
                {
                    barHeight = 0.0f;
                }
                if (add ==0 ) return;
            }
        }
        if (value < 0.0f)
        {
            if (barY > (series.getPlotArea().getY() + series.getPlotArea().getHeight()))
            {
                float num3 = barY - (series.getPlotArea().getY() + series.getPlotArea().getHeight());
                barY -= num3;
                barHeight += num3;
                if (barHeight > 0.0f)
                {
                    barHeight = 0.0f;
                }
                Float num4 = new Float(barY);
                Float num5 = new Float(drawHeight);
                if (num4.intValue() == num5.intValue())
                {
                    barHeight = 0.0f;
                }
            }
        }
    }

    /**
     * barX is plot x plus index widths plus the margin and category offset. barY starts at the
     * plot's bottom edge and rises by length times (lowerRatio plus baseRatio). For example, plot
     * y 100, height 200, length 200 and lowerRatio 0.25 give 300 minus 50, which is 250.
     */
    private void positionBar(int index, float margin)
    {
        barX = series.getPlotArea().getX() + (barWidth * index) + margin + computeOffset();
        int getFlag = StackedLineValue.getFlagCheck();
        barY = series.getPlotArea().getY() + series.getPlotArea().getHeight();
        if ((series.getValueAxis().getMinimum() > 0.0f) && !series.getPlotArea().getClipToPlotArea())
        {
            barY += (series.getValueAxis().getLength() * series.getValueAxis().getMinimum()) / series.getValueAxis().getRange();
            if (getFlag != 0) return;
        }
        barY -= (series.getValueAxis().getLength() * series.getValueAxis().getLowerRatio()) +
                ((series.getValueAxis().getLength() * series.getValueAxis().getBaseRatio()));
    }

    /**
     * Splits the category interval into groupSize plus 1.5 parts, and the bar loses 1.5 parts.
     * With interval 60 and groupSize 2, a part is about 17.14 and the width about 34.29. The
     * margin is 0.75 part plus 1.5 parts per position, so position 1 gets about 38.57.
     */
    private void computeBarWidth(int posInGroup, int groupSize)
    {
        float zero = 0.0f;
        int getFlag = StackedLineValue.getFlagCheck();
        barWidth = series.getCategoryAxis().getIntervalLength();
        float num3 = barWidth / (groupSize + 1.5f);
        if (posInGroup == 0)
        {
            zero = 0.75f * num3;
            if (getFlag ==0)
                zero = posInGroup * num3 * 1.5f + 0.75f * num3;
        }
        else
        {
            zero = posInGroup * num3 * 1.5f + 0.75f * num3;
        }
        barWidth -= 1.5f * num3;
        positionBar(posInGroup, zero);
    }

    /**
     * Narrows the width to one slot of the group, then lifts the bottom by the previous segment's
     * lastHeight. If the previous lastHeight is 40 and this segment is 30, the segment spans 40 to
     * 70 above the baseline, and lastHeight becomes 70. lastHeight is taken before clipping, so
     * clipping never shifts segments stacked above.
     */
    private void drawBar(PageWriter writer, Stacked100PercentColumnValue lastValueWritten, int posInGroup, int groupSize, int groupId, int groupIndex)
    {
        barWidth /= (float)groupSize;
        int getFlag =StackedLineValue.getFlagCheck();
        barX += posInGroup * barWidth;
        if (lastValueWritten != null)
        {
            barY -= lastValueWritten.getLastHeight();
        }
        float drawHeight = barY;
        barY -= barHeight;
        lastHeight = barHeight;
        boolean skipClip = false;
        // When the whole axis is negative and clipping is on, adjustStack fits the stack against
        // the axis maximum.
        if ((series.getValueAxis().getMinimum() < 0.0f) && (series.getValueAxis().getMaximum() < 0.0f) && series.getPlotArea().getClipToPlotArea())
        {
            adjustStack(lastValueWritten, groupIndex);
            skipClip = getFlag != 0;
        }
        if (!skipClip && series.getPlotArea().getClipToPlotArea())
        {
            clipBar(drawHeight);
        }
        // Zero-height segments, including fully clipped ones, emit no fill. A missing color falls
        // back to the series color and is cached.
        if (barHeight != 0.0f)
        {
            if (color == null)
            {
                color = series.getColor();
            }
            writer.setFillColor(color);
            writer.write_re(barX, barY, barWidth,barHeight);
            writer.write_f();
        }

        if (lastValueWritten != null)
        {
            lastHeight += lastValueWritten.getLastHeight();
        }
    }

    /**
     * num is the axis maximum in page units (max times length over range), which is negative in
     * this case. Each segment compares its cumulative stackTop with num to decide how much of its
     * height remains below the visible maximum. Segments that end up nearly or fully hidden get
     * zero height.
     */
    private void adjustStack(Stacked100PercentColumnValue lastValueWritten, int groupIndex)
    {
        int getFlag =StackedLineValue.getFlagCheck();
        float num = (series.getValueAxis().getMaximum() * series.getValueAxis().getLength()) / series.getValueAxis().getRange();
        if (groupIndex == 0)
        {
            stackTop = barHeight;
            if (barHeight < num)
            {
                barHeight -= num;
                if (getFlag ==0) barHeight = 0.0f;
            }
            else
            {
                barHeight = 0.0f;
            }
        }
        if (groupIndex > 0)
        {
            boolean stacked = false;
            if (lastValueWritten != null)
            {
                float stackHeight = lastValueWritten.getStackTop();
                stackTop = lastValueWritten.getStackTop() + barHeight;
                boolean adjusted = false;
                if ((lastValueWritten.getBarHeight() == 0.0f) && ((barHeight + stackHeight) < num))
                {
                    barHeight = (barHeight + stackHeight) - num;
                    adjusted = getFlag != 0;
                }
                if (!adjusted && (lastValueWritten.getBarHeight() == 0.0f) && ((stackHeight + barHeight) > num))
                {
                    barHeight = 0.0f;
                }

                stacked = getFlag != 0;
            }
            if (!stacked)
            {
                stackTop = barHeight;
                if (barHeight < num)
                {
                    barHeight -= num;
                    if (getFlag ==0) barHeight = 0.0f;
                }
                else
                {
                    barHeight = 0.0f;
                }
            }
        }
        // Heights above -0.1 are treated as nothing to draw, which also absorbs float rounding.
        if (barHeight > -0.1F)
        {
            barHeight = 0.0F;
        }

        if (lastValueWritten != null)
        {
            // Integer parts are compared, so a previous segment whose top sits on the plot bottom
            // collapses this one there despite fractional drift.
            Float num3 = new Float(lastValueWritten.getBarY());
            Float num4 = new Float(series.getPlotArea().getY() + series.getPlotArea().getHeight());

            if (num3.intValue() == num4.intValue())
            {
                barY = series.getPlotArea().getY() + series.getPlotArea().getHeight();
                barHeight = 0.0f;
                if (getFlag != 0) return;
            }
        }
        // A top below the plot bottom is pulled back onto it, and a nonzero height absorbs the
        // shift.
        if (barY > (series.getPlotArea().getY() + series.getPlotArea().getHeight()))
        {
            float num5 = barY - (series.getPlotArea().getY() + series.getPlotArea().getHeight());
            barY -= num5;
            if (barHeight == 0.0f) return;
            barHeight += num5;
        }
    }

    /**
     * barHeight is length*100/range times value/total. With length 200, range 100, value 25 and
     * total 100, this is 200 * 0.25, which is 50. A zero total gives an infinite or NaN float
     * rather than an exception.
     */
    private void computeHeight(Stacked100PercentColumnValue prevValue, int index, float totalCategoryValues)
    {
        float height = 0.0f;
        int getFlag = StackedLineValue.getFlagCheck();
        // height is the part of the axis hidden below a positive minimum when clipping is on.
        if ((series.getValueAxis().getMinimum() > 0.0f) && series.getPlotArea().getClipToPlotArea())
        {
            height = series.getValueAxis().getLength() * (series.getValueAxis().getMinimum() / series.getValueAxis().getRange());
        }
        barHeight = (((series.getValueAxis().getLength() * 100f) / series.getValueAxis().getRange()) * (value / totalCategoryValues));
        percentage = Math.abs(value) / totalCategoryValues;
        // The first segment absorbs the whole hidden part. A remainder under 0.1 becomes zero.
        if (((series.getValueAxis().getMinimum() > 0.0f) && (index == 0)) && series.getPlotArea().getClipToPlotArea())
        {
            stackTop = barHeight;
            if (height > barHeight)
            {
                barHeight = 0.0f;
                if (getFlag != 0) return;
            }
            barHeight -= height;
            if (!(barHeight < 0.1F)) return;
            barHeight = 0.0F;
            if (getFlag != 0) return;
        }
        // Later segments absorb only what the segments below have not used. With hidden 40,
        // previous stackTop 30 and barHeight 25, the segment becomes 15 and stackTop becomes 55.
        if (((series.getValueAxis().getMinimum() > 0.0f) && (index > 0)) && series.getPlotArea().getClipToPlotArea())
        {
            float stackHeight = 0.0f;
            if (prevValue != null)
            {
                stackHeight = prevValue.getStackTop();
            }
            if (height >= stackHeight)
            {
                stackTop = barHeight + stackHeight;
                if ((height - stackHeight) > barHeight)
                {
                    barHeight = 0.0F;
                    if (getFlag != 0) return;
                }
                barHeight -= height - stackHeight;
                if (!(barHeight < 0.1F)) return;
                barHeight = 0.0F;
                if (getFlag != 0) return;
            }
            stackTop = barHeight + stackHeight;
        }
    }

    /**
     * Shifts the bar by intervalOffset times intervalLength minus half an interval. With interval
     * 60 and offset 0.5, this is 30 minus 30, which is 0.
     */
    private float computeOffset()
    {
        float bucketWidth = series.getCategoryAxis().getIntervalOffset() * series.getCategoryAxis().getIntervalLength();
        float halfBarWidth = series.getCategoryAxis().getIntervalLength() / 2f;
        return (bucketWidth - halfBarWidth);
    }

    Stacked100PercentColumnSeriesElement getSeries()
    {
        return series;
    }

    void setPosition(int pos)
    {
        position = pos;
    }

    /**
     * Insets the rectangle by half the border width, so the stroke lies over the fill's edge. For
     * negative heights the y shift and the height adjustment are reversed in sign.
     */
    void drawBorder(PageWriter stream)
    {
        int getFlag=StackedLineValue.getFlagCheck();
        if (value >= 0.0f)
        {
            stream.write_re(barX + series.getBorderWidth()/2.0f, barY + series.getBorderWidth()/2.0f, barWidth - series.getBorderWidth(), barHeight - series.getBorderWidth());
            if (getFlag != 0)
            {
                stream.write_S();
                return;
            }
        }

        stream.write_re(barX + series.getBorderWidth()/2.0f, barY - series.getBorderWidth()/2.0f, barWidth - series.getBorderWidth(), barHeight + series.getBorderWidth());
        stream.write_S();
    }

    /**
     * Falls back to the series data label and caches it in the field. The label text is the
     * prefix, value, percentage, category label and series name in that order, with separators
     * only between parts that are present, and then the suffix.
     */
    void drawLabel(PageWriter stream, int index)
    {
        int getFlag= StackedLineValue.getFlagCheck();
        if (dataLabel == null)
        {
            if (series.getDataLabel() != null)
            {
                dataLabel = series.getDataLabel();
            }
        }

        if (dataLabel != null)
        {
            StringBuffer str = new StringBuffer();
            str.append(dataLabel.getPrefix());

            DecimalFormat format;
            if (dataLabel.getShowValue())
            {
                format = new DecimalFormat(series.getValueFormat());
                str.append(format.format(value));
            }
            if (dataLabel.getShowPercentage())
            {
                if (dataLabel.getShowValue())
                {
                    str.append(dataLabel.getSeperator());
                }
                boolean formatted = false;
                // DecimalFormat multiplies by 100 itself when the pattern has a percent sign, so
                // the fraction goes in as is. Otherwise it is scaled by hand: 0.25 with "0%" gives
                // "25%", and with "0.0" gives "25.0".
                if (series.getPercentageFormat().indexOf("%") != -1)
                {
                    format = new DecimalFormat(series.getPercentageFormat());
                    str.append(format.format(percentage));
                    formatted = getFlag != 0;
                }

                if (!formatted)
                {
                    format = new DecimalFormat(series.getPercentageFormat());
                    str.append(format.format(percentage * 100));
                }
            }
            if (dataLabel.getShowPosition())
            {
                if (dataLabel.getShowValue() || dataLabel.getShowPercentage())
                {
                    str.append(dataLabel.getSeperator());
                }
                str.append(new StringBuffer().append(" ").append(series.getCategoryAxis().getLabels().getLabelText(index)).toString());
            }
            if (dataLabel.getShowSeries())
            {
                if (dataLabel.getShowPosition() || dataLabel.getShowValue() || dataLabel.getShowPercentage())
                {
                    str.append(dataLabel.getSeperator());
                }
                str.append(new StringBuffer().append(" ").append(series.getName()).toString());
            }
            str.append(dataLabel.getSuffix());
            dataLabel.setChart(series.getPlotArea().getChart());
            DataLabelLocation location = dataLabel.getLocation();
            // A DEFAULT location is placed as MIDDLE.
            if (location == DataLabelLocation.DEFAULT)
            {
                location = DataLabelLocation.MIDDLE;
            }
            float halfBarWidth = barX + (barWidth / 2.0f);
            float labelY = barY;
            // Value 1 centres the label vertically in the segment, and value 2 puts it at barY
            // plus barHeight. Any other value keeps the label at barY. x is always the bar centre.
            switch (location.getValue())
            {
                case 1:
                    halfBarWidth = barX + (barWidth / 2.0f);
                    labelY = barY + (barHeight / 2.0f);
                    if (getFlag != 0) break;
                    // falls through to the top position
                case 2:
                    halfBarWidth = barX + (barWidth / 2.0f);
                    labelY = barY + barHeight;
                    break;
                default:
                    break;
            }
            boolean yAxisFlip = false;
            // A negative height tells the label that the segment extends the other way.
            if (barHeight < 0.0f)
            {
                yAxisFlip = true;
            }
            dataLabel.draw(stream, halfBarWidth, labelY, str.toString(), false, true, yAxisFlip, location);
        }
    }

    /**
     * Height must come first, because drawBar stacks and clips barHeight. computeBarWidth sets
     * barX and barY through positionBar before drawBar adjusts them. prevValue must already have
     * been drawn in this stack, or be null for the first segment.
     */
    void drawSegment(PageWriter stream, Stacked100PercentColumnValue prevValue, int posInGroup, int groupSize, int groupId, int groupIndex, float totalCategoryValues)
    {
        computeHeight(prevValue, groupIndex, totalCategoryValues);
        computeBarWidth(posInGroup, groupId);
        drawBar(stream, prevValue, groupSize, groupId, posInGroup, groupIndex);
    }

    void setSeries(Stacked100PercentColumnSeriesElement seriesIn)
    {
        series = seriesIn;
    }

    int getPositionIndex()
    {
        return position;
    }

    float getBarHeight()
    {
        return barHeight;
    }

    /**
     * Read by the next segment in computeHeight and adjustStack.
     */
    float getStackTop()
    {
        return stackTop;
    }

    /**
     * Read by the next segment in drawBar to place its bottom edge.
     */
    float getLastHeight()
    {
        return lastHeight;
    }

    float getBarY()
    {
        return barY;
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

    /**
     * Leaving this null makes drawBar use and store the series color.
     */
    public void setColor(Color color)
    {
        this.color = color;
    }

    /**
     * Overrides the series data label for this value only.
     */
    public void setDataLabel(BarColumnPercentageDataLabel dataLabel)
    {
        this.dataLabel = dataLabel;
    }
}
