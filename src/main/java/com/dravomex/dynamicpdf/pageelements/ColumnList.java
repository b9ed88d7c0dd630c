package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A ColumnList object represents the collection of columns of a table.
 */
public class ColumnList
{
    private TableLayout table;
    private ArrayList columns = new ArrayList();

    ColumnList()
    {
    }

    void setTable(TableLayout table)
    {
        this.table = table;
    }

    /**
     * Adds a column of the given width to the table.
     * @param width The width of the column.
     * @return Reference to the new column.
     */
    public Column add(float width)
    {
        Column column = new Column(this.table, width);
        this.columns.add(column);
        this.table.gridStale = true;
        this.table.columnWidthsStale = true;
        this.table.columnTotalsStale = true;
        this.table.columnSpansStale = true;
        this.table.rowSpansStale = true;
        this.table.rowIndicesStale = true;
        return column;
    }

    /**
     * Gets a column with a specified index.
     * @param index The index of the column.
     * @return The column corresponding to the index.
     */
    public Column getColumn(int index)
    {
        return (Column)this.columns.get(index);
    }

    /**
     * Returns an iterator over the columns in the collection.
     * @return An Iterator that can be used to access the columns.
     */
    public Iterator getIterator()
    {
        return this.columns.iterator();
    }

    /**
     * Gets the number of columns in the collection.
     * @return The number of columns in the collection.
     */
    public int size()
    {
        return this.columns.size();
    }
}
