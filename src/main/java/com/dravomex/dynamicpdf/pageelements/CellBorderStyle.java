package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.BorderStyleAttribute;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.RgbColor;

/**
 * The CellBorderStyle represents the border settings of one edge of a cell.
 */
public class CellBorderStyle {
    private Border border;
    private float width = Float.MIN_VALUE;
    private Color color = null;
    private LineStyle lineStyle = null;

    CellBorderStyle(Border border) {
        this.border = border;
    }

    /**
     * Merge constructor: combines a cell's own border style and a row-default
     * border style, where cell values take priority and the row default is a
     * fallback for null/unset values.
     */
    CellBorderStyle(CellBorderStyle own, CellBorderStyle rowDefault, Border border) {
        boolean bWriterCompatibility = TaggablePageElement.isTaggingDisabled();

        this.border = border;

        if (own.width == Float.MIN_VALUE) {
            width = rowDefault.width;
            if (!bWriterCompatibility) {
                width = own.width;
            }
        } else {
            width = own.width;
        }

        if (own.color == null) {
            color = rowDefault.color;
            if (!bWriterCompatibility) {
                color = own.color;
            }
        } else {
            color = own.color;
        }

        if (own.lineStyle == null) {
            lineStyle = rowDefault.lineStyle;
            if (!bWriterCompatibility) {
                lineStyle = own.lineStyle;
            }
        } else {
            lineStyle = own.lineStyle;
        }
    }

    /**
     * Returns the border width, or 0 if the width is unset (MIN_VALUE).
     */
    public float getWidthOrZero() {
        return getWidth() == Float.MIN_VALUE ? 0 : getWidth();
    }

    /** Gets the color of the border. */
    public Color getColor() { 
        return (color != null) ? color : border.getColor();
    }
    /** Gets the line style of the border. */
    public LineStyle getLineStyle() { 
        return (lineStyle != null) ? lineStyle : border.getLineStyle();
    }
    /** Gets the width of the border. */
    public float getWidth() {
        return (width != Float.MIN_VALUE) ? width : border.getWidth();
    }

    /**
     * Returns a new CellBorderStyle copying this instance's own values.
     */
    CellBorderStyle copyFor(Border border) {
        CellBorderStyle result = new CellBorderStyle(border);
        result.width = width;
        result.color = color;
        result.lineStyle = lineStyle;
        return result;
    }

    /**
     * Merges the specified border style into this style, taking values for
     * each empty field from that border style.
     */
    void mergeFrom(CellBorderStyle other) {
        if (width == Float.MIN_VALUE) {
            width = other.getWidth();
        }
        if (color == null) {
            color = other.getColor();
        }
        if (lineStyle == null) {
            lineStyle = other.getLineStyle();
        }
    }

    /**
     * Gets the border color as an RGB color.
     * @return The RGB color, or null if no color is set.
     */
    public RgbColor getRgbColor() { 
        return getColor() == null ? null : getColor().toRgbColor(); 
    }
    /**
     * Gets the line style name.
     * @return The line style name 
     */
    public String getLineStyleName() {
        return (getLineStyle() == null) ? BorderStyleAttribute.NONE.toString() : getLineStyle().getBorderStyleAttribute().toString();
    }
    
    /**
     * Sets the color of the border.
     * @param color A Color value.
    */
    public void setColor(Color color) {
        this.color = color;
        border.getOwner().setCellStyles((CellStyle[][]) null);
    }
    /**
     * Sets the line style of the border.
     * @param lineStyle A LineStyle value.
    */
    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
        border.getOwner().setCellStyles((CellStyle[][]) null);
    }
    
    /**
     * Sets the width of the border.
     * @param width A float value.
    */
    public void setWidth(float width) {
        this.width = width;
        border.getOwner().setInitialPass(true);
        border.getOwner().setRowIndicesStale(true);
        border.getOwner().setCellStyles((CellStyle[][]) null);
    }
}
