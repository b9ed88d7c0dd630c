/*
 * A table cell that holds either a text or a page element, and resolves any font, size, padding,
 * colour or alignment it leaves unset first from its row and then from the table layout. The
 * layout places it in the grid through the index setters and then calls onPlaced. calculateHeight
 * measures the content at the width of the spanned columns. While drawing a row, drawBackground
 * and then draw (or drawTagged) are called for each cell, and each call moves the shared
 * TableContext's x past the cell. Setting the text, font, font size or padding calls invalidate,
 * which clears the cached height and marks the table's row data as stale.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The Cell class represents a cell of a table row. It holds either a text or a page element.
 * Font, size, colours, alignment and padding left unset are taken from the row, and then from
 * the table.
 */
public class Cell
{
    /**
     * The owning row; every inherited value and the table layout are reached through it.
     */
    private Row row;
    private String text;
    private PageElement element;
    private Font font;
    /**
     * NaN marks the font size and the padding as unset.
     */
    private float fontSize = Float.NaN;
    private float padding = Float.NaN;
    private Color textColor;
    private Color backgroundColor;
    private CellAlign align = CellAlign.INHERIT;
    private CellVAlign vAlign = CellVAlign.INHERIT;
    private int columnSpan;
    private int rowSpan;
    /**
     * -1 until the cell is placed in the grid, and when no column was free for it.
     */
    private int horizontalIndex = -1;
    private int verticalIndex = -1;
    /**
     * The result cached by calculateHeight; NaN means the height must be measured again.
     */
    private float requiredHeight = Float.NaN;
    private Tag tag;
    /**
     * Passed to the structure element in drawTagged as its order among its siblings.
     */
    private int tagOrder = 0;

    Cell(Row row, PageElement element, int columnSpan, int rowSpan)
    {
        this.row = row;
        this.element = element;
        this.columnSpan = columnSpan;
        // A row span of zero or less is taken as 1, so the cell always covers at least its own
        // row.
        this.rowSpan = rowSpan <= 0 ? 1 : rowSpan;
    }

    Cell(Row row, String text, Font font, float fontSize, Color textColor, Color backgroundColor, int columnSpan, int rowSpan)
    {
        this.row = row;
        this.text = text;
        this.font = font;
        this.fontSize = fontSize;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan <= 0 ? 1 : rowSpan;
    }

    int getHorizontalIndex()
    {
        return this.horizontalIndex;
    }

    void setHorizontalIndex(int horizontalIndex)
    {
        this.horizontalIndex = horizontalIndex;
    }

    int getVerticalIndex()
    {
        return this.verticalIndex;
    }

    void setVerticalIndex(int verticalIndex)
    {
        this.verticalIndex = verticalIndex;
    }

    // Called once the cell has its place in the grid: the width it wraps to may have changed.
    void onPlaced()
    {
        this.requiredHeight = Float.NaN;
    }

    private TableLayout getLayout()
    {
        return this.row.getTable();
    }

    // The width of the columns the cell spans, clipped at the table's right edge.
    float getSpannedWidth()
    {
        TableLayout table = getLayout();
        float width = 0;
        // The loop stops at the last column. For example, with 4 columns, horizontalIndex 2 and
        // columnSpan 3, only columns 2 and 3 are added.
        for (int i = this.horizontalIndex; i < this.horizontalIndex + this.columnSpan && i < table.columns.size(); i++)
        {
            width += table.columns.getColumn(i).getWidth();
        }
        return width;
    }

    // The height of the rows the cell spans, clipped at the table's bottom edge.
    float getSpannedHeight()
    {
        TableLayout table = getLayout();
        float height = 0;
        for (int i = this.verticalIndex; i < this.verticalIndex + this.rowSpan && i < table.rows.size(); i++)
        {
            // This reads the rows' actual heights, so it gives a useful value only after the row
            // heights have been worked out.
            height += table.rows.getRow(i).getActualHeight();
        }
        return height;
    }

    Font getActualFont()
    {
        // A null value means unset at that level. The cell's own font wins, then the row's, and
        // the table's font is the last fallback.
        if (this.font != null)
            return this.font;
        if (this.row.getFont() != null)
            return this.row.getFont();
        return getLayout().font;
    }

    float getActualFontSize()
    {
        if (!Float.isNaN(this.fontSize))
            return this.fontSize;
        if (!Float.isNaN(this.row.getFontSize()))
            return this.row.getFontSize();
        return getLayout().fontSize;
    }

    float getActualPadding()
    {
        if (!Float.isNaN(this.padding))
            return this.padding;
        if (!Float.isNaN(this.row.getPadding()))
            return this.row.getPadding();
        // When neither the cell nor the row sets a padding, the table's margin field is used as
        // the padding.
        return getLayout().margin;
    }

    Color getActualTextColor()
    {
        if (this.textColor != null)
            return this.textColor;
        if (this.row.getTextColor() != null)
            return this.row.getTextColor();
        return getLayout().textColor;
    }

    Color getActualBackgroundColor()
    {
        if (this.backgroundColor != null)
            return this.backgroundColor;
        if (this.row.getBackgroundColor() != null)
            return this.row.getBackgroundColor();
        return getLayout().backgroundColor;
    }

    TextAlign getActualAlign()
    {
        CellAlign cellAlign = this.align;
        // A null or INHERIT value on the cell defers to the row. If the row also inherits, the
        // table's textAlign is returned as it is, with no mapping.
        if (cellAlign == null || cellAlign.getValue() == CellAlign.VAR_INHERIT)
            cellAlign = this.row.getAlign();
        if (cellAlign == null || cellAlign.getValue() == CellAlign.VAR_INHERIT)
            return getLayout().textAlign;
        switch (cellAlign.getValue())
        {
            case CellAlign.VAR_CENTER: return TextAlign.CENTER;
            case CellAlign.VAR_RIGHT: return TextAlign.RIGHT;
            case CellAlign.VAR_JUSTIFY: return TextAlign.JUSTIFY;
            case CellAlign.VAR_FULLJUSTIFY: return TextAlign.FULL_JUSTIFY;
            // LEFT and any value not listed above map to TextAlign.LEFT.
            default: return TextAlign.LEFT;
        }
    }

    VAlign getActualVAlign()
    {
        CellVAlign cellVAlign = this.vAlign;
        if (cellVAlign == null || cellVAlign.getValue() == CellVAlign.VAR_INHERIT)
            cellVAlign = this.row.getVAlign();
        if (cellVAlign == null || cellVAlign.getValue() == CellVAlign.VAR_INHERIT)
            return getLayout().vAlign;
        switch (cellVAlign.getValue())
        {
            case CellVAlign.VAR_CENTER: return VAlign.CENTER;
            case CellVAlign.VAR_BOTTOM: return VAlign.BOTTOM;
            default: return VAlign.TOP;
        }
    }

    private TextArea createTextArea(float x, float y, float width, float height)
    {
        // A null text is laid out as an empty string. The vertical alignment is set after
        // construction because the constructor does not take it.
        TextArea textArea = new TextArea(this.text == null ? "" : this.text, x, y, width, height,
            getActualFont(), getActualFontSize(), getActualAlign(), getActualTextColor());
        textArea.setVAlign(getActualVAlign());
        return textArea;
    }

    // The height the content needs at the width of its columns, padding included. With
    // recalculate false a height worked out before is given again.
    float calculateHeight(boolean recalculate)
    {
        if (!recalculate && !Float.isNaN(this.requiredHeight))
            return this.requiredHeight;
        float padding = getActualPadding();
        float content = 0;
        if (this.element != null)
        {
            if (this.element instanceof IArea)
                content = ((IArea)this.element).getY() + ((IArea)this.element).getHeight();
        }
        else if (this.text != null && this.text.length() > 0)
        {
            // For example, a spanned width of 100 with padding 4 wraps the text at 92. If the
            // padding uses up the whole width, the wrap width is clamped to 0. Float.MAX_VALUE as
            // the height leaves the measured text unbounded vertically.
            float width = getSpannedWidth() - 2 * padding;
            content = createTextArea(0, 0, width > 0 ? width : 0, Float.MAX_VALUE).getRequiredHeight();
        }
        // Padding is counted above and below the content. For example, content 30 with padding 4
        // gives 38.
        this.requiredHeight = content + 2 * padding;
        return this.requiredHeight;
    }

    // Fills the cell's area with its background colour and moves the context past the cell.
    void drawBackground(TableContext tableContext, int column)
    {
        float width = getSpannedWidth();
        Color background = getActualBackgroundColor();
        if (background != null)
        {
            PageWriter writer = tableContext.getPageWriter();
            writer.setGraphicsMode();
            writer.setFillColor(background);
            // The background fills the full spanned box, padding included, starting at the
            // context's current position.
            writer.write_re(tableContext.getX(), tableContext.getY(), width, getSpannedHeight());
            writer.write_f();
        }
        // The context moves on even when no background is filled, so the next cell still starts at
        // this cell's right edge.
        tableContext.setX(tableContext.getX() + width);
    }

    // Draws the cell's content and its border and moves the context past the cell.
    void draw(TableContext tableContext, int column)
    {
        PageWriter writer = tableContext.getPageWriter();
        float x = tableContext.getX();
        float y = tableContext.getY();
        float width = getSpannedWidth();
        float height = getSpannedHeight();
        float padding = getActualPadding();
        float innerWidth = width - 2 * padding;
        float innerHeight = height - 2 * padding;
        if (this.element != null)
        {
            // The element is drawn in a frame shifted to the padded origin and sized to the inner
            // box. resetDimensions restores the frame so the next cell is not affected.
            writer.setDimensionsShift(x + padding, y + padding, innerWidth, innerHeight);
            this.element.draw(writer);
            writer.resetDimensions();
        }
        else if (this.text != null && this.text.length() > 0 && innerWidth > 0 && innerHeight > 0)
        {
            createTextArea(x + padding, y + padding, innerWidth, innerHeight).draw(writer);
        }
        TableLayout table = getLayout();
        // The border is drawn after the content so it lies on top. It needs both a positive width
        // and a colour, and it outlines the full cell box.
        if (table.borderWidth > 0 && table.borderColor != null)
        {
            writer.setGraphicsMode();
            writer.setStrokeColor(table.borderColor);
            writer.setLineWidth(table.borderWidth);
            writer.setLineStyle(LineStyle.getSolid());
            writer.write_re(x, y, width, height);
            writer.write_S();
        }
        // The next cell in the row starts at this cell's right edge.
        tableContext.setX(x + width);
    }

    // Draws the cell as draw does, inside a table data cell element of the row when the
    // document is tagged.
    void drawTagged(TableContext tableContext, int column, StructureElement rowStructure)
    {
        PageWriter writer = tableContext.getPageWriter();
        StructureElement cellStructure = null;
        // Structure is written only when the row has a structure element and the document itself
        // is tagged.
        if (rowStructure != null && writer.getDocument().getTag() != null)
        {
            // A StructureElement given through setTag is reused. Any other tag, or none, gets a
            // new table data cell element.
            if (this.tag instanceof StructureElement)
                cellStructure = (StructureElement)this.tag;
            else
                cellStructure = new StructureElement(TagType.getTableDataCell());
            cellStructure.setParent(rowStructure);
            cellStructure.setOrder(this.tagOrder);
            writer.setTextMode();
            cellStructure.writeCell(tableContext, this);
        }
        // The content is drawn in both cases. endStructure is called only when a structure was
        // opened, so the drawn content lies inside it.
        draw(tableContext, column);
        if (cellStructure != null)
            Tag.endStructure(writer);
    }

    public String getText()
    {
        return this.text;
    }

    public void setText(String text)
    {
        this.text = text;
        invalidate();
    }

    public PageElement getElement()
    {
        return this.element;
    }

    public Font getFont()
    {
        return this.font;
    }

    public void setFont(Font font)
    {
        this.font = font;
        invalidate();
    }

    public float getFontSize()
    {
        return this.fontSize;
    }

    public void setFontSize(float fontSize)
    {
        this.fontSize = fontSize;
        invalidate();
    }

    public float getPadding()
    {
        return this.padding;
    }

    public void setPadding(float padding)
    {
        // A negative padding is clamped to 0. NaN fails the comparison and is stored as NaN, which
        // makes the padding inherited again.
        this.padding = padding <= 0 ? 0 : padding;
        invalidate();
    }

    public Color getTextColor()
    {
        return this.textColor;
    }

    public void setTextColor(Color textColor)
    {
        // Text colour plays no part in calculateHeight, so this setter does not call invalidate.
        this.textColor = textColor;
    }

    public Color getBackgroundColor()
    {
        return this.backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    public CellAlign getAlign()
    {
        return this.align;
    }

    public void setAlign(CellAlign align)
    {
        this.align = align;
    }

    public CellVAlign getVAlign()
    {
        return this.vAlign;
    }

    public void setVAlign(CellVAlign vAlign)
    {
        this.vAlign = vAlign;
    }

    public int getColumnSpan()
    {
        return this.columnSpan;
    }

    public int getRowSpan()
    {
        return this.rowSpan;
    }

    public Tag getTag()
    {
        return this.tag;
    }

    public void setTag(Tag tag)
    {
        this.tag = tag;
    }

    public int getTagOrder()
    {
        return this.tagOrder;
    }

    public void setTagOrder(int tagOrder)
    {
        this.tagOrder = tagOrder;
    }

    private void invalidate()
    {
        // Marking the row heights and row indices stale makes the table layout work them out again
        // before it next uses them.
        this.requiredHeight = Float.NaN;
        getLayout().rowHeightsStale = true;
        getLayout().rowIndicesStale = true;
    }
}
