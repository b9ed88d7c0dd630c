/*
 * Abstract base for stacked areas, where each element is drawn against the nearest earlier element
 * that has values. Raw values are refreshed with updateRawValues, and padded values are built with
 * buildPaddedValues, in both drawSeries and getPointCount. computeTotals gives absolute totals per
 * position for drawing and labels. drawFills then draws markers after the areas. layoutElements
 * and renderElements push the lowest and highest running sums into the axis range. getMinLimit
 * reports the longest raw value list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * A series that displays stacked data as an area.
 */
public abstract class StackedAreaSeries extends StackedSeries {

    private float[] cachedTotals;

    /**
     * Initializes a new instance of the
     * <code>StackedAreaSeries</code> class.
     * @param x <code>XAxis</code> object
     * @param y <code>YAxis</code> object
     */
    StackedAreaSeries(XAxis x, YAxis y) {
        super(x, y, false);
        // Areas are drawn behind the axis, as the bar and column series are.
        super.setDrawBehindAxis(true);
    }

    @Override
    public void drawSeries(PageWriter pw) {
        String flag = XYSeries.getCachedFormat();
        int maxCount = 0;
        for (int i = 0; i < this.getElements().size(); i++){
            StackedAreaSeriesElement element
                    = (StackedAreaSeriesElement)
                    this.getElements().get(i);
            // Empty elements are not refreshed, but their raw length still takes part in finding
            // the maximum.
            if (element.getStackedValues().size() > 0){
                element.getStackedValues().updateRawValues();
                element.getStackedValues().buildPaddedValues();
            }
            if (element.getStackedValues().getRawLength() > maxCount){
                maxCount = element.getStackedValues().getRawLength();
            }
            if (flag != null){
                break;
            }
        }
        // Totals are sized by the longest raw value list found above.
        float[] floatArray = this.computeTotals(maxCount);
        for (int i = 0; i < this.getElements().size(); i++){
            StackedAreaSeriesElement element
                    = (StackedAreaSeriesElement)
                    this.getElements().get(i);
            // The nearest earlier element that has points
            StackedAreaSeriesElement lastElement
                    = null;
            // Walks back past empty elements but stops at element 0 whether or not it has values.
            // Example: at i = 3 with elements 2 and 1 empty, the loop reads element 1, then
            // element 0, and ends when 3 - 4 < 0. Element 0 gets null as its base.
            if (i != 0){
                lastElement = (StackedAreaSeriesElement)this.getElements().get(i - 1);
                int ix = 2;
                while (lastElement.getStackedValues().size() <= 0
                        && i - ix >= 0){
                    lastElement = (StackedAreaSeriesElement)this.getElements().get(i - ix);
                    ix++;
                    if (flag != null){
                        break;
                    }
                }
            }
            // Each element is drawn over the area ending at lastElement, with the totals, its own
            // index and the whole element list.
            element.draw(pw, lastElement, floatArray, i, this.getElements());
            if (flag != null){
                break;
            }
        }
        // Markers are drawn after all areas so they are not covered by a later fill.
        this.drawFills(pw);
    }

    float[] computeTotals(int size){
        float[] totals = new float[size];
        String flag = XYSeries.getCachedFormat();
        for (int i = 0; i < totals.length; i++){
            float elementTotal = 0;
            for (int j = 0; j < this.getElements().size(); j++){
                StackedAreaSeriesElement element
                        = (StackedAreaSeriesElement)
                        this.getElements().get(j);
                // Empty elements are skipped. The rest add the magnitude at position i, so 4 and
                // -6 give 10.
                if (element.getStackedValues().size() > 0){
                    float value;
                    if (element.getStackedValues().getRawValue(i) < 0){
                        value = element.getStackedValues().getRawValue(i) * -1;
                        if (flag != null){
                            value = element.getStackedValues().getRawValue(i);
                        }
                    }else{
                        value = element.getStackedValues().getRawValue(i);
                    }
                    elementTotal += value;
                }
                if (flag != null){
                    break;
                }
            }
            totals[i] = elementTotal;
            if (flag != null){
                break;
            }
        }
        return totals;
    }

    /**
     * Draws the labels of the series elements.
     * @param pw <code>PageWriter</code> object
     */
    @Override
    public void drawDataLabels(PageWriter pw){
        String flag = XYSeries.getCachedFormat();
        int maxElements = 0;
        for (int i = 0; i < this.getElements().size(); i++){
            StackedAreaSeriesElement element
                    = (StackedAreaSeriesElement)
                    this.getElements().get(i);
            if (element.getStackedValues().getRawLength() > maxElements){
                maxElements = element.getStackedValues().getRawLength();
            }
            if (flag != null){
                break;
            }
        }
        // Labels share the absolute totals used for drawing, and only elements with values get
        // one.
        float[] floatArray = this.computeTotals(maxElements);
        for (int i = 0; i < this.getElements().size(); i++){
            StackedAreaSeriesElement element
                    = (StackedAreaSeriesElement)
                    this.getElements().get(i);
            if (element != null && element.getStackedValues().size() > 0){
                element.drawLabel(pw, floatArray);
            }
            if (flag != null){
                break;
            }
        }
    }

    /**
     * Draws element areas.
     * @param pw <code>PageWriter</code> object
     */
    void drawFills(PageWriter pw){
        // Draws the markers of elements that have values, each against its own element's plot
        // area.
        String flag = XYSeries.getCachedFormat();
        for (int i = 0; i < this.getElements().size(); i++){
            StackedAreaSeriesElement element
                    = (StackedAreaSeriesElement)
                    this.getElements().get(i);
            if (element.getStackedValues().size() > 0){
                element.getStackedValues().drawMarkers(element.getPlotArea(), pw);
            }
            if (flag != null){
                break;
            }
        }
    }

    // The largest point count, read as the highest position, as StackedLineSeries gives it
    @Override
    public float getMinLimit() {
        // Refreshes raw values before reading their length, and elements of other types are
        // ignored.
        String flag = XYSeries.getCachedFormat();
        float maxValue = 0;
        for (int i = 0; i < this.getElements().size(); i++){
            if (this.getElements().get(i) instanceof StackedAreaSeriesElement){
                ((StackedAreaSeriesElement)this.getElements().get(i)).getStackedValues().updateRawValues();
                if (maxValue < ((StackedAreaSeriesElement)this.getElements().get(i)).getStackedValues().getRawLength()){
                    maxValue = ((StackedAreaSeriesElement)this.getElements().get(i)).getStackedValues().getRawLength();
                }
            }
            if (flag != null){
                break;
            }
        }
        return maxValue;
    }

    @Override
    public void layoutElements() {
        int maxCount = this.getPointCount();
        String flag = XYSeries.getCachedFormat();
        float[] floatArray = new float[maxCount];
        // Records the lowest running sum per position, starting from 0, and passes the smallest to
        // updateMinValue. Example: 3, -8 and 2 give sums 3, -5 and -3, so -5 is recorded.
        for (int i = 0; i < maxCount; i++){
            float stackedSum = 0;
            float minValue = 0;
            for (int j = 0; j < this.getElements().size(); j++){
                stackedSum += ((StackedAreaSeriesElement)this.getElements().get(j)).
                        getStackedValues().getRawValue(i);
                if (stackedSum < minValue){
                    minValue = stackedSum;
                }
                if (flag != null){
                    break;
                }
            }
            floatArray[i] = minValue;
            if (flag != null){
                break;
            }
        }
        // With no points the array is empty, so the minimum is left as it was.
        if (maxCount > 0){
            Arrays.sort(floatArray);
            super.updateMinValue(floatArray[0]);
        }
    }

    @Override
    public void renderElements() {
        int maxCount = this.getPointCount();
        String flag = XYSeries.getCachedFormat();
        float[] floatArray = new float[maxCount];
        // Records the highest running sum per position, starting from 0, and passes the largest to
        // updateMaxValue. Example: 3, -8 and 6 give sums 3, -5 and 1, so 3 is recorded.
        for (int i = 0; i < maxCount; i++){
            float stackedSum = 0;
            float maxValue = 0;
            for (int j = 0; j < this.getElements().size(); j++){
                stackedSum += ((StackedAreaSeriesElement)this.getElements().get(j)).
                        getStackedValues().getRawValue(i);
                if (stackedSum > maxValue){
                    maxValue = stackedSum;
                }
                if (flag != null){
                    break;
                }
            }
            floatArray[i] = maxValue;
            if (flag != null){
                break;
            }
        }
        if (maxCount > 0){
            Arrays.sort(floatArray);
            super.updateMaxValue(floatArray[maxCount - 1]);
        }
    }

    /**
     * Besides returning the longest raw value list, this refreshes raw and padded values of
     * non-empty elements, so layoutElements and renderElements read current data.
     */
    int getPointCount(){
        String flag = XYSeries.getCachedFormat();
        int currCount = 0;
        for (int i = 0; i < this.getElements().size(); i++){
            StackedAreaSeriesElement element
                    = (StackedAreaSeriesElement)
                    this.getElements().get(i);
            if (element.getStackedValues().size() > 0){
                element.getStackedValues().updateRawValues();
                element.getStackedValues().buildPaddedValues();
            }
            if (element.getStackedValues().getRawLength() > currCount){
                currCount = element.getStackedValues().getRawLength();
            }
            if (flag != null){
                break;
            }
        }
        return currCount;
    }
}
