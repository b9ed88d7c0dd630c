/*
 * Holds a table's layout state: its column and row lists, a cell grid, default text and border
 * styling, and cached totals for a leading block of rows and columns. Derived data is built lazily
 * behind stale flags: buildCellGrid places cells, assignRowIndices computes row heights and
 * expands spans, computeRowSpans and computeColumnSpans group entries tied together by spanning
 * cells, and computeRowHeights and computeColumnWidths total the leading block. rowIndexAt and
 * columnIndexAt combine these to find how many rows or columns fit into a given height or width,
 * stopping at span-group boundaries.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

import java.lang.reflect.Array;

class TableLayout
{
    ColumnList columns;
    RowList rows;
    /**
     * Indexed [column][row]; null until buildCellGrid allocates it at the current column and row
     * counts.
     */
    Cell[][] grid;
    TextAlign textAlign;
    Color backgroundColor;
    Font font;
    float fontSize;
    float margin;
    Color textColor;
    VAlign vAlign;
    /**
     * columnLimit is how many leading columns are totalled into totalWidth; columnEnd is the first
     * column after that block, pushed to a span boundary, so columnLimit 1 with column 0 spanning
     * 2 gives columnEnd 2.
     */
    int columnLimit;
    int columnEnd;
    private float totalWidth;
    /**
     * Row counterpart of columnLimit and columnEnd; totalHeight holds the summed height of that
     * leading block of rows.
     */
    int rowLimit;
    int rowEnd;
    private float totalHeight;
    float borderWidth;
    Color borderColor;
    /**
     * All start true so the first query computes everything; each compute method clears only its
     * own flag.
     */
    boolean rowHeightsStale;
    boolean columnWidthsStale;
    boolean rowIndicesStale;
    boolean gridStale;
    boolean columnSpansStale;
    boolean rowSpansStale;
    boolean rowTotalsStale;
    boolean columnTotalsStale;
    boolean reservedFlagA;
    boolean reservedFlagB;

    TableLayout()
    {
        this.columns = new ColumnList();
        this.rows = new RowList();
        this.grid = (Cell[][]) null;
        this.textAlign = TextAlign.LEFT;
        this.backgroundColor = null;
        this.font = Font.getHelvetica();
        this.fontSize = 12.0F;
        this.margin = 2.0F;
        this.textColor = Grayscale.getBlack();
        this.vAlign = VAlign.TOP;
        this.columnLimit = 0;
        this.columnEnd = 0;
        this.totalWidth = 0.0F;
        this.rowLimit = 0;
        this.rowEnd = 0;
        this.totalHeight = 0.0F;
        this.borderWidth = 1.0F;
        this.borderColor = Grayscale.getBlack();
        this.rowHeightsStale = true;
        this.columnWidthsStale = true;
        this.rowIndicesStale = true;
        this.gridStale = true;
        this.columnSpansStale = true;
        this.rowSpansStale = true;
        this.rowTotalsStale = true;
        this.columnTotalsStale = true;
        this.reservedFlagA = true;
        this.reservedFlagB = true;
        this.rows.setTable(this);
        this.columns.setTable(this);
    }

    /**
     * Column spans are brought up to date before the row total; getRowsHeight, called from
     * computeRowHeights, refreshes row spans itself.
     */
    float getTableHeight()
    {
        if (this.rowTotalsStale)
        {
            if (this.columnSpansStale)
                this.computeColumnSpans();
            this.computeRowHeights();
        }
        return this.totalHeight;
    }

    /**
     * With tagging disabled, sums actual row heights from rowStart to the end of its span group; a
     * row inside a group holds the count of rows left in it, so a group of rows 2-3 with heights
     * 15 and 20 gives 35 from row 2 and 20 from row 3.
     */
    float getRowsHeight(int rowStart)
    {
        boolean tagMode = TaggablePageElement.isTaggingEnabled();
        if (this.rowSpansStale)
            this.computeRowSpans();
        float sum = 0.0F;
        int span = this.rows.getRow(rowStart).getSpan();
        int rIdx = rowStart;
        while (rIdx < rowStart + span)
        {
            sum += this.rows.getRow(rIdx).getActualRowHeight();
            ++rIdx;
            if (tagMode)
                break;
        }
        return sum;
    }

    // Returns the last row, starting at startIndex, that still fits into targetHeight.
    int rowIndexAt(int startIndex, float targetHeight)
    {
        boolean tagged = TaggablePageElement.isTaggingEnabled();
        // Rebuilds the grid and the row data when their flags are set, then the leading-block
        // total, before any height is added.
        if (this.gridStale)
            this.buildCellGrid();
        if (this.rowIndicesStale)
            this.assignRowIndices();
        this.rowHeightsStale = false;
        if (this.rowTotalsStale)
        {
            if (this.columnSpansStale)
                this.computeColumnSpans();
            this.computeRowHeights();
        }
        // The leading block's height counts against targetHeight on every call; when startIndex is
        // 0 the scan begins after that block so it is not added twice. Example with no leading
        // block and all spans 1: heights 20, 30, 25 and a target of 55 give sums 20 and 50, then
        // 75 overflows at row 2, so row 1 is returned.
        float accum = 0.0F + this.totalHeight;
        int cursor;
        if (this.rowLimit > 0 && startIndex == 0)
        {
            cursor = this.rowLimit;
            while (cursor < this.rows.size())
            {
                accum += this.getRowsHeight(cursor);
                // A sum up to 0.001 above the target still counts as fitting.
                if (accum > targetHeight + 0.001F)
                {
                    // A first group that alone overflows is still returned whole, so a call yields
                    // at least one group.
                    if (cursor == this.rowLimit)
                        return cursor + this.rows.getRow(cursor).getSpan() - 1;
                    return cursor - 1;
                }
                if (accum == targetHeight)
                    return cursor + this.rows.getRow(cursor).getSpan() - 1;
                // Jumps to the first row of the next span group.
                cursor = cursor + this.rows.getRow(cursor).getSpan() - 1 + 1;
                if (tagged)
                    break;
            }
            // Rows ran out before the target was exceeded, so the last row is returned.
            return cursor - 1;
        }
        cursor = startIndex;
        while (true)
        {
            if (cursor < this.rows.size())
            {
                accum += this.getRowsHeight(cursor);
                if (accum > targetHeight + 0.001F)
                {
                    if (cursor == startIndex)
                        return cursor + this.rows.getRow(cursor).getSpan() - 1;
                    return cursor - 1;
                }
                if (accum == targetHeight)
                    return cursor + this.rows.getRow(cursor).getSpan() - 1;
                cursor = cursor + this.rows.getRow(cursor).getSpan() - 1 + 1;
                if (!tagged)
                    continue;
            }
            return cursor - 1;
        }
    }

    /**
     * Mirror of getTableHeight: row spans are brought up to date before the column total.
     */
    float getTableWidth()
    {
        if (this.columnTotalsStale)
        {
            if (this.rowSpansStale)
                this.computeRowSpans();
            this.computeColumnWidths();
        }
        return this.totalWidth;
    }

    /**
     * Sums column widths across the span group starting at colStart, as getRowsHeight does for
     * rows.
     */
    float getColumnsWidth(int colStart)
    {
        boolean tagMode = TaggablePageElement.isTaggingDisabled();
        if (this.columnSpansStale)
            this.computeColumnSpans();
        float sum = 0.0F;
        int span = this.columns.getColumn(colStart).getSpan();
        int cIdx = colStart;
        while (cIdx < colStart + span)
        {
            sum += this.columns.getColumn(cIdx).getWidth();
            ++cIdx;
            if (!tagMode)
                break;
        }
        return sum;
    }

    // Returns the last column, starting at startCol, that still fits into targetWidth.
    int columnIndexAt(int startCol, float targetWidth)
    {
        // Mirrors rowIndexAt, with column widths, columnLimit and totalWidth in place of the row
        // data.
        boolean tagMode = TaggablePageElement.isTaggingDisabled();
        if (this.gridStale)
            this.buildCellGrid();
        if (this.rowIndicesStale)
            this.assignRowIndices();
        this.columnWidthsStale = false;
        if (this.columnTotalsStale)
        {
            if (this.rowSpansStale)
                this.computeRowSpans();
            this.computeColumnWidths();
        }
        float accum = 0.0F + this.totalWidth;
        int cursor;
        if (this.columnLimit > 0 && startCol == 0)
        {
            cursor = this.columnLimit;
            while (cursor < this.columns.size())
            {
                accum += this.getColumnsWidth(cursor);
                if (accum > targetWidth + 0.001F)
                {
                    if (cursor == this.columnLimit)
                        return cursor + (this.columns.getColumn(cursor).getSpan() - 1);
                    return cursor - 1;
                }
                if (accum == targetWidth)
                    return cursor + this.columns.getColumn(cursor).getSpan() - 1;
                cursor = cursor + this.columns.getColumn(cursor).getSpan() - 1 + 1;
                if (!tagMode)
                    break;
            }
            return cursor - 1;
        }
        cursor = startCol;
        while (true)
        {
            if (cursor < this.columns.size())
            {
                accum += this.getColumnsWidth(cursor);
                if (accum > targetWidth + 0.001F)
                {
                    if (cursor == startCol)
                        return cursor + this.columns.getColumn(cursor).getSpan() - 1;
                    return cursor - 1;
                }
                if (accum == targetWidth)
                    return cursor + this.columns.getColumn(cursor).getSpan() - 1;
                cursor = cursor + this.columns.getColumn(cursor).getSpan() - 1 + 1;
                if (tagMode)
                    continue;
            }
            break;
        }
        return cursor - 1;
    }

    /**
     * Adds whole span groups while their first row is below rowLimit, so rowLimit 1 with row 0
     * spanning 3 totals rows 0-2 and sets rowEnd to 3.
     */
    void computeRowHeights()
    {
        boolean simpleMode = TaggablePageElement.isTaggingEnabled();
        float sum = 0.0F;
        int cursor = 0;
        while (cursor < this.rowLimit && cursor < this.rows.size())
        {
            sum += this.getRowsHeight(cursor);
            cursor = cursor + (this.rows.getRow(cursor).getSpan() - 1) + 1;
            if (simpleMode)
                break;
        }
        this.totalHeight = sum;
        this.rowEnd = cursor;
        this.rowTotalsStale = false;
    }

    void computeColumnWidths()
    {
        boolean mode = TaggablePageElement.isTaggingDisabled();
        float sum = 0.0F;
        int cursor = 0;
        while (cursor < this.columnLimit && cursor < this.columns.size())
        {
            sum += this.getColumnsWidth(cursor);
            cursor = cursor + (this.columns.getColumn(cursor).getSpan() - 1) + 1;
            if (!mode)
                break;
        }
        this.totalWidth = sum;
        this.columnEnd = cursor;
        this.columnTotalsStale = false;
    }

    /**
     * Splits rows into blocks tied together by row-spanning cells. Starting at a block's first
     * row, every row scanned so far is checked and the block grows while a cell reaches past its
     * end; a span running beyond the last row is first cut back, so rowSpan 4 on row 3 of a
     * five-row table becomes 2.
     */
    void computeRowSpans()
    {
        boolean mode = TaggablePageElement.isTaggingDisabled();
        int rowIndex = 0;
        while (rowIndex < this.rows.size())
        {
            Row row = this.rows.getRow(rowIndex);
            row.setSpan(1);
            int blockEnd = rowIndex;
            for (int spUp = rowIndex; spUp <= blockEnd; ++spUp)
            {
                int col = 0;
                while (col < this.rows.getRow(spUp).getCellList().size())
                {
                    Cell cell = this.rows.getRow(spUp).getCellList().getCell(col);
                    if (cell != null && cell.getHorizontalIndex() != -1)
                    {
                        int span = cell.getRowSpan();
                        if (spUp - 1 + span > this.rows.size() - 1)
                            do
                            {
                                if (spUp - 1 + span <= this.rows.size() - 1)
                                    break;
                                --span;
                            }
                            while (mode);
                        // Extends the block when a cell starting on row spUp ends past it; in a
                        // table of at least four rows, a cell on row 0 spanning 3 and a cell on
                        // row 1 spanning 3 grow the block to rows 0-3.
                        if (spUp - rowIndex + span > row.getSpan())
                        {
                            row.setSpan(span + (spUp - rowIndex));
                            if (row.getSpan() + rowIndex - 1 > blockEnd)
                                blockEnd = row.getSpan() + rowIndex - 1;
                        }
                    }
                    ++col;
                    if (!mode)
                        break;
                }
                if (!mode)
                    break;
            }
            // Later rows of the block get spans counting down to 1, so a block of rows 0-2 gives
            // spans 3, 2, 1 and getRowsHeight can start at any of them.
            if (blockEnd > rowIndex)
            {
                int countHint = row.getSpan() - 1;
                int blockScan = rowIndex + 1;
                while (blockScan <= blockEnd)
                {
                    Row r = this.rows.getRow(blockScan);
                    int lower = countHint - 1;
                    r.setSpan(countHint);
                    ++blockScan;
                    if (!mode)
                        break;
                    countHint = lower;
                }
            }
            rowIndex = blockEnd + 1;
            if (!mode)
                break;
        }
        this.rowSpansStale = false;
    }

    /**
     * Column counterpart of computeRowSpans, but it reads cells from grid, so buildCellGrid must
     * have run first.
     */
    void computeColumnSpans()
    {
        boolean mode = TaggablePageElement.isTaggingDisabled();
        int colIndex = 0;
        while (colIndex <= this.columns.size() - 1)
        {
            Column column = this.columns.getColumn(colIndex);
            column.setSpan(1);
            int blockEnd = colIndex;
            for (int spLeft = colIndex; spLeft <= blockEnd; ++spLeft)
            {
                int row = 0;
                while (row < this.rows.size())
                {
                    Cell cell = this.grid[spLeft][row];
                    // Only the grid position matching a cell's own horizontal and vertical index
                    // counts, so a cell stored elsewhere in the grid is ignored.
                    if (cell != null && cell.getHorizontalIndex() != -1
                            && cell.getHorizontalIndex() == spLeft && cell.getVerticalIndex() == row)
                    {
                        int span = cell.getColumnSpan();
                        if (spLeft - 1 + span > this.columns.size() - 1)
                            do
                            {
                                if (spLeft - 1 + span <= this.columns.size() - 1)
                                    break;
                                --span;
                            }
                            while (mode);
                        if (spLeft - colIndex + span > column.getSpan())
                        {
                            column.setSpan(span + (spLeft - colIndex));
                            if (column.getSpan() + colIndex - 1 > blockEnd)
                                blockEnd = column.getSpan() + colIndex - 1;
                        }
                    }
                    ++row;
                    if (!mode)
                        break;
                }
                if (!mode)
                    break;
            }
            if (blockEnd > colIndex)
            {
                int countHint = column.getSpan() - 1;
                int blockScan = colIndex + 1;
                while (blockScan <= blockEnd)
                {
                    Column c = this.columns.getColumn(blockScan);
                    int lower = countHint - 1;
                    c.setSpan(countHint);
                    ++blockScan;
                    if (!mode)
                        break;
                    countHint = lower;
                }
            }
            colIndex = blockEnd + 1;
            if (!mode)
                break;
        }
        this.columnSpansStale = false;
    }

    /**
     * Allocates a new [column][row] grid sized to the current counts, discarding the old one, and
     * has each row place its cells using its own index.
     */
    void buildCellGrid()
    {
        int[] dims = new int[] {this.columns.size(), this.rows.size()};
        this.grid = (Cell[][]) Array.newInstance(Cell.class, dims);
        boolean mode = TaggablePageElement.isTaggingDisabled();
        int rowNum = 0;
        int rowIdx = 0;
        while (rowNum < this.rows.size())
        {
            Row row = this.rows.getRow(rowNum);
            row.placeCells(rowIdx++, this.grid);
            ++rowNum;
            if (!mode)
                break;
        }
        this.gridStale = false;
    }

    /**
     * First computes each row's actual height, then in a separate pass calls expandSpannedRows on
     * each row with its index, so all heights exist before any expansion starts.
     */
    void assignRowIndices()
    {
        boolean mode = TaggablePageElement.isTaggingDisabled();
        int rowNum = 0;
        while (rowNum < this.rows.size())
        {
            this.rows.getRow(rowNum).computeActualHeight();
            ++rowNum;
            if (!mode)
                break;
        }
        int rowIdx = 0;
        int rowCount = 0;
        while (rowIdx < this.rows.size())
        {
            Row row = this.rows.getRow(rowIdx);
            row.expandSpannedRows(rowCount++);
            ++rowIdx;
            if (!mode)
                break;
        }
        this.rowIndicesStale = false;
    }
}
