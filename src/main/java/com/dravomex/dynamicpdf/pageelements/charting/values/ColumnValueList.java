package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries;

import java.util.ArrayList;

/**
 *Represents a collection of <see cref="ColumnValue"/> objects.
 */
public abstract class ColumnValueList
{

        private ArrayList values;
        private float[] positionValues = new float[1];
        private ColumnSeries series;

        ColumnValueList(ColumnSeries series){
                this.series = series;
                this.values = new ArrayList();
        }

        /**
         * Find a ColumnValue object with the specified value and position
         * @param value The value of the ColumnValue object to find
         * @param position The position of the ColumnValue object to find
         * @return The ColumnValue object with the specified value and position, or null if there is none
         */
        private ColumnValue findValue(float value, int position)
        {
                for (int i = 0; i < this.values.size(); i++)
                {
                        ColumnValue tmp = (ColumnValue)this.values.get(i);
                        if (tmp instanceof IndexedColumnValue)
                        {
                                if ((value == ((IndexedColumnValue)tmp).getValue()) && (position == ((IndexedColumnValue)tmp).getPosition())){
                                        return tmp;
                                }
                        }
                        else if (tmp instanceof DateTimeColumnValue)
                        {
                                if ((value == ((DateTimeColumnValue)tmp).getValue()) && (position == ((DateTimeColumnValue)tmp).getPositionIndex())){
                                        return tmp;
                                }
                        }
                        else if ((value == tmp.getValue()) && (position == tmp.getIndex())){
                                return tmp;
                        }
                }
                return null;
        }

        /**
         * Update the Minimum and Maximum values for the entire ColumnSeries.
         * @param value The value used to update the Minimum and Maximum values of the ColumnSeries.
         */
        private void updateSeries(float value)
        {
                this.series.updateMinValue(value);
                this.series.updateMaxValue(value);
        }

        /**
         * Update the PositionValues array to hold sufficient space up to index
         * @param index Positon index to be showed in PostionValue array
         */
        private void ensureCapacity(int index)
        {
                float[] tmpValues = new float[index+1];

                System.arraycopy(this.positionValues, 0, tmpValues, 0, this.positionValues.length);

                this.positionValues = tmpValues;
        }

        /**
         * Update the Maximum or Minimum positions of the entire ColumnSeries if necessary.
         */
        private void updateSeriesBounds()
        {
                if (this.values.size() == 1)
                {
                        this.series.updateMinimumPosition(0f);

                        this.series.updateMaximumPosition(0f);
                }
                else if (this.values.size() > this.series.getMaximumPosition())
                {
                        this.series.updateMaximumPosition(this.series.getMaximumPosition() + 1.0F);
                }
        }
        
        /**
         * Draws the column values.
         * @param writer The stream to draw the object on.
         */
        public void draw(PageWriter writer)
        {
                for (int i = 0; i < this.positionValues.length; i++)
                {
                        ColumnValue value;
                        if ((this.series.getPlotArea().getClipToPlotArea() == true) && (i >= this.series.getPositionAxis().getPositionCount())){
                                continue;
                        }
                        value = this.findValue(this.positionValues[i], i);
                        if ((value != null) && (value.getHeight() != 0)){
                                value.drawDataLabel(writer, i);
                        }
                }
        }

        /**
         * Draws the contents of the ColumnValueList at a given location
         * @param writer The stream to draw the object on.
         * @param x The x coordinate.
         * @param y The y coordinate.
         */
        public void drawAt(PageWriter writer, int x, int y)
        {
                if (this.values.size() > 0)
                {
                        writer.setGraphicsMode();
                        for (int i = 0; i < this.positionValues.length; i++)
                        {
                                if ((this.series.getPlotArea().getClipToPlotArea() == true) && (i >= this.series.getPositionAxis().getPositionCount())){
                                        continue;
                                }
                                ColumnValue value = this.findValue(this.positionValues[i], i);
                                if (value != null){
                                        value.drawColumn(writer, i, x, y);
                                }
                        }
                        this.drawValues(writer);
                }
        }

        /**
         * Add a ColumnValue Object to the ColumnValueList.
         * @param value The ColumnValue object to add
         */
        void add(ColumnValue value)
        {
                if (this.values.contains(value) != true)
                {
                        this.values.add(value);

                        value.setSeries(this.series);

                        if (value instanceof DateTimeColumnValue)
                        {
                                this.series.onMinDate(((DateTimeColumnValue)value).getPosition());

                                this.series.onMaxDate(((DateTimeColumnValue)value).getPosition());
                        }
                        else if (value instanceof IndexedColumnValue)
                        {
                                this.series.updateMaximumPosition(((IndexedColumnValue)value).getPosition());

                                if (this.values.size() == 1){
                                        this.series.updateMinimumPosition(0f);
                                }
                                this.series.updateMinimumPosition(((IndexedColumnValue)value).getPosition());
                        }
                        else{
                                this.updateSeriesBounds();
                        }
                        this.updateSeries(value.getValue());
                }
                else{
                        throw new GeneratorException(errorMessages[0]);
                }
        }

        /**
         * Draw the borders of the values if a border color is set.
         * @param writer The stream to draw the borders on.
         */
        private void drawValues(PageWriter writer)
        {
                if ((this.values.size() > 0) && (this.series.getBorderColor() != null))
                {
                        writer.setLineWidth(this.series.getBorderWidth());

                        writer.setLineStyle(LineStyle.getSolid());

                        writer.setStrokeColor(this.series.getBorderColor());

                        for (int i = 0; i < this.positionValues.length; i++)
                        {
                                ColumnValue value;
                                if ((this.series.getPlotArea().getClipToPlotArea() == true) && (i >= this.series.getPositionAxis().getPositionCount())){
                                        continue;
                                }
                                value = this.findValue(this.positionValues[i], i);
                                if ((value != null) && (value.getHeight() != 0)){
                                        value.draw(writer);
                                }
                        }
                }
        }

        /**
         * Returns the values indexed by their position.
         */
        float[] getValues()
        {
                return this.positionValues;
        }

        /**
         * Returns the length of the position values array.
         */
        int getCapacity()
        {
                return this.positionValues.length;
        }

        /**
         * Update the PositionValues, Minimum, and Maximum values for the underlying ValueList.
         */
        public void refresh()
        {
                this.positionValues = new float[this.values.size()];
                for (int i = 0; i < this.values.size(); i++)
                {
                        ColumnValue value = (ColumnValue)this.values.get(i);
                        if (value instanceof IndexedColumnValue)
                        {
                                if (((IndexedColumnValue)value).getPosition() < this.positionValues.length){
                                        this.positionValues[((IndexedColumnValue)value).getPosition()] = value.getValue();
                                }
                                else
                                {
                                        this.ensureCapacity(((IndexedColumnValue)value).getPosition());
                                        this.positionValues[((IndexedColumnValue)value).getPosition()] = value.getValue();
                                }
                        }
                        else if (value instanceof DateTimeColumnValue)
                        {
                                int index = ((DateTimeColumnValue)value).getPositionIndex();
                                if (index < 0)
                                {
                                        throw new GeneratorException(errorMessages[1]);
                                }
                                if (index < this.positionValues.length){
                                        this.positionValues[index] = ((DateTimeColumnValue)value).getValue();
                                }
                                else
                                {
                                        this.ensureCapacity(index);

                                        this.positionValues[index] = ((DateTimeColumnValue)value).getValue();
                                }
                        }
                        else
                        {
                                this.positionValues[i] = value.getValue();

                                value.setIndex(i);
                        }
                }
        }

        /**
         * Returns a reference to the ColumnValueObject at the specified index in the ValueList
         * @param index The index of the ColumnValue object to return
         * @return a reference to the ColumnValueObject at the specified index in the ValueList.
         */
        public ColumnValue getValue(int index)
        {
                return (ColumnValue)this.values.get(index);
        }

        /**
         * Returns the number of ColumnValue objects in the ValueList.
         */
        public int size()
        {
                return this.values.size();
        }

        private static String decode(int key, char[] chars)
        {
                int length = chars.length;
                for (int i = 0; length > i; i++)
                {
                        char ch = chars[i];
                        int mask;
                        switch (i % 7)
                        {
                                case 0:
                                        mask = 213;
                                        break;
                                case 1:
                                        mask = 123;
                                        break;
                                case 2:
                                        mask = 65;
                                        break;
                                case 3:
                                        mask = 206;
                                        break;
                                case 4:
                                        mask = 79;
                                        break;
                                case 5:
                                        mask = 219;
                                        break;
                                default:
                                        mask = 31;
                                        break;
                        }
                        chars[i] = (char) (mask ^ key ^ ch);
                }
                return new String(chars).intern();
        }

        private static char[] toChars(String s)
        {
                char[] chars = s.toCharArray();
                if (chars.length == 1)
                {
                        chars[0] ^= 0x1f;
                }
                return chars;
        }

    /*
     * Error Messages
     */
    private static final String[] errorMessages;

    // Decodes the packed error messages; each part is preceded by its length.
    static {
        String[] messages = new String[2];
        int count = 0;
        int length = ""
                .length();
        int start = -1;
        char partLength = '6';
        while (length > 0) {
            int offset = start + 1;
            String message = decode(184,
                    toChars(""
                    .substring(offset, offset + partLength)));
            int next = count + 1;
            messages[count] = message;
            start = partLength + offset;
            if (start >= length) {
                break;
            }
            partLength = ""
                    .charAt(start);
            count = next;
        }
        errorMessages = messages;
    }

}
