/*
 * Keeps one level of optional cell settings for a table: a text style, border and padding that are
 * created on first use, plus auto-leading, right-to-left and paragraph indent and spacing. Every
 * setter, and the first creation of a border or padding, calls changed(). That call drops the
 * table's merged cell styles and marks its row indices stale, so the new value is picked up when
 * the styles are rebuilt.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

/**
 * Default settings for the cells of a Table2, of one of its columns or of one of its rows: text
 * style, border and padding. Values left unset are taken from the level above; the table's own
 * defaults are all set.
 */
public class CellDefault
{
    /**
     * The owning table, whose cached cell styles are cleared on each change.
     */
    private TableModel table;
    private TextStyle2 textStyle;
    private Border border;
    private CellPadding padding;
    /**
     * Both flags stay INHERIT until a setter replaces them.
     */
    private InheritableBoolean autoLeading = InheritableBoolean.INHERIT;
    private InheritableBoolean rightToLeft = InheritableBoolean.INHERIT;
    /**
     * Float.MIN_VALUE marks the indent and the spacing as unset.
     */
    private float paragraphIndent = Float.MIN_VALUE;
    private float paragraphSpacing = Float.MIN_VALUE;

    CellDefault(TableModel table)
    {
        this.table = table;
    }

    // Every change is seen by the cells only once their merged styles are built again.
    private TextStyle2 changeTextStyle()
    {
        // The text style is created by the first text setter, so getTextStyle returns null until
        // one of them is called.
        if (this.textStyle == null)
            this.textStyle = new TextStyle2();
        changed();
        return this.textStyle;
    }

    private void changed()
    {
        // Setting the merged styles to null makes the table build them again from all levels; the
        // row indices are marked stale in the same step.
        this.table.setCellStyles((CellStyle[][]) null);
        this.table.setRowIndicesStale(true);
    }

    TextStyle2 getTextStyle()
    {
        return this.textStyle;
    }

    /**
     * Returns null while unset, unlike getBorder, so reading here neither creates a border nor
     * clears the table's styles.
     */
    Border getBorderOrNull()
    {
        return this.border;
    }

    CellPadding getPaddingOrNull()
    {
        return this.padding;
    }

    public Border getBorder()
    {
        // The first call creates an empty border and counts as a change even before anything is
        // set on it; later calls return that same object and do not call changed() again.
        if (this.border == null)
        {
            this.border = new Border(this.table);
            changed();
        }
        return this.border;
    }

    public CellPadding getPadding()
    {
        if (this.padding == null)
        {
            this.padding = new CellPadding(this.table);
            changed();
        }
        return this.padding;
    }

    public void setAlign(TextAlign align)
    {
        changeTextStyle().setTextAlign(align);
    }

    public void setVAlign(VAlign vAlign)
    {
        changeTextStyle().setVerticalAlign(vAlign);
    }

    public void setFont(Font font)
    {
        changeTextStyle().setFont(font);
    }

    public void setFontSize(float fontSize)
    {
        changeTextStyle().setFontSize(fontSize);
    }

    public void setTextColor(Color color)
    {
        changeTextStyle().setColor(color);
    }

    public void setBackgroundColor(Color color)
    {
        changeTextStyle().setBackgroundColor(color);
    }

    public void setLeading(float leading)
    {
        changeTextStyle().setLeading(leading);
    }

    public void setUnderline(InheritableBoolean underline)
    {
        changeTextStyle().setUnderline(underline);
    }

    public InheritableBoolean getAutoLeading()
    {
        return this.autoLeading;
    }

    public void setAutoLeading(InheritableBoolean autoLeading)
    {
        this.autoLeading = autoLeading;
        changed();
    }

    public InheritableBoolean getRightToLeft()
    {
        return this.rightToLeft;
    }

    public void setRightToLeft(InheritableBoolean rightToLeft)
    {
        this.rightToLeft = rightToLeft;
        changed();
    }

    /**
     * Float.MIN_VALUE is returned while unset, and passing Float.MIN_VALUE to the setter makes the
     * value unset again.
     */
    public float getParagraphIndent()
    {
        return this.paragraphIndent;
    }

    public void setParagraphIndent(float paragraphIndent)
    {
        this.paragraphIndent = paragraphIndent;
        changed();
    }

    public float getParagraphSpacing()
    {
        return this.paragraphSpacing;
    }

    public void setParagraphSpacing(float paragraphSpacing)
    {
        this.paragraphSpacing = paragraphSpacing;
        changed();
    }
}
