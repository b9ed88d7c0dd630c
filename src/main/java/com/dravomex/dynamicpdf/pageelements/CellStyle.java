package com.dravomex.dynamicpdf.pageelements;

/**
 * The settings a cell of a Table2 is drawn with once the table, column, row and cell values are
 * merged: its text style, its border and its padding.
 */
class CellStyle
{
    private TextStyle2 textStyle;
    private Border border;
    private CellPadding padding;

    CellStyle()
    {
    }

    TextStyle2 getTextStyle()
    {
        return this.textStyle;
    }

    void setTextStyle(TextStyle2 textStyle)
    {
        this.textStyle = textStyle;
    }

    Border getBorder()
    {
        return this.border;
    }

    void setBorder(Border border)
    {
        this.border = border;
    }

    CellPadding getPadding()
    {
        return this.padding;
    }

    void setPadding(CellPadding padding)
    {
        this.padding = padding;
    }
}
