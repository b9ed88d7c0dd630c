/*
 * Keeps the x-axes of one plot area in an ArrayList in insertion order and forwards layout,
 * gridline, axis, content and label output to each axis in that order. Adding an axis first checks
 * every other plot area of the same chart and rejects an axis already held there. It then ignores
 * an axis that is already in this list and attaches the axis to this plot area if it has none. One
 * default axis per kind, numeric, indexed, date-time and percentage, is cached in its own field;
 * each getDefault call fills its field on first use by reusing the first axis of that kind in the
 * list or by creating and adding a new one. The size queries return the largest value over all
 * axes, or 0 when the list is empty.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaList;

import java.util.ArrayList;

public class XAxisList 
{
    /**
     * Raw list of XAxis objects in insertion order; validateAxis on other plot areas reads it
     * through getAxes.
     */
    private ArrayList axes;
    /**
     * Default axis per kind, null until set by a setDefault call or by the first matching
     * getDefault call; getDefaultAxis checks these fields in the order they are declared.
     */
    private NumericXAxis numericAxis;
    private IndexedXAxis indexedAxis;
    private DateTimeXAxis dateTimeAxis;
    private PercentageXAxis percentageAxis;
    private PlotArea plotArea;
    /**
     * Decoded once when the class loads and used as the message of the exception that validateAxis
     * throws.
     */
    private static final String duplicateAxisMessage = decodeString(75, toChars(""));
    
    public XAxisList(PlotArea plotArea) 
    {
        axes = new ArrayList();
        this.plotArea = plotArea;
    }

    private static String decodeString(int kk, char[] buf)
    {
        // Each character is XORed with kk and a mask chosen by its index % 7, written back into
        // buf, and the result is interned; index 7 reuses the case 0 mask.
        int i12 = buf.length;
        for(int idx = 0; i12 > idx; idx++)
        {
            char ch = buf[idx];
            int mask8;
            switch(idx % 7)
            {
                case 0:
                {
                    mask8 = 232;
                    break;
                }
                case 1:
                {
                    mask8 = 1;
                    break;
                }
                case 2:
                {
                    mask8 = 34;
                    break;
                }
                case 3:
                {
                    mask8 = 177;
                    break;
                }
                case 4:
                {
                    mask8 = 152;
                    break;
                }
                case 5:
                {
                    mask8 = 243;
                    break;
                }
                default:
                {
                    mask8 = 166;
                    break;
                }
            }
            buf[idx] = (char)(kk ^ ch ^ mask8);
        }
        return new String(buf).intern();
    }
    
    // An axis may belong to only one plot area of the chart.
    private void validateAxis(XAxis xAxis) throws GeneratorException
    {
        PlotArea pArea;
        
        // This list's plot area must be attached to a chart, because the result of getChart() is
        // dereferenced directly.
        PlotAreaList plotAreas = plotArea.getChart().getPlotAreas();
        
        boolean status = false;
        
        for(int i = 0; i < plotAreas.size(); i++)
        {
            pArea = plotAreas.getPlotArea(i);
            
            // This plot area itself is skipped, so adding an axis that is already in this list
            // passes, and the check relies on the axes' equals through contains.
            if(!pArea.equals(plotArea) && pArea.getXAxes().getAxes().contains(xAxis))
            {
                status = true;
            }
        }
        
        if(status)
        {
            throw new GeneratorException(duplicateAxisMessage);
        }
    }
    
    private static char[] toChars(String str)
    {
        char[] chars = str.toCharArray();
        
        if(chars.length == 1)
        {
            // Only a one-character string is XORed with 0xa6; any other string is returned as its
            // plain char array.
            chars[0] ^= 0xa6;
        }
        
        return chars;
    }
    
    public XAxis getFirstAxis() throws GeneratorException
    {
        // An empty list gives null rather than an exception.
        return (axes.size() > 0 ? (XAxis)axes.get(0) : null);
    }
    
    public void writeContent(PageWriter page) 
    {
        for (int i = 0; i < axes.size(); i++) 
        {
            ((XAxis)axes.get(i)).writeContent(page);
        }
    }

    public void add(XAxis axis) throws GeneratorException 
    {
        // Validation runs first, so an axis owned by another plot area throws before this list
        // changes.
        validateAxis(axis);
        
        // A repeated add is ignored, so each axis appears in the list, and is drawn, once.
        if (!axes.contains(axis)) 
        {
            axes.add(axis);

            // An axis that already has a plot area keeps it.
            if (axis.getPlotArea() == null) 
            {
                axis.setPlotArea(plotArea);
            }
        }
    }

    /**
     * Returns the backing list itself, so changes made through it bypass validateAxis.
     */
    ArrayList getAxes() 
    {
        return axes;
    }

    public void writeLabels(PageWriter page) 
    {
        for (int i = 0; i < axes.size(); i++) 
        {
            ((XAxis)axes.get(i)).writeLabels(page);
        }
    }

    public void writeGridLines(PageWriter page) 
    {
        for (int i = 0; i < axes.size(); i++) 
        {
            ((XAxis)axes.get(i)).writeGridLines(page);
        }
    }

    boolean hasBottomAxis() 
    {
        boolean _returnValue = false;
        XAxis axis;
        XAxisAnchorType at;
        
        for(int i = 0; i < axes.size(); i++)
        {
            axis = (XAxis)axes.get(i);
            
            if(axis.isVisible())
            {
                at = axis.getAnchorType();
                
                // Counts only visible axes anchored at the bottom whose offset is at most half the
                // line width; no absolute value is taken, so with line width 2 the offsets 1, 0
                // and -5 qualify and 1.5 does not.
                if((at == XAxisAnchorType.BOTTOM && axis.getOffset() <= axis.getLineWidth() / 2f))
                {
                    _returnValue = true;
                }
            }
        }
        
        return _returnValue;
    }

    boolean hasTopAxis() 
    {
        boolean _returnValue = false;
        
        XAxis axis;
        XAxisAnchorType at;
        
        for(int i = 0; i < axes.size(); i++)
        {
            axis = (XAxis)axes.get(i);
            
            if(axis.isVisible())
            {
                at = axis.getAnchorType();
                
                // The offset is compared by absolute value here, so with line width 2 the offsets
                // -1 and 1 qualify and -1.5 does not.
                if(at == XAxisAnchorType.TOP && Math.abs(axis.getOffset()) <= axis.getLineWidth() / 2f)
                {
                    _returnValue = true;
                }
            }
        }
        
        return _returnValue;
    }

    public void layoutAxes() 
    {
        XAxis axis;
        for (int i = 0; i < axes.size(); i++) 
        {
            axis = (XAxis)axes.get(i);
            // initialize runs before layout for each axis, and each axis is fully laid out before
            // the next one starts.
            axis.initialize();
            axis.layout();
        }
    }

    public float getMaxLabelWidth() 
    {
        float max = 0;
        
        for (int i = 0; i < axes.size(); i++) 
        {
            XAxisLabelList labels = (XAxisLabelList)((XAxis)axes.get(i)).getLabels();
            // The maximum starts at 0, so an empty list gives 0.
            float width = labels.getMaxWidth();
            if (max < width) 
            {
                max = width;
            }
        }
        
        return max;
    }

    public float getMaxLabelHeight() 
    {
        float max = 0;
        
        for (int i = 0; i < axes.size(); i++) 
        {
            XAxisLabelList labels = (XAxisLabelList)((XAxis)axes.get(i)).getLabels();
            float height = labels.getMaxHeight();
            if (max < height) 
            {
                max = height;
            }
        }
        
        return max;
    }

    public DateTimeXAxis getDefaultDateTimeAxis() throws GeneratorException 
    {
        // The first call finds or creates the axis and caches it, and later calls return the same
        // instance without scanning.
        if (dateTimeAxis == null)
        {
            dateTimeAxis = findOrCreateDateTimeAxis();
        }
        
        return dateTimeAxis;
    }

    public IndexedXAxis getDefaultIndexedAxis() throws GeneratorException 
    {
        if (indexedAxis == null) 
        {
            indexedAxis = findOrCreateIndexedAxis();
        }
        return indexedAxis;
    }

    public NumericXAxis getDefaultNumericAxis() throws GeneratorException 
    {
        if (numericAxis == null) 
        {
            numericAxis = findOrCreateNumericAxis();
        }
        return numericAxis;
    }

    public PercentageXAxis getDefaultPercentageAxis() throws GeneratorException 
    {
        if(percentageAxis == null) 
        {
            percentageAxis = findOrCreatePercentageAxis();
        }
        return percentageAxis;
    }

    public XAxis getXAxis(int index) 
    {
        // An index outside 0 to size() - 1 makes the ArrayList throw IndexOutOfBoundsException.
        return (XAxis)axes.get(index);
    }

    public XAxis getDefaultAxis() 
    {
        XAxis _returnValue = null;
        
        // Precedence is numeric, indexed, date-time, percentage, then the first listed axis; axes
        // added only through add count only in that last fallback, and an empty list with no
        // defaults gives null.
        if (numericAxis != null)
        {
            _returnValue = numericAxis;
        }
        else
        {
            if (indexedAxis != null)
            {
                _returnValue = indexedAxis;
            }
            else
            {
                if (dateTimeAxis != null)
                {
                    _returnValue = dateTimeAxis;
                }
                else
                {
                    if (percentageAxis != null)
                    {
                        _returnValue = percentageAxis;
                    }
                    else if (axes.size() != 0) {
                        _returnValue = (XAxis)axes.get(0);
                    }
                }
            }
        }

        return _returnValue;
    }

    public NumericXAxis findOrCreateNumericAxis() throws GeneratorException 
    {
        NumericXAxis _returnValue = null;
        
        if(numericAxis == null)
        {
            XAxis axis = null;
            
            for(int i = 0; i < axes.size(); i++)
            {
                axis = (XAxis)axes.get(i);
                
                if(axis instanceof NumericXAxis)
                {
                    _returnValue = (NumericXAxis)axis;
                    break;
                }
            }
            
            // After a break, axis is the match; if no match exists, axis holds the last listed
            // axis or is null for an empty list, so a new axis is created and added. The new axis
            // is not stored in numericAxis here, because getDefaultNumericAxis does that.
            if(!(axis instanceof NumericXAxis))
            {
                _returnValue = new NumericXAxis();
                add(_returnValue);
            }
        }
        else
        {
            _returnValue = numericAxis;
        }
        
        return _returnValue;
    }

    public IndexedXAxis findOrCreateIndexedAxis() throws GeneratorException 
    {
        IndexedXAxis _returnValue = null;
        
        if(indexedAxis == null)
        {
            XAxis axis = null;
            
            for(int i = 0; i < axes.size(); i++)
            {
                axis = (XAxis)axes.get(i);
                
                if(axis instanceof IndexedXAxis)
                {
                    _returnValue = (IndexedXAxis)axis;
                    break;
                }
            }
            
            // Same find-or-create logic as for the numeric axis, with the indexed type.
            if(!(axis instanceof IndexedXAxis))
            {
                _returnValue = new IndexedXAxis();
                add(_returnValue);
            }
        }
        else
        {
            _returnValue = indexedAxis;
        }
        
        return _returnValue;
    }

    public PercentageXAxis findOrCreatePercentageAxis() throws GeneratorException 
    {
        PercentageXAxis _returnValue = null;
        
        if(percentageAxis == null)
        {
            XAxis axis = null;
            
            for(int i = 0; i < axes.size(); i++)
            {
                axis = (XAxis)axes.get(i);
                
                if(axis instanceof PercentageXAxis)
                {
                    _returnValue = (PercentageXAxis)axis;
                    break;
                }
            }
            
            // Same find-or-create logic, with the percentage type.
            if(!(axis instanceof PercentageXAxis))
            {
                _returnValue = new PercentageXAxis();
                add(_returnValue);
            }
        }
        else
        {
            _returnValue = percentageAxis;
        }
        
        return _returnValue;
    }

    public DateTimeXAxis findOrCreateDateTimeAxis() throws GeneratorException 
    {
        DateTimeXAxis _returnValue = null;
        
        if(dateTimeAxis == null)
        {
            XAxis axis = null;
            
            for(int i = 0; i < axes.size(); i++)
            {
                axis = (XAxis)axes.get(i);
                
                if(axis instanceof DateTimeXAxis)
                {
                    _returnValue = (DateTimeXAxis)axis;
                    break;
                }
            }
            
            if(!(axis instanceof DateTimeXAxis))
            {
                _returnValue = new DateTimeXAxis();
                add(_returnValue);
            }
        }
        else
        {
            _returnValue = dateTimeAxis;
        }
        
        return _returnValue;
    }

    public void setDefaultDateTimeAxis(DateTimeXAxis axis) throws GeneratorException 
    {
        // The field is assigned before add runs, so it keeps the new axis even when add throws for
        // an axis that another plot area already holds.
        dateTimeAxis = axis;
        add(dateTimeAxis);
    }

    public void setDefaultIndexedAxis(IndexedXAxis axis) throws GeneratorException 
    {
        indexedAxis = axis;
        add(indexedAxis);
    }

    public void setDefaultNumericAxis(NumericXAxis axis) throws GeneratorException 
    {
        numericAxis = axis;
        add(numericAxis);
    }

    public void setDefaultPercentageAxis(PercentageXAxis axis) throws GeneratorException 
    {
        percentageAxis = axis;
        add(percentageAxis);
    }

    public void drawAxes(PageWriter page) 
    {
        for (int i = 0; i < axes.size(); i++) 
        {
            ((XAxis)axes.get(i)).drawAxis(page);
        }
    }

    // Room the labels of the axes need left of the plot area
    public float getOffset() 
    {
        float max = 0;
        for (int i = 0; i < axes.size(); i++) 
        {
            // Left spaces of 4 and 7 give 7.
            max = Math.max(max, ((XAxis)axes.get(i)).getLeftSpace());
        }
        return max;
    }

    // Room the labels of the axes need right of the plot area
    public float getSize() 
    {
        float max = 0;
        for (int i = 0; i < axes.size(); i++) 
        {
            // Takes the largest right space over all axes, or 0 for an empty list.
            max = Math.max(max, ((XAxis)axes.get(i)).getRightSpace());
        }
        return max;
    }

    public int size() 
    {
        return axes.size();
    }
}
