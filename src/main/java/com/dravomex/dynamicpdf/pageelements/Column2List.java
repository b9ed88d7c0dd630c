package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The collection of the columns of a Table2.
 */
public class Column2List
{
    private TableModel table;
    private ArrayList columns = new ArrayList();

    Column2List()
    {
    }

    void setTable(TableModel table)
    {
        this.table = table;
    }

    /**
     * Adds a column of the given width.
     * @param width The width of the column.
     * @return The new column.
     */
    public Column2 add(float width)
    {
        Column2 column = new Column2(this.table, width);
        this.columns.add(column);
        this.table.setGridStale(true);
        this.table.setColumnSpansStale(true);
        this.table.setRowSpansStale(true);
        this.table.setColumnTotalsStale(true);
        this.table.setInitialPass(true);
        this.table.setRowIndicesStale(true);
        this.table.setCellStyles((CellStyle[][]) null);
        return column;
    }

    public Column2 getColumn2(int index)
    {
        return (Column2) this.columns.get(index);
    }

    public Iterator getIterator()
    {
        return this.columns.iterator();
    }

    public int size()
    {
        return this.columns.size();
    }
}
