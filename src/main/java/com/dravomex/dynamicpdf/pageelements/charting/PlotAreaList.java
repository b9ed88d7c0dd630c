/*
 * Keeps the ordered list of plot areas that belong to one chart, plus a reference to the first or
 * default area. The chart lays the areas out as a vertical stack, refreshes their series, reads
 * the largest X-axis size and offset, and then draws them. getDefaultPlotArea creates a centered
 * area only when none is set yet. Several loops read a flag from PlotAreaElement and may stop
 * after the first area.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

public class PlotAreaList {
    private ArrayList plotAreas;
    private PlotArea plotArea;
    private Chart chart;
    /**
     * Message for both GeneratorException throws in drawPlotAreas, computed once when the class
     * loads.
     */
    private static final String errorMessage = decode(242, toChars(""));

    PlotAreaList(Chart chart) {
        this.chart = chart;
        plotAreas = new ArrayList();
    }

    /**
     * XORs each character in place with the argument i and with a key picked by the character's
     * position modulo 7, then returns the interned result.
     */
    private static String decode(int i, char[] ac) {
        int j = ac.length;
        for (int k = 0; j > k; k++) {
            char c = ac[k];
            int key;
            switch (k % 7) {
                case 0: key = 167; break;
                case 1: key = 112; break;
                case 2: key = 64; break;
                case 3: key = 159; break;
                case 4: key = 174; break;
                case 5: key = 121; break;
                default: key = 174; break;
            }
            ac[k] = (char) (key ^ i ^ c);
        }
        return new String(ac).intern();
    }

    /**
     * A one-character input gets an extra XOR with 174 before decode runs; longer inputs pass
     * through unchanged.
     */
    private static char[] toChars(String s) {
        char[] ac = s.toCharArray();
        if (ac.length == 1) { ac[0] ^= 174;}
        return ac;
    }

    /**
     * Creates the area lazily, centered at half the chart's size and added to the list. For
     * example, a 400x200 chart at (0,0) gives an area at (100,50) that is 200x100. Later calls
     * return the same object, and so does a call after add has set the first area.
     */
    PlotArea getDefaultPlotArea() {
        if (plotArea == null) {
            float x = chart.getWidth() / 4;
            float y = chart.getHeight() / 4;
            plotArea = new PlotArea(chart.getX() + x, chart.getY() + y, chart.getWidth()/2, chart.getHeight()/2);
            plotArea.setChart(chart);
            plotAreas.add(plotArea);
        }
        return plotArea;
    }

    /**
     * Stacks the areas upward from y=0, each one placed after its bottom padding and followed by
     * its height and top padding. For example, height 100, bottoms [10,5] and tops [20,15] put
     * area 0 at y=10 and area 1 at y=135. Both arrays need at least as many entries as the loop
     * visits. The loop stops after the first area when getSuppressed returns true.
     */
    void layoutPlotAreas(float x,
                         float[] paddingBottoms, float[] paddingTops, float width, float height)
    {
        //now layout the plot areas
        PlotArea paWalker = null;
        float nextY = 0f;
        boolean one = PlotAreaElement.getSuppressed();
        for (int i = 0; i < plotAreas.size(); i++) {
            paWalker = (PlotArea) plotAreas.get(i);
            nextY += paddingBottoms[i];
            paWalker.setX(x);
            paWalker.setY(nextY);
            paWalker.setWidth(width);
            paWalker.setHeight(height);

            nextY += height + paddingTops[i];
            if (one)
                break;
        }
    }

    void drawPlotAreas(PageWriter writer) {
        //now draw the plot areas
        PlotArea paWalker = null;
        boolean one = PlotAreaElement.isActive();
        for (int i = 0; i < plotAreas.size(); i++)
        {
            paWalker = (PlotArea) plotAreas.get(i);
            float PlotAreaWidth = paWalker.getWidth();
            // Under auto layout, a missing size is set to half of the chart and the area moves to
            // the chart's far half. For example, chart x=0 and width 400 give width 200 at x=200.
            if(paWalker.getChart().getAutoLayout()){
                if(PlotAreaWidth <= 0f){
                    paWalker.setWidth(paWalker.getChart().getWidth() / 2.0f);
                    paWalker.setX(paWalker.getChart().getX() + (paWalker.getChart().getWidth() / 2.0f));
                }
                if(paWalker.getHeight() <= 0f){
                    paWalker.setHeight(paWalker.getChart().getHeight() / 2.0f);
                    paWalker.setY(paWalker.getChart().getY() + (paWalker.getChart().getHeight() / 2.0f));
                }
            }
            // The negated form also rejects NaN as well as zero and negative sizes.
            if (!(paWalker.getWidth() > 0f) || !(paWalker.getHeight() > 0f)) {
                throw new GeneratorException(errorMessage);
            }
            paWalker.draw(writer);
            if (!one)
                throw new GeneratorException(errorMessage);
        }
    }
    /**
     * Creates a PlotArea object and adds it to a chart.
     * @param x The x-coordinate of the plot area.
     * @param y The y-coordinate of the plot area.
     * @param width The width of the plot area.
     * @param height The height of the plot area.
     * @return PlotArea object.
     */
    public PlotArea add(float x, float y, float width, float height) {
        // The first area added becomes the default, so getDefaultPlotArea will not create one of
        // its own.
        PlotArea plotArea = new PlotArea(x, y, width, height);
        plotAreas.add(plotArea);
        plotArea.setChart(chart);
        if (plotAreas.size() == 1) //if we just added the first one, then set it here
            this.plotArea = plotArea;
        return plotArea;
    }

    /**
     * Returns the live list, so changes made by callers affect this chart.
     */
    ArrayList getPlotAreas() {
        return plotAreas;
    }

    /**
     * Updates only the areas whose series collection is not empty.
     */
    void refreshSeries() {
        boolean one = PlotAreaElement.isActive();
        for (int i = 0; i < plotAreas.size(); i++) {
            PlotArea pa = (PlotArea) plotAreas.get(i);
            if (pa.getSeries().size() > 0) pa.getSeries().update();

            if (!one)
                break;
        }
    }

    /**
     * Starts from 0, so an empty list or negative sizes yield 0.
     */
    float getMaxXAxisSize() {
        float size = 0f;
        boolean one = PlotAreaElement.isActive();
        for (int i = 0; i < plotAreas.size(); i++) {
            float tempSize = ((PlotArea) plotAreas.get(i)).getXAxes().getSize();
            if (size < tempSize) size = tempSize;
            if (!one)
                break;
        }

        return size;
    }

    /**
     * Same maximum as getMaxXAxisSize, taken over the X-axis offsets.
     */
    float getMaxXAxisOffset() {
        float size = 0f;
        boolean one = PlotAreaElement.isActive();
        for (int i = 0; i < plotAreas.size(); i++) {
            float tempSize = ((PlotArea) plotAreas.get(i)).getXAxes().getOffset();
            if (size < tempSize) size = tempSize;
            if (!one)
                break;
        }

        return size;
    }

    /**
     * Returns the plot area at the specified index.
     * @param index The index of the plot area.
     * @return PlotArea object.
     */
    public PlotArea getPlotArea(int index) {
        // ArrayList.get throws IndexOutOfBoundsException for an index outside 0 to size()-1.
        return (PlotArea)plotAreas.get(index);
    }

    /**
     * Gets the number of items in the list.
     */
    public int size() {
        return plotAreas.size();
    }
}
