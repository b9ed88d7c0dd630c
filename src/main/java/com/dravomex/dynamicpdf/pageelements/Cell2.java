package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.BooleanRef;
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
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * A cell of a Table2 row, holding a text or a page element. Its text style, border and padding
 * are its own values over the row's, the column's and the table's cell defaults. A splittable
 * text cell can be cut between table slices: the lines that fit are drawn in this slice and the
 * rest goes on in the next one.
 */
public class Cell2
{
    private Row2 row;
    private String text;
    private PageElement element;
    private TextStyle2 ownTextStyle;
    private Border ownBorder;
    private CellPadding ownPadding;
    private int columnSpan;
    private int rowSpan;
    /**
     * -1 until the cell is placed in the grid, and when no column was free for it.
     */
    private int columnIndex = -1;
    private int rowIndex = -1;
    /**
     * The column the cell was placed in; copies carried into a later slice keep it, so they can
     * be matched with the cell they continue.
     */
    private int cellIndex = -1;
    private boolean splittable = false;
    private boolean formatted = false;
    private boolean complete = false;
    private boolean overflowed = false;
    private float width = 0;
    private TextLineList lines;
    private int startLine = 0;
    private int linesUsed = 0;
    private float splitHeight = 0;
    private CellBoxList boxes;
    private int boxIndex = 0;
    private int startBoxIndex = -1;
    private CellBorders borders;
    private float requiredHeight = Float.NaN;

    Cell2(Row2 row, PageElement element, int columnSpan, int rowSpan)
    {
        this.row = row;
        this.element = element;
        this.columnSpan = columnSpan <= 0 ? 1 : columnSpan;
        this.rowSpan = rowSpan <= 0 ? 1 : rowSpan;
    }

    Cell2(Row2 row, String text, Font font, float fontSize, Color textColor, Color backgroundColor, int columnSpan, int rowSpan)
    {
        this.row = row;
        this.text = text;
        this.columnSpan = columnSpan <= 0 ? 1 : columnSpan;
        this.rowSpan = rowSpan <= 0 ? 1 : rowSpan;
        if (font != null)
            ownTextStyle().setFont(font);
        if (fontSize != Float.MIN_VALUE && !Float.isNaN(fontSize))
            ownTextStyle().setFontSize(fontSize);
        if (textColor != null)
            ownTextStyle().setColor(textColor);
        if (backgroundColor != null)
            ownTextStyle().setBackgroundColor(backgroundColor);
    }

    private TextStyle2 ownTextStyle()
    {
        if (this.ownTextStyle == null)
            this.ownTextStyle = new TextStyle2();
        return this.ownTextStyle;
    }

    // A change of content or style is seen once the table's merged styles and heights are built
    // again. Copies carried into a later slice are not in the grid and leave the table as it is.
    private void changed()
    {
        this.lines = null;
        this.requiredHeight = Float.NaN;
        TableModel table = this.row.getTable();
        Cell2[][] grid = table.getCellGrid();
        if (grid != null && this.columnIndex >= 0 && this.columnIndex < grid.length && this.rowIndex >= 0
                && this.rowIndex < grid[this.columnIndex].length && grid[this.columnIndex][this.rowIndex] == this)
        {
            table.setCellStyles((CellStyle[][]) null);
            table.setRowIndicesStale(true);
        }
    }

    /**
     * The merged settings of the cell's place in the grid. Before the cell is placed, or for a
     * place the grid does not hold, the table's defaults are used.
     */
    private CellStyle getStyle()
    {
        TableModel table = this.row.getTable();
        if (table.getCellGrid() == null || table.isGridStale())
            table.buildCellGrid();
        table.ensureCellStyles();
        CellStyle[][] styles = table.getCellStyles();
        if (styles != null && this.columnIndex >= 0 && this.columnIndex < styles.length
                && this.rowIndex >= 0 && this.rowIndex < styles[this.columnIndex].length
                && styles[this.columnIndex][this.rowIndex] != null)
            return styles[this.columnIndex][this.rowIndex];
        CellStyle style = new CellStyle();
        CellDefault defaults = table.getDefaultCell();
        TextStyle2 textStyle = defaults.getTextStyle().copyWithDefaults(true);
        style.setTextStyle(this.ownTextStyle == null ? textStyle : new TextStyle2(this.ownTextStyle, textStyle));
        style.setBorder(this.ownBorder == null ? defaults.getBorder().withDefaults(true)
                : new Border(this.ownBorder, defaults.getBorder().withDefaults(true)));
        style.setPadding(this.ownPadding == null ? defaults.getPadding().copyWithDefault(true)
                : new CellPadding(this.ownPadding, defaults.getPadding().copyWithDefault(true)));
        return style;
    }

    private static float sideWidth(CellBorderStyle side)
    {
        return side == null ? 0 : side.getWidthOrZero();
    }

    // Border and padding above and below the content.
    private float getVerticalExtra(CellStyle style)
    {
        return sideWidth(style.getBorder().getTop()) + sideWidth(style.getBorder().getBottom())
                + style.getPadding().getTopOrZero() + style.getPadding().getBottomOrZero();
    }

    // Border and padding left and right of the content.
    private float getHorizontalExtra(CellStyle style)
    {
        return sideWidth(style.getBorder().getLeft()) + sideWidth(style.getBorder().getRight())
                + style.getPadding().getLeftOrZero() + style.getPadding().getRightOrZero();
    }

    private float getLeading(TextStyle2 textStyle)
    {
        if (textStyle.getLeading() != Float.MIN_VALUE && textStyle.getLeading() > 0)
            return textStyle.getLeading();
        return textStyle.getFont().getDefaultLeading(textStyle.getFontSize());
    }

    /**
     * The cell's text broken into lines at the width of its content, all of them.
     */
    TextLineList getLines()
    {
        if (this.text == null)
            return null;
        if (this.lines == null)
        {
            TextStyle2 textStyle = getStyle().getTextStyle();
            float w = getTextWidth();
            this.lines = textStyle.getFont().getTextLines(this.text.toCharArray(), w > 0 ? w : 0,
                    Float.MAX_VALUE, textStyle.getFontSize());
            this.lines.setLeading(getLeading(textStyle));
            CellDefault defaults = this.row.getTable().getDefaultCell();
            if (defaults.getParagraphIndent() != Float.MIN_VALUE)
                this.lines.setParagraphIndent(defaults.getParagraphIndent());
            if (defaults.getParagraphSpacing() != Float.MIN_VALUE)
                this.lines.setParagraphSpacing(defaults.getParagraphSpacing());
        }
        return this.lines;
    }

    private int getLineTotal()
    {
        return getLines() == null ? 0 : getLines().getVisibleLineCount();
    }

    // The height of the lines from first up to, not including, last.
    private float getLinesHeight(int first, int last)
    {
        if (last <= first)
            return 0;
        return (last - first) * getLines().getLeading() + 0.001F;
    }

    /**
     * The width of the columns the cell spans, with the cell spacing between them.
     */
    public float getWidth()
    {
        if (this.columnIndex < 0)
            return this.width;
        TableModel table = this.row.getTable();
        float w = 0;
        for (int i = this.columnIndex; i < this.columnIndex + this.columnSpan && i < table.getColumns().size(); i++)
        {
            if (i > this.columnIndex)
                w += table.getRowSpacing();
            w += table.getColumns().getColumn2(i).getWidth();
        }
        return w;
    }

    void setWidth(float width)
    {
        this.width = width;
    }

    /**
     * The width the cell's text wraps to: its width less border and padding.
     */
    float getTextWidth()
    {
        return getWidth() - getHorizontalExtra(getStyle());
    }

    // The height of the rows the cell spans, with the cell spacing between them. A row cut to
    // fit a slice is drawn at the height it was cut to.
    private float getSpannedHeight()
    {
        TableModel table = this.row.getTable();
        if (this.rowIndex < 0 || this.rowIndex >= table.getRows().size())
            return getDrawnHeight(this.row);
        float h = 0;
        for (int i = this.rowIndex; i < this.rowIndex + this.rowSpan && i < table.getRows().size(); i++)
        {
            if (i > this.rowIndex)
                h += table.getRowSpacing();
            h += getDrawnHeight(table.getRows().getRow2(i));
        }
        return h;
    }

    private static float getDrawnHeight(Row2 row)
    {
        float natural = row.getNaturalHeight();
        return natural > 0 && natural < row.getActualHeight() ? natural : row.getActualHeight();
    }

    /**
     * The height the whole content needs, border and padding included. With recalculate false a
     * height worked out before is given again.
     */
    float measureHeight(boolean recalculate)
    {
        if (!recalculate && !Float.isNaN(this.requiredHeight))
            return this.requiredHeight;
        if (recalculate)
            this.lines = null;
        CellStyle style = getStyle();
        float content = 0;
        if (this.element != null)
        {
            if (this.element instanceof IArea)
                content = ((IArea) this.element).getY() + ((IArea) this.element).getHeight();
        }
        else if (this.text != null && this.text.length() > 0 && getLineTotal() > 0)
        {
            content = getLines().getRequiredHeight(0);
        }
        this.requiredHeight = content + getVerticalExtra(style);
        return this.requiredHeight;
    }

    /**
     * The height the content not yet laid out in an earlier slice needs.
     */
    float getRequiredHeight()
    {
        if (this.text == null || getLineTotal() == 0 || this.startLine == 0)
            return measureHeight(false);
        return getLinesHeight(this.startLine, getLineTotal()) + getVerticalExtra(getStyle());
    }

    /**
     * The height of the lines laid out for this slice, border and padding included.
     */
    float getLayoutHeight()
    {
        return getLinesHeight(this.startLine, this.linesUsed) + getVerticalExtra(getStyle());
    }

    // The number of lines from startLine that fit in a content height.
    private int fittingLines(float contentHeight)
    {
        int total = getLineTotal();
        if (total == 0 || this.startLine >= total || contentHeight < getLines().getLeading())
            return 0;
        int n = (int) ((contentHeight + 0.01F) / getLines().getLeading());
        return Math.min(n, total - this.startLine);
    }

    /**
     * Lays out as many lines from the start line as fit between startY and maxHeight and gives
     * the height they take. found is set when at least one line fits.
     */
    float splitText(float startY, float maxHeight, boolean isInitialPass, BooleanRef found)
    {
        CellStyle style = getStyle();
        int n = fittingLines(maxHeight - startY - getVerticalExtra(style));
        found.value = n > 0 || getLineTotal() == 0;
        if (!found.value)
            return 0;
        this.linesUsed = this.startLine + n;
        recordBox();
        return getLayoutHeight();
    }

    /**
     * Cuts the text to the lines that fit in the given cell height, at most maxHeight.
     */
    void splitToHeight(float height, float maxHeight, boolean isFirst)
    {
        float h = maxHeight > 0 && maxHeight < height ? maxHeight : height;
        int n = fittingLines(h - getVerticalExtra(getStyle()));
        this.linesUsed = this.startLine + n;
        recordBox();
    }

    // Keeps the piece laid out for this slice. The piece's offset is where the text that is left
    // begins, which is where the next slice goes on.
    private void recordBox()
    {
        if (this.boxes == null)
            this.boxes = new CellBoxList();
        float offset = getLinesHeight(0, this.linesUsed);
        CellBox[] all = this.boxes.getBoxes();
        if (all.length > 0 && all[all.length - 1].getStartLine() == this.startLine)
            all[all.length - 1] = new CellBox(this.startLine, offset);
        else
        {
            // A new piece starts from the one laid out before it.
            this.startBoxIndex = this.boxes.size() - 1;
            this.boxes.add(new CellBox(this.startLine, offset));
        }
        // With every line laid out no piece is left over for a later slice.
        this.boxIndex = this.linesUsed >= getLineTotal() ? this.boxes.size() : this.boxes.size() - 1;
    }

    // Works out the cell's box at the context's place; the first column drawn starts after the
    // table's left border.
    private float getBoxX(DrawContext dc, int colIndex)
    {
        float x = dc.getX();
        if (colIndex == 0)
        {
            float lw = this.row.getTable().getBorder().getLeft().getWidth();
            if (lw != Float.MIN_VALUE)
                x += lw;
        }
        return x;
    }

    // The first row drawn starts below the table's top border: the context is moved down by it
    // once, and the rows below follow on from there.
    private float getBoxY(DrawContext dc)
    {
        if (dc.getY() == dc.getTable().getY())
        {
            float tw = this.row.getTable().getBorder().getTop().getWidth();
            if (tw != Float.MIN_VALUE)
                dc.setY(dc.getY() + tw);
        }
        return dc.getY();
    }

    private void fillBackground(PageWriter writer, CellStyle style, float x, float y, float w, float h)
    {
        Color background = style.getTextStyle().getBackgroundColor();
        if (background != null && w > 0 && h > 0)
        {
            writer.setGraphicsMode();
            writer.setFillColor(background);
            writer.write_re(x, y, w, h);
            writer.write_f();
        }
    }

    private static void strokeSide(PageWriter writer, CellBorderStyle side, float x1, float y1, float x2, float y2)
    {
        float w = sideWidth(side);
        if (w <= 0 || side.getColor() == null || side.getLineStyle() == null || side.getLineStyle() == LineStyle.getNone())
            return;
        writer.setGraphicsMode();
        writer.setLineWidth(w);
        writer.setLineStyle(side.getLineStyle());
        writer.setStrokeColor(side.getColor());
        writer.write_m_(x1, y1);
        writer.write_l_(x2, y2);
        writer.write_S();
    }

    // Strokes each side of the box that draws a line, inside the box.
    private void strokeSides(PageWriter writer, Border border, float x, float y, float w, float h)
    {
        float lw = sideWidth(border.getLeft());
        float rw = sideWidth(border.getRight());
        float tw = sideWidth(border.getTop());
        float bw = sideWidth(border.getBottom());
        strokeSide(writer, border.getTop(), x, y + tw / 2, x + w, y + tw / 2);
        strokeSide(writer, border.getBottom(), x, y + h - bw / 2, x + w, y + h - bw / 2);
        strokeSide(writer, border.getLeft(), x + lw / 2, y, x + lw / 2, y + h);
        strokeSide(writer, border.getRight(), x + w - rw / 2, y, x + w - rw / 2, y + h);
    }

    private void advance(DrawContext dc, float x)
    {
        dc.setX(x + getWidth() + this.row.getTable().getRowSpacing());
    }

    /**
     * Fills the cell's box, keeps its border lines for the row, and moves the context past it.
     */
    void measure(DrawContext dc, int colIndex, Integer maxRowIndex)
    {
        CellStyle style = getStyle();
        float x = getBoxX(dc, colIndex);
        float y = getBoxY(dc);
        float h = getSpannedHeight();
        fillBackground(dc.getWriter(), style, x, y, getWidth(), h);
        this.borders = new CellBorders(x, y, getWidth(), h, style.getBorder());
        advance(dc, x);
    }

    /**
     * Fills the cell's box and strokes its border as a whole, then moves the context past it.
     */
    void paintBackground(DrawContext dc, int colIndex, Integer maxRowIndex)
    {
        CellStyle style = getStyle();
        float x = getBoxX(dc, colIndex);
        float y = getBoxY(dc);
        float h = getSpannedHeight();
        fillBackground(dc.getWriter(), style, x, y, getWidth(), h);
        Border border = style.getBorder();
        if (border.hasUniformWidth() && border.hasUniformColor() && border.hasUniformLineStyle() && border.hasTop())
        {
            float bw = sideWidth(border.getTop());
            PageWriter writer = dc.getWriter();
            writer.setGraphicsMode();
            writer.setLineWidth(bw);
            writer.setLineStyle(border.getTop().getLineStyle());
            writer.setStrokeColor(border.getTop().getColor());
            writer.write_re(x + bw / 2, y + bw / 2, getWidth() - bw, h - bw);
            writer.write_S();
        }
        else
        {
            strokeSides(dc.getWriter(), border, x, y, getWidth(), h);
        }
        advance(dc, x);
    }

    /**
     * Fills the cell's box and strokes each of its border sides, then moves the context past it.
     */
    void paintBorders(DrawContext dc, int colIndex, Integer maxRowIndex)
    {
        CellStyle style = getStyle();
        float x = getBoxX(dc, colIndex);
        float y = getBoxY(dc);
        float h = getSpannedHeight();
        fillBackground(dc.getWriter(), style, x, y, getWidth(), h);
        strokeSides(dc.getWriter(), style.getBorder(), x, y, getWidth(), h);
        advance(dc, x);
    }

    /**
     * Draws the cell's content inside its border and padding and moves the context past it.
     */
    void paint(DrawContext dc, int colIndex)
    {
        CellStyle style = getStyle();
        PageWriter writer = dc.getWriter();
        float x = getBoxX(dc, colIndex);
        float y = getBoxY(dc);
        Border border = style.getBorder();
        CellPadding padding = style.getPadding();
        float cx = x + sideWidth(border.getLeft()) + padding.getLeftOrZero();
        float cy = y + sideWidth(border.getTop()) + padding.getTopOrZero();
        float cw = getWidth() - getHorizontalExtra(style);
        float ch = getSpannedHeight() - getVerticalExtra(style);
        if (this.element != null)
        {
            writer.setDimensionsShift(cx, cy, cw, ch);
            this.element.draw(writer);
            writer.resetDimensions();
        }
        else if (this.text != null && this.text.length() > 0 && cw > 0 && ch > 0)
        {
            TextStyle2 textStyle = style.getTextStyle();
            VAlign vAlign = textStyle.getVerticalAlign() == null ? VAlign.TOP : textStyle.getVerticalAlign();
            float th = ch;
            // A cut cell shows only the lines laid out for this slice.
            if (this.splittable && this.formatted && this.linesUsed < getLineTotal())
            {
                th = getLinesHeight(this.startLine, this.linesUsed);
                vAlign = VAlign.TOP;
            }
            TextAlign align = textStyle.getTextAlign() == null ? TextAlign.LEFT : textStyle.getTextAlign();
            TextArea area = new TextArea(this.text, cx, cy, cw, th, textStyle.getFont(),
                    textStyle.getFontSize(), align, textStyle.getColor());
            area.setVAlign(vAlign);
            area.setLeading(getLeading(textStyle));
            area.setUnderline(textStyle.getUnderline() == InheritableBoolean.TRUE);
            CellDefault defaults = this.row.getTable().getDefaultCell();
            area.setRightToLeft(defaults.getRightToLeft() == InheritableBoolean.TRUE);
            if (defaults.getParagraphIndent() != Float.MIN_VALUE)
                area.setParagraphIndent(defaults.getParagraphIndent());
            if (defaults.getParagraphSpacing() != Float.MIN_VALUE)
                area.setParagraphSpacing(defaults.getParagraphSpacing());
            area.draw(writer);
        }
        advance(dc, x);
    }

    /**
     * Draws the cell as paint does, inside a table data cell element of the row when the
     * document is tagged.
     */
    void paintTagged(DrawContext dc, int colIndex, StructureElement rowTag)
    {
        PageWriter writer = dc.getWriter();
        StructureElement cellTag = null;
        if (rowTag != null && writer.getDocument().getTag() != null)
        {
            cellTag = new StructureElement(TagType.getTableDataCell());
            cellTag.setParent(rowTag);
            writer.setTextMode();
            cellTag.writeCell2(dc, this);
        }
        paint(dc, colIndex);
        if (cellTag != null)
            Tag.endStructure(writer);
    }

    // Called once the cell has its place in the grid: its layout starts over.
    void refresh()
    {
        this.cellIndex = this.columnIndex;
        this.lines = null;
        this.requiredHeight = Float.NaN;
        this.startLine = 0;
        this.linesUsed = 0;
        this.formatted = false;
        this.complete = false;
        this.boxes = null;
        this.boxIndex = 0;
        this.startBoxIndex = -1;
    }

    CellBorders getBorders()
    {
        return this.borders;
    }

    void setBorders(CellBorders borders)
    {
        this.borders = borders;
    }

    CellBoxList getBoxes()
    {
        return this.boxes;
    }

    void setBoxes(CellBoxList boxes)
    {
        this.boxes = boxes;
    }

    int getBoxIndex()
    {
        return this.boxIndex;
    }

    int getStartBoxIndex()
    {
        return this.startBoxIndex;
    }

    int getColumnIndex()
    {
        return this.columnIndex;
    }

    void setColumnIndex(int columnIndex)
    {
        this.columnIndex = columnIndex;
    }

    int getRowIndex()
    {
        return this.rowIndex;
    }

    void setRowIndex(int rowIndex)
    {
        this.rowIndex = rowIndex;
    }

    int getCellIndex()
    {
        return this.cellIndex;
    }

    void setCellIndex(int cellIndex)
    {
        this.cellIndex = cellIndex;
    }

    int getLinesUsed()
    {
        return this.linesUsed;
    }

    void setLinesUsed(int linesUsed)
    {
        this.linesUsed = linesUsed;
    }

    void setStartLine(int startLine)
    {
        this.startLine = startLine;
    }

    void setFormatted(boolean formatted)
    {
        this.formatted = formatted;
    }

    boolean isDone()
    {
        return this.complete;
    }

    void setComplete(boolean complete)
    {
        this.complete = complete;
    }

    /**
     * True when the text was cut and lines are left for a later slice.
     */
    boolean isSplit()
    {
        return this.formatted && this.text != null && this.linesUsed < getLineTotal();
    }

    boolean isOverflowed()
    {
        return this.overflowed;
    }

    void setOverflowed(boolean overflowed)
    {
        this.overflowed = overflowed;
    }

    /**
     * The height the cell was cut to when it spans rows across a slice; 0 when it was not cut.
     */
    float getContentHeight()
    {
        return this.splitHeight;
    }

    void setSplitHeight(float splitHeight)
    {
        this.splitHeight = splitHeight;
    }

    TextStyle2 getOwnTextStyle()
    {
        return this.ownTextStyle;
    }

    Border getOwnBorder()
    {
        return this.ownBorder;
    }

    CellPadding getOwnPadding()
    {
        return this.ownPadding;
    }

    public String getText()
    {
        return this.text;
    }

    public void setText(String text)
    {
        this.text = text;
        changed();
    }

    public PageElement getElement()
    {
        return this.element;
    }

    public void setElement(PageElement element)
    {
        this.element = element;
        changed();
    }

    public Font getFont()
    {
        return this.ownTextStyle == null ? null : this.ownTextStyle.getFont();
    }

    public void setFont(Font font)
    {
        ownTextStyle().setFont(font);
        changed();
    }

    public float getFontSize()
    {
        return this.ownTextStyle == null ? Float.MIN_VALUE : this.ownTextStyle.getFontSize();
    }

    public void setFontSize(float fontSize)
    {
        ownTextStyle().setFontSize(fontSize);
        changed();
    }

    public Color getTextColor()
    {
        return this.ownTextStyle == null ? null : this.ownTextStyle.getColor();
    }

    public void setTextColor(Color textColor)
    {
        ownTextStyle().setColor(textColor);
        changed();
    }

    public Color getBackgroundColor()
    {
        return this.ownTextStyle == null ? null : this.ownTextStyle.getBackgroundColor();
    }

    public void setBackgroundColor(Color backgroundColor)
    {
        ownTextStyle().setBackgroundColor(backgroundColor);
        changed();
    }

    public void setAlign(TextAlign align)
    {
        ownTextStyle().setTextAlign(align);
        changed();
    }

    public void setVAlign(VAlign vAlign)
    {
        ownTextStyle().setVerticalAlign(vAlign);
        changed();
    }

    /**
     * Gets the cell's own border, created on first use; sides left unset take the defaults.
     */
    public Border getBorder()
    {
        if (this.ownBorder == null)
        {
            this.ownBorder = new Border(this.row.getTable());
            changed();
        }
        return this.ownBorder;
    }

    /**
     * Gets the cell's own padding, created on first use; sides left unset take the defaults.
     */
    public CellPadding getPadding()
    {
        if (this.ownPadding == null)
        {
            this.ownPadding = new CellPadding(this.row.getTable());
            changed();
        }
        return this.ownPadding;
    }

    public int getColumnSpan()
    {
        return this.columnSpan;
    }

    public void setColumnSpan(int columnSpan)
    {
        this.columnSpan = columnSpan <= 0 ? 1 : columnSpan;
        changed();
    }

    public int getRowSpan()
    {
        return this.rowSpan;
    }

    public void setRowSpan(int rowSpan)
    {
        this.rowSpan = rowSpan <= 0 ? 1 : rowSpan;
        changed();
    }

    /**
     * Gets whether the cell's text may be cut between table slices.
     */
    public boolean getSplittable()
    {
        return this.splittable;
    }

    public void setSplittable(boolean splittable)
    {
        this.splittable = splittable;
    }
}
