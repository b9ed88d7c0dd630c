package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * What a table hands its rows and cells while it is drawn: the table, the page writer, and the
 * place the next cell is drawn at, which moves right along a row and down from row to row.
 */
public class TableContext
{
    private Table table;
    private PageWriter pageWriter;
    private float x;
    private float y;

    TableContext(Table table, ICoordinate start, PageWriter pageWriter)
    {
        this.table = table;
        this.pageWriter = pageWriter;
        this.x = start.getX();
        this.y = start.getY();
    }

    public Table getTable()
    {
        return this.table;
    }

    public PageWriter getPageWriter()
    {
        return this.pageWriter;
    }

    public float getX()
    {
        return this.x;
    }

    public void setX(float x)
    {
        this.x = x;
    }

    public float getY()
    {
        return this.y;
    }

    public void setY(float y)
    {
        this.y = y;
    }
}
