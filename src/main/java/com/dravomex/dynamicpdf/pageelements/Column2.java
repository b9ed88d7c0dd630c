package com.dravomex.dynamicpdf.pageelements;

/**
 * A column of a Table2: its width, its own cell defaults, and the number of columns that the
 * cells starting in it make one block with.
 */
public class Column2
{
    private TableModel table;
    private float width;
    private int spannedColumns = 1;
    private CellDefault cellDefault;

    Column2(TableModel table, float width)
    {
        this.table = table;
        this.width = width;
    }

    int getSpannedColumns()
    {
        return this.spannedColumns;
    }

    void setSpannedColumns(int spannedColumns)
    {
        this.spannedColumns = spannedColumns;
    }

    /**
     * The column's own cell defaults, or null while none were set.
     */
    CellDefault getCellDefaultOrNull()
    {
        return this.cellDefault;
    }

    /**
     * Gets the cell defaults of the column, created on first use. They stand between the
     * table's defaults and the row's.
     */
    public CellDefault getCellDefault()
    {
        if (this.cellDefault == null)
        {
            this.cellDefault = new CellDefault(this.table);
            this.table.setCellStyles((CellStyle[][]) null);
        }
        return this.cellDefault;
    }

    public float getWidth()
    {
        return this.width;
    }

    /**
     * Sets the width of the column. Text wraps to the width, so rows are measured again.
     */
    public void setWidth(float width)
    {
        this.width = width;
        this.table.setInitialPass(true);
        this.table.setColumnTotalsStale(true);
        this.table.setRowIndicesStale(true);
    }
}
