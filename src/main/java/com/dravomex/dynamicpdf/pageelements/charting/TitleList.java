/*
 * Keeps an ordered list of chart titles and draws them as a stack, each beside the plot area, an
 * axis or the chart edge. Each draw method walks the list forward or backward. It passes every
 * title the summed measureHeight results of the titles drawn before it, and that title's drawing
 * code uses the sum as an extra offset away from its anchor. The chart reference is shared: add
 * copies the chart's font, size and color into titles that lack them, and drawChartTitles reads
 * the chart's bounds. Whether a loop covers every title depends on PlotAreaElement.isActive or
 * getSuppressed.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType;

import java.util.ArrayList;

public class TitleList
{
    private Chart chart;
    /**
     * Raw list of Title objects in insertion order, cast back on every read; add does not reject
     * null.
     */
    private ArrayList titles;
    /**
     * A class which contains the collection of titles
     * @param chart Chart object which uses this object
     */
    public TitleList(Chart chart)
    {
        this.chart = chart;
        this.titles = new ArrayList();
    }
    /**
     * get the chart object which uses this object
     * @return the chart object
     */
    Chart getChart()
    {
        return this.chart;
    }
    /**
     * Walks backward so the last title sits nearest the plot area. With labelAlign 0 titles stack
     * upward, so index 0 ends up outermost. If getSuppressed returns true, only the last title is
     * drawn.
     */
    void drawStacked(PageWriter writer, PlotArea plotArea, DataLabelAlignment labelAlign, float titleSpacing)
    {
        float totalheight = 0.0f;
        boolean suppressed = PlotAreaElement.getSuppressed();
        for(int i = titles.size() - 1; i >= 0; i--)
        {
            Title title = (Title) titles.get(i);
            title.drawRelative(writer, plotArea, labelAlign, titleSpacing, totalheight);
            // measureHeight includes top and bottom padding, e.g. 14 + 2 + 2 = 18, so the next
            // title is offset by 18.
            totalheight = totalheight + title.measureHeight();
            if(suppressed)
                return;
        }
    }
    /**
     * Each case draws every title and returns when isActive is true. Otherwise a case draws a
     * single title and control falls into the next case.
     */
    public void drawXAxisTitles(PageWriter writer, PlotArea plotArea, XAxis xAxis)
    {
        boolean active = PlotAreaElement.isActive();
        float totalheight = 0.0f;
        switch (xAxis.getTitlePosition().getValue())
        {
            case 0:
            {
                totalheight = 0.0f;
                // Below the plot, offsets grow downward, so forward order keeps index 0 nearest
                // the axis and the list reading top to bottom.
                for(int i = 0; i < this.titles.size(); i++)
                {
                    Title title = (Title) titles.get(i);
                    title.drawOnXAxis(writer, plotArea, xAxis, totalheight);
                    totalheight += title.measureHeight();
                    if(!active)
                        break;
                }
                if(active)
                    return;
            }
            case 1:
            {
                // Above the plot, offsets grow upward, so walking backward puts the last title
                // nearest the plot and index 0 on top. Two titles of 18 each get offsets 0 and 18.
                for(int i = titles.size() - 1; i >= 0; i--)
                {
                    Title title = (Title) titles.get(i);
                    title.drawOnXAxis(writer, plotArea, xAxis, totalheight);
                    totalheight = totalheight + title.measureHeight();
                    if(!active)
                        break;
                }
                if(active)
                    return;
            }
            case 2:
            {
                for(int i = 0; i < this.titles.size(); i++)
                {
                    Title title = (Title) titles.get(i);
                    title.drawOnXAxis(writer, plotArea, xAxis, totalheight);
                    totalheight += title.measureHeight();
                    if(!active)
                        break;
                }
                if(active)
                    return;
            }
            case 3:
            {
                for(int i = titles.size() - 1; i >= 0; i--)
                {
                    Title title = (Title) titles.get(i);
                    title.drawOnXAxis(writer, plotArea, xAxis, totalheight);
                    totalheight = totalheight + title.measureHeight();
                    if(!active)
                        break;
                }
                if(active)
                    return;
            }
            case 4:
            {
                // A bottom or floating anchor stacks downward like position 0. Any other anchor
                // type uses the backward walk below, like position 1.
                if((xAxis.getAnchorType() == XAxisAnchorType.BOTTOM) || (xAxis.getAnchorType() == XAxisAnchorType.FLOATING))
                {
                    for(int i = 0; i < this.titles.size(); i++)
                    {
                        Title title = (Title) titles.get(i);
                        title.drawOnXAxis(writer, plotArea, xAxis, totalheight);
                        totalheight = totalheight + title.measureHeight();
                        if(!active)
                            break;
                    }
                    if(active)
                        return;
                }
                for(int i = titles.size() - 1; i >= 0; i--)
                {
                    Title title = (Title) titles.get(i);
                    title.drawOnXAxis(writer, plotArea, xAxis, totalheight);
                    totalheight = totalheight + title.measureHeight();
                    if(!active)
                        break;
                }
            }
        }
    }
    /**
     * The y-axis labels are drawn rotated, and offsets are added across the width. Left-side
     * positions walk backward and right-side positions walk forward, so index 0 is always
     * leftmost.
     */
    public void drawYAxisTitles(PageWriter writer, PlotArea plotArea, YAxis yAxis)
    {
        boolean active = PlotAreaElement.isActive();
        float totalheight = 0.0f;
        switch (yAxis.getTitlePosition().getValue())
        {
            case 0:
            {
                totalheight = 0.0f;
                // On the left, each offset moves the label further left, so the last title is
                // drawn nearest the plot.
                for(int i = titles.size() - 1; i >= 0; i--)
                {
                    Title title = (Title) titles.get(i);
                    title.drawOnYAxis(writer, plotArea, yAxis, totalheight);
                    totalheight = totalheight + title.measureHeight();
                    if(!active)
                        break;
                }
                if(active)
                    return;
            }
            case 1:
            {
                for(int i = 0; i < this.titles.size(); i++)
                {
                    Title title = (Title) titles.get(i);
                    title.drawOnYAxis(writer, plotArea, yAxis, totalheight);
                    totalheight += title.measureHeight();
                    if(!active)
                        break;
                }
                if(active)
                    return;
            }
            case 2:
            {
                for(int i = titles.size() - 1; i >= 0; i--)
                {
                    Title title = (Title) titles.get(i);
                    title.drawOnYAxis(writer, plotArea, yAxis, totalheight);
                    totalheight = totalheight + title.measureHeight();
                    if(!active)
                        break;
                }
                if(active)
                    return;
            }
            case 3:
            {
                for(int i = 0; i < this.titles.size(); i++)
                {
                    Title title = (Title) titles.get(i);
                    title.drawOnYAxis(writer, plotArea, yAxis, totalheight);
                    totalheight = totalheight + title.measureHeight();
                    if(!active)
                        break;
                }
                if(active)
                    return;
            }
            case 4:
            {
                // Floating and left anchors stack leftward like position 0. A right anchor reaches
                // the forward walk below.
                if((yAxis.getAnchorType() == YAxisAnchorType.FLOATING) || (yAxis.getAnchorType() == YAxisAnchorType.LEFT))
                {
                    for(int i = titles.size() - 1; i >= 0; i--)
                    {
                        Title title = (Title) titles.get(i);
                        title.drawOnYAxis(writer, plotArea, yAxis, totalheight);
                        totalheight = totalheight + title.measureHeight();
                        if(!active)
                            break;
                    }
                    if(active)
                        return;
                }
                for(int i = 0; i < this.titles.size(); i++)
                {
                    Title title = (Title) titles.get(i);
                    title.drawOnYAxis(writer, plotArea, yAxis, totalheight);
                    totalheight = totalheight + title.measureHeight();
                    if(!active)
                        break;
                }
            }
        }
    }
    /**
     * Only alignment values 4 and 5 draw anything; other values leave the titles undrawn. isBelow
     * is passed as true in both cases.
     */
    void drawChartTitles(PageWriter writer, DataLabelAlignment labelAlign)
    {
        boolean suppressed = PlotAreaElement.getSuppressed();
        float totalheight = 0.0f;
        switch(labelAlign.getValue())
        {
            case 4:
            {
                // Value 4 draws from the chart's top padding downward, so titles keep list order.
                // With heights 18 and 20, the spacings are 0 and 18.
                for(int i = 0; i < this.titles.size(); i++)
                {
                    Title title = (Title) titles.get(i);
                    title.drawInChart(writer, this.chart, labelAlign, totalheight, true);
                    totalheight += title.measureHeight();
                    if(suppressed) break;
                }
            } break;
            case 5:
            {
                // Value 5 draws upward from the chart's bottom, so walking backward leaves index 0
                // highest.
                for(int i = this.titles.size() - 1; i >= 0; i--)
                {
                    Title title = (Title) titles.get(i);
                    title.drawInChart(writer, this.chart, labelAlign, totalheight, true);
                    totalheight += title.measureHeight();
                    if(suppressed) break;
                }
            } break;
        }
    }
    /**
     * Changes only which chart later draws and adds use. Titles already in the list keep the
     * defaults they were given before.
     */
    void setChart(Chart chart)
    {
        this.chart = chart;
    }
    /**
     * Titles added while chart is null receive no chart defaults from this call.
     */
    public void add(Title title)
    {
        this.titles.add(title);
        if(this.chart != null)
        {
            if((title != null) && (this.chart != null))
            {
                // Only fills gaps: a null font, a font size of 0 or less, and a null color are
                // taken from the chart.
                title.applyChartDefaults(chart);
            }
        }
    }
    /**
     * Each measureHeight call stores the unpadded text height in the title, so later calls reuse
     * it without measuring again. Three titles of 14 with 2 and 2 padding total 54. If isActive is
     * false, only the first title counts.
     */
    float totalHeight()
    {
        boolean active = PlotAreaElement.isActive();
        float totalheight = 0.0f;
        for(int i = 0; i < this.titles.size(); i++)
        {
            Title title = (Title) titles.get(i);
            totalheight = totalheight + title.measureHeight();
            if(!active)
                break;
        }
        return totalheight;
    }
    /**
     * The forward counterpart of drawStacked. With labelAlign 1 titles stack downward below the
     * plot, with index 0 nearest. This loop stops after one title when isActive is false.
     */
    void drawAligned(PageWriter writer, PlotArea plotArea, DataLabelAlignment labelAlign, float titleSpacing)
    {
        float totalheight = 0.0f;
        boolean active = PlotAreaElement.isActive();
        for(int i = 0; i < this.titles.size(); i++)
        {
            Title title = (Title) titles.get(i);
            title.drawRelative(writer, plotArea, labelAlign, titleSpacing, totalheight);
            totalheight = totalheight + title.measureHeight();
            if(!active)
                return;
        }
    }
    /**
     * Get the title object
     * @param index the index of the title object
     * @return the Title object
     */
    public Title getTitle(int index)
    {
        // The list's get throws IndexOutOfBoundsException outside 0 to size() - 1. A null added
        // through add comes back as null.
        return (Title)this.titles.get(index);
    }
    /**
     * Get the size of the Teitles
     * @return the size of the Teitles
     */
    public int size()
    {
        return this.titles.size();
    }
}
