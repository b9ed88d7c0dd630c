/*
 * Models one column of a column chart: it holds the raw value and the rectangle computed for it,
 * and draws the filled column and an optional data label through a PageWriter. drawColumn turns
 * the value into a height with the value axis and places the column inside its interval on the
 * position axis. It then clips the column to the plot area if enabled and fills it. draw and
 * drawDataLabel reuse the xPosition, width and height that drawColumn left in the fields, so
 * calling them first uses the initial zeros. Nearly every method reads the owning ColumnSeries,
 * which setSeries must supply before drawing.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries;

import java.text.DecimalFormat;

public class ColumnValue
{    
    /**
     * Recomputed on every drawColumn call; after drawColumn subtracts the height, yPosition is the
     * edge away from the base.
     */
    private float xPosition = 0f;
    private float yPosition = 0f;
    private float width = 0f;
    private float height = 0f;
    private float value;
    private ColumnSeries series;
    private Color color;
    private BarColumnValuePositionDataLabel dataLabel;
    private int index;

    ColumnValue(float columnValue)
    {
        this.value = columnValue;
    }

    /**
     * Clips to the plot top in the non-negative branch and to the plot bottom in the negative
     * branch. For example, with the plot top at 100, yPosition 80 and height 50, diff is 20,
     * giving yPosition 100 and height 30.
     */
    private void clipToPlotTop(float oldY)
    {
        int varFlag = 0;
        if((value >= 0) && (yPosition < series.getPlotArea().getY()))
        {
            float diff = series.getPlotArea().getY() - yPosition;
            yPosition += diff;
            height -= diff;
            if(height < 0)
            {
                height = 0;
            }
            // Both sides are truncated to int, so a clipped edge within the same whole unit as the
            // base oldY hides the column.
            if (new Float(yPosition).intValue() == new Float(oldY).intValue())
            {
        	height = 0;
                varFlag = 1;
            }
        }
        // varFlag skips this bottom clip once the top clip has already zeroed the column.
        if((varFlag == 0 && value < 0) && (yPosition > series.getPlotArea().getY() + series.getPlotArea().getHeight()))
        {
            float diff = yPosition - (series.getPlotArea().getY() + series.getPlotArea().getHeight());
            yPosition -= diff;
            height += diff;
            if (new Float(yPosition).intValue() == new Float(oldY).intValue())
            {
        	height = 0;
            }
        }

    }

    /**
     * The base line starts at the plot bottom; with a positive axis minimum and no clipping it is
     * pushed down by the minimum's share of the axis length, and when the StackedLineValue flag is
     * zero it stops there instead of also applying the base ratio.
     */
    private void layoutPosition(int columnNumber, float offset)
    {
        //figure out x position of the column
          xPosition = series.getPlotArea().getX()
                    //now offset each new column by one column width
                    + (width * columnNumber)
                    //if there are multiple columns grouped into one, offset for them   
                    + offset
                    //calculate offset to create spaces between cluster
                    + computeOffset();
        int flag = StackedLineValue.getFlag();
        yPosition = series.getPlotArea().getY() + series.getPlotArea().getHeight();               
        if ((series.getValueAxis().getMinimum() > 0)
            && !(series.getPlotArea().getClipToPlotArea()))
        {
            yPosition += (series.getValueAxis().getLength() * series.getValueAxis().getMinimum()) / series.getValueAxis().getRange();
            if (flag == 0)
            {
                return;
            }
        }
        yPosition -= (series.getValueAxis().getLength() * series.getValueAxis().getBaseRatio());
    }

    /**
     * Splits the interval so the column takes all but 1.5 slot widths; for an interval of 100 and
     * numOfSeries 3, singleWidth is 100/4.5 ≈ 22.22, width ≈ 66.67 and currentSerie 1 gets offset
     * 33.33 + 16.67 = 50.
     */
    private void layout(int currentSerie, int numOfSeries)
    {
        width = series.getPositionAxis().getIntervalLength();
        float singleWidth = width / (numOfSeries + 1.5f);
        float offset = (currentSerie * singleWidth * 1.5f) + (singleWidth * 0.75f);
        width = width - singleWidth * 1.5f;
        layoutPosition(currentSerie, offset);
    }
    
    /**
     * Converts the value to drawing units; e.g. value 50, minimum 10, length 200, range 100 with
     * clipping gives (50 - 10) * 200 / 100 = 80, while a value at or below the minimum gives 0.
     */
    private void computeHeight()
    {
        int flag = StackedLineValue.getFlag();
        height = value;
        if (series.getValueAxis().getMinimum() > 0 && series.getPlotArea().getClipToPlotArea())
        {
            if (value > series.getValueAxis().getMinimum())
            {
                height -= series.getValueAxis().getMinimum();
                if (flag != 0)
                {
                    height = 0;
                }
            }
            else
            {
                height = 0;
            }
        }
        height = (height * series.getValueAxis().getLength()) / series.getValueAxis().getRange();
    }

    /**
     * Shifts by the interval offset fraction minus half an interval, so an offset of 0.5 on an
     * interval of 100 yields 0.
     */
    private float computeOffset()
    {
       return ((series.getPositionAxis().getIntervalOffset() * series.getPositionAxis().getIntervalLength()) - (series.getPositionAxis().getIntervalLength() /  2f));
    }

    /**
     * Called only when the whole axis is negative and clipping is on; a value at or above the
     * maximum, or any value when the flag is nonzero, leaves no height.
     */
    private void clipBase()
    {
        int flag = StackedLineValue.getFlag();
        if (value < series.getValueAxis().getMaximum())
        {
            height -= ((series.getValueAxis().getMaximum() * series.getValueAxis().getLength()) / series.getValueAxis().getRange());
            if (flag == 0)
            {
                return;
            }
        }
        height = 0;
    }

    int getIndex()
    {
        return index;
    }

    void setIndex(int value)
    {
        index = value;
    }

    /**
     * Non-negative columns are inset by half the border on every side; negative ones move the
     * start up and lengthen the height instead, because their height is negative.
     */
    void draw(PageWriter pageWriter)
    {
        int flag = StackedLineValue.getFlag();
        if (value >= 0)
        {
            //Inset the rectangle by half the border width
            pageWriter.write_re(xPosition + (series.getBorderWidth() / 2), yPosition + (series.getBorderWidth() / 2), width - series.getBorderWidth(), height - series.getBorderWidth());
            if (flag == 0)
            {
                return;
            }
        }
        pageWriter.write_re(xPosition + (series.getBorderWidth() / 2), yPosition - (series.getBorderWidth() / 2), width - series.getBorderWidth(), height + series.getBorderWidth());
    }

    void drawDataLabel(PageWriter pageWriter, int position)
    {
        int flag = StackedLineValue.getFlag();
        // Falls back to the series label and caches it in the field, so later calls reuse it even
        // if the series label changes.
        if ((dataLabel == null) && (series.getDataLabel() != null))
        {		
            dataLabel = series.getDataLabel();
        }
        if (dataLabel != null)
        {
            StringBuffer output = new StringBuffer();
            output.append(dataLabel.getPrefix());
            if (dataLabel.getShowValue())
            {
                output.append(new DecimalFormat(series.getValueFormat()).format(value));
            }
            if (dataLabel.getShowPosition())
            {
                //if value is shown, seperate with seperator
                if (dataLabel.getShowValue())
                {
                    output.append(dataLabel.getSeperator());
                }
                // A space always precedes the position text and the series name, after any
                // separator.
                output.append(" " + series.getPositionAxis().getLabels().getLabelText(position)); 
            }
            if (dataLabel.getShowSeries())
            {
                //if position or value is shown, seperate with seperator
                if ((dataLabel.getShowPosition()) || (dataLabel.getShowValue()))
                {
                    output.append(dataLabel.getSeperator());
                }
                output.append(" " + series.getName());
            }
            output.append(dataLabel.getSuffix());
	    dataLabel.setChart(series.getPlotArea().getChart());

            boolean boolVar = false;
            float xLoc = xPosition + (width / 2);
            float yLoc = yPosition;

            // Location 1 centers the label vertically, 2 puts it at the far edge, any other value
            // keeps the column's top center; a nonzero flag makes case 1 fall through to case 2.
            switch(dataLabel.getLocation().getValue())
            {
                case 1:
                    xLoc = xPosition + (width / 2);
                    yLoc = yPosition + (height / 2);
                    if (flag == 0)
                    {
                        break;
                    }
                case 2:
                    xLoc = xPosition + (width / 2);
                    yLoc = yPosition + height; 
            }
            // Negative heights mean the column grows the other way, which the label draw is told
            // through boolVar.
            if (height < 0)
            {
                boolVar = true;
            }
            dataLabel.draw(pageWriter, xLoc, yLoc, output.toString(), false, false, boolVar, dataLabel.getLocation());
        }
    }

    /**
     * positionCount splits one slot among several columns; a width of 66.67 with positionCount 2
     * gives 33.33, and currentPosition 1 then moves x right by 33.33.
     */
    void drawColumn(PageWriter pageWriter, int position, int currentPosition, int positionCount)
    {
        computeHeight();
        layout(position, positionCount);
        width = width / (float)(positionCount);
        xPosition += (width * currentPosition);
        // The base before height is applied, kept so clipToPlotTop can detect a column clipped
        // down to nothing.
        float oldY = yPosition;
        yPosition -= height;
        if (series.getValueAxis().getMinimum() < 0 && series.getValueAxis().getMaximum() < 0 && series.getPlotArea().getClipToPlotArea())
        {
            clipBase();
        }
        if (series.getPlotArea().getClipToPlotArea())
        {
            clipToPlotTop(oldY);
        }
        // Zero-height columns are not filled; the colour falls back to the series colour and is
        // then kept in the field.
        if (height != 0)
        {
            if (color == null)
            {
                color = series.getColor();
            }
            pageWriter.setFillColor(color);
            pageWriter.write_re(xPosition, yPosition, width, height);
            pageWriter.write_f();
        }
    }

    /**
     * Must be called before any layout or drawing, since those methods dereference series.
     */
    void setSeries(ColumnSeries columnSeries)
    {
        series = columnSeries;
    }

    ColumnSeries getSeries()
    {
        return series;
    }

    float getHeight()
    {
        return height;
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

    public void setColor(Color var)
    {
        color = var;
    }

    public void setDataLabel(BarColumnValuePositionDataLabel var)
    {
        dataLabel = var;
    }
}
