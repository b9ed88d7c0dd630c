package com.dravomex.dynamicpdf.pageelements;

/**
 * The Column class represents a column of a table: its width, and the number of columns that
 * the cells starting in it make one block with.
 */
public class Column
{
    private TableLayout table;
    private float width;
    private int span = 1;

    Column(TableLayout table, float width)
    {
        this.table = table;
        this.width = width;
    }

    int getSpan()
    {
        return this.span;
    }

    void setSpan(int span)
    {
        this.span = span;
    }

    /**
     * Gets the width of the column.
     * @return The width of the column.
     */
    public float getWidth()
    {
        return this.width;
    }

    /**
     * Sets the width of the column.
     * @param width The width of the column.
     */
    public void setWidth(float width)
    {
        this.width = width;
        // Cell text wraps to the column width, so the row heights change with it.
        this.table.columnWidthsStale = true;
        this.table.columnTotalsStale = true;
        this.table.rowHeightsStale = true;
        this.table.rowIndicesStale = true;
    }
}
