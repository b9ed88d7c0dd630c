/*
 * Holds one table row's formatting and its cells, and takes part in table layout and drawing.
 * placeCells puts the row's cells into a grid shared by the table, indexed as grid[column][row].
 * computeActualHeight and expandSpannedRows then size the row, and expandSpannedRows can also grow
 * the rows below that a cell spans. draw and drawTagged walk the grid for this row, draw each cell
 * at its anchor slot, and move the TableContext's X and Y on. Setters that affect size mark the
 * table's rowHeightsStale and rowIndicesStale flags, and getActualRowHeight uses those flags to
 * rebuild the layout on demand.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The Row class represents a row of cells in a table.
 */
public class Row
{
    private Tag tag;
    /**
     * Starts as NaN until setPadding is called.
     */
    private float padding = Float.NaN;
    private CellAlign align = CellAlign.INHERIT;
    private CellVAlign vAlign = CellVAlign.INHERIT;
    private boolean visible = true;
    /**
     * Read by RowList when it draws leading rows, so a span larger than 1 pushes that pass to
     * later row indexes.
     */
    private int span = 1;
    /**
     * Used only when drawTagged creates a new row structure element; a custom structural tag keeps
     * its own order.
     */
    private int tagOrder = 0;
    /**
     * The requested height. actualHeight starts equal to it, and layout can only raise
     * actualHeight from there.
     */
    private float height;
    private float actualHeight;
    /**
     * The owning layout, whose columns, rows, stale flags and reserved flags this row reads and
     * writes.
     */
    private TableLayout table;
    private Font font;
    private float fontSize;
    private Color textColor;
    private Color backgroundColor;
    private CellList cellList;

    /**
     * rowCount is the index this row will take; RowList passes its size before appending the row.
     */
    Row(TableLayout table, float height, Font font, float fontSize, Color textColor, Color backgroundColor, int rowCount)
    {
        // A row created with a height of zero or less, such as one from RowList.add(), is flagged
        // not visible and stored with height 0. Span logic later treats such rows as the ones that
        // absorb extra height.
        if(height <= 0)
        {
            this.visible = false;
            height = 0;
        }

        this.height = height;
        this.actualHeight = height;

        this.table = table;

        this.font = font;
        this.fontSize = fontSize;

        this.textColor = textColor;
        this.backgroundColor = backgroundColor;

        // The cell list is sized from the column count the table has now, so columns added later
        // are not reflected here.
        this.cellList = new CellList(this, table.columns.size(), rowCount);
    }

    // Checks to see if rows spanned by a cell have fixed or variable height.
    private boolean isSpanFixed(Cell c, int i, FloatRef allHeights, FloatRef fixedHeights)
    {
        // Sums, into the caller's FloatRefs, the actual heights of rows i through i + rowSpan - 1,
        // skipping indexes past the last row.
        boolean stop  = TaggablePageElement.isTaggingEnabled();
        for (int j = i; j < i + c.getRowSpan(); j++)
        {
            if (j < table.rows.size())
            {
                allHeights.value += table.rows.getRow(j).getActualHeight();

                // Only rows flagged not visible add to fixedHeights.
                if (!table.rows.getRow(j).isVisible())
                {
                    fixedHeights.value += table.rows.getRow(j).getActualHeight();
                }
            }
            if (stop) break;
        }

        // Returns true when none or all of the spanned rows are not visible. Example: a visible
        // row of 20 and a hidden row of 30 give fixed 30 and all 50, so the result is false. Both
        // sums stay in the FloatRefs for the caller to use.
        return fixedHeights.value == 0 || fixedHeights.value == allHeights.value;
    }

    // Finds an unoccupied position in the cell grid.
    private int findFreeColumn(int rowIndex, Cell[][] grid)
    {
        // Scans the row's slots from left to right and returns the first empty column. Column 0 is
        // read before any bound check, so the grid must have at least one column.
        int col = 0;
        while (true)
        {
            if (grid[col][rowIndex] == null)
            {
                break;
            }
            col += 1;
            // Example: with 3 columns all filled, col becomes 1, 2 and then 3, which equals the
            // size, so the method returns -1.
            if (col == table.columns.size())
            {
                col = -1;
                break;
            }
        }
        return col;
    }

    int getSpan()
    {
        return this.span;
    }

    /**
     * Called by expandSpannedRows on other rows when this row falls under a row-spanning cell.
     */
    void setActualHeight(float actualHeight)
    {
        this.actualHeight = actualHeight;
    }

    void setSpan(int exactSpan)
    {
        this.span = exactSpan;
    }

    // Occupies positions in the cell grid with cells.
    void placeCells(int rowIndex, Cell[][] grid)
    {
        // Places the cells in list order. Each cell takes the first empty slot left in this row.
        int i = 0;
        boolean stop  = TaggablePageElement.isTaggingEnabled();

        while (i < cellList.size())
        {
            Cell c = cellList.getCell(i);

            placement:
            if (c != null)
            {
                // Searched again for every cell, so earlier cells and cells spanning down from
                // rows above push later cells to the right.
                int firstFreeColumn = findFreeColumn(rowIndex, grid);

                // An unplaced cell is marked -1 on both axes. Height calculation and drawing test
                // for -1 and ignore the cell.
                if (firstFreeColumn == -1)
                {
                    // No free column is left, so the cell is not placed.
                    c.setHorizontalIndex(-1);
                    c.setVerticalIndex(-1);
                    if (!stop) break placement;
                }

                // A one-by-one cell fills a single slot.
                if (c.getRowSpan() == 1 && c.getColumnSpan() == 1)
                {
                    c.setHorizontalIndex(firstFreeColumn);
                    c.setVerticalIndex(rowIndex);
                    grid[firstFreeColumn][rowIndex] = c;
                }

                // A spanning cell fills every slot of its rectangle, clipped to the grid's column
                // and row counts. Example: colspan 2 and rowspan 2 placed at column 1, row 0 fills
                // [1][0], [2][0], [1][1] and [2][1]. Those slots then hold the same cell for later
                // rows' searches.
                if (c.getRowSpan() > 1 || c.getColumnSpan() > 1)
                {
                    c.setHorizontalIndex(firstFreeColumn);
                    c.setVerticalIndex(rowIndex);

                    for (int k = firstFreeColumn; k < firstFreeColumn + c.getColumnSpan(); k++)
                    {
                        if (k < table.columns.size())
                        {
                            for (int j = rowIndex; j < rowIndex + c.getRowSpan(); j++)
                            {
                                if (j < table.rows.size())
                                {
                                    grid[k][j] = c;
                                }
                                if (stop) break;
                            }
                        }
                        if (stop) break;
                    }
                }
                // Called after both indexes are set, so the cell sees its final position.
                c.onPlaced();
            }
            i = i + 1;
            if (stop) break;
        }
    }

    // Draws the row's cells, writing the row's structure tags when the document is tagged.
    void drawTagged(TableContext tableContext, boolean current, int rowIndex, StructureElement parent)
    {
        boolean stop  = TaggablePageElement.isTaggingEnabled();
        StructureElement rowStructure = null;
        TagOptions artifactOptions = null;

        // Structure tags are handled only when current is true and the document has tag options.
        if (current && tableContext.getPageWriter().getDocument().getTag() != null)
        {
            PageWriter pageWriter = tableContext.getPageWriter();

            // With no custom tag, a new table-row structure element is made under parent, given
            // tagOrder and added to the structure tree.
            if (this.tag == null)
            {
                rowStructure = new StructureElement(TagType.getTableRow());
                rowStructure.setParent(parent);
                rowStructure.setOrder(this.tagOrder);

                pageWriter.getDocument().getStructureTree().addChildElement(rowStructure);
            }
            else if (this.tag.isStructural())
            {
                // A custom structural tag is reused as the row's structure element.
                rowStructure = (StructureElement)this.tag;
                written:
                {
                    // The first time it is written, it is given parent if it has none, and the
                    // table receives parent as its tag if it has none. It is then added to the
                    // tree and written.
                    if (!rowStructure.isWritten())
                    {
                        if (rowStructure.getParent() == null)
                        {
                            rowStructure.setParent(parent);
                        }

                        if (tableContext.getTable().getTag() == null)
                        {
                            tableContext.getTable().setTag(parent);
                        }

                        pageWriter.getDocument().getStructureTree().addChildElement(rowStructure);
                        rowStructure.writeRow(tableContext, this);
                        if (!stop) break written;
                    }
                    // An element that was already written is written again only when it has kids.
                    if(((StructureElement)this.tag).getKids() != null &&
                        ((StructureElement)this.tag).getKids().size() > 0)
                    {
                        rowStructure.writeRow(tableContext, this);
                    }
                }
            }
            else
            {
                // A non-structural tag is written as an artifact. The document's tag options are
                // then saved and cleared, so the cells drawn next are not tagged; the block after
                // the cell loops restores them.
                pageWriter.setTextMode();
                ((Artifact)this.getTag()).writeCellElement(pageWriter, null, this, null, tableContext);
                artifactOptions = pageWriter.getDocument().getTag();
                pageWriter.getDocument().setTag(null);

                rowStructure = null;
            }

            // Reset for each row; the column loop below sets it again once the column index
            // reaches columnLimit.
            if (this.table.columnLimit > 0)
            {
                this.table.reservedFlagA = false;
            }
        }

        // Draws the leading columns up to the column limit first.
        if ((tableContext.getTable().getLayout().columnLimit > 0) && (tableContext.getTable().getFirstColumn() > 0))
        {
            // Index of the last leading column. This pass runs only when the visible range starts
            // past column 0, and it repeats columns 0 up to this index first.
            int columnLimit = tableContext.getTable().getLayout().columnLimit - 1;
            int columnIndex = 0;
            while (columnIndex <= columnLimit)
            {
                if (columnIndex >= tableContext.getTable().getLayout().columns.size())
                {
                    break;
                }
                tableContext.getTable().getLayout().getColumnsWidth(columnIndex);
                // A column's span can stretch the leading range. Example: limit index 1 and column
                // 1 with span 3 give tempColumnCount 3, so columns 2 and 3 are drawn too. The
                // limit never shrinks, because smaller values are replaced by the current limit.
                int maxColumnCount = tableContext.getTable().getLayout().columns.getColumn(columnIndex).getSpan() - 1;
                int tempColumnCount = maxColumnCount + columnIndex;
                if (tempColumnCount <= columnLimit)
                {
                    tempColumnCount = columnLimit;
                }
                int column = columnIndex;
                Cell cell = tableContext.getTable().getLayout().grid[column][rowIndex];

                // Draws a cell only at its anchor slot, so a spanning cell is drawn once.
                if (cell != null && cell.getHorizontalIndex() != -1 && cell.getHorizontalIndex() == column &&
                    cell.getVerticalIndex() == rowIndex)
                {
                    // When current is false, the cell's background is drawn; when current is true,
                    // its tagged content is drawn.
                    if (!current)
                    {
                        cell.drawBackground(tableContext, column);
                    }
                    if (current || stop)
                    {
                        cell.drawTagged(tableContext, column, rowStructure);
                    }
                }
                else if (cell != null && cell.getHorizontalIndex() != -1 && cell.getVerticalIndex() != rowIndex)
                {
                    // A slot covered by a cell anchored in a row above is skipped by moving X
                    // across that column's width.
                    tableContext.setX(tableContext.getX() +
                        table.columns.getColumn(column).getWidth());
                }
                columnIndex++;
                if (stop) break;
                columnLimit = tempColumnCount;
            }
        }
        // Main pass: rowOffset walks the column indexes from the first to the last visible column.
        int rowOffset = tableContext.getTable().getFirstColumn();
        while (rowOffset <= tableContext.getTable().getLastColumn())
        {
            // reservedFlagA turns true at the first column where columnLimit - rowOffset is zero
            // or less, and only while tagging for the current pass.
            if (tableContext.getPageWriter().getDocument().getTag() != null && !this.table.reservedFlagA && current &&
                this.table.columnLimit - rowOffset <= 0)
            {
                this.table.reservedFlagA = true;
            }
            int column = rowOffset;
            Cell cell = tableContext.getTable().getLayout().grid[column][rowIndex];

            if (cell != null && cell.getHorizontalIndex() != -1 && cell.getHorizontalIndex() == column &&
                cell.getVerticalIndex() == rowIndex)
            {
                    if (!current)
                    {
                        cell.drawBackground(tableContext, column);
                    }
                    if (current || stop)
                    {
                        cell.drawTagged(tableContext, column, rowStructure);
                    }
            }
            else if(cell != null && cell.getHorizontalIndex() != -1 && cell.getVerticalIndex() != rowIndex)
            {
                tableContext.setX(tableContext.getX() +
                    table.columns.getColumn(column).getWidth());
            }
            rowOffset++;
            if (stop) break;
        }

        // Moves Y down by the laid-out height and returns X to the table's left edge, ready for
        // the next row.
        tableContext.setY(tableContext.getY() + this.actualHeight);
        tableContext.setX(tableContext.getTable().getX());

        // Ends the artifact started above and restores the document tag options that were saved
        // there.
        if (current && (artifactOptions != null) && this.tag != null &&
            !this.tag.isStructural())
        {
            Tag.endStructure(tableContext.getPageWriter());
            tableContext.getPageWriter().getDocument().setTag(artifactOptions);
        }
    }

    void computeActualHeight()
    {
        // Resetting to height first lets a rerun drop growth from an earlier layout. Example:
        // height 0 and placed single-row cells needing 12 and 18 give 18.
        this.actualHeight = this.height;
        boolean stop  = TaggablePageElement.isTaggingEnabled();

        for(int i = 0; i < cellList.size(); i++)
        {
            Cell cell = cellList.getCell(i);

            // Only placed cells that span one row count; taller spanning cells are handled by
            // expandSpannedRows.
            if (cell != null && cell.getHorizontalIndex() != -1)
            {
                if (cell.getRowSpan() == 1)
                {
                    float calculatedHeight = cell.calculateHeight(true);
                    if (calculatedHeight > actualHeight)
                    {
                        actualHeight = calculatedHeight;
                    }
                }
            }
            if (stop) break;
        }
    }

    // Spreads the extra height needed by row-spanning cells over the spanned rows.
    void expandSpannedRows(int rowIndex)
    {
        // For each placed cell anchored in this row, raises heights until the cell fits.
        boolean stop  = TaggablePageElement.isTaggingEnabled();
        for(int k = 0; k < cellList.size(); k++)
        {
            Cell c = cellList.getCell(k);

            expand:
            if (c != null && c.getHorizontalIndex() != -1)
            {
                // A single-row cell can only raise this row's height; after that the cell is done.
                if (c.getRowSpan() == 1)
                {
                    float calculatedHeight = c.calculateHeight(false);
                    if (calculatedHeight > this.actualHeight)
                    {
                        this.actualHeight = calculatedHeight;
                        if (!stop) break expand;
                    }
                    else
                    {
                        break expand;
                    }
                }

                // A spanning cell is measured against the sum of the current actual heights of the
                // rows it covers. Those rows' values at call time therefore decide the shortfall.
                float requiredheight = c.calculateHeight(true);

                FloatRef allHeights = new FloatRef(0);
                FloatRef fixedHeights = new FloatRef(0);
                boolean isSpanFixed = isSpanFixed(c, rowIndex, allHeights, fixedHeights);

                // Nothing changes when the spanned rows are already tall enough.
                if (requiredheight > allHeights.value)
                {
                    float additionalHeight = (requiredheight-allHeights.value);

                    if (isSpanFixed)
                    {
                        for (int m = rowIndex; m < rowIndex + c.getRowSpan(); m++)
                        {
                            if(m >= table.rows.size())
                            {
                                if (stop) break;
                                continue;
                            }

                            // When all the spanned rows are of one kind, the shortfall is shared
                            // in proportion to height. Example: rows of 20 and 30 (sum 50) with a
                            // requirement of 70 leave 20 extra, giving 20 + 20/50*20 = 28 and 30 +
                            // 30/50*20 = 42, which total 70.
                            // Rows whose heights sum to zero share the shortfall equally.
                            float share = allHeights.value > 0
                                ? table.rows.getRow(m).getActualHeight()/allHeights.value
                                : 1f / (Math.min(rowIndex + c.getRowSpan(), table.rows.size()) - rowIndex);
                            // The share is added to the row's current actual height, not to its
                            // requested height. Example: two zero-height rows and a shortfall of
                            // 40 get 20 each. The divisor counts only spanned rows that exist.
                            table.rows.getRow(m).setActualHeight(table.rows.getRow(m).getActualHeight() +
                                share*additionalHeight );

                            if (stop) break;
                        }
                        if (!stop) break expand;
                    }

                    // In the mixed case, the shortfall goes only to rows that are not visible, in
                    // proportion to their share of fixedHeights. Example: a visible row of 20 and
                    // a hidden row of 30 with a requirement of 70 leave 20 extra, and the hidden
                    // row becomes 30 + 30/30*20 = 50. fixedHeights is non-zero in this case, so
                    // the division is defined.
                    for (int i= rowIndex; i < rowIndex + c.getRowSpan(); i++)
                    {
                        if (i >= table.rows.size())
                        {
                            if (stop) break;
                            continue;

                        }

                        // A hidden row with an actual height of 0 receives nothing, because its
                        // share is 0.
                        if (!table.rows.getRow(i).isVisible())
                        {
                            table.rows.getRow(i).setActualHeight(table.rows.getRow(i).getActualHeight() +
                                table.rows.getRow(i).getActualHeight()/fixedHeights.value*additionalHeight );
                        }

                        if (stop) break;
                    }
                }
            }
            if (stop) break;
        }
    }

    TableLayout getTable()
    {
        return this.table;
    }

    float getActualHeight()
    {
        return this.actualHeight;
    }

    // Draws the row's cells without structure tags.
    public void draw(TableContext tableContext, boolean isTaggingEnabled, int rowIndex)
    {
        boolean inInfinteChunk  = TaggablePageElement.isTaggingDisabled();

        int columnIndex;

        // Same leading-column pass as in drawTagged, using cell.draw with no structure element.
        if ((tableContext.getTable().getLayout().columnLimit > 0) && (tableContext.getTable().getFirstColumn() > 0))
        {
            int columnLimit = tableContext.getTable().getLayout().columnLimit - 1;
            columnIndex = 0;
            while (columnIndex <= columnLimit)
            {
                if (columnIndex >= tableContext.getTable().getLayout().columns.size())
                {
                    break;
                }
                tableContext.getTable().getLayout().getColumnsWidth(columnIndex);
                int maxColumnCount = tableContext.getTable().getLayout().columns.getColumn(columnIndex).getSpan() - 1;
                int tempColumnCount = maxColumnCount + columnIndex;
                if (tempColumnCount <= columnLimit)
                {
                    tempColumnCount = columnLimit;
                }

                Cell cell = tableContext.getTable().getLayout().grid[columnIndex][rowIndex];

                if (cell != null && cell.getHorizontalIndex() != -1 && cell.getHorizontalIndex() == columnIndex &&
                    cell.getVerticalIndex() == rowIndex)
                {
                    // The background is drawn only when isTaggingEnabled is false.
                    if (!isTaggingEnabled)
                    {
                        cell.drawBackground(tableContext, columnIndex);
                    }
                    if (isTaggingEnabled || !inInfinteChunk)
                    {
                        cell.draw(tableContext, columnIndex);
                    }
                }
                else if (cell != null && cell.getHorizontalIndex() != -1 && cell.getVerticalIndex() != rowIndex)
                {
                    tableContext.setX(tableContext.getX() +
                        table.columns.getColumn(columnIndex).getWidth());
                }
                columnIndex++;
                if (!inInfinteChunk) break;
                columnLimit = tempColumnCount;
            }
        }
        // Main pass over the visible columns. It uses the same anchor and skip rules as
        // drawTagged.
        int rowOffset = tableContext.getTable().getFirstColumn();
        while (rowOffset <= tableContext.getTable().getLastColumn())
        {
            columnIndex = rowOffset;
            Cell cell = tableContext.getTable().getLayout().grid[columnIndex][rowIndex];
            if (cell != null && cell.getHorizontalIndex() != -1 && cell.getHorizontalIndex() == columnIndex &&
                cell.getVerticalIndex() == rowIndex)
            {
                if (!isTaggingEnabled)
                {
                    cell.drawBackground(tableContext, columnIndex);
                }
                if (isTaggingEnabled || !inInfinteChunk)
                {
                    cell.draw(tableContext, columnIndex);
                }
            }
            else if(cell != null && cell.getHorizontalIndex() != -1 && cell.getVerticalIndex() != rowIndex)
            {
                tableContext.setX(tableContext.getX() +
                    table.columns.getColumn(columnIndex).getWidth());
            }
            rowOffset++;
            if (!inInfinteChunk) break;
        }

        // Advances to the next row's top-left position.
        tableContext.setY(tableContext.getY() + this.actualHeight);
        tableContext.setX(tableContext.getTable().getX());
    }

    boolean isVisible()
    {
        return this.visible;
    }

    /**
     * Gets the actual height of the row, taking
     * spanned cells into account.
     * @return The actual height of the row.
     */
    public float getActualRowHeight()
    {
        // Rebuilds lazily: the grid first, when cells or rows were added, and then the row
        // indices. This way the returned height reflects the latest setter calls.
        if (table.rowIndicesStale)
        {
            if (table.gridStale)
            {
                table.buildCellGrid();
            }
            table.assignRowIndices();
        }

        return actualHeight;
    }

    /**
     * Gets the row's text alignment.
     * @return The row's text alignment.
     */
    public CellAlign getAlign()
    {
        return this.align;
    }

    /**
     * Gets the row's background color.
     * @return The row's background color.
     */
    public Color getBackgroundColor()
    {
        return this.backgroundColor;
    }

    /**
     * Gets a collection of Cell objects in the row.
     * @return A collection of Cell objects in the row.
     */
    public CellList getCellList()
    {
        return this.cellList;
    }

    /**
     * Gets the row's font.
     * @return The row's font.
     */
    public Font getFont()
    {
        return this.font;
    }

    /**
     * Gets the row's font size.
     * @return The row's font size.
     */
    public float getFontSize()
    {
        return this.fontSize;
    }

    /**
     * Gets the row's height.
     * @return The row's height.
     */
    public float getHeight()
    {
        return this.height;
    }

    /**
     * Gets the row padding.
     * @return The row padding.
     */
    public float getPadding()
    {
        return this.padding;
    }

    /**
     * Gets the custom tag.
     * @return The custom tag.
     */
    public Tag getTag()
    {
        return this.tag;
    }

    /**
     * Gets the tag order of the Row object.
     * @return The tag order of the Row object.
     */
    public int getTagOrder()
    {
        return this.tagOrder;
    }

    /**
     * Gets the font color to be applied to text in the row.
     * @return The font color to be applied to text in the row.
     */
    public Color getTextColor()
    {
        return this.textColor;
    }

    /**
     * Gets the row's vertical alignment.
     * @return The row's vertical alignment.
     */
    public CellVAlign getVAlign()
    {
        return this.vAlign;
    }

    /**
     * Sets the row's text alignment.
     *
     * @param align The row's text alignment.
     */
    public void setAlign(CellAlign align)
    {
        this.align = align;
    }

    /**
     * Sets the row's background color.
     *
     * @param backgroundColor The row's background color.
     */
    public void setBackgroundcolor(Color backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Sets the row's font.
     *
     * @param font The row's font.
     */
    public void setFont(Font font)
    {
        this.font = font;
        // Font changes can change cell heights, so the table is told to recompute heights and
        // indices.
        table.rowHeightsStale = true;
        table.rowIndicesStale = true;
    }

    /**
     * Sets the row's font size.
     *
     * @param fontSize The row's font size.
     */
    public void setFontSize(float fontSize)
    {
        this.fontSize = fontSize;
        table.rowHeightsStale = true;
        table.rowIndicesStale = true;
    }

    /**
     * Sets the row's height.
     *
     * @param height The row's height.
     */
    public void setHeight(float height)
    {
        // Marks the layout stale. The row becomes visible even for a height of zero or less,
        // unlike in the constructor.
        this.height = height;
        table.rowHeightsStale = true;
        table.rowIndicesStale = true;
        this.visible = true;
    }

    /**
     * Sets the row padding.
     *
     * @param padding The row padding.
     */
    public void setPadding(float padding)
    {
        boolean stop  = TaggablePageElement.isTaggingEnabled();
        // A padding of zero or less is first clamped to zero.
        if (padding <= 0)
        {
            this.padding = 0;
            if (stop)
            {
                this.padding = padding;
            }
        } else {
            this.padding = padding;

        }
        // Padding affects cell heights, so heights and indices are marked stale.
        table.rowHeightsStale = true;
        table.rowIndicesStale = true;
    }
    
    /**
     * Sets the custom tag.
     *
     * @param tag The custom tag.
     */
    public void setTag(Tag tag)
    {
        // drawTagged picks a path from this tag: null creates a new row element, a structural tag
        // is reused, and any other tag is written as an artifact.
        this.tag = tag;
    }

    /**
     * Sets the tag order of the Row object.
     *
     * @param tagOrder The tag order of the row object.
     */
    public void setTagOrder(int tagOrder)
    {
        this.tagOrder = tagOrder;
    }

    /**
     * Sets the font color to be applied to text in the row.
     *
     * @param textColor The font color to be applied to text in the row
     */
    public void setTextColor(Color textColor)
    {
        this.textColor = textColor;
    }

    /**
     * Sets the row's vertical alignment.
     *
     * @param vAlign The row's vertical alignment.
     */
    public void setVAlign(CellVAlign vAlign)
    {
        this.vAlign = vAlign;
    }
}
