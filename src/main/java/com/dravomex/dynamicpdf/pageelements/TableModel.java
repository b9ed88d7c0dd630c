/*
 * Decides how a table's rows and columns fit a given height or width: which row or column ends the
 * current page, and how tall rows and cut cells become when content continues. State sits in the
 * row and column lists, a column-by-row cell grid, a matching grid of resolved CellStyle objects,
 * cached totals for rows and columns under rowLimit and columnLimit, and staleness flags that
 * measuring methods check before rebuilding. layoutRow, fitRow and findBreakFrom return a last-row
 * index through private helpers that try successive break points, with Integer.MIN_VALUE meaning
 * no result. Many loops stop early under one TaggablePageElement tagging setting; worked examples
 * assume full loops.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.BooleanRef;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TagHolder;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

/**
 * The constructor and all members are private or package-private, so only code in this package can
 * create a model or drive its layout.
 */
@SuppressWarnings("WeakerAccess")
public class TableModel
{
    // collection of columns
    private Column2List columns;

    // collection of rows
    private Row2List rows;

    // cell grid, indexed by column and then by row
    private Cell2[][] cellGrid;
    
    // column limit values
    private int columnLimit;
    /**
     * columnEnd and totalWidth are written together by computeColumnTotals: the index just past
     * the last whole column span group that starts before columnLimit, and the summed width of
     * those groups.
     */
    private int columnEnd;
    /**
     * columnIndexForWidth starts its running width from this value, so the limited columns are
     * counted against the available width before any other column.
     */
    private float totalWidth;

    // row limit values
    private int rowLimit;
    /**
     * rowEnd and totalHeight come from computeRowTotals in the same way as the column pair, but
     * walking row span groups below rowLimit.
     */
    private int rowEnd;
    /**
     * fitRow and findBreakFrom start their running height from this value (findBreakFrom leaves it
     * out only while continuing with no positive row limit), so the limited rows take space before
     * any other row is placed.
     */
    private float totalHeight;

    // table writing state flags
    private boolean splitPending;
    /**
     * columnIndexForWidth sets this false on each call; within this class the value is otherwise
     * only returned by isInitialPass.
     */
    private boolean initialPass;

    // Measurement state flags
    private boolean rowIndicesStale;

    // grid staleness flag.
    private boolean gridStale;
    
    // span staleness flag
    private boolean columnSpansStale;
    /**
     * computeRowSpans clears it; getRowHeight checks it so span counts are current before heights
     * are summed, and getTotalWidth and columnIndexForWidth refresh row spans before column
     * totals.
     */
    private boolean rowSpansStale;

    // row and column total staleness flags
    private boolean rowTotalsStale;
    /**
     * computeColumnTotals clears it; getTotalWidth and columnIndexForWidth recompute columnEnd and
     * totalWidth while it is set. No method here other than the constructor and the setter raises
     * it, so it must be set again after widths or columnLimit change.
     */
    private boolean columnTotalsStale;
    
    // spacing added to each row height and column width
    private float rowSpacing;

    /**
     * Table-wide cell defaults; buildColumnStyles copies its text style, border and padding, with
     * defaults filled, as the base every column style is built on.
     */
    private CellDefault defaultCell;

    /**
     * autoWidth and autoHeight are only stored and returned; no layout method in this class reads
     * them.
     */
    private boolean autoWidth;
    private boolean autoHeight;

    // column and cell styles
    private CellStyle[] columnStyles;
    /**
     * Resolved style per grid slot, indexed like cellGrid. ensureCellStyles rebuilds it only while
     * it is null, so setCellStyles(null) is the way to force a rebuild after styles change.
     */
    private CellStyle[][] cellStyles;

    // split flag
    private boolean splitOccurred;
    /**
     * Set by findBreakFrom, layoutRow and fitRow's span branch, and cleared on paths where the
     * first row tried is cut or pushed to the next page; layoutRow returns ln - 1 when it is still
     * set at the end with nothing split and no follow-on search.
     */
    private boolean atStart;
    
    // split tracking state
    private int tagStart;
    /**
     * Both this and tagStart use Integer.MIN_VALUE as unset and findBreakFrom resets both;
     * tryFitRow stores a matched splittable cell's row span here, while placeRow copies its
     * TagHolder into tagStart and fitRowSplit sets tagStart to 0.
     */
    private int spanHint;
    /**
     * When false, layoutRow rebuilds row indices from fb before a fresh search and resets a given
     * row's natural height to its actual height before fitting it.
     */
    private boolean rowsFlowing;

    /**
     * layoutRow sets this around its follow-on searches; while set, findBreakFrom leaves
     * totalHeight out when rowLimit is not positive and, on overflow, neither treats the first row
     * specially nor steps back to the previous row.
     */
    private boolean continuing;
    /**
     * Last available height passed to layoutRow, fitRow or findBreakFrom; ensureRowFits and
     * fitRowSplit size a row to it when a splittable cell is taller than the fixed content and the
     * fixed content is shorter than this height.
     */
    private float availableHeight;
    /**
     * Outer table border, set to width 1.0, solid and black in the constructor; separate from the
     * default cell border.
     */
    private Border border;

    /**
     * Starts with every staleness flag set, so the first measuring call builds the grid, row
     * indices, spans and totals in turn. Default cells get width-1 solid black borders, padding 2,
     * left and top alignment, Helvetica at 12, black text and no indent or paragraph spacing.
     */
    TableModel()
    {
        this.border = new Border(this);
        this.splitOccurred = false;
        this.atStart = true;
        this.columns = new Column2List();
        this.rows = new Row2List();
        // Integer.MIN_VALUE is the unset marker the split helpers compare against.
        this.tagStart = Integer.MIN_VALUE;
        this.spanHint = Integer.MIN_VALUE;
        this.cellGrid = null;
        this.rowsFlowing = true;
        this.columnLimit = 0;
        this.columnEnd = 0;
        this.totalWidth = 0;
        this.rowLimit = 0;
        this.rowEnd = 0;
        this.totalHeight = 0;
        // splitPending begins true; findPageBreak, fitRow and findBreakFrom clear it at the start
        // of each search.
        this.splitPending = true;
        this.initialPass = true;
        this.rowIndicesStale = true;
        this.gridStale = true;
        this.columnSpansStale = true;
        this.rowSpansStale = true;
        this.rowTotalsStale = true;
        this.columnTotalsStale = true;
        this.rowSpacing = 0;
        this.defaultCell = null;
        this.autoWidth = true;
        this.autoHeight = true;
        this.columnStyles = null;
        this.cellStyles = null;

        this.continuing = false;
        this.availableHeight = 0;

        this.border.setWidth(1.0f);
        this.border.setLineStyle(LineStyle.getSolid());
        this.border.setColor(Grayscale.getBlack());

        // attach the row and column collections to this table
        this.rows.setTable(this);
        this.columns.setTable(this);
        this.defaultCell = new CellDefault(this);

        // initialize cell default values
        this.defaultCell.getBorder().setWidth(1.0f);
        this.defaultCell.getBorder().setColor(Grayscale.getBlack());
        this.defaultCell.getBorder().setLineStyle(LineStyle.getSolid());
        this.defaultCell.getPadding().setValue(2.0f);
        this.defaultCell.setAlign(TextAlign.LEFT);
        this.defaultCell.setVAlign(VAlign.TOP);
        this.defaultCell.setFont(Font.getHelvetica());
        this.defaultCell.setFontSize(12);
        this.defaultCell.setTextColor(Grayscale.getBlack());
        this.defaultCell.setRightToLeft(InheritableBoolean.FALSE);
        this.defaultCell.setUnderline(InheritableBoolean.FALSE);
        // Float.MIN_VALUE is the smallest positive float, about 1.4e-45, not a negative value.
        this.defaultCell.setLeading(Float.MIN_VALUE);
        this.defaultCell.setAutoLeading(InheritableBoolean.TRUE);
        this.defaultCell.setParagraphIndent(0);
        this.defaultCell.setParagraphSpacing(0);
    }

    /**
     * Builds the column styles.
     */
    private void buildColumnStyles()
    {
        // tempStyle is the table default with defaults filled in; columns without their own
        // CellDefault share this one instance, while columns with one get a fresh CellStyle whose
        // text, padding and border come from mergeStyle, mergePadding and mergeBorder with the
        // column value passed first.
        CellStyle tempStyle = new CellStyle();
        tempStyle.setTextStyle(this.defaultCell.getTextStyle().copyWithDefaults(true));
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        Border border = this.defaultCell.getBorder().withDefaults(true);
        tempStyle.setBorder(border);
        CellPadding cellPadding = this.defaultCell.getPadding().copyWithDefault(true);
        tempStyle.setPadding(cellPadding);
        // Sized from the current column count, so after columns change the styles need
        // setCellStyles(null) before the next ensureCellStyles call.
        this.columnStyles = new CellStyle[this.getColumns().size()];
        for (int x = 0; x < this.getColumns().size(); x++)
        {
            if (this.getColumns().getColumn2(x).getCellDefaultOrNull() == null)
            {
                // Shared reference: changing this style object in place would change it for every
                // column that has no CellDefault.
                this.columnStyles[x] = tempStyle;
                if (!bTagging)
                {
                    continue;
                }
            }
            this.columnStyles[x] = new CellStyle();
            TextStyle2 mergedStyle = mergeStyle(this.columns.getColumn2(x).getCellDefaultOrNull().getTextStyle(),
                    tempStyle.getTextStyle());
            this.columnStyles[x].setTextStyle(mergedStyle);
            CellPadding padding = mergePadding(this.columns.getColumn2(x).getCellDefaultOrNull().getPadding(),
                    tempStyle.getPadding());
            this.columnStyles[x].setPadding(padding);
            Border mergedBorder = mergeBorder(this.columns.getColumn2(x).getCellDefaultOrNull().getBorder(),
                    tempStyle.getBorder());
            this.columnStyles[x].setBorder(mergedBorder);
            if (bTagging)
            {
                break;
            }
        }
    }

    /**
     * Returns the row's natural height plus, for heightSpan rows beginning at the largest row
     * index among its cells, each row's actual height and rowSpacing. Example: natural height 20,
     * largest cell row index 4, heightSpan 2, rows 4 and 5 of actual height 15 and 10, spacing 2
     * gives 20 + 17 + 12 = 49. fitRow adds this to totalHeight to test a span group against the
     * page.
     */
    private float computeSpanHeight(Row2 row, int rowIndex, int heightSpan)
    {
        boolean bDisableTagging = TaggablePageElement.isTaggingDisabled();
        float rh = 0;
        rh += row.getNaturalHeight();
        int cellLowestSpan = -1;
        for (int i = 0; i < row.getCells().size(); i++)
        {
            if (row.getCells().getCell2(i).getRowIndex() > cellLowestSpan)
            {
                cellLowestSpan = row.getCells().getCell2(i).getRowIndex();
            }
            if (!bDisableTagging)
            {
                break;
            }
        }
        for (int i = cellLowestSpan; i < cellLowestSpan + heightSpan; i++)
        {
            rh += this.rows.getRow2(i).getActualRowHeight() + this.rowSpacing;
            if (!bDisableTagging)
            {
                break;
            }
        }
        return rh;
    }

    /**
     * Walks back from row rl toward rowIndex until the rows [rowIndex, rl] can be split.
     */
    private int splitBackward(int rowIndex, float yLast, float yCurrent, int rl, TagHolder tagHolder)
    {
        // Tries break rows from rl back down to rowIndex. At the first j where canSplitRowsStrict
        // finds no fixed cell crossing j and splitRowsInner cuts a cell to the remaining height
        // yLast - yCurrent, growRowsFor extends the result over rows the overflow can absorb, rows
        // from rowIndex up to that result are marked not continued, and the search stops. Returns
        // Integer.MIN_VALUE when no j works.
        int ly = Integer.MIN_VALUE;
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        for (int j = rl; j >= rowIndex; j--)
        {
            if (canSplitRowsStrict(j, rowIndex))
            {
                int np = splitRowsInner(rowIndex, j, tagHolder, yLast - yCurrent);

                if (np != Integer.MIN_VALUE)
                {
                    this.splitOccurred = true;
                    ly = growRowsFor(np, j);

                    if (ly > rowIndex)
                    {
                        for (int i = rowIndex; i < ly; i++)
                        {
                            this.rows.getRow2(i).setContinued(false);
                            if (bTagging)
                            {
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            if (bTagging)
            {
                break;
            }
        }

        return ly;
    }

    /**
     * Places the single row rowIndex that overflows the page. A row of only splittable cells goes
     * through layoutRowCells; a mixed row is tried with tryFitRow and, on success, resized and
     * re-split; otherwise Integer.MIN_VALUE is returned. The result is the last row index to keep
     * on this page.
     */
    private int placeRow(int rowIndex, float yLast, float yCurrent, boolean splitNeeded)
    {
        int result;
        FloatRef rowHeight = new FloatRef(0);
        // Only Cell2.splitText inside layoutRowCells writes this, so a row without text cells
        // leaves it false.
        BooleanRef processed = new BooleanRef(false);
        TagHolder tagHolder = new TagHolder(this.tagStart);

        if (allCellsSplittable(this.rows.getRow2(rowIndex)))
        {
            result = layoutRowCells(this.rows.getRow2(rowIndex), yCurrent, yLast, splitNeeded, rowIndex, processed);

            // layoutRowCells returns rowIndex, so without a break point the result is
            // Integer.MIN_VALUE when the caller insists on a split, otherwise rowIndex - 1, moving
            // the whole row to the next page.
            if (!processed.value)
            {
                if (splitNeeded)
                {
                    result = Integer.MIN_VALUE;
                }
                else
                {
                    result -= 1;
                }
            }
            else
            {
                this.splitOccurred = true;
            }
        }
        else if (tryFitRow(this.rows.getRow2(rowIndex), tagHolder, rowIndex, rowHeight))
        {
            // When the holder is still unset and no height came back, the row is sized to
            // computeMinRowHeight, the tallest content that is not cut.
            if (tagHolder.value == Integer.MIN_VALUE && rowHeight.value == 0)
            {
                rowHeight.value = computeMinRowHeight(this.rows.getRow2(rowIndex));
            }

            // tryFitRow does not change the holder, so tagStart returns to the value it had when
            // this call began, replacing the 0 that fitRowSplit may have written.
            this.tagStart = tagHolder.value;
            this.rows.getRow2(rowIndex).setNaturalHeight(rowHeight.value);
            // Re-splits the row's splittable cells to the new height within the space left, yLast
            // - yCurrent.
            adjustRowHeights(rowHeight.value, this.rows.getRow2(rowIndex), yLast - yCurrent);
            this.splitOccurred = true;
            // The row group ends at the shortest span among its non-splittable cells, per
            // rowEndIndex.
            result = rowEndIndex(this.rows.getRow2(rowIndex), rowIndex);
        }
        else
        {
            result = Integer.MIN_VALUE;
        }
        return result;
    }

    /**
     * Handles a row that starts a multi-row span group and overflows. It tries, in order: placing
     * the row alone when not even its first row fits; splitting at the first row that does not fit
     * when no fixed cell blocks it; splitting one row earlier or walking back with splitBackward;
     * pushing the break past fixed cells with extendRowSpan and splitting there. If all fail it
     * returns the group's last row.
     */
    private int placeRowSpan(int rowIndex, float yLast, float yCurrent, boolean splitNeeded, TagHolder tagHolder)
    {
        boolean b = TaggablePageElement.isTaggingEnabled();
        int fb = rowIndex;
        int fs = rowIndex;
        // Example: rowIndex 3 spanning 3 rows of actual height 10 each, yCurrent 80, yLast 95: row
        // 3 reaches 90, which fits, so fb becomes 4; row 4 would reach 100, so the scan stops with
        // fb = 4.
        float ry = yCurrent;

        // Scan through each row that can be safely added to the table based on row span values
        for (int i = fs; (i < rowIndex + this.rows.getRow2(rowIndex).getSpannedRows())
                && (this.rows.getRow2(i).getActualRowHeight() + ry <= yLast); i++)
        {
            ry = ry + this.rows.getRow2(i).getActualRowHeight();
            fb = i + 1;
            fs = i + 1;
            if (b)
            {
                break;
            }
        }

        int ln = rowIndex;

        // Try to layout the row if possible
        if (rowIndex == fb)
        {
            // fb still equals rowIndex only when the group's first row alone overflows, so
            // single-row placement is tried first.
            ln = placeRow(rowIndex, yLast, yCurrent, splitNeeded);
            if (ln != Integer.MIN_VALUE)
            {
                return ln;
            }
        }

        // Split across the rows when no fixed cell spans the breaking point
        if (canSplitRows(fb, rowIndex))
        {
            // An empty row at fb can take the break directly through splitRowsAt; otherwise
            // splitRowsAcross sums the rows before fb and lays out row fb's cells in the remaining
            // space.
            if (this.rows.getRow2(fb).getCells().size() == 0)
            {
                ln = splitRowsAt(rowIndex, fb, yLast - yCurrent, tagHolder);
                if (ln != Integer.MIN_VALUE)
                {
                    return ln;
                }
            }
            else
            {
                return splitRowsAcross(rowIndex, fb, tagHolder, yLast - yCurrent);
            }
        }
        else
        {
            // A fixed cell crosses fb, so the break moves one row up to fe = fb - 1, unless no row
            // fitted at all.
            int fe;
            if (fb > rowIndex)
            {
                fe = fb - 1;
            }
            else
            {
                fe = fb;
            }
            if (this.rows.getRow2(fe).getCells().size() == 0)
            {
                ln = splitRowsAt(rowIndex, fe, yLast - yCurrent, tagHolder);
                if (ln != Integer.MIN_VALUE)
                {
                    return ln;
                }
            }
            else
            {
                // Walk back up till split position is found or until it is not possible to split
                ln = splitBackward(rowIndex, yLast, yCurrent, fe, tagHolder);

                if (ln != Integer.MIN_VALUE)
                {
                    return ln;
                }
            }
        }
        // Moves the break down to the last row any fixed cell in rows rowIndex..fb reaches, then
        // splits there only if that is still before the group's last row.
        int fu = extendRowSpan(rowIndex, fb);

        if (fu < this.rows.getRow2(rowIndex).getSpannedRows() + rowIndex - 1)
        {
            if (this.rows.getRow2(fu).getCells().size() == 0)
            {
                ln = splitRowsAt(rowIndex, fu, yLast - yCurrent, tagHolder);
                if (ln != Integer.MIN_VALUE)
                {
                    return ln;
                }
            }
            else
            {
                ln = splitSpannedCells(rowIndex, yLast - yCurrent, fu, tagHolder);

                if (ln != Integer.MIN_VALUE)
                {
                    return ln;
                }
            }
        }
        // Nothing split: the whole group is reported, ending at rowIndex plus its span count minus
        // 1.
        ln = (rowIndex + this.rows.getRow2(rowIndex).getSpannedRows() - 1);
        return ln;
    }

    /**
     * Like splitBackward without the canSplitRowsStrict check: walks i from rl down to rowIndex
     * and stops at the first i where splitRowsInner cuts a cell to yLast, which here is already
     * the remaining height. growRowsFor then extends the result and rows before it are marked not
     * continued; Integer.MIN_VALUE when nothing was cut.
     */
    private int splitSpannedCells(int rowIndex, float yLast, int rl, TagHolder tagHolder)
    {
        int ln;
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        ln = Integer.MIN_VALUE;
        for (int i = rl; i >= rowIndex; i--)
        {
            int np = splitRowsInner(rowIndex, i, tagHolder, yLast);

            // if cell was successfully split, grow the rows
            if (np != Integer.MIN_VALUE)
            {
                this.splitOccurred = true;
                ln = growRowsFor(np, i);

                if (ln > rowIndex)
                {
                    for (int j = rowIndex; j < ln; j++)
                    {
                        this.rows.getRow2(j).setContinued(false);
                        if (bTagging)
                        {
                            break;
                        }
                    }
                }
                break;
            }
            if (bTagging)
            {
                break;
            }
        }
        return ln;
    }

    /**
     * Iteratively fits a row in a table, splits cells when necessary and returns the last row that should be formatted
     * for this page based on the specified row index from which to start, and the remaining page space.
     * 
     * @param rowIndex
     *            The row index at which to start.
     * @param availableRows
     *            The remaining page space.
     * @return Returns the last row that should be formatted for this page based on the specified row index from
     * which
     *         to start, and the remaining page space.
     */
    private int findPageBreak(int rowIndex, float availableRows, TagHolder tagHolder)
    {
        // The running height starts at 0, not totalHeight, and availableRows is the space
        // layoutRow has left after a row it already fitted. Span groups are added whole; on
        // overflow a multi-row group goes to placeRowSpan, a single all-splittable row to
        // layoutRowCells, and a row with fixed cells to the next page. Example: groups of 30, 30
        // and 30 with availableRows 70 reach 90 at row 2; if row 2 has a fixed cell, results is 2
        // and the method returns 1.
        int results, lastRow;
        BooleanRef pagebreakFound;
        this.splitOccurred = false;
        this.splitPending = false;
        boolean tagging = TaggablePageElement.isTaggingEnabled();

        pagebreakFound = new BooleanRef(true);

        results = 0;

        float rollingHeight = 0;

        lastRow = rowIndex;

        // beginning on the specified row index, place rows based on row span, splitting cells
        // as needed and counting the rows that have been placed
        while (lastRow < this.rows.size())
        {
            rollingHeight += getRowHeight(lastRow);

            // The 0.001 tolerance keeps float rounding from pushing out a row that fits by
            // arithmetic; a sum within it but not exactly equal falls through to the next group.
            if (rollingHeight > availableRows + 0.001f)
            {
                if (allCellsSplittable(this.rows.getRow2(lastRow)))
                {

                    if (this.rows.getRow2(lastRow).getSpannedRows() > 1)
                    {
                        this.splitOccurred = true;
                        // The overflowing group's start offset is rollingHeight minus its own
                        // height.
                        int np = placeRowSpan(lastRow, availableRows, rollingHeight - getRowHeight(lastRow),
                                false, tagHolder);
                        if (np != Integer.MIN_VALUE)
                        {
                            return np;
                        }
                        // placeRowSpan found nothing, so the group's first row is reported and
                        // atStart cleared.
                        this.atStart = false;
                        return lastRow;
                    }
                    lastRow = layoutRowCells(this.rows.getRow2(lastRow),
                            rollingHeight - getRowHeight(lastRow), availableRows,
                            false, lastRow, pagebreakFound);

                    // No break point inside the row: the previous row is returned so this one
                    // restarts on the next page; atStart is cleared when that row was the first
                    // one tried.
                    if (!pagebreakFound.value)
                    {
                        if (rowIndex == lastRow)
                        {
                            this.atStart = false;
                        }
                        //Trigger restart to reformat table on next page
                        return lastRow - 1;
                    }
                    this.splitOccurred = true;
                    results++;

                }
                else
                {
                    // results counts groups placed so far; zero means even the first row did not
                    // fit.
                    if (results == 0)
                    {
                        this.atStart = false;
                    }
                    //Trigger restart to reformat table on next page
                    return lastRow - 1;
                }
                return lastRow;

            }
            else if (rollingHeight == availableRows)
            {
                results++;
                // Exact fit: the page ends on the group's last row.
                lastRow = this.rows.getRow2(lastRow).getSpannedRows() + lastRow - 1;
                return lastRow;
            }

            results++;
            lastRow = lastRow + this.rows.getRow2(lastRow).getSpannedRows() - 1 + 1;
            if (tagging)
            {
                break;
            }
        }

        // Reached when the loop leaves without returning, lastRow being one past the last group
        // examined; it equals rowIndex only if no group was examined.
        if (lastRow == rowIndex)
        {
            this.atStart = false;
        }

        //Trigger restart to reformat table on next page
        lastRow--;

        return lastRow;
    }

    /**
     * Grows the break index fu from fb to the last row reached by any placed non-splittable cell
     * in rows rowIndex..fu whose span reaches fu; as fu grows the outer loop covers the new rows
     * too. Example: rowIndex 2, fb 3, a fixed cell in row 2 spanning 4 rows gives fu = 2 + 4 - 1 =
     * 5. A result at or past the last row is clamped to it and clears splitOccurred.
     */
    private int extendRowSpan(int rowIndex, int fb)
    {
        boolean bDisableTagging = TaggablePageElement.isTaggingDisabled();
        int fu = fb;
        for (int k = rowIndex; k <= fu; k++)
        {
            for (int l = 0; l < this.rows.getRow2(k).getCells().size(); l++)
            {
                Cell2 cell = this.rows.getRow2(k).getCells().getCell2(l);
                if (cell.getColumnIndex() != -1 && cell.getRowSpan() + k - 1 >= fu
                        && !cell.getSplittable())
                {
                    fu = this.rows.getRow2(k).getCells().getCell2(l).getRowSpan() + k - 1;
                    if (fu >= this.rows.size() - 1)
                    {
                        fu = this.rows.size() - 1;
                        // Pushing k past fu ends the outer loop once the table end is reached.
                        k = fu + 1;
                        this.splitOccurred = false;
                        if (bDisableTagging)
                        {
                            break;
                        }
                    }
                }
                if (!bDisableTagging)
                {
                    break;
                }
            }
            if (!bDisableTagging)
            {
                break;
            }
        }
        return fu;
    }

    /**
     * Walks j from rl down to rowIndex and stops at the first j where splitRowsStrict cuts a cell
     * ending beyond j; growRowsFor then extends the result. Unlike splitBackward it leaves the
     * continued flags alone. Returns Integer.MIN_VALUE when nothing was cut.
     */
    private int splitRowsAt(int rowIndex, int rl, float yLast, TagHolder tagHolder)
    {
        int ln;
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        ln = Integer.MIN_VALUE;
        for (int j = rl; j >= rowIndex; j--)
        {
            // Attempt to break rows if everything above and below the breaking point are splittable
            int np = splitRowsStrict(rowIndex, j, tagHolder, yLast);

            if (np != Integer.MIN_VALUE)
            {
                this.splitOccurred = true;
                ln = growRowsFor(np, j);

                break;
            }
            if (bTagging)
            {
                break;
            }
        }
        return ln;
    }

    /**
     * Splits at row fb when no fixed cell blocks it: lays out row fb's cells below the rows before
     * it, then cuts each placed splittable cell of those rows that reaches fb to the height of its
     * rows up to fb - 1. Returns fb - 1 whatever was cut; the first row with a cut cell goes into
     * tagHolder if it is unset.
     */
    private int splitRowsAcross(int rowIndex, int fb, TagHolder tagHolder, float yLast)
    {
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        BooleanRef pagebreakFound;
        float rh = 0;
        pagebreakFound = new BooleanRef(false);
        // compute the row height total
        for (int i = rowIndex; i < fb; i++)
        {
            rh += this.rows.getRow2(i).getActualRowHeight() + this.rowSpacing;
            if (bTagging)
            {
                break;
            }
        }

        // Drops the spacing counted after the last row. Example: rows of 10 and 12 with spacing 2
        // give 12 + 14 - 2 = 24.
        rh -= this.rowSpacing;

        layoutRowCells(this.rows.getRow2(fb), rh, yLast, false, fb, pagebreakFound);

        this.splitOccurred = true;

        int ln = Integer.MIN_VALUE;

        for (int i = rowIndex; i < fb; i++)
        {
            for (int l = 0; l < this.rows.getRow2(i).getCells().size(); l++)
            {
                Cell2 cell = this.rows.getRow2(i).getCells().getCell2(l);
                if (cell.getColumnIndex() != -1 && cell.getRowSpan() + i - 1 >= fb &&
                        cell.getSplittable())
                {
                    float hr;

                    if (tagHolder.value == Integer.MIN_VALUE)
                    {
                        tagHolder.value = i;
                    }

                    // Actual heights of rows i..fb-2 plus the natural height of row fb - 1.
                    hr = sumRowHeights(i, fb - 1);
                    if (bTagging)
                    {
                        hr = sumRowHeights(i, fb);
                    }

                    this.rows.getRow2(i).getCells().getCell2(l).splitToHeight(hr, yLast, false);

                    if (ln == Integer.MIN_VALUE || ln < i)
                    {
                        ln = i;
                    }
                }
                if (bTagging)
                {
                    break;
                }
            }
            if (bTagging)
            {
                break;
            }
        }

        ln = fb - 1;

        return ln;
    }

    private int layoutRowCells(Row2 row, float startY, float maxHeight, boolean isInitialPass, int fs, BooleanRef pagebreakFound)
    {
        Cell2 tc;
        float ch = 0, rh = 0;
        boolean isFirst = true;
        boolean bTagging = TaggablePageElement.isTaggingEnabled();

        for (int jj = 0; jj < row.getCells().size(); jj++)
        {
            tc = row.getCells().getCell2(jj);
            if (tc.getColumnIndex() != -1)
            {
                boolean checkElement = true;
                if (tc.getText() != null)
                {
                    ch = tc.splitText(startY, maxHeight, isInitialPass,
                            pagebreakFound);
                    if (!pagebreakFound.value)
                    {
                        return fs;
                    }
                    tc.setFormatted(true);
                    checkElement = false;
                    // Not every visible line fit, so the cell is left incomplete for the next
                    // page.
                    if (tc.getLinesUsed() != tc.getLines().getVisibleLineCount())
                    {
                        tc.setComplete(false);
                        checkElement = bTagging;
                    }
                }
                // Element cells are not cut: their full required height counts and they are marked
                // complete.
                if (checkElement && tc.getElement() != null)
                {
                    ch = tc.getRequiredHeight();
                    tc.setFormatted(true);
                    tc.setComplete(true);
                }

                // ch carries over from the previous cell when this one has neither text nor
                // element, which cannot raise rh above what it already holds.
                if (rh < ch)
                {
                    rh = ch;
                }

                if (tc.getText() == null && tc.getElement() == null)
                {
                    tc.setComplete(true);
                    if (bTagging)
                    {
                        tc.setComplete(true);
                    }
                }
            }
            else
            {
                tc.setComplete(true);
            }
            if (bTagging)
            {
                break;
            }
        }

        // Only the first text cell re-split in this pass gets isFirst true.
        if (isInitialPass || rh != 0)
        {
            for (int jj = 0; jj < row.getCells().size(); jj++)
            {
                if (row.getCells().getCell2(jj).getColumnIndex() != -1)
                {
                    tc = row.getCells().getCell2(jj);
                    if (tc.getText() != null)
                    {
                        if (tc.getLayoutHeight() < rh)
                        {
                            tc.setStartLine(0);
                            tc.splitToHeight(rh, maxHeight, isFirst);
                            isFirst = false;
                        }
                    }
                }
                if (bTagging)
                {
                    break;
                }
            }
            row.setNaturalHeight(rh);
        }

        return fs;
    }

    /**
     * Follows chains of row spans from row fb: for row pr it finds the longest overhang of a
     * multi-row cell past ln, moves ln that far (clamped to the last row) and repeats from row ln
     * until ln stops moving. Returns ln - fb, or Integer.MIN_VALUE when no cell reaches past fb,
     * which fitRow treats as a standalone row. Example: a cell at row 5 spanning 3 gives rs = 3 +
     * 5 - 1 - 5 = 2, so ln becomes 7 and the result is 2 if row 7 reaches no further.
     */
    private int maxSpanRows(Row2 row, int fb)
    {
        boolean tag = TaggablePageElement.isTaggingEnabled();
        int k = fb;
        Row2 pr = row;
        int ln = fb;
        int fu = 0;
        while (k <= ln)
        {
            int next = ln;
            for (int l = 0; l < pr.getCells().size(); l++)
            {
                if (pr.getCells().getCell2(l).getRowSpan() > 1
                        && pr.getCells().getCell2(l).getRowSpan() + pr.getCells().getCell2(l).getRowIndex() > ln)
                {
                    int rs = pr.getCells().getCell2(l).getRowSpan() + pr.getCells().getCell2(l).getRowIndex() - 1 - ln;
                    if (fu < rs)
                    {
                        fu = rs;
                    }

                    next = ln + fu;
                }
                if (tag)
                {
                    break;
                }
            }
            if (next >= this.rows.size())
            {
                ln = this.rows.size() - 1;
            }
            else
            {
                ln = next;
            }

            pr = (ln > fb) ? this.rows.getRow2(ln) : pr;
            if (k == ln)
            {
                break;
            }
            k++;
            if (tag)
            {
                break;
            }
        }
        return (ln > fb) ? ln - fb : Integer.MIN_VALUE;
    }

    /**
     * Handles a span group starting at fb that overflows in fitRow. fe is the last following row
     * that still fits below yLast, or fb. When fe is fb, an all-splittable row is laid out on an
     * initial pass and a mixed row resized through tryFitRow, both returning fb. Otherwise fw is
     * pushed past fixed cells crossing it, and splittable cells crossing fw are cut to the height
     * of rows up to fw, which is returned.
     */
    private int placeRowAt(Row2 row, int fb, float yLast, float yCurrent, TagHolder tagHolder)
    {
        boolean bDisableTagging = TaggablePageElement.isTaggingDisabled();
        FloatRef rowHeight = new FloatRef(0);
        TagHolder tagStart = new TagHolder(this.tagStart);
        BooleanRef processed = new BooleanRef(false);
        // sh is the bottom of row fb's natural content below yCurrent.
        float sh = yCurrent + row.getNaturalHeight();
        int fe, fw;

        if (sh < yLast)
        {
            int fv = fb;
            for (int i = fb + 1; (i < fb + 1 + this.rows.getRow2(fb + 1).getSpannedRows())
                    && this.rows.getRow2(i).getActualRowHeight() + sh <= yLast; i++)
            {
                sh = this.rows.getRow2(i).getActualRowHeight() + sh;
                if (!bDisableTagging)
                {
                    break;
                }
                fv = i;
            }
            if (bDisableTagging)
            {
                fe = fv;
            }
            else
            {
                fe = fb;
            }
        }
        else
        {
            fe = fb;
        }

        if (fb == fe)
        {
            if (allCellsSplittable(row))
            {
                fb = layoutRowCells(row, yCurrent, yLast, true, fb, processed);
                this.splitOccurred = true;
                this.atStart = false;
                return fb;
            }
            if (tryFitRow(row, tagStart, fb, rowHeight))
            {
                float minHeight;
                // Same fallback as placeRow: with no recorded split row and no fitted height, the
                // row is sized to the content that is not cut.
                if (tagStart.value == Integer.MIN_VALUE && rowHeight.value == 0)
                {
                    minHeight = computeMinRowHeight(row);
                    if (!bDisableTagging)
                    {
                        minHeight = rowHeight.value;
                    }
                }
                else
                {
                    minHeight = rowHeight.value;
                }
                row.setNaturalHeight(minHeight);
                adjustRowHeights(minHeight,
                        row, yLast - yCurrent);
                this.splitOccurred = true;
                this.atStart = false;
                return fb;
            }
            // Neither placement worked, so the next row becomes the candidate end.
            fe = fb + 1;
        }

        fw = fe;
        for (int i = fb + 1; i <= fw; i++)
        {
            for (int l = 0; l < this.rows.getRow2(i).getCells().size(); l++)
            {
                Cell2 cell = this.rows.getRow2(i).getCells().getCell2(l);
                if (cell.getColumnIndex() != -1 && cell.getRowSpan() + i - 1 > fw &&
                        !cell.getSplittable())
                {
                    fw = this.rows.getRow2(i).getCells().getCell2(l).getRowSpan() + i - 1;
                    if (fw >= this.rows.size() - 1)
                    {
                        fw = this.rows.size() - 1;
                        i = fw + 1;
                        this.splitOccurred = false;
                        if (bDisableTagging)
                        {
                            break;
                        }
                    }
                }
                if (!bDisableTagging)
                {
                    break;
                }
            }
            if (!bDisableTagging)
            {
                break;
            }
        }

        // When fixed cells pushed fw beyond fe and fw, a row index, is at least the row's span
        // count, the whole span group of fb is returned instead of cutting cells.
        if (fe != fw && fw >= row.getSpannedRows())
        {
            fb = this.rows.getRow2(fb).getSpannedRows() + fb - 1;
        }
        else
        {
            for (int i = fb + 1; i <= fw; i++)
            {
                for (int l = 0; l < this.rows.getRow2(i).getCells().size(); l++)
                {
                    Cell2 cell = this.rows.getRow2(i).getCells().getCell2(l);
                    if (cell.getColumnIndex() != -1 && cell.getRowSpan() + i - 1 > fw
                            && cell.getSplittable())
                    {
                        if (tagHolder.value == Integer.MIN_VALUE)
                        {
                            tagHolder.value = i;
                        }

                        // Actual heights of rows i through fw, inclusive; the same value is stored
                        // as the cell's split height.
                        float ch = sumRowHeightsRange(i, fw);
                        this.rows.getRow2(i).getCells().getCell2(l).splitToHeight(ch, yLast - yCurrent, false);
                        this.rows.getRow2(i).getCells().getCell2(l).setSplitHeight(ch);
                    }
                    if (!bDisableTagging)
                    {
                        break;
                    }
                }
                if (!bDisableTagging)
                {
                    break;
                }
            }

            // No row beyond fb was kept, so atStart is cleared.
            if (fw == fb)
            {
                this.atStart = false;
            }
            fb = fw;
        }

        return fb;
    }

    /**
     * Returns d2 itself when d1 is null, otherwise a new Border built from both with d1 first;
     * buildColumnStyles passes the column border first and the table default second.
     */
    private Border mergeBorder(Border d1, Border d2)
    {
        if (d1 == null)
        {
            return d2;
        }
        else
        {
            return new Border(d1, d2);
        }
    }

    /**
     * Combines the column (ds), row default (dt) and cell (cd) borders as buildCellStyles passes
     * them. With neither row nor cell border the column border object is returned shared; with one
     * of them, a new Border from it and ds; with both, a Border from cell and row, then merged
     * with ds. The more specific value is passed first in each branch.
     */
    private static Border mergeBorderTriple(Border ds, Border dt, Border cd)
    {
        if (cd == null && dt == null)
        {
            return ds;
        }
        else
        {
            if (cd == null)
            {
                return new Border(dt, ds);
            }
            else
            {
                if (dt == null)
                {
                    return new Border(cd, ds);
                }
                else
                {
                    Border db = new Border(cd, dt);
                    db.merge(ds);
                    return db;
                }
            }
        }
    }

    /**
     * Same rule as mergeBorder for padding: p2 itself when p1 is null, else a new CellPadding with
     * p1 first.
     */
    private CellPadding mergePadding(CellPadding p1, CellPadding p2)
    {
        if (p1 == null)
        {
            return p2;
        }
        else
        {
            return new CellPadding(p1, p2);
        }
    }

    /**
     * Padding counterpart of mergeBorderTriple: ps column, pt row default, cp cell; the column
     * object is shared when the other two are null, and mergeFrom adds ps last when both are set.
     */
    private static CellPadding mergePaddingTriple(CellPadding ps, CellPadding pt, CellPadding cp)
    {
        if (cp == null && pt == null)
        {
            return ps;
        }
        else
        {
            if (cp == null)
            {
                return new CellPadding(pt, ps);
            }
            else
            {
                if (pt == null)
                {
                    return new CellPadding(cp, ps);
                }
                else
                {
                    CellPadding mp = new CellPadding(cp, pt);
                    mp.mergeFrom(ps);
                    return mp;
                }
            }
        }
    }

    /**
     * Text-style counterpart of mergeBorder: ts2 itself when ts1 is null, else a new TextStyle2
     * with ts1 first.
     */
    private static TextStyle2 mergeStyle(TextStyle2 ts1, TextStyle2 ts2)
    {
        if (ts1 == null)
        {
            return ts2;
        }
        else
        {
            return new TextStyle2(ts1, ts2);
        }
    }

    /**
     * Here the arguments run from least to most specific, ts1 column, ts2 row default, ts3 cell,
     * the reverse of the constructor order inside; with both ts2 and ts3 set, inheritFrom adds ts1
     * last.
     */
    private static TextStyle2 mergeStyleTriple(TextStyle2 ts1, TextStyle2 ts2, TextStyle2 ts3)
    {
        if (ts3 == null && ts2 == null)
        {
            return ts1;
        }
        else
        {
            if (ts3 == null)
            {
                return new TextStyle2(ts2, ts1);
            }
            else
            {
                if (ts2 == null)
                {
                    return new TextStyle2(ts3, ts1);
                }
                else
                {
                    TextStyle2 ts = new TextStyle2(ts3, ts2);
                    ts.inheritFrom(ts1);
                    return ts;
                }
            }
        }
    }

    /**
     * Cuts a row's splittable cells to height ch inside the available space given by height. Text
     * cells are split, formatted and left incomplete when lines remain. An element cell taller
     * than the row's natural height raises that height and is not marked complete; otherwise it
     * is. Empty and unplaced cells are marked complete, while non-splittable cells with content
     * are left as they are.
     */
    private void adjustRowHeights(float ch, Row2 row, float height)
    {
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        Cell2 tc;
        boolean isFirst = true;
        for (int jj = 0; jj < row.getCells().size(); jj++)
        {
            if (row.getCells().getCell2(jj).getColumnIndex() != -1)
            {
                if (row.getCells().getCell2(jj).getSplittable())
                {
                    boolean checkElement = true;
                    if (row.getCells().getCell2(jj).getText() != null)
                    {
                        tc = row.getCells().getCell2(jj);
                        tc.splitToHeight(ch, height, isFirst);
                        tc.setFormatted(true);
                        if (tc.getLinesUsed() != tc.getLines().getVisibleLineCount())
                        {
                            tc.setComplete(false);
                        }
                        isFirst = false;
                        checkElement = bTagging;
                    }

                    if (checkElement && row.getCells().getCell2(jj).getElement() != null)
                    {
                        float ph = row.getCells().getCell2(jj).getRequiredHeight();
                        row.getCells().getCell2(jj).setFormatted(true);
                        if (row.getNaturalHeight() < ph)
                        {
                            row.setNaturalHeight(ph);
                            if (bTagging)
                            {
                                row.getCells().getCell2(jj).setComplete(true);
                            }
                        }
                        else
                        {
                            row.getCells().getCell2(jj).setComplete(true);
                        }
                    }
                }

                if (row.getCells().getCell2(jj).getText() == null && row.getCells().getCell2(jj).getElement() == null)
                {
                    row.getCells().getCell2(jj).setComplete(true);
                    if (bTagging)
                    {
                        row.getCells().getCell2(jj).setComplete(true);
                    }
                }

            }
            else
            {
                row.getCells().getCell2(jj).setComplete(true);
            }
            if (bTagging)
            {
                break;
            }
        }
    }

    /**
     * Sizes a row that overflows as the first row of a page. rh1 is the tallest non-splittable
     * cell and rh2 the tallest splittable one. If fixed content is at least as tall, the row takes
     * rh1 and false is returned. Otherwise the row takes the larger of rh1 and availableHeight,
     * and true tells findBreakFrom to cut splittable cells with adjustRowHeights. Example: fixed
     * 40, splittable 120, availableHeight 90 gives 90; fixed 100 instead gives 100.
     */
    private boolean ensureRowFits(FloatRef rowHeight, int rowIndex)
    {
        boolean rh = false;
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        float rh1 = 0, rh2 = 0;
        // The row first gets the height of its uncut content; the branches below replace it.
        rowHeight.value = computeMinRowHeight(this.rows.getRow2(rowIndex));
        this.rows.getRow2(rowIndex).setNaturalHeight(rowHeight.value);
        for (int i = 0; i < this.rows.getRow2(rowIndex).getCells().size(); i++)
        {
            // splittable cells only count toward the full height when tagging
            boolean measureAll = true;
            if (this.rows.getRow2(rowIndex).getCells().getCell2(i).getSplittable())
            {
                float ch = this.rows.getRow2(rowIndex).getCells().getCell2(i).getRequiredHeight();
                if (ch >= rh2)
                {
                    rh2 = ch;
                    measureAll = bTagging;
                }
                else
                {
                    measureAll = false;
                }
            }
            if (measureAll)
            {
                float ch = this.rows.getRow2(rowIndex).getCells().getCell2(i).getRequiredHeight();
                if (ch >= rh1)
                {
                    rh1 = ch;
                }
            }
            if (bTagging)
            {
                break;
            }
        }

        if (rh1 >= rh2)
        {
            rowHeight.value = rh1;
            this.rows.getRow2(rowIndex).setNaturalHeight(rowHeight.value);
        }
        else
        {
            if (rh2 > rh1)
            {
                if (rh1 >= this.availableHeight)
                {
                    rowHeight.value = rh1;
                    this.rows.getRow2(rowIndex).setNaturalHeight(rowHeight.value);
                    rh = true;
                }
                else
                {
                    rowHeight.value = this.availableHeight;
                    this.rows.getRow2(rowIndex).setNaturalHeight(rowHeight.value);
                    rh = true;
                }
            }
            else
            {
                rowHeight.value = 0;
                if (rowHeight.value != 0)
                {
                    for (int i = 0; i < this.rows.getRow2(rowIndex).getCells().size(); i++)
                    {
                        if (this.rows.getRow2(rowIndex).getCells().getCell2(i).getSplittable()
                                && !(rowHeight.value > this.rows.getRow2(rowIndex).getCells().getCell2(i).getRequiredHeight()))
                        {
                            return true;
                        }
                        if (bTagging)
                        {
                            break;
                        }
                    }
                    return rh;
                }
                rh = true;
            }
        }
        return rh;
    }

    /**
     * Returns true when a row with splittable cells can be fitted by cutting them, with the height
     * in rowHeight. Rows without splittable cells, or where spansAllSplittable finds no splittable
     * span as long as the longest fixed span, give false. fitRowSplit is tried first; failing
     * that, a splittable cell whose span matches tagHolder.value re-measures those rows, and if it
     * needs more than their combined height rf, rowHeight becomes rf.
     */
    private boolean tryFitRow(Row2 row, TagHolder tagHolder, int rowIndex, FloatRef rowHeight)
    {
        boolean result = false;
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        boolean foundSplittable = false;
        for (int l = 0; l < row.getCells().size(); l++)
        {
            if (row.getCells().getCell2(l).getSplittable())
            {
                foundSplittable = true;
                break;
            }
            if (bTagging)
            {
                break;
            }
        }
        if (!foundSplittable)
        {
            result = foundSplittable;
        }
        else
        {
            if (spansAllSplittable(row))
            {
                if (fitRowSplit(row, tagHolder, rowHeight, rowIndex))
                {
                    result = true;
                }
                else
                {
                    // for all cells that can be split with a rowspan matching the split span,
                    // we need to find the resized cell height
                    for (int l = 0; l < row.getCells().size(); l++)
                    {
                        float rf = 0;
                        if (row.getCells().getCell2(l).getSplittable())
                        {
                            // tagHolder.value is used as a row count here: an equal span matches,
                            // and a longer span matches only when that count is above 1.
                            if (row.getCells().getCell2(l).getRowSpan() == tagHolder.value
                                    || row.getCells().getCell2(l).getRowSpan() > tagHolder.value && tagHolder.value > 1)
                            {
                                // The matched span stays available through getSpanHint.
                                this.spanHint = row.getCells().getCell2(l).getRowSpan();

                                // update row heights
                                for (int i = rowIndex; i < rowIndex + tagHolder.value; i++)
                                {
                                    // Rows in the matched range are re-measured and adjusted
                                    // before their natural heights are summed.
                                    this.rows.getRow2(i).computeActualHeight();
                                    if (bTagging)
                                    {
                                        break;
                                    }
                                }
                                row.adjustSplittableRows(rowIndex);
                                for (int i = rowIndex; i < rowIndex + tagHolder.value; i++)
                                {
                                    rf += this.rows.getRow2(i).getNaturalHeight()
                                            + this.rowSpacing;
                                    if (bTagging)
                                    {
                                        break;
                                    }
                                }

                                // Removes the trailing spacing. Example: natural heights 20 and 25
                                // with spacing 3 give 23 + 28 - 3 = 48.
                                rf -= this.rowSpacing;

                                if (row.getCells().getCell2(l).getRequiredHeight() > rf)
                                {
                                    rowHeight.value = rf;
                                    return true;
                                }
                            }
                        }
                        if (bTagging)
                        {
                            break;
                        }
                    }
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Applies ensureRowFits' sizing rule to the given row object: tallest fixed cell rh1 against
     * tallest splittable cell rh2, row height rh1 or the larger of rh1 and availableHeight, and
     * true when splittable content has to be cut. It also sets tagStart to 0 on each call.
     */
    private boolean fitRowSplit(Row2 row, TagHolder tagHolder, FloatRef rowHeight, int rowIndex)
    {
        boolean rh = false;
        this.tagStart = 0;
        boolean bDisableTagging = TaggablePageElement.isTaggingDisabled();
        rowHeight.value = computeMinRowHeight(row);
        row.setNaturalHeight(rowHeight.value);
        float rh1 = 0, rh2 = 0;
        for (int i = 0; i < row.getCells().size(); i++)
        {
            boolean measureAll = true;
            if (row.getCells().getCell2(i).getSplittable())
            {
                float ch = row.getCells().getCell2(i).getRequiredHeight();
                if (ch >= rh2)
                {
                    rh2 = ch;
                    measureAll = !bDisableTagging;
                }
                else
                {
                    measureAll = false;
                }
            }
            if (measureAll)
            {
                float ch = row.getCells().getCell2(i).getRequiredHeight();
                if (ch >= rh1)
                {
                    rh1 = ch;
                }
            }
            if (!bDisableTagging)
            {
                break;
            }
        }

        if (rh1 >= rh2)
        {
            rowHeight.value = rh1;
            row.setNaturalHeight(rowHeight.value);
        }
        else
        {
            if (rh2 > rh1)
            {
                if (rh1 >= this.availableHeight)
                {
                    rowHeight.value = rh1;
                    row.setNaturalHeight(rowHeight.value);
                    rh = true;
                }
                else
                {
                    rowHeight.value = this.availableHeight;
                    row.setNaturalHeight(rowHeight.value);
                    rh = true;
                }
            }
            else
            {
                rowHeight.value = 0;
                if (rowHeight.value != 0)
                {
                    for (int i = 0; i < row.getCells().size(); i++)
                    {
                        if (row.getCells().getCell2(i).getSplittable())
                        {
                            if (row.getCells().getCell2(i).getRowSpan() >= tagHolder.value)
                            {
                                if (row.getCells().getCell2(i).getRowSpan() == tagHolder.value)
                                {
                                    if (tagHolder.value == 1
                                            && !(rowHeight.value > row.getCells().getCell2(i).getRequiredHeight()))
                                    {
                                        return true;
                                    }
                                }
                                else
                                {
                                    if (row.getCells().getCell2(i).getRowSpan() > tagHolder.value)
                                    {
                                        if (tagHolder.value == 1)
                                        {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                        if (!bDisableTagging)
                        {
                            break;
                        }
                    }
                    return rh;
                }
                rh = true;
            }
        }
        return rh;
    }

    /**
     * For rows rowIndex..rl, cuts each placed splittable cell whose span reaches rl to the actual
     * height of its rows through rl. Returns the largest such row index, or Integer.MIN_VALUE when
     * none qualified; the first row found fills an unset tagHolder. Example: a cell at row 2
     * spanning 3 ends at row 4, so with rl = 4 it qualifies here but not in splitRowsStrict.
     */
    private int splitRowsInner(int rowIndex, int rl, TagHolder tagHolder, float yLast)
    {
        boolean bDisableTagging = TaggablePageElement.isTaggingDisabled();
        int ln = Integer.MIN_VALUE;
        for (int j = rowIndex; j <= rl; j++)
        {
            for (int l = 0; l < this.rows.getRow2(j).getCells().size(); l++)
            {
                Cell2 cell = this.rows.getRow2(j).getCells().getCell2(l);
                if (cell.getColumnIndex() != -1 &&
                        cell.getRowSpan() + j - 1 >= rl &&
                        cell.getSplittable())
                {
                    float hr;

                    if (tagHolder.value == Integer.MIN_VALUE)
                    {
                        tagHolder.value = j;
                    }

                    hr = sumRowHeightsRange(j, rl);
                    this.rows.getRow2(j).getCells().getCell2(l).splitToHeight(hr, yLast, false);

                    if (ln == Integer.MIN_VALUE || ln < j)
                    {
                        ln = j;
                    }
                }
                if (!bDisableTagging)
                {
                    break;
                }
            }
            if (!bDisableTagging)
            {
                break;
            }
        }
        return ln;
    }

    /**
     * Last row index reached by any cell, rowIndex + rowSpan - 1, or -1 for a row without cells.
     * Example: a cell at row 6 spanning 2 gives 7.
     */
    private int maxRowSpanEnd(Row2 row)
    {
        int ln = -1;
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        for (int k = 0; k < row.getCells().size(); k++)
        {
            if (row.getCells().getCell2(k).getRowIndex() + row.getCells().getCell2(k).getRowSpan() - 1 > ln)
            {
                ln = row.getCells().getCell2(k).getRowSpan() + row.getCells().getCell2(k).getRowIndex() - 1;
            }
            if (bTagging)
            {
                break;
            }

        }
        return ln;
    }

    /**
     * Ends the row group at the shortest span among non-splittable cells. Example: fixed spans 3
     * and 2 at rowIndex 4 give 4 + 2 - 1 = 5.
     */
    private int rowEndIndex(Row2 row, int rowIndex)
    {
        int ml = Integer.MAX_VALUE;
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        for (int i = 0; i < row.getCells().size(); i++)
        {
            if (!row.getCells().getCell2(i).getSplittable())
            {
                if (ml > row.getCells().getCell2(i).getRowSpan())
                {
                    ml = row.getCells().getCell2(i).getRowSpan();
                }
            }
            if (bTagging)
            {
                break;
            }
        }

        return rowIndex + ml - 1;
    }

    /**
     * True when no placed non-splittable cell blocks a break at fb: none in rows rowIndex..fb-1
     * may reach fb, and row fb may hold none at all, since span + fb - 1 >= fb holds for any span
     * of 1 or more.
     */
    private boolean canSplitRows(int fb, int rowIndex)
    {
        boolean rh = false;
        boolean bDisableTagging = TaggablePageElement.isTaggingDisabled();
        for (int i = rowIndex; i < fb; i++)
        {
            for (int l = 0; l < this.rows.getRow2(i).getCells().size(); l++)
            {
                Cell2 cell = this.rows.getRow2(i).getCells().getCell2(l);
                if (cell.getColumnIndex() != -1 && cell.getRowSpan() + i - 1 >= fb &&
                        !cell.getSplittable())
                {
                    return rh;
                }

                if (!bDisableTagging)
                {
                    break;
                }
            }
            if (!bDisableTagging)
            {
                break;
            }
        }

        for (int l = 0; l < this.rows.getRow2(fb).getCells().size(); l++)
        {
            Cell2 cell = this.rows.getRow2(fb).getCells().getCell2(l);
            if (cell.getColumnIndex() != -1 && cell.getRowSpan() + fb - 1 >= fb &&
                    !cell.getSplittable())
            {
                return rh;
            }
            if (!bDisableTagging)
            {
                break;
            }
        }
        rh = true;
        return rh;
    }

    /**
     * Same as splitRowsInner except a cell must end strictly after rl to be cut, so cells ending
     * exactly at rl stay whole.
     */
    private int splitRowsStrict(int rowIndex, int rl, TagHolder tagHolder, float yLast)
    {
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        int ln = Integer.MIN_VALUE;
        for (int j = rowIndex; j <= rl; j++)
        {
            for (int l = 0; l < this.rows.getRow2(j).getCells().size(); l++)
            {
                Cell2 cell = this.rows.getRow2(j).getCells().getCell2(l);
                if (cell.getColumnIndex() != -1 &&
                        cell.getRowSpan() + j - 1 > rl &&
                        cell.getSplittable())
                {
                    float hr;

                    if (tagHolder.value == Integer.MIN_VALUE)
                    {
                        tagHolder.value = j;
                    }

                    hr = sumRowHeightsRange(j, rl);
                    this.rows.getRow2(j).getCells().getCell2(l).splitToHeight(hr, yLast, false);

                    if (ln == Integer.MIN_VALUE || ln < j)
                    {
                        ln = j;
                    }
                }
                if (bTagging)
                {
                    break;
                }
            }
            if (bTagging)
            {
                break;
            }
        }
        return ln;
    }

    /**
     * Reads the cells' row indices: returns the largest plus one, or Integer.MIN_VALUE for a row
     * without cells, which layoutRow tests with mx < 0. Example: cells at rows 4 and 6 give 7.
     */
    private int maxColumnIndex(Row2 row)
    {
        int ml = Integer.MIN_VALUE;
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        for (int j = 0; j < row.getCells().size(); j++)
        {
            if (ml < row.getCells().getCell2(j).getRowIndex())
            {
                ml = row.getCells().getCell2(j).getRowIndex();
            }
            if (bTagging)
            {
                break;
            }
        }
        if (ml >= 0)
        {
            return ml + 1;
        }
        else
        {
            return ml;
        }
    }

    /**
     * Strict form of canSplitRows: rows before fb are checked the same way, but a fixed cell in
     * row fb blocks only when it spans past fb, so a single-row fixed cell there allows the break.
     */
    private boolean canSplitRowsStrict(int fb, int rowIndex)
    {
        boolean rh = false;
        boolean bDisableTagging = TaggablePageElement.isTaggingDisabled();
        for (int i = rowIndex; i < fb; i++)
        {
            for (int l = 0; l < this.rows.getRow2(i).getCells().size(); l++)
            {
                Cell2 cell = this.rows.getRow2(i).getCells().getCell2(l);
                if (cell.getColumnIndex() != -1 && cell.getRowSpan() + i - 1 >= fb &&
                        !cell.getSplittable())
                {
                    return rh;
                }

                if (!bDisableTagging)
                {
                    break;
                }
            }
            if (!bDisableTagging)
            {
                break;
            }
        }

        for (int l = 0; l < this.rows.getRow2(fb).getCells().size(); l++)
        {
            Cell2 cell = this.rows.getRow2(fb).getCells().getCell2(l);
            if (cell.getColumnIndex() != -1 && cell.getRowSpan() + fb - 1 > fb &&
                    !cell.getSplittable())
            {
                return rh;
            }
            if (!bDisableTagging)
            {
                break;
            }
        }
        rh = true;
        return rh;
    }

    /**
     * Tallest required height among placed cells that are non-splittable with text or that hold an
     * element. Empty or unplaced cells are marked complete along the way.
     */
    private float computeMinRowHeight(Row2 row)
    {
        float rh = 0, ch = 0;
        boolean bTagging = TaggablePageElement.isTaggingEnabled();

        maxSplittableSpan(row);

        for (int jj = 0; jj < row.getCells().size(); jj++)
        {
            if (row.getCells().getCell2(jj).getColumnIndex() != -1)
            {
                if ((!row.getCells().getCell2(jj).getSplittable() && row.getCells().getCell2(jj).getText() != null)
                        || row.getCells().getCell2(jj).getElement() != null)
                {
                    ch = row.getCells().getCell2(jj).getRequiredHeight();
                    if (rh < ch)
                    {
                        rh = ch;
                    }
                }
            }
            if ((row.getCells().getCell2(jj).getText() == null && row.getCells().getCell2(jj).getElement() == null) ||
                    row.getCells().getCell2(jj).getColumnIndex() == -1)
            {
                row.getCells().getCell2(jj).setComplete(true);
            }
            if (bTagging)
            {
                break;
            }
        }
        return rh;
    }

    /**
     * When a split cell in row rl spans past rl and rl's natural height exceeds its actual height,
     * the excess rx is spent on rows from rl to fb: a row whose actual height fits in rx and which
     * holds no multi-row cell takes its actual height as natural height, and the result advances
     * by one. The first row that does not qualify ends both loops; the result starts at rl.
     */
    private int growRowsFor(int rl, int fb)
    {
        float ch;
        int rs = rl;
        boolean bDisableTagging = TaggablePageElement.isTaggingDisabled();
        for (int l = 0; l < this.rows.getRow2(rl).getCells().size(); l++)
        {
            ch = this.rows.getRow2(rl).getNaturalHeight();
            if (this.rows.getRow2(rl).getCells().getCell2(l).isSplit()
                    && this.rows.getRow2(rl).getCells().getCell2(l).getRowSpan()
                            + this.rows.getRow2(rl).getCells().getCell2(l).getRowIndex() - 1 > rl)
            {
                if (ch > this.rows.getRow2(rl).getActualRowHeight())
                {
                    float rx = ch - this.rows.getRow2(rl).getActualRowHeight();
                    for (int i = rl; i <= fb; i++)
                    {
                        if (rx >= this.rows.getRow2(i).getActualRowHeight() && !hasRowSpan(i))
                        {
                            rx -= this.rows.getRow2(i).getActualRowHeight();
                            this.rows.getRow2(i).setNaturalHeight(this.rows.getRow2(i)
                                    .getActualRowHeight());

                            rs += 1;
                            if (bDisableTagging)
                            {
                                continue;
                            }
                        }
                        // Setting l to the cell count stops the outer cell loop after this break.
                        l = this.rows.getRow2(rl).getCells().size();
                        break;
                    }
                }
            }
            if (!bDisableTagging)
            {
                break;
            }
        }
        return rs;
    }

    /**
     * Actual heights of rows ir..fb-1 plus the natural height of row fb. Example: actual 10 and 12
     * with natural 30 at fb gives 52.
     */
    private float sumRowHeights(int ir, int fb)
    {
        float sh = 0;
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        for (int i = ir; i < fb; i++)
        {
            sh += this.rows.getRow2(i).getActualHeight();
            if (bTagging)
            {
                break;
            }
        }
        sh += this.rows.getRow2(fb).getNaturalHeight();
        return sh;
    }

    /**
     * Longest span among non-splittable cells, at least 1.
     */
    private int maxSplittableSpan(Row2 row)
    {
        int ms = 1;
        boolean bDisableTagging = TaggablePageElement.isTaggingDisabled();

        for (int j = 0; j < row.getCells().size(); j++)
        {
            if (!row.getCells().getCell2(j).getSplittable())
            {
                if (row.getCells().getCell2(j).getRowSpan() > ms)
                {
                    ms = row.getCells().getCell2(j).getRowSpan();
                }
            }
            if (!bDisableTagging)
            {
                break;
            }
        }
        return ms;
    }

    /**
     * Same work as assignRowIndices for rows from startRow on: styles are ensured, row actual
     * heights recomputed, then resizeSpannedRows receives each row's own index. layoutRow calls it
     * when rows are not flowing.
     */
    private void rebuildRowIndices(int startRow)
    {
        ensureCellStyles();

        boolean bDisableTagging = TaggablePageElement.isTaggingDisabled();

        for (int i = startRow; i < this.rows.size(); i++)
        {
            this.rows.getRow2(i).computeActualHeight();
            if (!bDisableTagging)
            {
                break;
            }
        }

        for (int f = startRow, i = startRow; i < this.rows.size(); i++, f++)
        {
            this.rows.getRow2(i).resizeSpannedRows(f);
            if (!bDisableTagging)
            {
                break;
            }
        }

        this.rowIndicesStale = false;
    }

    /**
     * Actual heights of rows startRow..rl, inclusive.
     */
    private float sumRowHeightsRange(int startRow, int rl)
    {
        float sh = 0;
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        for (int i = startRow; i <= rl; i++)
        {
            sh += this.rows.getRow2(i).getActualHeight();
            if (bTagging)
            {
                break;
            }
        }

        return sh;
    }

    /**
     * True when some cell in the row spans more than one row; growRowsFor does not absorb such
     * rows.
     */
    private boolean hasRowSpan(int row)
    {
        boolean result = false;
        boolean bDisableTagging = TaggablePageElement.isTaggingDisabled();

        for (int i = 0; i < this.rows.getRow2(row).getCells().size(); i++)
        {
            if (this.rows.getRow2(row).getCells().getCell2(i).getRowSpan() > 1)
            {
                result = true;
                break;
            }
            if (!bDisableTagging)
            {
                break;
            }
        }
        return result;
    }

    /**
     * True when some splittable cell spans at least as many rows as the longest non-splittable
     * cell; false when the row has no splittable cell. Example: a fixed span of 2 and splittable
     * spans of 1 then 3: the 1 is skipped and the 3 returns true.
     */
    private boolean spansAllSplittable(Row2 row)
    {
        boolean result = true;
        int maxNonSplittableSpan = 0;

        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        for (int i = 0; i < row.getCells().size(); i++)
        {
            if (!row.getCells().getCell2(i).getSplittable())
            {
                if (maxNonSplittableSpan < row.getCells().getCell2(i).getRowSpan())
                {
                    maxNonSplittableSpan = row.getCells().getCell2(i).getRowSpan();
                }
            }
            if (bTagging)
            {
                break;
            }
        }

        boolean foundSpan = false;
        for (int i = 0; i < row.getCells().size(); i++)
        {
            if (row.getCells().getCell2(i).getSplittable())
            {
                if (row.getCells().getCell2(i).getRowSpan() > maxNonSplittableSpan)
                {
                    return result;
                }
                else if (row.getCells().getCell2(i).getRowSpan() == maxNonSplittableSpan)
                {
                    foundSpan = true;
                    break;
                }
            }
            if (bTagging)
                break;
        }
        result = foundSpan;
        return result;
    }

    /**
     * False for a row with no cells or with any non-splittable cell.
     */
    private boolean allCellsSplittable(Row2 row)
    {
        boolean result = false;
        boolean bDisableTagging = TaggablePageElement.isTaggingDisabled();
        for (int jr = 0; jr < row.getCells().size(); jr++)
        {
            if (!row.getCells().getCell2(jr).getSplittable())
            {
                return result;
            }

            if (!bDisableTagging)
            {
                break;
            }
        }
        if (row.getCells().size() != 0)
        {
            result = true;
        }

        return result;
    }

    boolean isColumnSpansStale()
    {
        return columnSpansStale;
    }

    boolean isRowsFlowing()
    {
        return this.rowsFlowing;
    }

    /**
     * Adds span groups from row 0 while the group start is below rowLimit; groups are taken whole,
     * so rowEnd can pass rowLimit. Example: rowLimit 2 with row 1 spanning 3 adds groups 0 and
     * 1..3, giving rowEnd 4 and totalHeight getRowHeight(0) + getRowHeight(1).
     */
    void computeRowTotals()
    {
        float hh = 0;
        int rw;
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        rw = 0;
        while ((rw < this.rowLimit) && (rw < this.rows.size()))
        {
            hh += this.getRowHeight(rw);
            rw = rw + (this.rows.getRow2(rw).getSpannedRows() - 1) + 1;
            if (bTagging)
            {
                break;
            }
        }

        this.totalHeight = hh;
        this.rowEnd = rw;
        this.rowTotalsStale = false;
    }

    /**
     * Column counterpart of computeRowTotals over columnLimit, setting totalWidth and columnEnd; a
     * limit of 0 leaves both at 0.
     */
    void computeColumnTotals()
    {
        boolean bDisableTagging;
        float ww = 0;
        int cw;
        bDisableTagging = TaggablePageElement.isTaggingDisabled();
        cw = 0;
        while ((cw < this.columnLimit) && (cw < this.columns.size()))
        {
            ww += this.getColumnWidth(cw);
            cw = cw + (this.columns.getColumn2(cw).getSpannedColumns() - 1) + 1;
            if (!bDisableTagging)
            {
                break;
            }
        }

        this.totalWidth = ww;
        this.columnEnd = cw;
        this.columnTotalsStale = false;

    }

    /**
     * For each group start row, extends the group until no cell starting inside it reaches
     * further, clamping spans at the last row; the start row records the group size and following
     * rows the count left including themselves. Example, 4 rows: row 0 holds a 2-row cell and row
     * 1 a 3-row cell, so row 0 first gets 2, then 1 + 3 = 4, and rows 0..3 get 4, 3, 2, 1.
     */
    void computeRowSpans()
    {
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        int row = 0;
        while (row < this.rows.size())
        {
            Row2 r = this.rows.getRow2(row);
            r.setSpannedRows(1);
            int sr = row;
            int mr = row;
            while (sr <= mr)
            {
                for (int col = 0; col < this.rows.getRow2(sr).getCells().size(); col++)
                {
                    Cell2 c = this.rows.getRow2(sr).getCells().getCell2(col);
                    if (c != null && c.getColumnIndex() != -1)
                    {
                        int rh = c.getRowSpan();
                        // clamp the span to the last row
                        while (sr - 1 + rh > this.rows.size() - 1)
                        {
                            rh--;
                            if (bTagging)
                            {
                                break;
                            }
                        }
                        // Compares the group length reached through this cell, counted from the
                        // start row, with the length recorded so far.
                        if (sr - row + rh > r.getSpannedRows())
                        {
                            r.setSpannedRows(rh + (sr - row));
                            if (r.getSpannedRows() + row - 1 > mr)
                            {
                                mr = r.getSpannedRows() + row - 1;
                            }
                        }
                    }
                    if (bTagging)
                    {
                        break;
                    }
                }
                sr++;
                if (bTagging)
                {
                    break;
                }
            }

            if (mr > row)
            {
                int index = r.getSpannedRows() - 1;

                row++;
                while (row <= mr)
                {
                    this.rows.getRow2(row).setSpannedRows(index--);
                    row++;
                    if (bTagging)
                    {
                        break;
                    }
                }
            }
            row = mr + 1;
            if (bTagging)
            {
                break;
            }
        }
        this.rowSpansStale = false;
    }

    /**
     * Column counterpart of computeRowSpans, read through cellGrid: a cell counts only at its
     * origin slot, where its own column and row indices match, so slots it covers are not counted
     * again. cellGrid must already be built.
     */
    void computeColumnSpans()
    {
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        int ci = 0;
        while (ci <= this.columns.size() - 1)
        {
            Column2 column = this.columns.getColumn2(ci);
            column.setSpannedColumns(1);
            int sc = ci;
            int mc = ci;
            while (sc <= mc)
            {
                for (int row = 0; row < this.rows.size(); row++)
                {
                    Cell2 c = this.cellGrid[sc][row];
                    if (c != null && c.getColumnIndex() != -1 && c.getColumnIndex() == sc &&
                            c.getRowIndex() == row)
                    {
                        int cs = c.getColumnSpan();
                        // clamp the span to the last column
                        while (sc - 1 + cs > this.columns.size() - 1)
                        {
                            cs--;
                            if (bTagging)
                            {
                                break;
                            }
                        }
                        if (sc - ci + cs > column.getSpannedColumns())
                        {
                            column.setSpannedColumns(cs + (sc - ci));
                            if (column.getSpannedColumns() + ci - 1 > mc)
                            {
                                mc = column.getSpannedColumns() + ci - 1;
                            }
                        }
                    }
                    if (bTagging)
                    {
                        break;
                    }
                }
                sc++;
                if (bTagging)
                {
                    break;
                }
            }

            if (mc > ci)
            {
                int index = column.getSpannedColumns() - 1;
                ci++;
                while (ci <= mc)
                {
                    this.columns.getColumn2(ci).setSpannedColumns(index--);
                    ci++;
                    if (bTagging)
                    {
                        break;
                    }
                }
            }
            ci = mc + 1;
            if (bTagging)
            {
                break;
            }
        }
        this.columnSpansStale = false;
    }

    /**
     * Allocates a fresh grid and lets each row place its cells, then clears gridStale and ensures
     * styles; since styles are only built while cellStyles is null, a rebuilt grid keeps earlier
     * styles unless they were reset.
     */
    void buildCellGrid()
    {
        this.cellGrid = new Cell2[this.columns.size()][this.rows.size()];
        boolean bDisableTagging = TaggablePageElement.isTaggingDisabled();
        int ri, rj;
        ri = 0;

        for (rj = 0; rj < this.rows.size(); ri++, rj++)
        {
            Row2 row = this.rows.getRow2(rj);
            // placeCells receives the row's index and the grid to fill.
            row.placeCells(ri, this.cellGrid);
            if (!bDisableTagging)
            {
                break;
            }
        }
        this.gridStale = false;
        ensureCellStyles();
    }

    /**
     * Ensures styles, recomputes row actual heights, then passes each row its index through
     * resizeSpannedRows; all heights are recomputed before the first resizeSpannedRows call.
     */
    void assignRowIndices()
    {
        ensureCellStyles();
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        for (int i = 0; i < this.rows.size(); i++)
        {
            this.rows.getRow2(i).computeActualHeight();
            if (bTagging)
            {
                break;
            }
        }

        for (int f = 0, i = 0; i < this.rows.size(); i++, f++)
        {
            this.rows.getRow2(i).resizeSpannedRows(f);
            if (bTagging)
            {
                break;
            }
        }
        this.rowIndicesStale = false;
    }

    /**
     * Column styles only serve buildCellStyles, which reads them, so they are built right before
     * it and dropped right after.
     */
    void ensureCellStyles()
    {
        if (this.cellStyles == null)
        {
            buildColumnStyles();
            buildCellStyles();
            this.columnStyles = null;
        }
    }

    /**
     * For each occupied grid slot, a cell with no own text style, border or padding in a row
     * without CellDefault shares its column's style object; otherwise a new CellStyle merges
     * column, row default and cell values through the triple helpers. Empty slots stay null.
     */
    void buildCellStyles()
    {
        this.cellStyles = new CellStyle[this.columns.size()][this.rows.size()];
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        for (int ix = 0; ix < this.getColumns().size(); ix++)
        {
            for (int iy = 0; iy < this.getRows().size(); iy++)
            {
                if (this.cellGrid[ix][iy] != null)
                {
                    Cell2 cell = this.cellGrid[ix][iy];

                    boolean merge = true;
                    if (cell.getOwnTextStyle() == null && cell.getOwnBorder() == null &&
                            cell.getOwnPadding() == null && this.rows.getRow2(iy).getCellDefaultOrNull() == null)
                    {
                        this.cellStyles[ix][iy] = this.columnStyles[ix];
                        merge = bTagging;
                    }

                    if (merge)
                    {
                        this.cellStyles[ix][iy] = new CellStyle();
                        TextStyle2 cs = this.cellGrid[ix][iy].getOwnTextStyle();
                        TextStyle2 rs = this.rows.getRow2(iy).getCellDefaultOrNull() != null
                                ? this.rows.getRow2(iy).getCellDefaultOrNull().getTextStyle() : null;
                        TextStyle2 s = mergeStyleTriple(this.columnStyles[ix].getTextStyle(),
                                rs, cs);

                        this.cellStyles[ix][iy].setTextStyle(s);

                        CellPadding cp = this.cellGrid[ix][iy].getOwnPadding();
                        CellPadding rp = this.rows.getRow2(iy)
                                .getCellDefaultOrNull() != null
                                        ? this.rows.getRow2(iy).getCellDefaultOrNull().getPaddingOrNull()
                                        : null;
                        CellPadding p = mergePaddingTriple(this.columnStyles[ix].getPadding(), rp, cp);
                        this.cellStyles[ix][iy].setPadding(p);

                        Border cd = this.cellGrid[ix][iy].getOwnBorder();
                        Border rd = this.rows.getRow2(iy)
                                .getCellDefaultOrNull() != null
                                        ? this.rows.getRow2(iy)
                                                .getCellDefault().getBorderOrNull()
                                        : null;
                        Border d = mergeBorderTriple(this.columnStyles[ix].getBorder(), rd, cd);

                        this.cellStyles[ix][iy].setBorder(d);
                    }
                }
                if (bTagging)
                {
                    break;
                }
            }
            if (bTagging)
            {
                return;
            }
        }
    }

    /**
     * Returns the last column that fits width. After ensuring grid, row indices and column totals,
     * it starts from totalWidth and adds span-group widths plus rowSpacing, from columnEnd when a
     * column limit is set and columnIndex is 0, else from columnIndex. Example, no limit: widths
     * 100, 100, 100, spacing 0, width 250 reach 300 at column 2 and return 1.
     */
    int columnIndexForWidth(int columnIndex, float width)
    {
        int ri = columnIndex;
        float ww;
        int rw;
        int cw;
        boolean bDisableTagging = TaggablePageElement.isTaggingDisabled();
        if (this.gridStale)
        {
            buildCellGrid();
        }

        if (this.rowIndicesStale)
        {
            assignRowIndices();
        }

        this.initialPass = false;

        if (this.columnTotalsStale)
        {
            if (this.rowSpansStale)
            {
                computeRowSpans();
            }
            computeColumnTotals();
        }

        ww = 0;
        ww += this.totalWidth;

        if (this.columnLimit > 0 && ri == 0)
        {
            cw = this.columnEnd;
            while (cw < this.columns.size())
            {
                ww += this.getColumnWidth(cw) + this.rowSpacing;
                if (ww > width + 0.001f)
                {
                    // The first group examined overflows on its own, yet its last column is still
                    // returned.
                    if (cw == this.columnEnd)
                    {
                        rw = (cw + (this.columns.getColumn2(cw).getSpannedColumns() - 1));
                    }
                    else
                    {
                        rw = cw - 1;
                    }
                    return rw;
                }
                else
                {
                    if (ww == width)
                    {
                        rw = (cw + this.columns.getColumn2(cw).getSpannedColumns() - 1);
                        return rw;
                    }
                }
                cw = cw + this.columns.getColumn2(cw).getSpannedColumns() - 1 + 1;
                if (!bDisableTagging)
                {
                    break;
                }
            }
            rw = cw - 1;
        }
        else
        {
            cw = ri;
            while (cw < this.columns.size())
            {
                ww += this.getColumnWidth(cw) + this.rowSpacing;
                if (ww > width + 0.001f)
                {
                    if (cw == ri)
                    {
                        rw = (cw + (this.columns.getColumn2(cw).getSpannedColumns() - 1));
                    }
                    else
                    {
                        rw = cw - 1;
                    }
                    return rw;
                }
                else
                {
                    if (ww == width)
                    {
                        rw = (cw + this.columns.getColumn2(cw).getSpannedColumns() - 1);
                        return rw;
                    }
                }
                cw = cw + this.columns.getColumn2(cw).getSpannedColumns() - 1 + 1;
                if (!bDisableTagging)
                {
                    break;
                }
            }
            rw = cw - 1;
        }

        return rw;
    }

    /**
     * Entry point for a page. With row null it starts a fresh search at fb through findBreakFrom.
     * With a row, it fits that row with fitRow, moves ln past a finished row, and, when nothing
     * split and the row left space (rf < ah), keeps filling the page with findPageBreak or
     * findBreakFrom. ah becomes availableHeight for the helpers; the result is the last row index
     * for this page.
     */
    int layoutRow(int fb, float ah, Row2 row, int rowIndex, TagHolder tagHolder)
    {
        this.availableHeight = ah;
        int ln = Integer.MIN_VALUE;
        boolean bTagging = TaggablePageElement.isTaggingEnabled();

        if (row == null)
        {
            this.continuing = false;
            if (this.gridStale)
            {
                buildCellGrid();
            }

            if (!this.rowsFlowing)
            {
                rebuildRowIndices(fb);
            }

            ln = findBreakFrom(fb, ah, tagHolder);

            this.atStart = true;
        }

        if (row != null || bTagging)
        {
            if (!this.rowsFlowing)
            {
                // Rows that do not flow start from their measured actual height.
                row.setNaturalHeight(row.getActualRowHeight());
            }

            this.atStart = false;
            FloatRef rowHeight = new FloatRef(0);
            ln = this.fitRow(row, ah, rowIndex, rowHeight);

            float rf = rowHeight.value;

            // If fitRow ended past rowIndex and that end row has no unfinished splittable cell, ln
            // moves to one past its largest cell row index; a row without cells returns ln as it
            // is.
            if (ln > rowIndex)
            {
                if (this.allCellsFixed(this.rows.getRow2(ln)))
                {
                    int mx = this.maxColumnIndex(this.rows.getRow2(ln));
                    if (mx < 0)
                    {
                        return ln;
                    }
                    ln = mx;
                }
            }
            else
            {
                // The row finished here, so ln moves past it; reaching rows.size() means the table
                // ended, and the last index is returned with splitOccurred cleared.
                if (this.allCellsFixed(row))
                {
                    if (row.getCells().size() > 0)
                    {
                        ln = this.maxColumnIndex(row);
                        if (bTagging)
                        {
                            ln += 1;
                        }
                    }
                    else
                    {
                        ln++;
                    }
                    if (ln == this.rows.size())
                    {
                        this.splitOccurred = false;
                        return ln - 1;
                    }
                }
            }

            boolean reset = false;
            boolean secondPass = true;

            if (!this.atStart)
            {
                boolean settle = true;
                // Space remains and nothing split: the page is filled further, from ln with the
                // space left for a row with cells, or with the full height for a row without
                // cells.
                if (!this.splitOccurred && rf < ah)
                {
                    this.atStart = true;

                    if (ln == this.rows.size())
                    {
                        this.atStart = false;
                        return ln - 1;
                    }

                    this.continuing = true;

                    if (row.getCells().size() > 0)
                    {
                        return this.findPageBreak(ln, ah - rf, tagHolder);
                    }

                    ln = this.findBreakFrom(ln, ah, tagHolder);
                    reset = true;
                    settle = bTagging;
                }
                if (settle)
                {
                    this.atStart = false;
                    this.continuing = false;
                }
                secondPass = bTagging;
            }

            if (secondPass && !this.splitOccurred && rf < ah)
            {
                if (ln == this.rows.size())
                {
                    return ln - 1;
                }

                this.continuing = true;
                ln = this.findBreakFrom(ln, ah - rf, tagHolder);
                this.continuing = false;

                reset = true;
            }
            // Still at the start with nothing split and no follow-on search means the row added
            // nothing, so the previous row ends the page.
            if (this.atStart && !this.splitOccurred && !reset)
            {
                return ln - 1;
            }
        }

        // ln equal to rows.size() is one past the end, so it is moved back to the last row.
        if (ln == this.rows.size())
        {
            this.splitOccurred = false;
            ln--;
        }

        return ln;
    }

    /**
     * Fits one row, or the span group it starts, below totalHeight. A standalone row that fits has
     * its cells marked complete with all visible lines used, rowHeight set to totalHeight plus its
     * natural height, and rowIndex returned; with tagging not enabled, one that overflows by more
     * than 0.001 has its cells cut and rowIndex returned. A span group is measured with
     * computeSpanHeight and, on overflow, handed to placeRowAt; if it fits, the result is the last
     * row any of its cells reaches.
     */
    int fitRow(Row2 row, float ah, int rowIndex, FloatRef rowHeight)
    {
        this.availableHeight = ah;
        this.splitOccurred = false;
        this.splitPending = false;
        float rf = rowHeight.value;
        FloatRef cheight;
        cheight = new FloatRef(0);
        float yLast = 0;

        yLast += this.totalHeight;

        BooleanRef pagebreakFound = new BooleanRef(true);
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        TagHolder tagHolder;
        int rl;

        int saveRowEnd = this.rowEnd;

        int erow = Integer.MIN_VALUE;
        // Integer.MIN_VALUE from maxSpanRows means no cell of this row reaches a later row.
        erow = maxSpanRows(row, rowIndex);
        if (erow == Integer.MIN_VALUE)
        {
            float yrow = yLast;

            yrow += row.getNaturalHeight();

            if (yrow > ah + 0.001f)
            {
                this.splitOccurred = true;
                tagHolder = new TagHolder(Integer.MIN_VALUE);
                boolean fitPending = true;
                if (allCellsSplittable(row))
                {
                    layoutRowCells(row, yrow - row.getNaturalHeight(), ah, true, rowIndex,
                            pagebreakFound);
                    fitPending = bTagging;
                }
                if (fitPending && fitRowSplit(row, tagHolder, cheight, rowIndex))
                {
                    rf = cheight.value;

                    row.setNaturalHeight(rf);

                    // A zero cut height re-splits against the space below totalHeight instead of
                    // the full height.
                    if (rf == 0)
                    {
                        this.adjustRowHeights(rf, row, ah - this.totalHeight);
                        if (bTagging)
                        {
                            this.adjustRowHeights(rf, row, ah);
                        }
                    }
                    else
                    {
                        this.adjustRowHeights(rf, row, ah);
                    }
                }
                if (!bTagging)
                {
                    return rowIndex;
                }
            }

            if (yrow <= ah)
            {
                for (int ii = 0; ii < row.getCells().size(); ii++)
                {
                    if (row.getCells().getCell2(ii) != null)
                    {
                        row.getCells().getCell2(ii).setComplete(true);
                        if (row.getCells().getCell2(ii).getLines() != null)
                        {
                            row.getCells().getCell2(ii).setLinesUsed(row.getCells()
                                    .getCell2(ii).getLines().getVisibleLineCount());
                        }
                    }
                    if (bTagging)
                    {
                        break;
                    }
                }
                // The reported height includes totalHeight; layoutRow compares it with ah to
                // decide whether space remains.
                rowHeight.value = yrow;
                return rowIndex;
            }
            else
            {
                erow = rowIndex;
            }
        }
        else
        {
            this.atStart = true;
            rl = rowIndex;
            // erow is maxSpanRows' count of rows past rowIndex, used as computeSpanHeight's span.
            yLast += this.computeSpanHeight(row, rl, erow);
            if (yLast > ah + 0.001f)
            {
                tagHolder = new TagHolder(Integer.MIN_VALUE);
                // placeRowAt decides the end row, while rowHeight still reports the full measured
                // height.
                erow = placeRowAt(row, rowIndex, ah, this.totalHeight, tagHolder);
                rowHeight.value = yLast;
            }
            else
            {
                rowHeight.value = yLast;
                erow = maxRowSpanEnd(row);
            }
        }
        return erow;
    }

    /**
     * No staleness flag is raised; spacing is read live by the break searches, columnIndexForWidth
     * and the height sums.
     */
    void setRowSpacing(float value)
    {
        this.rowSpacing = value;
    }

    /**
     * Does not mark column totals stale; setColumnTotalsStale(true) is needed so columnEnd and
     * totalWidth follow the new limit.
     */
    void setColumnLimit(int value)
    {
        this.columnLimit = value;
    }

    void setAtStart(boolean value)
    {
        this.atStart = value;
    }

    /**
     * Passing null makes the next ensureCellStyles rebuild column and cell styles.
     */
    void setCellStyles(CellStyle[][] cellStyles)
    {
        this.cellStyles = cellStyles;
    }

    boolean isAtStart()
    {
        return this.atStart;
    }

    /**
     * False as soon as a splittable cell is not done; true for rows whose splittable cells are all
     * done, rows with only fixed cells and rows without cells.
     */
    boolean allCellsFixed(Row2 row)
    {
        boolean rh = false;
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        for (int ii = 0; ii < row.getCells().size(); ii++)
        {
            if (row.getCells().getCell2(ii).getSplittable())
            {
                if (!row.getCells().getCell2(ii).isDone())
                {
                    return rh;
                }
                if (bTagging)
                {
                    break;
                }
            }
            if (bTagging)
            {
                break;
            }
        }
        rh = true;
        return rh;
    }

    /**
     * Main break search from row fb. It resets split state, builds anything stale, and measures
     * from totalHeight against yCurrent, the available height less two row spacings. It adds span
     * groups until one overflows by more than 0.001, then tries to split that group: multi-row
     * groups through placeRowSpan, all-splittable rows through layoutRowCells, and a mixed first
     * row through ensureRowFits and adjustRowHeights. An exact fit ends on the group's last row.
     */
    int findBreakFrom(int fb, float ah, TagHolder tagHolder)
    {
        this.availableHeight = ah;
        int np;
        int rw;
        boolean bDisableTagging = TaggablePageElement.isTaggingDisabled();
        this.splitOccurred = false;
        this.atStart = true;
        this.tagStart = Integer.MIN_VALUE;
        this.spanHint = Integer.MIN_VALUE;
        if (this.gridStale)
        {
            buildCellGrid();
        }

        if (this.rowIndicesStale)
        {
            assignRowIndices();
        }

        this.splitPending = false;

        if (this.rowTotalsStale)
        {
            if (this.columnSpansStale)
            {
                computeColumnSpans();
            }
            computeRowTotals();
        }

        float yLast = 0;
        if (!(this.continuing && this.rowLimit <= 0))
        {
            yLast += this.totalHeight;
        }

        float yCurrent;
        // Example: ah 500 with rowSpacing 5 gives a limit of 490.
        yCurrent = ah - this.getRowSpacing() * 2;

        FloatRef rowHeight = new FloatRef(0);

        BooleanRef pagebreakFound = new BooleanRef(true);

        // With a row limit and a search from row 0, the walk begins at rowEnd, since rows before
        // it are already in totalHeight; layoutRowCells then gets offsets measured from below that
        // height.
        if (this.rowLimit > 0 && fb == 0)
        {
            rw = this.rowEnd;
            while (rw < this.rows.size())
            {
                yLast += this.getRowHeight(rw);
                if (yLast > yCurrent + 0.001f)
                {
                    // The first group after the limited rows overflows, so it is cut or kept whole
                    // on this page.
                    if (rw == this.rowEnd)
                    {
                        if (this.rows.getRow2(rw).getSpannedRows() > 1)
                        {
                            this.splitOccurred = true;
                            // splitNeeded true makes placeRow return Integer.MIN_VALUE instead of
                            // stepping back, so the next strategy is tried.
                            np = placeRowSpan(rw, yCurrent, yLast - this.getRowHeight(rw), true, tagHolder);
                            if (np != Integer.MIN_VALUE)
                            {
                                return np;
                            }
                        }
                        if (allCellsSplittable(this.rows.getRow2(rw)))
                        {
                            rw = layoutRowCells(this.rows.getRow2(rw),
                                    yLast - this.getRowHeight(rw) - this.totalHeight,
                                    yCurrent - this.totalHeight, true, rw, pagebreakFound);
                            if (!pagebreakFound.value)
                            {
                                return rw - 1;
                            }
                            this.splitOccurred = true;
                            return rw;
                        }
                        else
                        {
                            if (this.ensureRowFits(rowHeight, rw))
                            {
                                this.adjustRowHeights(rowHeight.value,
                                        this.rows.getRow2(rw), yCurrent);
                                if (!this.allCellsFixed(this.rows.getRow2(rw)))
                                {
                                    this.splitOccurred = true;
                                    if (!bDisableTagging)
                                    {
                                        this.splitOccurred = false;
                                    }
                                }
                                else
                                {
                                    this.splitOccurred = false;
                                }
                                return rowEndIndex(this.rows.getRow2(rw), rw);
                            }
                            else
                            {
                                // No cut needed: the whole group is kept.
                                return this.rows.getRow2(rw).getSpannedRows() + rw - 1;
                            }
                        }
                    }
                    else
                    {
                        if (this.rows.getRow2(rw).getSpannedRows() > 1)
                        {
                            if (allCellsSplittable(this.rows.getRow2(rw)))
                            {
                                this.splitOccurred = true;
                                np = placeRowSpan(rw, yCurrent, yLast - this.getRowHeight(rw), false, tagHolder);
                                if (np != Integer.MIN_VALUE)
                                {
                                    return np;
                                }
                            }
                        }
                        else
                        {
                            if (allCellsSplittable(this.rows.getRow2(rw)))
                            {
                                rw = layoutRowCells(this.rows.getRow2(rw),
                                        yLast - this.getRowHeight(rw) - this.totalHeight,
                                        yCurrent - this.totalHeight, false, rw, pagebreakFound);
                                if (!pagebreakFound.value)
                                {
                                    return rw - 1;
                                }
                                this.splitOccurred = true;
                                return rw;
                            }
                        }
                        // A later group that could not be split goes to the next page.
                        return rw - 1;
                    }
                }
                else
                {
                    if (yLast == yCurrent)
                    {
                        return this.rows.getRow2(rw).getSpannedRows() + rw - 1;
                    }
                    else
                    {
                        rw = rw + this.rows.getRow2(rw).getSpannedRows() - 1 + 1;
                    }
                }
                if (!bDisableTagging)
                {
                    break;
                }
            }
            return rw - 1;
        }

        // Single rows
        rw = fb;
        while (rw < this.rows.size())
        {
            yLast += this.getRowHeight(rw);
            if (yLast > yCurrent + 0.001f)
            {
                // The first group from fb, outside a continued search, is cut or kept whole so
                // this page takes at least part of it.
                if (rw == fb && !this.continuing)
                {
                    if (this.rows.getRow2(rw).getSpannedRows() > 1)
                    {
                        this.splitOccurred = true;
                        np = placeRowSpan(rw, yCurrent, yLast - this.getRowHeight(rw), true, tagHolder);
                        if (np != Integer.MIN_VALUE)
                        {
                            return np;
                        }
                    }
                    if (allCellsSplittable(this.rows.getRow2(rw)))
                    {
                        rw = layoutRowCells(this.rows.getRow2(rw), yLast - this.getRowHeight(rw),
                                yCurrent, true, rw, pagebreakFound);

                        this.splitOccurred = true;

                        return rw;
                    }
                    else
                    {
                        if (this.ensureRowFits(rowHeight, rw))
                        {
                            this.adjustRowHeights(rowHeight.value,
                                    this.rows.getRow2(rw), yCurrent);
                            if (!this.allCellsFixed(this.rows.getRow2(rw)))
                            {
                                this.splitOccurred = true;
                                if (!bDisableTagging)
                                {
                                    this.splitOccurred = false;
                                }
                            }
                            else
                            {
                                this.splitOccurred = false;
                            }
                            return rowEndIndex(this.rows.getRow2(rw), rw);
                        }
                        else
                        {
                            return this.rows.getRow2(rw).getSpannedRows() + rw - 1;
                        }

                    }
                }
                if (allCellsSplittable(this.rows.getRow2(rw)))
                {
                    if (this.rows.getRow2(rw).getSpannedRows() <= 1)
                    {
                        rw = layoutRowCells(this.rows.getRow2(rw), yLast - this.getRowHeight(rw),
                                yCurrent, false, rw, pagebreakFound);
                        if (!pagebreakFound.value)
                        {
                            return rw - 1;
                        }
                        this.splitOccurred = true;
                        float sp = yCurrent - this.getRowSpacing();
                        return rw;
                    }
                    this.splitOccurred = true;
                    np = placeRowSpan(rw, yCurrent, yLast - this.getRowHeight(rw), false, tagHolder);
                    if (np != Integer.MIN_VALUE)
                    {
                        return np;
                    }
                }
                // Outside a continued search the overflowing row moves to the next page; while
                // continuing, its index is returned as it is.
                if (!this.continuing)
                {
                    rw--;
                }
                return rw;
            }
            else
            {
                if (yLast == yCurrent)
                {
                    return this.rows.getRow2(rw).getSpannedRows() + rw - 1;
                }
                else
                {
                    rw = (rw + this.rows.getRow2(rw).getSpannedRows() - 1 + 1);
                }
            }
            if (!bDisableTagging)
            {
                break;
            }
        }
        // All groups fit, so rw is one past the last and the last row index is returned.
        rw--;

        return rw;
    }

    Column2List getColumns()
    {
        return this.columns;
    }

    /**
     * Does not mark row totals stale; setRowTotalsStale(true) is needed so rowEnd and totalHeight
     * follow the new limit.
     */
    void setRowLimit(int value)
    {
        this.rowLimit = value;
    }

    void setSplitPending(boolean value)
    {
        this.splitPending = value;
    }

    /**
     * Height of the span group starting at rw: the sum of actual row heights over rw's span count,
     * after span counts are refreshed if stale. For a row inside a group, the count left from that
     * row is used.
     */
    float getRowHeight(int rw)
    {
        boolean bDisableTagging = TaggablePageElement.isTaggingDisabled();
        float rh;
        int cr;

        if (this.rowSpansStale)
        {
            computeRowSpans();
        }
        rh = 0;
        cr = this.rows.getRow2(rw).getSpannedRows();
        for (int cw = rw; cw < rw + cr; cw++)
        {
            rh += this.rows.getRow2(cw).getActualRowHeight();
            if (!bDisableTagging)
            {
                break;
            }
        }
        return rh;
    }

    Row2List getRows()
    {
        return this.rows;
    }

    void setInitialPass(boolean value)
    {
        this.initialPass = value;
    }

    /**
     * Column counterpart of getRowHeight, summing widths over cw's span count after refreshing
     * column spans, which reads cellGrid.
     */
    float getColumnWidth(int cw)
    {
        boolean bTagging = TaggablePageElement.isTaggingEnabled();
        float ww;
        int cs;

        if (this.columnSpansStale)
        {
            computeColumnSpans();
        }
        ww = 0;
        cs = this.columns.getColumn2(cw).getSpannedColumns();
        for (int cx = cw; cx < cw + cs; cx++)
        {
            ww += this.columns.getColumn2(cx).getWidth();
            if (bTagging)
            {
                break;
            }
        }
        return ww;
    }

    /**
     * Picked up by columnIndexForWidth and findBreakFrom, which then call assignRowIndices.
     */
    void setRowIndicesStale(boolean value)
    {
        this.rowIndicesStale = value;
    }

    Cell2[][] getCellGrid()
    {
        return this.cellGrid;
    }

    int getColumnLimit()
    {
        return this.columnLimit;
    }

    /**
     * The grid is rebuilt by the next columnIndexForWidth, findBreakFrom, or layoutRow call with a
     * null row.
     */
    void setGridStale(boolean value)
    {
        this.gridStale = value;
    }

    int getColumnEnd()
    {
        return this.columnEnd;
    }

    void setRowTotalsStale(boolean value)
    {
        this.rowTotalsStale = value;
    }

    int getRowLimit()
    {
        return this.rowLimit;
    }

    void setColumnTotalsStale(boolean value)
    {
        this.columnTotalsStale = value;
    }

    int getRowEnd()
    {
        return this.rowEnd;
    }

    void setAutoWidth(boolean value)
    {
        this.autoWidth = value;
    }

    void setAutoHeight(boolean value)
    {
        this.autoHeight = value;
    }

    boolean isSplitPending()
    {
        return this.splitPending;
    }

    void setSplitOccurred(boolean value)
    {
        this.splitOccurred = value;
    }

    boolean isInitialPass()
    {
        return this.initialPass;
    }

    void setRowSpansStale(boolean value)
    {
        this.rowSpansStale = value;
    }

    boolean isRowIndicesStale()
    {
        return this.rowIndicesStale;
    }

    void setColumnSpansStale(boolean value)
    {
        this.columnSpansStale = value;
    }

    boolean isGridStale()
    {
        return this.gridStale;
    }

    void setRowsFlowing(boolean value)
    {
        this.rowsFlowing = value;
    }

    boolean isRowTotalsStale()
    {
        return this.rowTotalsStale;
    }

    boolean isColumnTotalsStale()
    {
        return this.columnTotalsStale;
    }

    Border getBorder()
    {
        return this.border;
    }

    float getRowSpacing()
    {
        return this.rowSpacing;
    }

    /**
     * Recreates a CellDefault if the field is null; the settings applied in the constructor are
     * not repeated then.
     */
    CellDefault getDefaultCell()
    {
        if (this.defaultCell == null)
        {
            this.defaultCell = new CellDefault(this);
        }

        return this.defaultCell;
    }

    boolean isAutoWidth()
    {
        return this.autoWidth;
    }

    boolean isAutoHeight()
    {
        return this.autoHeight;
    }

    /**
     * Refreshes column spans, if stale, and then row totals before returning, the same order
     * findBreakFrom uses.
     */
    float getTotalHeight()
    {
        if (this.rowTotalsStale)
        {
            if (this.columnSpansStale)
            {
                computeColumnSpans();
            }
            computeRowTotals();
        }

        return this.totalHeight;
    }

    /**
     * Refreshes row spans, if stale, and then column totals, as columnIndexForWidth does.
     */
    float getTotalWidth()
    {
        if (this.columnTotalsStale)
        {
            if (this.rowSpansStale)
            {
                computeRowSpans();
            }
            computeColumnTotals();
        }

        return this.totalWidth;
    }

    CellStyle[][] getCellStyles()
    {
        return this.cellStyles;
    }

    /**
     * Reports whether the last search cut a row or cell; several paths clear it again when the
     * break reaches the table end.
     */
    boolean hasSplitOccurred()
    {
        return this.splitOccurred;
    }

    /**
     * Integer.MIN_VALUE until placeRow or fitRowSplit writes it; each findBreakFrom resets it.
     */
    int getTagStart()
    {
        return this.tagStart;
    }

    /**
     * Integer.MIN_VALUE unless tryFitRow matched a splittable cell since the last findBreakFrom.
     */
    int getSpanHint()
    {
        return this.spanHint;
    }

    boolean isRowSpansStale()
    {
        return this.rowSpansStale;
    }
}
