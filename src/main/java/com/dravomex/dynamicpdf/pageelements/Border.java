package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;

/**
 * The Border allows you to assign a border to a cell.
 */
public class Border {
    private float width = Float.MIN_VALUE;
    private Color color = null;
    private LineStyle lineStyle = null;
    private CellBorderStyle top;
    private CellBorderStyle bottom;
    private CellBorderStyle left;
    private CellBorderStyle right;
    private TableModel owner;

    Border(TableModel owner) {
        this.owner = owner;
        this.top = new CellBorderStyle(this);
        this.bottom = new CellBorderStyle(this);
        this.left = new CellBorderStyle(this);
        this.right = new CellBorderStyle(this);
    }

    /**
     * Merge constructor: combines a cell's own border and a row-default
     * border, where cell values take priority and the row default is used
     * as a fallback for any null/unset values.
     */
    Border(Border own, Border rowDefault) {
        boolean bWriterCompatibility = TaggablePageElement.isTaggingEnabled();

        if (own.getWidth() == Float.MIN_VALUE) {
            width = rowDefault.getWidth();
            if (bWriterCompatibility) {
                width = own.width;
            }
        } else {
            width = own.width;
        }

        if (own.getColor() == null) {
            color = rowDefault.getColor();
            if (bWriterCompatibility) {
                color = own.getColor();
            }
        } else {
            color = own.getColor();
        }

        if (own.getLineStyle() == null) {
            lineStyle = rowDefault.getLineStyle();
            if (bWriterCompatibility) {
                lineStyle = own.getLineStyle();
            }
        } else {
            lineStyle = own.getLineStyle();
        }

        if (own.getTop() == null) {
            top = rowDefault.getTop();
            if (bWriterCompatibility) {
                top = new CellBorderStyle(own.getTop(), rowDefault.getTop(), this);
            }
        } else {
            top = new CellBorderStyle(own.getTop(), rowDefault.getTop(), this);
        }

        if (own.getBottom() == null) {
            bottom = rowDefault.getBottom();
            if (bWriterCompatibility) {
                bottom = new CellBorderStyle(own.getBottom(), rowDefault.getBottom(), this);
            }
        } else {
            bottom = new CellBorderStyle(own.getBottom(), rowDefault.getBottom(), this);
        }

        if (own.getLeft() == null) {
            left = rowDefault.getLeft();
            if (bWriterCompatibility) {
                left = new CellBorderStyle(own.getLeft(), rowDefault.getLeft(), this);
            }
        } else {
            left = new CellBorderStyle(own.getLeft(), rowDefault.getLeft(), this);
        }

        if (own.getRight() == null) {
            right = rowDefault.getRight();
            if (bWriterCompatibility) {
                right = new CellBorderStyle(own.getRight(), rowDefault.getRight(), this);
            }
        } else {
            right = new CellBorderStyle(own.getRight(), rowDefault.getRight(), this);
        }
    }

    /**
     * Returns a copy of this Border. When internalTable is set, unset width,
     * color and lineStyle are replaced by defaults (1, black, solid).
     */
    Border withDefaults(boolean internalTable) {
        boolean bWriterCompatibility = TaggablePageElement.isTaggingEnabled();
        Border result = new Border(owner);

        if (width == Float.MIN_VALUE && internalTable) {
            result.width = 1f;
            if (bWriterCompatibility) {
                result.width = width;
            }
        } else {
            result.width = width;
        }

        if (color == null && internalTable) {
            result.color = Grayscale.getBlack();
            if (bWriterCompatibility) {
                result.color = color;
            }
        } else {
            result.color = color;
        }

        if (lineStyle == null && internalTable) {
            result.lineStyle = LineStyle.getSolid();
            if (bWriterCompatibility) {
                result.lineStyle = lineStyle;
            }
        } else {
            result.lineStyle = lineStyle;
        }

        result.top = top.copyFor(result);
        result.bottom = bottom.copyFor(result);
        result.left = left.copyFor(result);
        result.right = right.copyFor(result);

        return result;
    }

    /**
     * Merges the specified border into this border, taking values for each
     * empty field from the specified border.
     *
     * @param border The border whose values will be used to fill empty fields in
     * this border.
     */
    void merge(Border border) {
        if (width == Float.MIN_VALUE)
            width = border.width;

        if (color == null)
            color = border.color;

        if (lineStyle == null)
            lineStyle = border.lineStyle;

        top.mergeFrom(border.top);
        bottom.mergeFrom(border.bottom);
        left.mergeFrom(border.left);
        right.mergeFrom(border.right);
    }

    /**
     * Returns true if all four sides of this border have the same color.
     */
    public boolean hasUniformColor() {
        if ((this.getTop().getColor() == this.getBottom().getColor()
                && this.getBottom().getColor() == this.getLeft().getColor()
                && this.getLeft().getColor() == this.getRight().getColor())
                || (this.getTop().getColor() != null
                && this.getTop().getColor().equals(this.getBottom().getColor())
                && this.getBottom().getColor() != null
                && this.getBottom().getColor().equals(this.getLeft().getColor())
                && this.getLeft().getColor() != null
                && this.getLeft().getColor().equals(this.getRight().getColor()))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if all four sides of this border have the same line style.
     */
    public boolean hasUniformLineStyle() {
        if (this.getTop().getLineStyle() == this.getBottom().getLineStyle()
                && this.getBottom().getLineStyle() == this.getLeft().getLineStyle()
                && this.getLeft().getLineStyle() == this.getRight().getLineStyle()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if all four sides of this border have the same width.
     */
    public boolean hasUniformWidth() {
        if (this.getTop().getWidth() == this.getBottom().getWidth()
                && this.getBottom().getWidth() == this.getLeft().getWidth()
                && this.getLeft().getWidth() == this.getRight().getWidth()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the top side draws a line: it has a width and a line style other than none.
     */
    public boolean hasTop() { return drawsLine(top); }

    /**
     * Returns true if the left side draws a line.
     */
    public boolean hasLeft() { return drawsLine(left); }

    /**
     * Returns true if the right side draws a line.
     */
    public boolean hasRight() { return drawsLine(right); }

    private static boolean drawsLine(CellBorderStyle side) {
        return side != null && side.getWidthOrZero() > 0 && side.getColor() != null
                && side.getLineStyle() != null && side.getLineStyle() != LineStyle.getNone();
    }

    TableModel getOwner() {
        return owner;
    }

    /** Gets the CellBorderStyle for the bottom edge of the cell. */
    public CellBorderStyle getBottom() { return bottom; }
    /** Gets the color of the border. */
    public Color getColor() { return color; }
    /** Gets the CellBorderStyle for the left edge of the cell. */
    public CellBorderStyle getLeft() { return left; }
    /** Gets the line style of the border. */
    public LineStyle getLineStyle() { return lineStyle; }
    /** Gets the CellBorderStyle for the right edge of the cell. */
    public CellBorderStyle getRight() { return right; }
    /** Gets the CellBorderStyle for the top edge of the cell. */
    public CellBorderStyle getTop() { return top; }
    /** Gets the width of the border. */
    public float getWidth() { return width; }

    /**
     * Sets the color of the border.
     * @param color A Color value.
    */
    public void setColor(Color color) {
        this.color = color;
        top.setColor(null);
        bottom.setColor(null);
        left.setColor(null);
        right.setColor(null);
        owner.setCellStyles((CellStyle[][]) null);
    }

    /**
     * Sets the line style of the border.
     * @param lineStyle A LineStyle value.
    */
    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
        top.setLineStyle(null);
        bottom.setLineStyle(null);
        left.setLineStyle(null);
        right.setLineStyle(null);
        owner.setCellStyles((CellStyle[][]) null);
    }

    /**
     * Sets the width of the border.
     * @param width A float value.
    */
    public void setWidth(float width) {
        this.width = width;
        top.setWidth(Float.MIN_VALUE);
        bottom.setWidth(Float.MIN_VALUE);
        left.setWidth(Float.MIN_VALUE);
        right.setWidth(Float.MIN_VALUE);
        owner.setInitialPass(true);
        owner.setRowIndicesStale(true);
        owner.setCellStyles((CellStyle[][]) null);
    }
}
