package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;

/**
 * The four border lines of a cell's box, each drawn inside the box along its side with the
 * width, colour and line style of that side of the cell's border. The rows hand these to their
 * list, which joins the lines of neighbouring cells before they are stroked.
 */
class CellBorders
{
    private LineSegment left;
    private LineSegment right;
    private LineSegment top;
    private LineSegment bottom;

    CellBorders(float x, float y, float width, float height, Border border)
    {
        float lw = widthOf(border == null ? null : border.getLeft());
        float rw = widthOf(border == null ? null : border.getRight());
        float tw = widthOf(border == null ? null : border.getTop());
        float bw = widthOf(border == null ? null : border.getBottom());
        this.left = new LineSegment(x + lw / 2.0F, y, x + lw / 2.0F, y + height, lw,
                colorOf(border == null ? null : border.getLeft()), styleOf(border == null ? null : border.getLeft()));
        this.right = new LineSegment(x + width - rw / 2.0F, y, x + width - rw / 2.0F, y + height, rw,
                colorOf(border == null ? null : border.getRight()), styleOf(border == null ? null : border.getRight()));
        this.top = new LineSegment(x, y + tw / 2.0F, x + width, y + tw / 2.0F, tw,
                colorOf(border == null ? null : border.getTop()), styleOf(border == null ? null : border.getTop()));
        this.bottom = new LineSegment(x, y + height - bw / 2.0F, x + width, y + height - bw / 2.0F, bw,
                colorOf(border == null ? null : border.getBottom()), styleOf(border == null ? null : border.getBottom()));
    }

    private static float widthOf(CellBorderStyle side)
    {
        return side == null ? 0 : side.getWidthOrZero();
    }

    // Lines are compared by colour and style when they are joined, so neither is left null.
    private static Color colorOf(CellBorderStyle side)
    {
        return side == null || side.getColor() == null ? Grayscale.getBlack() : side.getColor();
    }

    private static LineStyle styleOf(CellBorderStyle side)
    {
        return side == null || side.getLineStyle() == null ? LineStyle.getNone() : side.getLineStyle();
    }

    LineSegment getLeft()
    {
        return this.left;
    }

    LineSegment getRight()
    {
        return this.right;
    }

    LineSegment getTop()
    {
        return this.top;
    }

    LineSegment getBottom()
    {
        return this.bottom;
    }
}
