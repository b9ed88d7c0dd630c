/*
 * Collects the AreaValue objects of one AreaSeries, maps them onto category position slots, and
 * renders the series as filled area segments with optional markers and data labels. Values arrive
 * through addValue or setValues; updatePositionValues then writes each value into positionValues
 * at its date position, indexed position or list index. buildDataValues turns those slots into the
 * dataValues list, putting zero-valued placeholders where no value sits. draw, drawMarkers and
 * drawLabels read dataValues, so buildDataValues must run before them.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;

public abstract class AreaValueList
{

    /**
     * AreaValue objects as supplied by the caller, in insertion order; lookups in findValue and
     * getAreaValue go through this list.
     */
    private ArrayList values;
    /**
     * One value per category position, filled by updatePositionValues; a slot left at 0 counts as
     * empty in buildDataValues.
     */
    private float[] positionValues;
    /**
     * Per-position values used for drawing, rebuilt by buildDataValues and padded by draw to reach
     * the axis position count.
     */
    private ArrayList dataValues;
    private AreaSeries series;


    AreaValueList( AreaSeries series )
    {
        this.series = series;
    }


    /**
     * Reallocates positionValues to idx + 1 slots and copies the old contents over. For example,
     * growing a 3-slot array for position 5 yields 6 slots, and slots 3 to 5 start at 0.
     */
    private void growPositionValues( int idx )
    {
        float[] newArr = new float[idx + 1];
        System.arraycopy( positionValues, 0, newArr, 0, positionValues.length );
        positionValues = newArr;
    }


    /**
     * Matches a value both by its number and by its slot: date position for DateTimeAreaValue,
     * position for IndexedAreaValue, otherwise the index that updatePositionValues assigned. The
     * float comparison is exact, and null is returned when nothing matches.
     */
    AreaValue findValue( float value, int idx )
    {
        int flag = StackedLineValue.getFlagCheck();
        for ( int x = 0; x < values.size(); x++ )
        {
            AreaValue curVal = ( AreaValue ) values.get( x );
            if ( curVal instanceof DateTimeAreaValue )
            {
                DateTimeAreaValue dtValue = ( DateTimeAreaValue ) curVal;
                if ( ( dtValue.getDatePosition() == idx ) && 
                     ( dtValue.getValue() == value ) )
                {
                    return curVal;
                }
                if ( flag != 0 )
                {
                    continue;
                }
            }
            if ( curVal instanceof IndexedAreaValue )
            {
                IndexedAreaValue indexedVal = ( IndexedAreaValue ) curVal;
                if ( ( indexedVal.getPosition() == idx ) && 
                     ( indexedVal.getValue() == value ) )
                {
                    return curVal;
                }
                if ( flag != 0 )
                {
                    continue;
                }
            }
            if ( ( curVal.getIndex() == idx ) && ( curVal.getValue() == value ) )
            {
                return curVal;
            }
            if ( flag == 0 )
            {
                break;
            }
        }
        return null;
    }


    /**
     * Sizes the array to the value count first, so values without an explicit position land at
     * their list index, and any explicit position past the end grows the array.
     */
    public void updatePositionValues()
    {
        positionValues = new float[values.size()];
        int flag = StackedLineValue.getFlagCheck();
        for ( int x=0; x<values.size(); x++ )
        {
            AreaValue val = ( AreaValue ) values.get( x );
            if ( val instanceof IndexedAreaValue )
            {
                IndexedAreaValue indexedVal = ( IndexedAreaValue ) val;
                if ( indexedVal.getPosition() < positionValues.length )
                {
                    positionValues[ indexedVal.getPosition() ] = indexedVal.getValue();
                    if ( flag != 0 )
                    {
                        continue;
                    }
                }
                growPositionValues( indexedVal.getPosition() );
                positionValues[ indexedVal.getPosition() ] = indexedVal.getValue();
                if ( flag != 0 )
                {
                    continue;
                }
            }
            if ( val instanceof DateTimeAreaValue )
            {
                DateTimeAreaValue dtValue = ( DateTimeAreaValue ) val;
                int idx = dtValue.getDatePosition();
                if ( idx < positionValues.length )
                {
                    positionValues[ idx ] = dtValue.getValue();
                    if ( flag == 0 )
                    {
                        growPositionValues( idx );
                        positionValues[ idx ] = dtValue.getValue();
                    }
                }
                else
                {
                    growPositionValues( idx );
                    positionValues[ idx ] = dtValue.getValue();
                }
                if ( flag != 0 )
                {
                    continue;
                }
            }
            // Recording the index here is what lets findValue later match plain values by
            // position.
            positionValues[ x ] = val.getValue();
            val.setIndex( x );
            if ( flag == 0 )
            {
                break;
            }
        }
    }


    /**
     * Each label is built from the prefix, the formatted value, the category label text and the
     * series name, with the separator placed only after text already present, followed by the
     * suffix. For example, prefix "$", value 12.5 with format "0.0" and category "Q1" give "$12.5,
     * Q1" with a ", " separator.
     */
    public void drawLabels( PageWriter writer )
    {
        int flag = StackedLineValue.getFlag();

        ValuePositionDataLabel label = null;
        if ( series.getDataLabel() != null )
        {
            label = series.getDataLabel();
        }
        PlotArea plot = series.getPlotArea();
        for ( int x = 0; x<dataValues.size(); x++ )
        {
            AreaValue val = ( AreaValue ) dataValues.get( x );
            float valX = val.getPointX();
            float valY = val.getPointY();
            // A label set on the value itself takes precedence over the series label.
            label = val.getDataLabel() != null ? val.getDataLabel() : series.getDataLabel();
            if ( label != null )
            {
                // The 0.001 tolerance keeps points lying on the plot edge from being clipped by
                // float rounding. With plot Y at 100, a point at 99.9995 still passes because
                // 99.9995 + 0.001 = 100.0005.
                if ( !plot.getClipToPlotArea() || ( plot.getClipToPlotArea() && ( valY+0.001f ) >= plot.getY() && ( valY+0.001f ) <= ( plot.getY() + plot.getHeight() ) ) )
                {
                    label.setChart( plot.getChart() );
                    StringBuffer strBuffer = new StringBuffer();
                    strBuffer.append( label.getPrefix() );
                    if ( label.getShowValue() )
                    {
                        // The pattern comes from the series, so every label in the series uses the
                        // same number format.
                        DecimalFormat format = new DecimalFormat( series.getValueFormat() );
                        strBuffer.append( format.format( val.getValue() ) );
                    }
                    if ( label.getShowPosition() )
                    {
                        if ( strBuffer.length() > 0 )
                        {
                            strBuffer.append( label.getSeperator() + series.getCategoryAxis().getLabels().getLabelText( x ) );
                            if ( flag != 0 )
                            {
                                strBuffer.append( series.getCategoryAxis().getLabels().getLabelText( x ) );
                            }
                        }
                        else
                        {
                            strBuffer.append( series.getCategoryAxis().getLabels().getLabelText( x ) );
                        }
                    }
                    if ( label.getShowSeries() )
                    {
                        if ( strBuffer.length() > 0 )
                        {
                            strBuffer.append( label.getSeperator() + series.getName() );
                            if ( flag != 0 )
                            {
                                strBuffer.append( series.getName() );
                            }
                        }
                        else
                        {
                            strBuffer.append( series.getName() );
                        }
                    }
                    strBuffer.append( label.getSuffix() );
                    label.draw( writer, valX, valY, new String( strBuffer ) );
                }
            }
            if ( flag != 0 )
            {
                break;
            }
        }
    }


    /**
     * Draws the series marker at each data point, skipping points outside the plot's vertical
     * range when clipping is on. This check has no tolerance, unlike the one in drawLabels.
     */
    void drawMarkers( PlotArea plot, PageWriter writer )
    {
        int flag = StackedLineValue.getFlag();

        for ( int x=0; x < dataValues.size(); x++ )
        {
            AreaValue val = ( AreaValue ) dataValues.get( x );
            float valX = val.getPointX();
            float valY = val.getPointY();
            if ( series.getMarker() != null )
            {
                // A marker without a border color takes the series color, and the setting stays on
                // the shared marker object after drawing.
                if ( series.getMarker().getBorderColor() == null )
                {
                    series.getMarker().setBorderColor( series.getColor() );
                }
                if ( ( plot.getClipToPlotArea() && ( valY <= ( plot.getY()+ plot.getHeight() ) ) && ( valY >= plot.getY() ) ) || !plot.getClipToPlotArea() )
                {
                    series.getMarker().draw( writer, valX, valY );
                }
            }
            if ( flag != 0 )
            {
                break;
            }
        }
    }


    /**
     * The series is attached to the value before the duplicate check, so a rejected value still
     * ends up pointing at this series.
     */
    public void addValue( AreaValue val )
    {
        int flag = StackedLineValue.getFlag();
        val.setSeries( series );
        if ( values == null )
        {
            values = new ArrayList();
            values.add( val );
        }
        else
        {
            if ( !values.contains( val ) )
            {
                values.add( val );
                if ( flag == 0 )
                {
                    return;
                }
            }
            // A value already in the list, as judged by ArrayList.contains, ends here with a
            // GeneratorException.
            throw new GeneratorException(errorMessage);
        }
    }


    /**
     * Replaces the list outright and does not set each value's series, unlike addValue.
     */
    void setValues( ArrayList values )
    {
        this.values = values;
    }


    AreaSeries getSeries()
    {
        return series;
    }


    /**
     * Returns null when dataValues has not been built yet or idx is at or beyond its size.
     */
    AreaValue getDataValue( int idx )
    {
        if ( dataValues != null && idx < dataValues.size()  )
        {
            return ( AreaValue ) dataValues.get( idx );
        }
        return null;
    }


    public void draw( PageWriter writer )
    {
        int flag = StackedLineValue.getFlag();
        PlotArea plot = series.getPlotArea();
        // Pads dataValues with zero values that take the series of the first stored value. The
        // loop runs while x is at most the position count, so with the flag at zero, 3 data values
        // and a count of 5 it adds three values for x = 3, 4 and 5.
        if ( dataValues.size() < series.getCategoryAxis().getPositionCount() )
        {
            AreaSeries addSeries = ( ( AreaValue ) values.get( 0 ) ).getSeries();
            for ( int x = dataValues.size(); x <= series.getCategoryAxis().getPositionCount(); x++ )
            {
                AreaValue addedVal = new AreaValue( 0.0f );
                addedVal.setSeries( addSeries );
                dataValues.add( addedVal );
                if ( flag != 0 )
                {
                    break;
                }
            }
        }

        writer.setGraphicsMode();
        writer.setFillColor( series.getColor() );

        // With clipping on, each pair of neighbouring positions is drawn as one segment, giving
        // count - 1 segments. When the flag is zero, markers follow and the method returns without
        // the per-value pass below.
        if ( plot.getClipToPlotArea() )
        {
            for ( int x = 0; x < series.getCategoryAxis().getPositionCount()-1; x++ )
            {
                AreaValue curVal = ( AreaValue ) dataValues.get( x );
                AreaValue nextVal = ( AreaValue ) dataValues.get( x+1 );
                curVal.drawSegment( writer, x, series.getCategoryAxis().getPositionCount(), nextVal );
                if ( flag != 0 )
                {
                    break;
                }
            }
            if ( flag == 0 )
            {
                drawMarkers( plot, writer );

                return;
            }
        }
        // Each value draws itself from its own index and the total list size.
        for ( int idx = 0; idx < dataValues.size(); idx++ )
        {
            AreaValue val = ( AreaValue ) dataValues.get( idx );
            val.draw( writer, idx, dataValues.size() );
            if ( flag != 0 )
            {
                break;
            }
        }
        drawMarkers( plot, writer );
    }


    ArrayList getValues()
    {
        return values;
    }


    float[] getPositionValues()
    {
        return positionValues;
    }


    /**
     * Reports the slot count, including empty slots, not the number of stored values; it is 0
     * before updatePositionValues runs.
     */
    int getCount()
    {
        return ( positionValues != null ) ? positionValues.length : 0;
    }


    /**
     * Requires positionValues, so updatePositionValues must have run. Non-zero slots are resolved
     * back to their original AreaValue through findValue, and zero slots get a fresh placeholder
     * tied to this series.
     */
    public void buildDataValues()
    {
        AreaValue blankValue = null;
        dataValues = new ArrayList();
        int flag = StackedLineValue.getFlagCheck();
        for ( int idx = 0; idx < positionValues.length; idx++ )
        {
            // A value whose number is exactly 0 cannot be told apart from an empty slot, so it is
            // replaced by a placeholder.
            if ( positionValues[ idx ] != 0 )
            {
                AreaValue val = findValue( positionValues[ idx ], idx );
                dataValues.add( val );
                if ( flag != 0 )
                {
                    continue;
                }
            }
            blankValue = new AreaValue( 0.0f );
            blankValue.setSeries( series );
            dataValues.add( blankValue );
            if ( flag == 0 )
            {
                break;
            }
        }
    }


    ArrayList getDataValues()
    {
        return dataValues;
    }


    /**
     * Reads the insertion-ordered values list, not dataValues, and returns null when that list is
     * unset or idx is out of range.
     */
    public AreaValue getAreaValue( int idx )
    {
        if ( values != null && idx < values.size() )
        {
            return ( AreaValue ) values.get( idx );
        }
        return null;
    }


    public int size()
    {
        return ( values != null ) ? values.size() : 0;
    }

    
    /**
     * Built once when the class loads and used as the GeneratorException text in addValue.
     */
    private static final String errorMessage =
            decode(0xc9, stringToChars(""));

    // Decodes obfuscated message text
    private static String decode(int k, char[] chars) {
        final int length = chars.length;
        for (int i = 0; length > i; i++) {
            char currentChar = chars[i];
            int mappedValue;
            switch (i % 7) {
                case 0: mappedValue = 0x61; break;
                case 1: mappedValue = 0xea; break;
                case 2: mappedValue = 0x4c; break;
                case 3: mappedValue = 0x75; break;
                case 4: mappedValue = 0x41; break;
                case 5: mappedValue = 0xca; break;
                default: mappedValue = 0xf4; break;
            }
            // Each character is XORed with a key that repeats every seven positions and with k.
            // Applying the same step twice gives back the input.
            chars[i] = (char)(currentChar ^ mappedValue ^ k);
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-character string is XORed with 0xf4 here; longer strings are passed on unchanged.
     */
    private static char[] stringToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0xf4);
        }
        return chars;
    }

}
