package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * What a Table2 hands its rows and cells while it is drawn: the table, the page writer, and the
 * place the next cell is drawn at, which moves right along a row and down from row to row.
 */
public class DrawContext
{
    private Table2 table;
    private PageWriter writer;
    private float x;
    private float y;

    DrawContext(Table2 table, PageWriter writer)
    {
        this.table = table;
        this.writer = writer;
        this.x = table.getX();
        this.y = table.getY();
    }

    public Table2 getTable()
    {
        return this.table;
    }

    public PageWriter getWriter()
    {
        return this.writer;
    }

    /**
     * The page writer, under the name the structure elements read it by.
     */
    public PageWriter getPageWriter()
    {
        return this.writer;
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
