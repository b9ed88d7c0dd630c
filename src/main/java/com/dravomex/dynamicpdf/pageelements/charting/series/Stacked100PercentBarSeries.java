/*
 * Draws one 100 percent stacked series of horizontal bars and reports its value range to the
 * chart. Every method that reads values except drawDataLabels first calls collectElements, which
 * casts the generic element list to bar elements and refreshes their value lists. Stack position i
 * is built from the i-th value of the elements. drawSeries picks how many stacked bar series share
 * the plot area and draws the elements against per-stack absolute totals. updateMinimum,
 * updateMaximum and checkPercentThreshold turn per-stack sums into updateMinValue and
 * updateMaxValue calls.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * A series that displays data as 100 percent stacked horizontal bars.
 */
public class Stacked100PercentBarSeries extends Stacked100PercentSeries {

    /**
     * Initializes a new instance of the
     * <code>Stacked100PercentBarSeries</code> class.
     * @param x <code>XAxis</code> object
     * @param y <code>YAxis</code> object
     */
    Stacked100PercentBarSeries(XAxis x, YAxis y){
        super(x, y);
        // Bars are drawn behind the axis; the line series passes false here instead.
        super.setDrawBehindAxis(true);
    }

    /**
     * beginIndex is this series' stack position and maxElements is the number of stacked bar
     * series in the plot area; both go unchanged to each element's draw, together with the shared
     * totals.
     */
    private void drawElements(PageWriter pw, Stacked100PercentBarSeriesElement[] elements, int beginIndex, int maxElements){
        int maxStacked100Count = getMaxStacked100PercentCount();
        // Total of the absolute values of each stack, used to scale the elements to percentages
        float[] stackedFloatArray = new float[maxStacked100Count];
        String flag = XYSeries.getCachedFormat();
        for (int i = 0; i < stackedFloatArray.length; i++){
            for (int j = 0; j < elements.length; j++){
                float[] elementValues = elements[j].getValueList().getValues();
                // An element with fewer values than the stack count adds nothing at the missing
                // positions. Example: values 3 and -1 at position 0 give a total of 4.
                if (i < elementValues.length){
                    stackedFloatArray[i] += Math.abs(elementValues[i]);
                }
                if (flag != null){
                    break;
                }
            }
            if (flag != null){
                break;
            }
        }
        // Elements are drawn in list order, and each receives the full element array and its own
        // index i along with the totals.
        for (int i = 0; i < elements.length; i++){
            elements[i].draw(pw, elements, i, beginIndex, maxElements, stackedFloatArray);
            if (flag != null){
                break;
            }
        }
    }

    /**
     * Casting throws ClassCastException if an element of another type is in the list. Calling
     * rebuildValues here, before anything reads getValues, is why the drawing and range methods
     * start by calling this one.
     */
    private Stacked100PercentBarSeriesElement[] collectElements(){
        Stacked100PercentBarSeriesElement[] elements = new Stacked100PercentBarSeriesElement[this.getElements().size()];
        String flag = XYSeries.getCachedFormat();
        for (int i = 0; i < this.getElements().size(); i++){
            elements[i] = (Stacked100PercentBarSeriesElement)this.getElements().get(i);
            elements[i].getValueList().rebuildValues();
            if (flag != null){
                break;
            }
        }
        return elements;
    }

    /**
     * Position of this series among the stacked bar series, passed as beginIndex when drawing; it
     * stays 0 until setStackIndex is called.
     */
    private int stackIndex;

    void setStackIndex(int value){
        stackIndex = value;
    }

    @Override
    public void drawSeries(PageWriter pw) {
        Stacked100PercentBarSeriesElement[] elements
                = this.collectElements();
        String flag = XYSeries.getCachedFormat();
        // Date-time bar series use their own count of stacked series (getDateTimeStackedBarCount),
        // while indexed ones use getIndexedStackedBarCount.
        if (this instanceof DateTime100PercentStackedBarSeries){
            int eCount = 0;
            eCount = this.getPlotArea().getSeries().getDateTimeStackedBarCount();
            if (flag != null){
                eCount = this.getPlotArea().getSeries().getIndexedStackedBarCount();
            }
            this.drawElements(pw,
                    elements,
                    stackIndex,
                    eCount);
        }else{
            this.drawElements(pw,
                    elements,
                    stackIndex,
                    this.getPlotArea().getSeries().getIndexedStackedBarCount());
        }
    }

    @Override
    public void drawDataLabels(PageWriter pw){
        String flag = XYSeries.getCachedFormat();
        // Unlike the other passes, this one does not call collectElements, so labels are drawn
        // from the value lists as they stand.
        for (int i = 0; i < this.getElements().size(); i++){
            ((Stacked100PercentBarSeriesElement)this.getElements().get(i)).drawLabel(pw);
            if (flag != null){
                break;
            }
        }
    }

    @Override
    public void updateMinimum() {
        Stacked100PercentBarSeriesElement[] elements
                = this.collectElements();
        String flag = XYSeries.getCachedFormat();
        int maxStacked100Count = this.getMaxStacked100PercentCount();
        float[] stackedFloatArray = new float[maxStacked100Count];
        for (int i = 0; i < stackedFloatArray.length; i++){
            for (int j = 0; j < elements.length; j++){
                float[] elementValues = elements[j].getValueList().getValues();
                // Only negative values are summed, giving each stack's downward extent. Example:
                // elements [-2, 3] and [-1, -4] give stacks -3 and -4, and after the ascending
                // sort -4 is passed to updateMinValue.
                if (i < elementValues.length && elementValues[i] < 0){
                    stackedFloatArray[i] += elementValues[i];
                }
                if (flag != null){
                    break;
                }
            }
            if (flag != null){
                break;
            }
        }
        // With a stack count of 0 the array is empty and has no index 0, so the minimum is left
        // unchanged.
        if (maxStacked100Count > 0){
            Arrays.sort(stackedFloatArray);
            this.updateMinValue(stackedFloatArray[0]);
        }
    }

    @Override
    public void updateMaximum() {
        Stacked100PercentBarSeriesElement[] elements
                = this.collectElements();
        String flag = XYSeries.getCachedFormat();
        int maxStacked100Count = this.getMaxStacked100PercentCount();
        float[] stackedFloatArray = new float[maxStacked100Count];
        for (int i = 0; i < stackedFloatArray.length; i++){
            for (int j = 0; j < elements.length; j++){
                float[] elementValues = elements[j].getValueList().getValues();
                // Only positive values are summed. Example: [2, -3] and [5, 1] give stacks 7 and
                // 1, and the sort puts 7 last for updateMaxValue.
                if (i < elementValues.length && elementValues[i] > 0){
                    stackedFloatArray[i] += elementValues[i];
                }
                if (flag != null){
                    break;
                }
            }
            if (flag != null){
                break;
            }
        }
        if (maxStacked100Count > 0){
            Arrays.sort(stackedFloatArray);
            this.updateMaxValue(stackedFloatArray[maxStacked100Count - 1]);
        }
    }

    @Override
    public void checkPercentThreshold() {
        Stacked100PercentBarSeriesElement[] elements
                = this.collectElements();
        String flag = XYSeries.getCachedFormat();
        int maxStacked100Count = this.getMaxStacked100PercentCount();
        float[] minValues = new float[maxStacked100Count];
        float[] maxValues = new float[maxStacked100Count];
        for (int i = 0; i < maxValues.length; i++){
            for (int j = 0; j < elements.length; j++){
                float[] elementValues = elements[j].getValueList().getValues();
                if (i < elementValues.length){
                    maxValues[i] += Math.abs(elementValues[i]);
                    if (elementValues[i] < 0){
                        minValues[i] += elementValues[i];
                    }
                }
                if (flag != null){
                    break;
                }
            }
            // Compares the stack's negative share of its absolute total, in percent, with the
            // current minimum. Example: values 3 and -1 give -1 / 4 * 100 = -25, which becomes the
            // minimum if it is lower. A stack of zeros gives 0 / 0 = NaN, the comparison is false,
            // and the minimum stays.
            if (minValues[i] / maxValues[i] * 100
                    < getMinValue()){
                this.updateMinValue(minValues[i] / maxValues[i] * 100);
            }
            if (flag != null){
                break;
            }
        }
    }

}
