package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;

/**
 * A straight piece of a table's border grid from (x1, y1) to (x2, y2), stroked with a width,
 * a colour and a line style. Horizontal pieces keep y1 equal to y2, vertical ones x1 equal to x2.
 */
class LineSegment
{
    private float x1;
    private float y1;
    private float x2;
    private float y2;
    private float width;
    private Color color;
    private LineStyle lineStyle;

    LineSegment(float x1, float y1, float x2, float y2, float width, Color color, LineStyle lineStyle)
    {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.width = width;
        this.color = color;
        this.lineStyle = lineStyle;
    }

    float getX1()
    {
        return this.x1;
    }

    void setX1(float x1)
    {
        this.x1 = x1;
    }

    float getY1()
    {
        return this.y1;
    }

    void setY1(float y1)
    {
        this.y1 = y1;
    }

    float getX2()
    {
        return this.x2;
    }

    void setX2(float x2)
    {
        this.x2 = x2;
    }

    float getY2()
    {
        return this.y2;
    }

    void setY2(float y2)
    {
        this.y2 = y2;
    }

    float getWidth()
    {
        return this.width;
    }

    void setWidth(float width)
    {
        this.width = width;
    }

    Color getColor()
    {
        return this.color;
    }

    LineStyle getLineStyle()
    {
        return this.lineStyle;
    }

    void setLineStyle(LineStyle lineStyle)
    {
        this.lineStyle = lineStyle;
    }
}
