package com.dravomex.dynamicpdf.pageelements.charting.values;

public class DateTimeStackedLineValue extends StackedLineValue
{
    private java.util.Calendar position;

    public DateTimeStackedLineValue(float value, java.util.Calendar position)
    {
        super(value);

        this.position = position;
    }    
    
    /**
     * Represents the position of the StackedLineValue Object.
     * @return The position of the StackedLineValue object.
     */
    public java.util.Calendar getPosition()
    {
        return this.position;
    }

    /**
     * Determine the position of the StackedLineValue Object in relation to the underlying series.
     * @return The index of the position in the series that is the same as Position.
     */
    int indexOf()
    {
        return this.getSeries().getXIndex(this.position);
    }
    
}
