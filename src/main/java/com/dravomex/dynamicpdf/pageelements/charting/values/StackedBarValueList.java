/*
 * Holds the bar values of one stacked bar series, lays them out in a float array indexed by
 * position, and draws bars, borders and data labels from that array. addValue appends a value and
 * passes position bounds to the owning series. updateValues must then rebuild the array before any
 * drawing, because each draw loop walks the array and looks every slot back up with findValue.
 * drawStacked rests each bar on the matching bar of an earlier series in the given list and then
 * strokes the borders. Error text comes from a static table built when the class loads.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement;

import java.util.ArrayList;

public abstract class StackedBarValueList
{
    /**
     * Added values in insertion order. addValue rejects a value the list already contains, as
     * judged by the element's equals.
     */
    private ArrayList barValues;

    private StackedBarSeriesElement series;

    /**
     * Starts with a single zero slot, so getValueCount returns 1 before the first updateValues
     * call replaces the array.
     */
    private float[] values = new float[1];


    /**
     * Package-private: each list is bound to one series, and addValue stamps that series onto
     * every value it accepts.
     */
    StackedBarValueList(StackedBarSeriesElement
            series)
    {
        this.series = series;
        barValues = new ArrayList();
    }

    /**
     * Counts array slots, not added values. Gaps left by sparse positions stay 0 and are still
     * counted, so this can exceed size().
     */
    public int getValueCount()
    {
        return values.length;
    }

    /**
     * A data label is drawn only for a slot whose value is found again and has a nonzero
     * getWidth4. Gap slots match no value and are skipped.
     */
    public void drawValues(PageWriter
                           writer)
    {
        for (int i = 0; i < values.length; i++)
        {
            // values outside the visible range are skipped when clipping to the plot area
            if (this.series.getPlotArea().getClipToPlotArea() &&
                    i >= this.series.getPositionAxis().getPositionCount())
            {
                continue;
            }

            StackedBarValue value = findValue(values[i],
                    i);

            if ((value != null) && (value.getWidth4() !=
                    0))
            {
                value.drawDataLabel(writer,
                        i);
            }
        }
    }

    /**
     * Throws with the second message on a duplicate. Otherwise it feeds the value's position into
     * the series bounds: date-time and indexed values use their own position, and plain values use
     * updateSeriesRange.
     */
    void addValue(StackedBarValue
                         value)
    {
        if (barValues.contains(value))
        {
            throw new GeneratorException(
                    StackedBarValueList.errorMessages[1]);
        }

        barValues.add(value);
        value.setSeries(series);

        if (value instanceof
                DateTimeStackedBarValue)
        {
            this.series.updateMaxPosition(((DateTimeStackedBarValue)
                    value).getPosition());
            this.series.updateMinPosition(((DateTimeStackedBarValue)
                    value).getPosition());
        }
        else
        {
            if (value instanceof
                    IndexedStackedBarValue)
            {
                IndexedStackedBarValue indexedStackedBarValue =
                        (IndexedStackedBarValue)
                        value;

                series.updateMaxPosition(indexedStackedBarValue.getPosition());

                // The first indexed value also passes 0 to updateMinPosition before its own
                // position.
                if (barValues.size() == 1)
                {
                    this.series.updateMinPosition((float)
                            0);
                }

                series.updateMinPosition(indexedStackedBarValue.getPosition());
            }
            else
            {
                updateSeriesRange();
            }
        }
    }

    public float[] getValues()
    {
        return values;
    }

    /**
     * Rebuilds the array at size() slots. Indexed values go to getPosition(), date-time values to
     * getIndex(), and plain values to their loop index i, which is then stored as their index.
     * Example: two values, one indexed at position 5. The array starts at length 2, grows to 6,
     * and slot 5 receives the value.
     */
    public void updateValues()
    {
        values = new float[barValues.size()];

        for (int i = 0; i < barValues.size(); i++)
        {
            StackedBarValue value =
                    (StackedBarValue)
                    barValues.get(i);

            if (value instanceof
                    IndexedStackedBarValue)
            {
                IndexedStackedBarValue indexedStackedBarValue =
                        (IndexedStackedBarValue)
                        value;

                if (indexedStackedBarValue.getPosition() <
                        values.length)
                {
                    values[indexedStackedBarValue.getPosition()] =
                            indexedStackedBarValue.getValue();
                }
                else
                {
                    // Grows the array to exactly position + 1 slots, keeping the earlier contents.
                    ensureCapacity(indexedStackedBarValue.getPosition());
                    values[indexedStackedBarValue.getPosition()] =
                            indexedStackedBarValue.getValue();
                }

                continue;
            }

            if (value instanceof
                    DateTimeStackedBarValue)
            {
                DateTimeStackedBarValue dateTimeStackedBarValue =
                        (DateTimeStackedBarValue)
                        value;
                int j = dateTimeStackedBarValue.getIndex();

                // A negative date-time index cannot address a slot, so it raises the first message
                // instead of an array error.
                if (j < 0)
                {
                    throw new GeneratorException(
                            StackedBarValueList.errorMessages[0]);
                }

                if (j < values.length)
                {
                    values[j] = dateTimeStackedBarValue.getValue();
                }
                else
                {
                    ensureCapacity(j);
                    values[j] = dateTimeStackedBarValue.getValue();
                }

                continue;
            }

            values[i] = value.getValue();
            value.setIndex(i);
        }
    }

    /**
     * Number of added values, as opposed to getValueCount, which counts array slots.
     */
    public int size()
    {
        return barValues.size();
    }

    public StackedBarValue
    getValue(int index)
    {
        return (StackedBarValue) barValues.get(index);
    }

    /**
     * Graphics mode is set once for the whole series. groupIndex and groupCount pass straight
     * through to each value's draw. Borders are stroked after every fill so they lie on top.
     */
    public void drawStacked(PageWriter
                            writer, StackedBarSeriesElement[] seriesList,
                            int seriesIndex, int groupIndex, int groupCount)
    {
        if (barValues.size() > 0)
        {
            writer.setGraphicsMode();

            for (int i = 0; i < values.length; i++)
            {
                if (this.series.getPlotArea().getClipToPlotArea() &&
                        i >= this.series.getPositionAxis().getPositionCount())
                {
                    continue;
                }

                StackedBarValue value = findValue(values[i],
                        i);

                if (value != null)
                {
                    // non-negative values stack on the nearest non-negative value below,
                    // negative values on the nearest negative one
                    if (value.getValue() >= (float)
                            0)
                    {
                        // upOrDown 0 asks for the nearest earlier non-negative value at this slot.
                        // The negative branch below passes 1.
                        StackedBarValue previousValue =
                                findPreviousValue(seriesList,
                                        seriesIndex, 0, i);

                        value.draw(writer,
                                previousValue, i, groupIndex,
                                groupCount,
                                seriesIndex);
                    }
                    else
                    {
                        value.draw(writer,
                                findPreviousValue(seriesList,
                                        seriesIndex, 1, i), i,
                                groupIndex, groupCount,
                                seriesIndex);
                    }
                }
            }

            drawBorders(writer);
        }
    }

    /**
     * Walks from seriesIndex - 1 down to series 0 and checks the same slot in each list. It
     * returns the first found value whose sign matches upOrDown. The result is null for series 0
     * or when no earlier series matches, meaning the bar starts from the base. Example: slot
     * values 4, -2, 5 in series 0, 1, 2. Drawing series 2 skips -2 and returns series 0's value 4.
     */
    private StackedBarValue
    findPreviousValue(StackedBarSeriesElement[]
            seriesList, int seriesIndex, int upOrDown, int valueIndex)
    {
        StackedBarValue previousValue = null;

        if (seriesIndex != 0)
        {
            for (int i = seriesIndex - 1; i >= 0; i--)
            {
                float[] seriesValues = seriesList[i].getValueList().getValues();

                if (valueIndex < seriesValues.length)
                {
                    StackedBarValue seriesData = seriesList[i].getValueList().findValue(seriesValues[valueIndex],
                            valueIndex);

                    if (seriesData != null)
                    {
                        if (seriesData.getValue() >=
                                (float)
                                0 && upOrDown == 0)
                        {
                            previousValue = seriesData;
                            break;
                        }
                        else
                        {
                            if (seriesData.getValue() <
                                    (float)
                                    0 && upOrDown == 1)
                            {
                                previousValue = seriesData;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return previousValue;
    }

    /**
     * Returns early when the list is empty or the series has no border colour. Line width, solid
     * style and colour are set once for all borders.
     */
    void drawBorders(PageWriter
                     writer)
    {
        if (barValues.size() <= 0)
        {
            return;
        }
        if (series.getBorderColor() == null)
        {
            return;
        }
        else
        {
            writer.setLineWidth(series.getBorderWidth());
            writer.setLineStyle(LineStyle.getSolid());
            writer.setStrokeColor(series.getBorderColor());
        }

        for (int i = 0; i < values.length; i++)
        {
            if (this.series.getPlotArea().getClipToPlotArea() &&
                    i >= this.series.getPositionAxis().getPositionCount())
            {
                continue;
            }

            StackedBarValue value = findValue(values[i],
                    i);

            if ((value != null) && (value.getWidth4() !=
                    0))
            {
                value.drawBorder(writer);
            }
        }
    }

    private void ensureCapacity(int
                                index)
    {
        // Callers only reach this when index is at least values.length, so the copy of the old
        // contents always fits.
        float[] temp = new float[index + 1];
        System.arraycopy(values, 0, temp, 0, values.length);
        values = temp;
    }

    /**
     * Plain values carry no position of their own. The first one passes 0 for both bounds. Each
     * later one passes getMaxPosition() + 1 when the list size exceeds the current max; for
     * example, a size of 2 with a max of 0 passes 1.
     */
    private void updateSeriesRange()
    {
        if (barValues.size() == 1)
        {
            series.updateMinPosition((float)
                    0);
            series.updateMaxPosition((float)
                    0);
        }
        else
        {
            int size = barValues.size();

            if ((float) size > series.getMaxPosition())
            {
                series.updateMaxPosition(series.getMaxPosition() + (float)
                        1);
            }
        }
    }

    /**
     * Matches on exact float equality of the value together with its position or index, and the
     * first match in insertion order wins. The array slots must therefore come from the same
     * objects through updateValues, or the lookup returns null.
     */
    private StackedBarValue findValue(float
                                      value, int index)
    {
        for (int i = 0; i < barValues.size(); i++)
        {
            StackedBarValue value2 =
                    (StackedBarValue)
                    barValues.get(i);

            if (value2 instanceof
                    IndexedStackedBarValue)
            {
                IndexedStackedBarValue indexedStackedBarValue =
                        (IndexedStackedBarValue)
                        value2;

                if (value == indexedStackedBarValue.getValue())
                {
                    if (index == indexedStackedBarValue.getPosition())
                    {
                        return value2;
                    }
                }
            }
            else if (value2 instanceof
                    DateTimeStackedBarValue)
            {
                DateTimeStackedBarValue dateTimeStackedBarValue =
                        (DateTimeStackedBarValue)
                        value2;

                if (value == dateTimeStackedBarValue.getValue())
                {
                    if (index == dateTimeStackedBarValue.getIndex())
                    {
                        return value2;
                    }
                }
            }
            else
            {
                if ((value == value2.getValue()) && (index ==
                        value2.getIndex()))
                {
                    return value2;
                }
            }
        }
        return null;
    }

    // Begin String Decoder Code
    private static final String[] errorMessages;
    /**
     * The packed text is cut into consecutive chunks, and each chunk is decoded into the next slot
     * of the table. The loop stops once the end of a chunk reaches the end of the text.
     */
    static
    {
        String sTemp = "";

        String[] strings = new String[2];

        int index = 0;

        int length = sTemp.length();

        int last = -1;

        // the first chunk length is fixed, each following one is stored before its chunk
        char chunkLength = ')';

        while (length > 0)
        {
            // Skips the length character that sits just before every chunk after the first.
            int first = last + 1;

            String substring = decodeString(176,
                    toChars(sTemp.substring(first, first + chunkLength)));

            strings[index] = substring;

            last = first + chunkLength;

            if (last >= length)
            {
                break;
            }

            chunkLength = sTemp.charAt(last);
            index++;
        }

        errorMessages = strings;
    }

    /**
     * A chunk of a single character gets an extra XOR before decoding. Longer chunks pass through
     * unchanged.
     */
    private static char[] toChars(String
                                          s)
    {
        char[] chars = s.toCharArray();

        if (chars.length == 1)
        {
            chars[0] ^= 0xc5;
        }

        return chars;
    }

    /**
     * XORs each character with the key and with a mask picked by position modulo 7. Positions 5
     * and 6 reuse the last mask, as the default case. Each result is interned.
     */
    private static String decodeString(int
                                               iKey, char[] chars)
    {
        int iLength = chars.length;

        char mask;

        for (int i = 0; i < iLength; i++)
        {
            switch (i % 7)
            {
                case 0:
                {
                    mask = (char) 238;
                    break;
                }

                case 1:
                {
                    mask = (char) 31;
                    break;
                }

                case 2:
                {
                    mask = (char) 17;
                    break;
                }

                case 3:
                {
                    mask = (char) 173;
                    break;
                }

                case 4:
                {
                    mask = (char) 18;
                    break;
                }

                case 5:
                {
                    mask = (char) 166;
                    break;
                }

                default:
                {
                    mask = ((char) 197);
                    break;
                }
            }
            chars[i] = (char) (iKey ^ chars[i] ^ mask);
        }

        return (new String(chars)).intern();
    }

    // End String Decoder Code
}
