/*
 * Lays out and draws a table whose rows, columns, cell styles and split flags live in one
 * TableModel, and splits it into continuation pieces when it does not fit. Queries such as
 * getVisibleHeight, hasOverflowRows and getOverflowRows lay out rows lazily to find lastRow, and
 * column queries find lastColumn from the width. getOverflowRows and getOverflowColumns then build
 * new Table2 instances that share the same model and start at or after those indices, sometimes
 * with a carried-over row held in headerRow. drawRotated, or drawTable for tagged documents,
 * paints the background, the carried row, the body rows and then the borders, in that order.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagHolder;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Table2 extends RotatingPageElement implements IArea, ICoordinate {
    /**
     * Fill for the whole table area. null means no fill is painted. The constructor's
     * backgroundColor argument does not set this field; it goes to the model's default cell.
     */
    private Color backgroundColor = null;
    /**
     * Index of the first row this piece draws. Continuation constructors receive it from the
     * parent's lastRow. Drawing a piece whose carried row came from startRow itself moves it past
     * the rows that row covers, and that change stays on the instance.
     */
    private int startRow;
    /**
     * Index of the last row that fits in the height, set by model.layoutRow or
     * model.findBreakFrom. createOverflowTable and getOverflowRows start the next piece at lastRow
     * or lastRow + 1, depending on whether that row finished.
     */
    private int lastRow;
    private int startColumn;
    private int lastColumn;
    /**
     * Both flags start true so the first query lays out rows and columns. This class only clears
     * them. Later recomputation is triggered by the model's split-pending and initial-pass flags,
     * which setHeight, setWidth and the repeat-count setters raise.
     */
    private boolean layoutDirty = true;
    private boolean columnsDirty = true;
    private float width;
    /**
     * Shared by reference with every continuation piece, because each continuation constructor
     * copies table.model. A border, spacing, width or split flag changed through one piece is
     * therefore seen by all pieces of the same table.
     */
    private TableModel model;
    /**
     * Copied from model.isAtStart() after each layout. Body rows are painted, and counted by
     * getVisibleHeight, only while this is true. It also selects which branch createOverflowTable
     * uses.
     */
    private boolean layoutComplete = true;
    private Row2List rowList = null;
    private Column2List columnList = null;
    /**
     * Row carried into a continuation piece, built by copyRowIntoTable, copyRowCells or
     * fillOverflowRow. It holds leftover text or spanned cells and is painted above the body rows.
     * It stays null for a piece that has nothing to carry.
     */
    private Row2 headerRow = null;
    /**
     * Integer.MIN_VALUE until a header-row constructor sets it to startRow, or computeHeaderEndRow
     * sets it before a layout. Rows with this index are skipped when required and visible heights
     * are summed.
     */
    private int headerRowIndex = Integer.MIN_VALUE;
    private boolean overflowFlag = false;
    /**
     * Set from model.getTagStart() only when createOverflowTable takes the span-hint path.
     * getVisibleHeight then sums rows up to lastRow + extraRowSpan - 1 instead of treating the
     * last row separately.
     */
    private int extraRowSpan = Integer.MIN_VALUE;
    /**
     * Value handed back through a TagHolder by each layout call, with Integer.MIN_VALUE meaning
     * none. createOverflowTable uses it as a row index: it is passed to hasNoOverflowText as the
     * first row to check, and to the fillOverflowRow constructor as the pending row index.
     */
    private int layoutState = Integer.MIN_VALUE;

    public Table2(float x, float y, float width, float height) {
        // Float.MIN_VALUE for the font size and null for the font and colours tell the full
        // constructor to leave the model's default cell as it is.
        this(x, y, width, height, null, Float.MIN_VALUE, null, null);
    }

    public Table2(float x, float y, float width, float height, Font font,
                  float fontSize) {
        this(x, y, width, height, font, fontSize, null, null);
    }

    /**
     * Creates a fresh TableModel and applies each given style to its default cell, which every
     * cell falls back on. A font size equal to Float.MIN_VALUE, or a null font or colour, is
     * skipped so the model's default stays in effect.
     */
    public Table2(float x, float y, float width, float height, Font font,
                  float fontSize, Color textColor, Color backgroundColor) {
        super(x, y, height);

        this.width = width;

        model = new TableModel();

        if (font != null) {
            model.getDefaultCell().setFont(font);
        }

        if (fontSize != Float.MIN_VALUE) {
            model.getDefaultCell().setFontSize(fontSize);
        }

        if (textColor != null) {
            model.getDefaultCell().setTextColor(textColor);
        }

        if (backgroundColor != null) {
            model.getDefaultCell().setBackgroundColor(backgroundColor);
        }

        startRow = 0;
        startColumn = 0;
    }

    /**
     * Continuation piece with no carried row, sharing the parent's model. It is used for row
     * overflow starting at lastRow + 1 or lastRow, and for column overflow starting at lastColumn
     * + 1.
     */
    Table2(Table2 table, int startRow, int startColumn, float x, float y,
           float width, float height) {
        super(x, y, height);

        this.width = width;
        this.startRow = startRow;
        this.startColumn = startColumn;

        model = table.model;
    }

    /**
     * Continuation piece whose carried row is assembled by fillOverflowRow from row startRow plus
     * cells of the pending row. createOverflowTable passes layoutState as pendingRowIndex.
     */
    Table2(Table2 table, int startRow, int startColumn, float x, float y, float width, float height, int pendingRowIndex) {
        super(x, y, height);

        this.width = width;

        this.startRow = startRow;
        this.startColumn = startColumn;

        this.model = table.model;

        fillOverflowRow(startRow, this, pendingRowIndex);
    }

    /**
     * Continuation piece for the span-hint path of createOverflowTable. copyRowCells builds the
     * carried row from row startRow, with pendingRowIndex as the offset and pendingRowSpan
     * deciding whether spanned cells are also copied.
     */
    Table2(Table2 table, int startRow, int startColumn, float x, float y,
           float width, float height, boolean pending, int pendingRowIndex, int pendingRowSpan) {
        super(x, y, height);

        this.width = width;

        this.startRow = startRow;
        this.startColumn = startColumn;

        this.model = table.model;

        copyRowCells(startRow, this, pendingRowIndex, pendingRowSpan);
    }

    /**
     * Continuation piece that may carry a row. With headerRow true, it copies the given row, or
     * row startRow when none is given, through copyRowIntoTable. It then records startRow as
     * headerRowIndex so that drawing can move startRow past the carried rows.
     */
    Table2(Table2 table, int startRow, int startColumn, float x, float y, float width, float height, boolean headerRow, Row2 row) {
        super(x, y, height);

        boolean tagged = TaggablePageElement.isTaggingEnabled();

        this.width = width;
        this.startRow = startRow;
        this.startColumn = startColumn;

        this.model = table.model;

        if (headerRow) {
            if (row == null) {
                copyRowIntoTable(getRows().getRow2(startRow), this, startRow);
                if (tagged) {
                    copyRowIntoTable(row, this, startRow);
                }
            } else {
                copyRowIntoTable(row, this, startRow);
            }

            headerRowIndex = startRow;
        }
    }

    /**
     * Returns the largest non-zero content height among the row's cells, or Float.MIN_VALUE when
     * none is found; getVisibleHeight tests for that value. Example: content heights 0, 12 and 18
     * give 18. When TaggablePageElement.isTaggingEnabled() is true, the loop stops after the first
     * cell.
     */
    private float maxCellHeight(Row2 row) {
        float mx = Float.MIN_VALUE;
        boolean tagged = TaggablePageElement.isTaggingEnabled();

        for (int i = 0; i < row.getCells().size(); i++) {
            if (row.getCells().getCell2(i).getContentHeight() != 0) {

                if (mx < row.getCells().getCell2(i).getContentHeight()) {
                    mx = row.getCells().getCell2(i).getContentHeight();
                }
            }

            if (tagged) {
                break;
            }
        }
        return mx;
    }

    /**
     * Builds the next piece after a layout in which a row was split, and returns null when nothing
     * is left. The branch depends on layoutComplete, the model's span hint and tag start,
     * layoutState, and whether model.allCellsFixed says row lastRow fits. The new piece inherits
     * this piece's tag and tag order.
     */
    private Table2 createOverflowTable(float overflowTableX,
                                       float overflowTableY, float overflowTableWidth,
                                       float overflowTableHeight) {
        Table2 overflowTable = null;

        if (model.hasSplitOccurred()) {
            Row2 headerRow = null;
            boolean pendingRow = false;

            // Marks this piece as overflowed, so that its own getVisibleHeight takes the
            // header-or-overflow branch.
            setOverflowFlag(true);

            if (layoutComplete) {
                // When the model has both a span hint and a tag start, the next piece restarts at
                // lastRow and copies that row's unfinished cells through copyRowCells.
                // extraRowSpan keeps the tag start for this piece's height sum.
                if (model.getSpanHint() != Integer.MIN_VALUE
                        && model.getTagStart() != Integer.MIN_VALUE) {
                    extraRowSpan = model.getTagStart();

                    overflowTable = new Table2(this, lastRow, lastColumn,
                            overflowTableX, overflowTableY, overflowTableWidth,
                            overflowTableHeight, true,
                            model.getTagStart(), model.getSpanHint());
                } else if (layoutState == Integer.MIN_VALUE) {
                    // With no layout state, the choice depends on whether the last row fits. A
                    // fitting last row with lastRow equal to the final row index means nothing is left.
                    if (model.allCellsFixed(getRows().getRow2(lastRow))) {
                        if (lastRow == model.getRows().size() - 1) {
                            return null;
                        }
                    } else {
                        // The existing carried row is reused only when it sits at or past lastRow,
                        // meaning the row that failed to fit is the carried row itself.
                        if (headerRowIndex >= lastRow) {
                            headerRow = this.headerRow;
                        }

                        pendingRow = true; // row doesn't fit
                    }

                    // A finished last row makes the next piece start at lastRow + 1 with no
                    // carried row, because the header flag passed is false. An unfinished row
                    // restarts at lastRow and copies it through copyRowIntoTable.
                    if (pendingRow == false) {
                        overflowTable = new Table2(this, lastRow + 1,
                                lastColumn, overflowTableX, overflowTableY,
                                overflowTableWidth, overflowTableHeight, pendingRow,
                                headerRow);
                    } else {
                        overflowTable = new Table2(this, lastRow, lastColumn,
                                overflowTableX, overflowTableY, overflowTableWidth,
                                overflowTableHeight, pendingRow, headerRow);
                    }
                } else {
                    // Here layoutState is a row index. If no text cell from that row through
                    // lastRow still has unconsumed boxes, the next piece starts cleanly at lastRow
                    // + 1 or lastRow, and null is returned when lastRow is the final row.
                    if (hasNoOverflowText(layoutState)) {
                        if (lastRow + 1 < getRows().size()) {
                            if (model.allCellsFixed(getRows().getRow2(lastRow))) {
                                overflowTable = new Table2(this, lastRow + 1,
                                        lastColumn, overflowTableX,
                                        overflowTableY, overflowTableWidth,
                                        overflowTableHeight);
                            } else {
                                overflowTable = new Table2(this, lastRow,
                                        lastColumn, overflowTableX,
                                        overflowTableY, overflowTableWidth,
                                        overflowTableHeight);
                            }
                        } else
                            return null;
                    } else {
                        // Text is still pending, so the fillOverflowRow constructor carries the
                        // leftover text. The start is lastRow + 1 when that row's cells are all
                        // fixed, otherwise lastRow.
                        if (model.allCellsFixed(getRows().getRow2(lastRow))) {
                            overflowTable = new Table2(this, lastRow + 1,
                                    lastColumn, overflowTableX, overflowTableY,
                                    overflowTableWidth, overflowTableHeight,
                                    layoutState);
                        } else {
                            overflowTable = new Table2(this, lastRow,
                                    lastColumn, overflowTableX, overflowTableY,
                                    overflowTableWidth, overflowTableHeight,
                                    layoutState);
                        }
                    }
                }
            } else {
                // With layout not at its start, the decision rests on this piece's own carried
                // row. If its cells are fixed and lastRow equals the row count, nothing remains.
                // Otherwise the carried row is passed on and copied again.
                if (model.allCellsFixed(this.headerRow)) {
                    if (lastRow == model.getRows().size()) {
                        return null;
                    }
                } else {
                    headerRow = this.headerRow;

                    pendingRow = true;
                }

                overflowTable = new Table2(this, lastRow, lastColumn,
                        overflowTableX, overflowTableY, overflowTableWidth,
                        overflowTableHeight, pendingRow, headerRow);
            }
        }

        // Continuation pieces keep this piece's tag and tag order, so all pieces join the same
        // tagged structure.
        overflowTable.setTag(getTag());
        overflowTable.setTagOrder(getTagOrder());

        // Auto width is turned off on the shared model once a continuation exists, so the setting
        // applies to every piece of this table.
        model.setAutoWidth(false);

        return overflowTable;
    }

    /**
     * For the row at rowIndex + rowSpan, copies text, row index, spans, width, splittable state,
     * borders and overflow state from each cell with a column, no element and text boxes into the
     * carried cell with the same cell index. It then measures the copied text and raises the
     * carried row's heights. If that row is past the end of the table, mx is 0 and nothing
     * changes.
     */
    private void copySpannedCells(int rowIndex, Table2 table, int rowSpan) {
        float mx;
        // The inner and outer loops below stop after one pass unless
        // TaggablePageElement.isTaggingDisabled() returned true.
        boolean tagged = TaggablePageElement.isTaggingDisabled();

        if (rowIndex + rowSpan < getRows().size()) {

            Row2 row = getRows().getRow2(rowIndex + rowSpan);

            int size = row.getCells().size();

            int j = 0;
            float previous = 0;

            while (true) {
                if (j >= size) {
                    mx = previous;
                    break;
                }

                if (row.getCells().getCell2(j).getColumnIndex() != -1
                        && row.getCells().getCell2(j).getElement() == null
                        && row.getCells().getCell2(j).getBoxes() != null) {
                    int k = 0;

                    while (k < table.getHeaderRow().getCells().size()) {
                        if (table.getHeaderRow().getCells().getCell2(k).getCellIndex() == row.getCells()
                                .getCell2(j).getCellIndex()) {
                            table.getHeaderRow().getCells()
                                    .getCell2(k)
                                    .setText(row.getCells().getCell2(j).getText());
                            table.getHeaderRow().getCells()
                                    .getCell2(k)
                                    .setRowIndex(row.getCells()
                                            .getCell2(j).getRowIndex());
                            table.getHeaderRow().getCells()
                                    .getCell2(k)
                                    .setColumnSpan(row.getCells()
                                            .getCell2(j).getColumnSpan());
                            table.getHeaderRow().getCells()
                                    .getCell2(k)
                                    .setRowSpan(row.getCells()
                                            .getCell2(j).getRowSpan());
                            table.getHeaderRow()
                                    .getCells()
                                    .getCell2(k)
                                    .setWidth(row.getCells().getCell2(j)
                                            .getWidth());
                            table.getHeaderRow()
                                    .getCells()
                                    .getCell2(k)
                                    .setSplittable(row.getCells().getCell2(j)
                                            .getSplittable());
                            table.getHeaderRow()
                                    .getCells()
                                    .getCell2(k)
                                    .setBorders(row.getCells().getCell2(j)
                                            .getBorders());
                            table.getHeaderRow()
                                    .getCells()
                                    .getCell2(k)
                                    .setOverflowed(row.getCells()
                                            .getCell2(j).isOverflowed());

                            if (tagged) {
                                break;
                            }
                        }

                        k++;

                        if (!tagged) {
                            break;
                        }
                    }

                    if (table.getHeaderRow().getCells()
                            .getCell2(k).getText() != null) {
                        model.getCellStyles()[row
                                .getCells().getCell2(j).getColumnIndex()][row
                                .getCells().getCell2(j).getRowIndex()]
                                .getTextStyle();

                        mx = table
                                .getHeaderRow()
                                .getCells()
                                .getCell2(k)
                                .measureHeight(true);

                        // Keeps the larger of the running maximum and this measurement. Example:
                        // previous 14 and measured 10 leave mx at 14.
                        if (!(previous < mx)) {
                            mx = previous;
                        }
                    } else {
                        mx = previous;
                    }
                } else {
                    mx = previous;
                }

                j++;

                if (!tagged) {
                    break;
                }

                previous = mx;
            }
        } else {
            mx = 0;
        }

        // Heights only grow here. Example: a carried row with natural height 20 and mx 26 gets
        // both heights set to 26, while mx 18 leaves it at 20.
        if (mx > 0) {
            if (mx > table.getHeaderRow().getNaturalHeight()) {
                table.getHeaderRow().setNaturalHeight(mx);
                table.getHeaderRow().setActualHeight(mx);
            }
        }
    }

    /**
     * Builds the carried row for a span-hint continuation from row rowIndex. Cells without a
     * column or with an element are copied whole. Text cells whose boxes are all used are copied
     * with addCopy(..., true). Other text cells are copied and their text is replaced by what did
     * not fit, measured from the current box's Y offset, and the tallest result sets the row
     * height. Spanned cells are merged afterwards, and empty cells are re-indexed.
     */
    private void copyRowCells(int rowIndex, Table2 table, int offset, int rowSpan) {
        float mx = 0;

        Row2 row = getRows().getRow2(rowIndex);

        table.setHeaderRow(new Row2(model, row.getHeight(), row
                .getDefaultCell(), rowIndex));

        boolean tagged = TaggablePageElement.isTaggingDisabled();
        int size = row.getCells().size();
        int maxBottomRowSpan = 0;

        int i = 0;

        while (i < size) {
            copy:
            {
                if (row.getCells().getCell2(i).getColumnIndex() != -1) {
                    if (row.getCells().getCell2(i).getElement() == null) {
                        // A text cell with no boxes, or with boxIndex equal to the box count, has
                        // no text left over, so it is copied as it stands.
                        if (row.getCells().getCell2(i).getBoxes() == null
                                || row.getCells().getCell2(i).getBoxIndex() == row
                                .getCells().getCell2(i).getBoxes().size()) {
                            table.getHeaderRow().getCells()
                                    .addCopy(row.getCells().getCell2(i), true);

                            if (tagged) {
                                break copy;
                            }
                        }

                        table.getHeaderRow().getCells()
                                .addCopy(row.getCells().getCell2(i), false);

                        int l = table.getHeaderRow().getCells().size() - 1;

                        if (table.getHeaderRow().getCells().getCell2(l)
                                .getText() == null) {
                            break copy;
                        }

                        // Cell styles are indexed [column][row] by the source cell's indices. The
                        // style gives the font and size used to re-wrap the remaining text.
                        TextStyle2 textStyle = model.getCellStyles()[row
                                .getCells().getCell2(i).getColumnIndex()][row
                                .getCells().getCell2(i).getRowIndex()]
                                .getTextStyle();

                        // Re-wraps the copied text at the cell's text width, starting from the Y
                        // offset of the box the layout stopped at, and keeps only the overflow
                        // text, so the carried cell holds just the unprinted part.
                        table.getHeaderRow().getCells().getCell2(l)
                                .setText(textStyle
                                        .getFont()
                                        .getTextLines(
                                                table.getHeaderRow().getCells()
                                                        .getCell2(l).getText()
                                                        .toCharArray(),
                                                row.getCells().getCell2(i).getTextWidth(),
                                                row.getCells().getCell2(i).getBoxes()
                                                        .getBoxes()[row.getCells()
                                                        .getCell2(i).getBoxIndex()]
                                                        .getYOffset(),
                                                textStyle.getFontSize())
                                        .getOverflowText());

                        float height = table.getHeaderRow()
                                .getCells().getCell2(l).measureHeight(true);

                        if (mx < height) {
                            mx = height;
                        }

                        if (maxBottomRowSpan < table.getHeaderRow()
                                .getCells().getCell2(l).getRowSpan()) {
                            maxBottomRowSpan = table.getHeaderRow()
                                    .getCells().getCell2(l).getRowSpan();
                        }

                        if (tagged) {
                            break copy;
                        }
                    }

                    table.getHeaderRow().getCells()
                            .addCopy(row.getCells().getCell2(i), true);
                    if (!tagged) {
                        table.getHeaderRow().getCells()
                                .addCopy(row.getCells().getCell2(i), true);
                    }
                } else {
                    table.getHeaderRow().getCells()
                            .addCopy(row.getCells().getCell2(i), true);
                }
            }

            i++;

            if (!tagged) {
                break;
            }
        }

        // The carried row's heights become the tallest re-measured cell, or 0 when no text cell
        // was measured.
        table.getHeaderRow().setNaturalHeight(mx);
        table.getHeaderRow().setActualHeight(mx);

        // span the cells
        if (rowSpan > offset) {
            // offset is passed as copySpannedCells' rowSpan argument, so the row read is rowIndex
            // + offset. Example: rowIndex 6, offset 2 and rowSpan 3 read row 8.
            copySpannedCells(rowIndex, table, offset);
        }

        // Carried cells with neither text nor element are pointed at row rowIndex + offset - 1.
        // Example: 6 + 2 - 1 gives 7.
        for (int s = 0; s < table.getHeaderRow().getCells().size(); s++) {
            if (table.getHeaderRow().getCells().getCell2(s).getText() == null
                    && table.getHeaderRow().getCells().getCell2(s)
                    .getElement() == null) {
                table.getHeaderRow().getCells().getCell2(s)
                        .setRowIndex(rowIndex + offset - 1);
            }

            if (!tagged) {
                break;
            }
        }
    }

    /**
     * Tagged drawing path, used by drawRotated when the document has a current tag. It lays out
     * rows and columns if stale, then paints as artifacts the background, the carried row in two
     * passes, a table structure element, the body rows in two passes and the borders. A
     * non-structural table tag is drawn first, and the document tag is suspended until the end.
     */
    private void drawTable(PageWriter writer) {
        boolean tagged = TaggablePageElement.isTaggingEnabled();

        TagOptions oitem = null;

        // The document's current tag is saved and cleared here, then restored at the end of the
        // method. The two steps must stay paired, or later elements would inherit the wrong tag.
        if (getTag() != null && !getTag().isStructural()) {
            getTag().drawElement(writer, this);

            oitem = writer.getDocument().getTag();

            writer.getDocument().setTag(null);
        }

        if (model.isGridStale()) {
            model.buildCellGrid();
        }

        // Lazy row layout. When the first row is marked continued and lastRow is still 0,
        // model.layoutRow is used; otherwise, or also when TaggablePageElement.isTaggingEnabled()
        // is true, model.findBreakFrom. holder carries layoutState in and out.
        if (layoutDirty || model.isSplitPending()) {
            boolean row = (getRows().getRow2(startRow).isContinued() && lastRow == 0);

            TagHolder holder = new TagHolder(layoutState);

            if (row && layoutDirty) {
                lastRow = model.layoutRow(startRow, getHeight(), headerRow,
                        startRow, holder);

                if (tagged) {
                    lastRow = model.findBreakFrom(startRow, getHeight(), holder);
                }
            } else {
                lastRow = model.findBreakFrom(startRow, getHeight(), holder);
            }

            layoutState = holder.value;

            layoutDirty = false;
            layoutComplete = model.isAtStart();

            if (model.hasSplitOccurred()) {
                setOverflowFlag(true);
            }
        }

        // lastColumn is the last column index that fits in width, starting from startColumn.
        if (columnsDirty || model.isInitialPass()) {
            lastColumn = model.columnIndexForWidth(startColumn, width);
            columnsDirty = false;
        }

        DrawContext context = new DrawContext(this, writer);

        if (writer.getDocument().getTag() != null) {
            writer.setGraphicsMode();
            Artifact.writeBeginArtifact(writer);
        }

        float actualWidth = getVisibleWidth();
        float actualHeight = getVisibleHeight();

        // Fills a rectangle of the visible width and height, offset by the left and top border
        // widths, with Float.MIN_VALUE widths read as 0. Example: x 50, y 100, left border 2 and
        // top border 1 put the fill's corner at 52, 101.
        if (backgroundColor != null) // paint background color
        {
            writer.setGraphicsMode();
            writer.setFillColor(backgroundColor);
            float borderLeft;
            float borderTop;

            if (getBorder().getLeft().getWidth() != Float.MIN_VALUE) {
                borderLeft = getBorder().getLeft().getWidth();
            } else {
                borderLeft = 0;
            }

            if (getBorder().getTop().getWidth() != Float.MIN_VALUE) {
                borderTop = getBorder().getTop().getWidth();
            } else {
                borderTop = 0;
            }

            writer.write_re(borderLeft + getX(), borderTop + getY(),
                    actualWidth, actualHeight);
            writer.write_f();
        }

        boolean isHeaderEmpty = true;

        float rowStartY = getY();

        // The carried row is laid out and painted twice, with the flag false and then true. The
        // context is reset to the table origin between passes, so the second pass starts from the
        // same point.
        if (headerRow != null) {
            model.getRows().layoutTaggedCells(context, false, actualWidth,
                    actualHeight, this);

            getHeaderRow().paintRowCellsTagged(context, false,
                    headerRowIndex, null, this, getHeaderRow());

            context.setX(getX());
            context.setY(getY());

            if (writer.getDocument().getTag() != null) {
                Tag.endStructure(writer);
            }

            model.getRows().layoutTaggedCells(context, true, actualWidth,
                    actualHeight, this);

            StructureElement tableStruct = null;

            // The table's own tag is used as the table structure element when present; otherwise a
            // new Table element is created. It is parented under the writer's current structure
            // element.
            if (context.getWriter().getDocument().getTag() != null) {
                if (context.getTable().getTag() == null) {
                    tableStruct = new StructureElement(TagType.getTable());
                } else {
                    tableStruct = (StructureElement) context.getTable().getTag();
                }

                if (writer.getStructureElement() != null) {
                    tableStruct.setParent(writer.getStructureElement());
                }

                if (model.getRowLimit() > 0) {
                    model.setAutoHeight(false);
                }
            }

            headerRow.paintRowCellsTagged(context, true, headerRowIndex, tableStruct, this, headerRow);

            isHeaderEmpty = false;

            // Body rows start where the carried row's second pass left the context's Y.
            rowStartY = context.getY();
        }

        int headerEndRow = -1;

        // Body rows are drawn only when the last layout reported the model at its start.
        if (layoutComplete) {
            if (headerRow != null) {
                // When the carried row was built from startRow itself, startRow moves one past the
                // highest row index among its cells, so the carried rows are not drawn again.
                // Example: cell row indices 3 and 4 give startRow 5. When
                // TaggablePageElement.isTaggingEnabled() is true, startRow becomes headerRowIndex
                // + 1 instead.
                if (headerRowIndex == startRow) {
                    // get the end of the repeated row indices
                    for (int k = 0; k < getHeaderRow().getCells().size(); k++) {
                        if (headerEndRow < getHeaderRow().getCells()
                                .getCell2(k).getRowIndex()) {
                            headerEndRow = getHeaderRow().getCells()
                                    .getCell2(k).getRowIndex();
                        }

                        if (tagged) {
                            break;
                        }
                    }

                    if (headerRow.getCells().size() > 0) {
                        startRow = headerEndRow + 1;

                        if (tagged) {
                            startRow = headerRowIndex + 1;
                        }
                    } else {
                        startRow = headerRowIndex + 1;
                    }
                }
            }

            model.getRows().layoutTaggedTable(context, false, actualWidth,
                    actualHeight, this, isHeaderEmpty);

            context.setX(getX());

            if (getHeaderRow() == null) {
                context.setY(getY());

                if (tagged) {
                    context.setY(rowStartY);
                }
            } else {
                context.setY(rowStartY);
            }

            if (writer.getDocument().getTag() != null) {
                Tag.endStructure(writer);
            }

            model.getRows().layoutTaggedTable(context, true, actualWidth,
                    actualHeight, this, isHeaderEmpty);
        }

        // Outer borders are drawn only when cell spacing is positive or a carried row was painted.
        if (getCellSpacing() > 0 || !isHeaderEmpty) {
            drawBorders(writer);
        }

        if (getTag() != null && !getTag().isStructural()) {
            Tag.endStructure(writer);

            writer.getDocument().setTag(oitem);
        }
    }

    /**
     * Fills each cell of row that has neither text nor element from the cell with the same cell
     * index in row rowIndex, copying text, spans, boxes, element, splittable state, borders and
     * row index. It then raises row's heights to the tallest measured cell. With headerRow false,
     * the text is first set to "" and only replaced when TaggablePageElement.isTaggingDisabled()
     * returned false.
     */
    private void mergeRowCells(Row2 row, int rowIndex, boolean headerRow) {
        boolean tagged = TaggablePageElement.isTaggingDisabled();
        float mx = 0;

        for (int i = 0; i < row.getCells().size(); i++) {
            if (row.getCells().getCell2(i).getText() == null
                    && row.getCells().getCell2(i).getElement() == null) {
                for (int j = 0; j < getRows().getRow2(rowIndex).getCells()
                        .size(); j++) {
                    if (getRows().getRow2(rowIndex).getCells().getCell2(j)
                            .getCellIndex() == row.getCells().getCell2(i)
                            .getCellIndex()) {
                        copy:
                        {
                            if (getRows().getRow2(rowIndex).getCells().getCell2(j)
                                    .getText() != null) {
                                if (!headerRow) {
                                    row.getCells().getCell2(i)
                                            .setText("");

                                    if (!tagged) {
                                        row.getCells().getCell2(i)
                                                .setText(
                                                        getRows()
                                                                .getRow2(rowIndex)
                                                                .getCells()
                                                                .getCell2(j)
                                                                .getText());
                                    }
                                } else {
                                    row.getCells().getCell2(i)
                                            .setText(
                                                    getRows()
                                                            .getRow2(rowIndex)
                                                            .getCells().getCell2(j)
                                                            .getText());
                                }

                                row.getCells()
                                        .getCell2(i)
                                        .setColumnSpan(
                                                getRows().getRow2(rowIndex)
                                                        .getCells().getCell2(j)
                                                        .getColumnSpan());

                                row.getCells()
                                        .getCell2(i)
                                        .setRowSpan(
                                                getRows().getRow2(rowIndex)
                                                        .getCells().getCell2(j)
                                                        .getRowSpan());

                                row.getCells()
                                        .getCell2(i)
                                        .setBoxes(
                                                getRows().getRow2(rowIndex)
                                                        .getCells().getCell2(j)
                                                        .getBoxes());

                                if (tagged) {
                                    break copy;
                                }
                            }

                            if (getRows().getRow2(rowIndex).getCells().getCell2(j)
                                    .getElement() != null) {
                                row.getCells()
                                        .getCell2(i)
                                        .setElement(
                                                getRows().getRow2(rowIndex)
                                                        .getCells().getCell2(j)
                                                        .getElement());
                            }
                        }

                        row.getCells()
                                .getCell2(i)
                                .setSplittable(
                                        getRows().getRow2(rowIndex).getCells()
                                                .getCell2(j).getSplittable());

                        row.getCells()
                                .getCell2(i)
                                .setBorders(
                                        getRows().getRow2(rowIndex).getCells()
                                                .getCell2(j).getBorders());

                        row.getCells()
                                .getCell2(i)
                                .setRowIndex(
                                        getRows().getRow2(rowIndex)
                                                .getCells().getCell2(j)
                                                .getRowIndex());

                        float height = row.getCells().getCell2(i)
                                .measureHeight(true);

                        // The inner search ends at the first matched cell that is not taller than
                        // the running maximum.
                        if (!(mx < height)) {
                            break;
                        }

                        if (tagged) {
                            mx = height;
                            break;
                        }

                        mx = height;
                    }

                    if (!tagged) {
                        break;
                    }
                }
            }

            if (!tagged) {
                break;
            }
        }

        // Heights only grow. Example: a natural height of 30 with mx 24 is left unchanged.
        if (mx > 0) {
            if (row.getNaturalHeight() < mx) {
                row.setNaturalHeight(mx);
                row.setActualHeight(mx);
            }
        }
    }

    /**
     * Builds the carried row for a header-row continuation from row. Finished text cells and cells
     * with elements are copied whole. Unfinished text cells get their overflow text re-wrapped and
     * measured, and the tallest sets the row height. If a single visible cell spans further rows,
     * the following row's cells are merged in and the piece's startRow is moved past them.
     */
    private void copyRowIntoTable(Row2 row, Table2 table, int rowIndex) {
        boolean tagged = TaggablePageElement.isTaggingDisabled();

        table.setHeaderRow(new Row2(model, row.getHeight(), row
                .getDefaultCell(), rowIndex));

        int size = row.getCells().size();
        int i = 0;
        float mx = 0;

        while (i < size) {
            copy:
            {
                if (row.getCells().getCell2(i).getColumnIndex() != -1) {
                    if (row.getCells().getCell2(i).getElement() == null) {
                        if (row.getCells().getCell2(i).getBoxes() == null
                                || row.getCells().getCell2(i).getBoxIndex() == row
                                .getCells().getCell2(i).getBoxes().size()) {
                            // A continued row copies finished cells with addCopy(..., true), and
                            // otherwise with addCopy(..., false).
                            if (row.isContinued()) {
                                table.getHeaderRow().getCells()
                                        .addCopy(row.getCells().getCell2(i), true);

                                if (tagged) {
                                    break copy;
                                }
                            }

                            table.getHeaderRow().getCells()
                                    .addCopy(row.getCells().getCell2(i), false);

                            if (tagged) {
                                break copy;
                            }
                        }

                        table.getHeaderRow().getCells()
                                .addCopy(row.getCells().getCell2(i), false);

                        int l = table.getHeaderRow().getCells().size() - 1;

                        if (table.getHeaderRow().getCells().getCell2(l)
                                .getText() != null) {
                            TextStyle2 textStyle = model.getCellStyles()[row
                                    .getCells().getCell2(i).getColumnIndex()][row
                                    .getCells().getCell2(i).getRowIndex()]
                                    .getTextStyle();

                            table.getHeaderRow().getCells().getCell2(l)
                                    .setText(textStyle
                                            .getFont()
                                            .getTextLines(
                                                    table.getHeaderRow().getCells()
                                                            .getCell2(l).getText()
                                                            .toCharArray(),
                                                    row.getCells().getCell2(i).getTextWidth(),
                                                    row.getCells().getCell2(i).getBoxes()
                                                            .getBoxes()[row.getCells()
                                                            .getCell2(i).getBoxIndex()]
                                                            .getYOffset(),
                                                    textStyle.getFontSize())
                                            .getOverflowText());

                            float height = table.getHeaderRow()
                                    .getCells().getCell2(l).measureHeight(true);

                            if (mx < height) {
                                mx = height;
                            }

                            if (!tagged) {
                                table.getHeaderRow().getCells()
                                        .addCopy(row.getCells().getCell2(i), true);
                            }
                        }
                    } else {
                        table.getHeaderRow().getCells()
                                .addCopy(row.getCells().getCell2(i), true);
                    }
                }
            }

            i++;

            if (!tagged) {
                break;
            }
        }

        table.getHeaderRow().setNaturalHeight(mx);
        table.getHeaderRow().setActualHeight(mx);

        // Counts the cells with text or an element (k), and records the row index of the last one
        // and the largest row span among them.
        int k = 0;
        int bottomRowSpan = 1;

        int bottomRowIndex = 0;

        i = 0;

        while (i < table.getHeaderRow().getCells().size()) {
            if (table.getHeaderRow().getCells().getCell2(i).getText() != null
                    || table.getHeaderRow().getCells().getCell2(i)
                    .getElement() != null) {
                k++;

                bottomRowIndex = table.getHeaderRow().getCells()
                        .getCell2(i).getRowIndex();

                if (bottomRowSpan < table.getHeaderRow().getCells()
                        .getCell2(i).getRowSpan()) {
                    bottomRowSpan = table.getHeaderRow().getCells()
                            .getCell2(i).getRowSpan();
                }
            }

            i++;

            if (!tagged) {
                break;
            }
        }

        boolean isVisible = true;

        // Only a single visible cell spanning several rows is merged downward, and only when a
        // next row exists and the span reaches it. Example: bottomRowIndex 3, span 3 and rowIndex
        // 4 give 3 + 3 - 1 = 5, which is at least 5, so row 5 is merged.
        if (k == 1 && bottomRowSpan > 1) {
            // span to next row if we have them
            if (rowIndex + 1 <= getRows().size() - 1) {
                if (bottomRowIndex + bottomRowSpan - 1 >= rowIndex + 1) {
                    for (i = 0; i < table.getHeaderRow().getCells().size(); i++) {
                        if (table.getHeaderRow().getCells().getCell2(i)
                                .getText() == null
                                && table.getHeaderRow().getCells()
                                .getCell2(i).getElement() == null
                                && table.getHeaderRow().getCells()
                                .getCell2(i).getRowIndex() == rowIndex + 1) {
                            // An empty carried cell already pointing at the next row means that
                            // row is covered, so the method returns without merging.
                            isVisible = false;
                        }

                        if (!tagged) {
                            break;
                        }
                    }

                    if (isVisible == false) {
                        return;
                    }

                    mergeRowCells(table.getHeaderRow(), rowIndex + 1, true);
                    // The piece's startRow becomes one past the highest row index now in the
                    // carried row, so merged rows are skipped when drawing.
                    table.startRow = getNextRowIndex(table.headerRow);

                    if (tagged) {
                        return;
                    }
                }
            }
        }

        // Second chance to merge: when the carried cells are visible, the empty ones are filled
        // from row rowIndex itself, and startRow is moved past the carried rows.
        if (k == 1 && bottomRowSpan > 1) {
            for (i = 0; i < table.getHeaderRow().getCells().size(); i++) {
                if (table.getHeaderRow().getCells().getCell2(i).getText() == null
                        && table.getHeaderRow().getCells().getCell2(i)
                        .getElement() == null) {
                    isVisible = false;

                    if (!tagged) {
                        isVisible = true;
                    }
                } else {
                    isVisible = true;
                }

                if (!tagged) {
                    break;
                }
            }

            if (isVisible == true) {
                if (rowIndex + 1 <= getRows().size() - 1) {
                    mergeRowCells(table.getHeaderRow(), rowIndex, false);
                    table.startRow = getNextRowIndex(table.getHeaderRow());
                }
            }
        }
    }

    /**
     * Returns false as soon as a text cell with a column in rows rowIndex through lastRow has a
     * box index short of its box count, meaning text is still pending. It returns true when
     * rowIndex is greater than lastRow. Loops stop after the first cell and row unless
     * TaggablePageElement.isTaggingDisabled() returned true.
     */
    private boolean hasNoOverflowText(int rowIndex) {
        boolean tagged = TaggablePageElement.isTaggingDisabled();

        for (int i = rowIndex; i <= lastRow; i++) {
            for (int j = 0; j < getRows().getRow2(i).getCells().size(); j++) {
                if (getRows().getRow2(i).getCells().getCell2(j)
                        .getColumnIndex() != -1) {
                    if (getRows().getRow2(i).getCells().getCell2(j).getText() != null) {
                        if (getRows().getRow2(i).getCells().getCell2(j)
                                .getBoxIndex() != getRows().getRow2(i)
                                .getCells().getCell2(j).getBoxes().size()) {
                            return false;
                        }
                    }
                }

                if (!tagged) {
                    break;
                }
            }

            if (!tagged) {
                break;
            }
        }

        return true;
    }

    /**
     * One past the highest row index among the row's cells. An empty row gives 0, because the
     * maximum starts at -1.
     */
    private int getNextRowIndex(Row2 row) {
        int headerEndRow = -1;
        boolean tagged = TaggablePageElement.isTaggingDisabled();

        for (int i = 0; i < row.getCells().size(); i++) {
            if (headerEndRow < row.getCells().getCell2(i)
                    .getRowIndex()) {
                headerEndRow = row.getCells().getCell2(i)
                        .getRowIndex();
            }

            if (!tagged) {
                break;
            }
        }

        return headerEndRow + 1;
    }

    /**
     * Builds the carried row column by column for a piece that resumes split text. Each column
     * takes the source row's cell when its cell index matches the column. Otherwise it takes a
     * copy from the pending row, or from the model's cell grid at [column][pendingRowIndex], whose
     * remaining text is measured and then cleared and marked overflowed. The tallest measured cell
     * sets the row height.
     */
    private void fillOverflowRow(int rowIndex, Table2 table, int pendingRowIndex) {
        float mx = 0;
        boolean tagged;

        Row2 row = getRows().getRow2(rowIndex);
        Row2 pendingRow = getRows().getRow2(pendingRowIndex);

        table.setHeaderRow(new Row2(model, row.getHeight(), row
                .getDefaultCell(), rowIndex));

        tagged = TaggablePageElement.isTaggingDisabled();

        int spanningCellsRemaining = 0;
        int cellIndex = 0;
        int rowSpan = 0;

        for (int h = 0; h < model.getColumns().size(); h++) {
            column:
            {
                // cellIndex walks the source row's cells in order and advances only when a cell is
                // used, so cells must be ordered by cell index for the columns to line up.
                if (row.getCells().size() > cellIndex
                        && row.getCells().getCell2(cellIndex).getColumnIndex() != -1) {
                    if (row.getCells().getCell2(cellIndex).getCellIndex() == h) {
                        table.getHeaderRow().getCells()
                                .addCopy(row.getCells().getCell2(cellIndex), false);

                        int l = table.getHeaderRow().getCells().size() - 1;

                        if (table.getHeaderRow().getCells().getCell2(l)
                                .getText() != null) {
                            float height;

                            // Remaining text is re-wrapped only for a partly printed cell, where
                            // the box index is past the start box and before the box count.
                            // Example: start 0, index 2 and four boxes trigger re-wrapping, while
                            // index 0 measures the full text.
                            if (row.getCells().getCell2(cellIndex).getBoxIndex() < row
                                    .getCells().getCell2(cellIndex).getBoxes().size()
                                    && row.getCells().getCell2(cellIndex)
                                    .getBoxIndex() > row.getCells()
                                    .getCell2(cellIndex).getStartBoxIndex()) {
                                TextStyle2 textStyle = model.getCellStyles()[row
                                        .getCells().getCell2(cellIndex).getColumnIndex()][row
                                        .getCells().getCell2(cellIndex).getRowIndex()]
                                        .getTextStyle();

                                table.getHeaderRow().getCells()
                                        .getCell2(l)
                                        .setText(textStyle
                                                .getFont()
                                                .getTextLines(
                                                        table.getHeaderRow()
                                                                .getCells()
                                                                .getCell2(l).getText()
                                                                .toCharArray(),
                                                        row.getCells()
                                                                .getCell2(cellIndex)
                                                                .getTextWidth(),
                                                        row.getCells()
                                                                .getCell2(cellIndex)
                                                                .getBoxes()
                                                                .getBoxes()[row.getCells()
                                                                .getCell2(cellIndex)
                                                                .getBoxIndex()].getYOffset(),
                                                        textStyle.getFontSize())
                                                .getOverflowText());

                                height = table.getHeaderRow().getCells()
                                        .getCell2(l).measureHeight(true);

                                if (!tagged) {
                                    height = table.getHeaderRow().getCells()
                                            .getCell2(l).measureHeight(true);
                                }
                            } else {
                                height = table.getHeaderRow().getCells()
                                        .getCell2(l).measureHeight(true);
                            }

                            if (mx < height) {
                                mx = height;

                                // The rowSpan flag is raised when the tallest cell so far spans
                                // several rows and its span ends at or before rowIndex. Example: a
                                // cell at row 2 spanning 3 rows, with rowIndex 5, gives 3 + 2 = 5,
                                // which is at most 5. The row's own heights are then used at the
                                // end.
                                if (table.getHeaderRow().getCells().getCell2(l)
                                        .getRowSpan() > 1
                                        && rowSpan == 0
                                        && table.getHeaderRow().getCells()
                                        .getCell2(l).getRowSpan()
                                        + table.getHeaderRow().getCells()
                                        .getCell2(l).getRowIndex() <= rowIndex) {
                                    rowSpan = 1;
                                }
                            }

                            if (spanningCellsRemaining < table.getHeaderRow().getCells().getCell2(l).getRowSpan()) {
                                spanningCellsRemaining = table.getHeaderRow().getCells().getCell2(l).getRowSpan();
                            }
                        }

                        ++cellIndex;

                        if (tagged) {
                            break column;
                        }
                    }

                    // a skipped cell, go to the next spanned row
                    if (row.getCells().getCell2(cellIndex).getCellIndex() == h) {
                        break column;
                    }

                    for (int i = 0; i < pendingRow.getCells().size(); i++) {
                        if (h == pendingRow.getCells().getCell2(i).getCellIndex()) {
                            table.getHeaderRow().getCells()
                                    .addCopy(pendingRow.getCells().getCell2(i), false);

                            int k = table.getHeaderRow().getCells().size() - 1;

                            if (table.getHeaderRow().getCells().getCell2(k)
                                    .getText() == null) {
                                break;
                            }

                            if (pendingRow.getCells().getCell2(i)
                                    .getBoxIndex() < pendingRow.getCells()
                                    .getCell2(i).getBoxes().size()) {
                                TextStyle2 textStyle = model.getCellStyles()[pendingRow
                                        .getCells().getCell2(i).getColumnIndex()][pendingRow
                                        .getCells().getCell2(i).getRowIndex()]
                                        .getTextStyle();

                                table.getHeaderRow().getCells()
                                        .getCell2(k)
                                        .setText(textStyle
                                                .getFont()
                                                .getTextLines(
                                                        table.getHeaderRow()
                                                                .getCells()
                                                                .getCell2(k).getText()
                                                                .toCharArray(),
                                                        pendingRow.getCells()
                                                                .getCell2(i)
                                                                .getTextWidth(),
                                                        pendingRow.getCells()
                                                                .getCell2(i)
                                                                .getBoxes()
                                                                .getBoxes()[pendingRow
                                                                .getCells().getCell2(i)
                                                                .getBoxIndex()].getYOffset(),
                                                        textStyle.getFontSize())
                                                .getOverflowText());
                                table.getHeaderRow().getCells().getCell2(k)
                                        .measureHeight(true);

                                if (tagged) {
                                    break;
                                }
                            }

                            // The copied pending cell only reserves its column: its text is
                            // cleared and it is marked overflowed, so it paints as a continuation
                            // cell without repeating content.
                            table.getHeaderRow().getCells().getCell2(k)
                                    .setText(null);
                            table.getHeaderRow().getCells().getCell2(k)
                                    .setOverflowed(true);

                            if (tagged) {
                                break;
                            }
                        }

                        // When the pending row's first cell lies beyond column h, that column is
                        // covered by a cell spanning from an earlier row, so the model's cell grid
                        // at [h][pendingRowIndex] supplies the copy.
                        if (i == 0 && pendingRow.getCells().getCell2(i).getCellIndex() > h) {
                            table.getHeaderRow()
                                    .getCells()
                                    .addCopy(
                                            model.getCellGrid()[h][pendingRowIndex],
                                            false);

                            int k = table.getHeaderRow().getCells().size() - 1;

                            if (table.getHeaderRow().getCells().getCell2(k)
                                    .getText() == null) {
                                break;
                            }

                            if (model.getCellGrid()[h][pendingRowIndex]
                                    .getBoxIndex() < model.getCellGrid()[h][pendingRowIndex]
                                    .getBoxes().size()) {
                                TextStyle2 textStyle = model.getCellStyles()[model
                                        .getCellGrid()[h][pendingRowIndex]
                                        .getColumnIndex()][model.getCellGrid()[h][pendingRowIndex]
                                        .getRowIndex()]
                                        .getTextStyle();

                                table.getHeaderRow().getCells()
                                        .getCell2(k)
                                        .setText(textStyle
                                                .getFont()
                                                .getTextLines(
                                                        table.getHeaderRow()
                                                                .getCells()
                                                                .getCell2(k).getText()
                                                                .toCharArray(),
                                                        model.getCellGrid()[h][pendingRowIndex]
                                                                .getTextWidth(),
                                                        model.getCellGrid()[h][pendingRowIndex]
                                                                .getBoxes()
                                                                .getBoxes()[model
                                                                .getCellGrid()[h][pendingRowIndex]
                                                                .getBoxIndex()]
                                                                .getYOffset(),
                                                        textStyle.getFontSize())
                                                .getOverflowText());
                                table.getHeaderRow().getCells().getCell2(k)
                                        .measureHeight(true);

                                if (tagged) {
                                    break;
                                }
                            }

                            table.getHeaderRow().getCells().getCell2(k)
                                    .setText(null);
                            table.getHeaderRow().getCells().getCell2(k)
                                    .setOverflowed(true);

                            if (tagged) {
                                break;
                            }
                        }

                        if (!tagged) {
                            break;
                        }
                    }

                    int k = table.getHeaderRow().getCells().size() - 1;

                    if (table.getHeaderRow().getCells().getCell2(k).getText() != null) {
                        float height = table.getHeaderRow()
                                .getCells().getCell2(k).measureHeight(true);

                        if (mx < height) {
                            mx = height;

                            if (table.getHeaderRow().getCells().getCell2(k)
                                    .getRowSpan() > 1
                                    && rowSpan == 0
                                    && table.getHeaderRow().getCells()
                                    .getCell2(k).getRowSpan()
                                    + table.getHeaderRow().getCells()
                                    .getCell2(k).getRowIndex() <= rowIndex) {
                                rowSpan = 1;
                            }
                        }

                        if (spanningCellsRemaining < table
                                .getHeaderRow().getCells()
                                .getCell2(k).getRowSpan() + pendingRowIndex - 1) {
                            spanningCellsRemaining = table.getHeaderRow()
                                    .getCells().getCell2(k).getRowSpan();
                        }
                    }

                    pendingRow = getRows().getRow2(pendingRowIndex);

                    if (tagged) {
                        break column;
                    }
                }

                for (int i = 0; i < pendingRow.getCells().size(); i++) {
                    if (h == pendingRow.getCells().getCell2(i).getCellIndex()) {
                        table.getHeaderRow().getCells()
                                .addCopy(pendingRow.getCells().getCell2(i), false);

                        int k = table.getHeaderRow().getCells().size() - 1;

                        if (table.getHeaderRow().getCells().getCell2(k)
                                .getText() == null) {
                            break;
                        }

                        if (pendingRow.getCells().getCell2(i)
                                .getBoxIndex() < pendingRow.getCells()
                                .getCell2(i).getBoxes().size()) {
                            TextStyle2 textStyle = model.getCellStyles()[pendingRow
                                    .getCells().getCell2(i).getColumnIndex()][pendingRow
                                    .getCells().getCell2(i).getRowIndex()]
                                    .getTextStyle();

                            table.getHeaderRow().getCells()
                                    .getCell2(k)
                                    .setText(textStyle
                                            .getFont()
                                            .getTextLines(
                                                    table.getHeaderRow()
                                                            .getCells()
                                                            .getCell2(k).getText()
                                                            .toCharArray(),
                                                    pendingRow.getCells()
                                                            .getCell2(i)
                                                            .getTextWidth(),
                                                    pendingRow.getCells()
                                                            .getCell2(i)
                                                            .getBoxes()
                                                            .getBoxes()[pendingRow
                                                            .getCells().getCell2(i)
                                                            .getBoxIndex()].getYOffset(),
                                                    textStyle.getFontSize())
                                            .getOverflowText());
                            table.getHeaderRow().getCells().getCell2(k)
                                    .measureHeight(true);

                            if (tagged) {
                                break;
                            }
                        }

                        table.getHeaderRow().getCells().getCell2(k)
                                .setText(null);
                        table.getHeaderRow().getCells().getCell2(k)
                                .setOverflowed(true);

                        if (tagged) {
                            break;
                        }
                    }

                    if (i == 0 && pendingRow.getCells().getCell2(i).getCellIndex() > h) {
                        table.getHeaderRow()
                                .getCells()
                                .addCopy(
                                        model.getCellGrid()[h][pendingRowIndex],
                                        false);

                        int k = table.getHeaderRow().getCells().size() - 1;

                        if (table.getHeaderRow().getCells().getCell2(k)
                                .getText() == null) {
                            break;
                        }

                        if (model.getCellGrid()[h][pendingRowIndex]
                                .getBoxIndex() < model.getCellGrid()[h][pendingRowIndex]
                                .getBoxes().size()) {
                            TextStyle2 textStyle = model.getCellStyles()[model
                                    .getCellGrid()[h][pendingRowIndex]
                                    .getColumnIndex()][model.getCellGrid()[h][pendingRowIndex]
                                    .getRowIndex()]
                                    .getTextStyle();

                            table.getHeaderRow().getCells()
                                    .getCell2(k)
                                    .setText(textStyle
                                            .getFont()
                                            .getTextLines(
                                                    table.getHeaderRow()
                                                            .getCells()
                                                            .getCell2(k).getText()
                                                            .toCharArray(),
                                                    model.getCellGrid()[h][pendingRowIndex]
                                                            .getTextWidth(),
                                                    model.getCellGrid()[h][pendingRowIndex]
                                                            .getBoxes()
                                                            .getBoxes()[model
                                                            .getCellGrid()[h][pendingRowIndex]
                                                            .getBoxIndex()]
                                                            .getYOffset(),
                                                    textStyle.getFontSize())
                                            .getOverflowText());
                            table.getHeaderRow().getCells().getCell2(k)
                                    .measureHeight(true);

                            if (tagged) {
                                break;
                            }
                        }

                        table.getHeaderRow().getCells().getCell2(k)
                                .setText(null);
                        table.getHeaderRow().getCells().getCell2(k)
                                .setOverflowed(true);

                        if (tagged) {
                            break;
                        }
                    }

                    if (!tagged) {
                        break;
                    }
                }

                int k = table.getHeaderRow().getCells().size() - 1;

                if (table.getHeaderRow().getCells().getCell2(k).getText() != null) {
                    float height = table.getHeaderRow()
                            .getCells().getCell2(k).measureHeight(true);

                    if (mx < height) {
                        mx = height;

                        if (table.getHeaderRow().getCells().getCell2(k)
                                .getRowSpan() > 1
                                && rowSpan == 0
                                && table.getHeaderRow().getCells()
                                .getCell2(k).getRowSpan()
                                + table.getHeaderRow().getCells()
                                .getCell2(k).getRowIndex() <= rowIndex) {
                            rowSpan = 1;
                        }
                    }

                    if (spanningCellsRemaining < table
                            .getHeaderRow().getCells()
                            .getCell2(k).getRowSpan() + pendingRowIndex - 1) {
                        spanningCellsRemaining = table.getHeaderRow()
                                .getCells().getCell2(k).getRowSpan();
                    }
                }

                pendingRow = getRows().getRow2(pendingRowIndex);
            }

            if (!tagged) {
                break;
            }
        }

        // No measured text means nothing is carried, and the header row is removed.
        if (mx == 0) {
            table.setHeaderRow(null);

            if (tagged)
                return;
        }

        // When a multi-row cell decided the height, the carried row keeps the source row's natural
        // and actual heights instead of mx.
        if (rowSpan != 0) {
            table.getHeaderRow().setNaturalHeight(row.getNaturalHeight());
            table.getHeaderRow().setActualHeight(row.getActualHeight());

            if (tagged) {
                return;
            }
        }

        table.getHeaderRow().setNaturalHeight(mx);
        table.getHeaderRow().setActualHeight(mx);
    }

    /**
     * Strokes the outer border. When all four sides share width, colour and line style, one
     * rectangle is drawn, inset by half the line width. Otherwise each side is stroked separately.
     * The box spans the visible width plus the right border and the visible height plus the bottom
     * border. Example: x 50, y 100, all sides 2 wide and a 200 by 80 visible area give a rectangle
     * at 51, 101 sized 202 by 82.
     */
    private void drawBorders(PageWriter writer) {
        boolean tagged = TaggablePageElement.isTaggingEnabled();

        writer.setGraphicsMode();

        if (writer.getDocument().getTag() != null) {
            Artifact.writeBeginArtifact(writer);
        }

        float topBorderWidth = getBorder().getTop().getWidth();
        float bottomBorderWidth = getBorder().getBottom().getWidth();
        float leftBorderWidth = getBorder().getLeft().getWidth();
        float rightBorderWidth = getBorder().getRight().getWidth();

        Color leftColor = getBorder().getLeft().getColor();
        Color rightColor = getBorder().getRight().getColor();
        Color topColor = getBorder().getTop().getColor();
        Color bottomColor = getBorder().getBottom().getColor();

        float width = getVisibleWidth() + rightBorderWidth;

        float height = getVisibleHeight() + bottomBorderWidth;

        borders:
        {

            if (topBorderWidth == bottomBorderWidth
                    && bottomBorderWidth == leftBorderWidth
                    && leftBorderWidth == rightBorderWidth
                    && topColor.equals(bottomColor)
                    && bottomColor.equals(leftColor)
                    && leftColor.equals(rightColor)
                    && getBorder().getTop().getLineStyle()
                    .equals(getBorder().getBottom().getLineStyle())
                    && getBorder().getBottom().getLineStyle()
                    .equals(getBorder().getLeft().getLineStyle())
                    && getBorder().getLeft().getLineStyle()
                    .equals(getBorder().getRight().getLineStyle())) {
                // A None line style or a zero width draws nothing for the uniform case.
                if (getBorder().getLeft().getLineStyle()
                        .equals(LineStyle.getNone()) || leftBorderWidth == 0) {
                    break borders;
                }

                // all sides are alike, draw one rectangle
                writer.setStrokeColor(leftColor);
                writer.setLineWidth(leftBorderWidth);
                writer.setLineStyle(getBorder().getLeft().getLineStyle());

                writer.write_re(super.getX() + leftBorderWidth / 2,
                        super.getY() + topBorderWidth / 2, width, height);
                writer.write_s_();

                // After the single rectangle the method stops, unless
                // TaggablePageElement.isTaggingEnabled() is true, in which case the per-side
                // strokes below are also drawn.
                if (!tagged) {
                    break borders;
                }
            }

            // paint left border -------------------------------------------
            if (!getBorder().getLeft().getLineStyle()
                    .equals(LineStyle.getNone()) && leftBorderWidth != 0) {
                // draw the border
                writer.setStrokeColor(leftColor);
                writer.setLineWidth(leftBorderWidth);
                writer.setLineStyle(getBorder().getLeft().getLineStyle());

                // The left line is offset by half its width, so the stroke's outer edge sits on
                // the table's X.
                writer.write_m_(super.getX() + leftBorderWidth / 2, super.getY());
                writer.write_l_(super.getX() + leftBorderWidth / 2, super.getY() + height);
                writer.write_S();
            }

            // paint right border --------------------------------------------
            if (!getBorder().getRight().getLineStyle()
                    .equals(LineStyle.getNone()) && rightBorderWidth != 0) {
                // draw the border
                writer.setStrokeColor(rightColor);
                writer.setLineWidth(rightBorderWidth);
                writer.setLineStyle(getBorder().getRight().getLineStyle());

                writer.write_m_(super.getX() + width, super.getY());
                writer.write_l_(super.getX() + width, super.getY() + height);
                writer.write_S();
            }

            // paint top border------------------------------------------------
            if (!getBorder().getTop().getLineStyle()
                    .equals(LineStyle.getNone()) && topBorderWidth != 0) {
                // draw the border
                writer.setStrokeColor(topColor);
                writer.setLineWidth(topBorderWidth);
                writer.setLineStyle(getBorder().getTop().getLineStyle());

                writer.write_m_(super.getX(), super.getY() + topBorderWidth / 2);
                // The top line runs past the right edge by half the right border width, so the
                // top-right corner is covered.
                writer.write_l_(super.getX() + width + rightBorderWidth / 2, super.getY() + topBorderWidth / 2);
                writer.write_S();
            }

            // paint bottom border --------------------------------------------
            if (!getBorder().getBottom().getLineStyle()
                    .equals(LineStyle.getNone()) && bottomBorderWidth != 0) {

                // draw the border
                writer.setStrokeColor(bottomColor);
                writer.setLineWidth(bottomBorderWidth);
                writer.setLineStyle(getBorder().getBottom().getLineStyle());

                writer.write_m_(super.getX(), super.getY() + height + topBorderWidth / 2);
                writer.write_l_(super.getX() + width + rightBorderWidth / 2, topBorderWidth / 2 + (super.getY() + height));
                writer.write_S();
            }
        }

        if (writer.getDocument().getTag() != null) {
            Tag.endStructure(writer);
        }
    }

    /**
     * Highest row index among carried cells that have text or an element. It falls back to
     * startRow when none has a non-negative index, and returns Integer.MIN_VALUE when there is no
     * carried row. The loop stops after the first cell when TaggablePageElement.isTaggingEnabled()
     * is true.
     */
    private int computeHeaderEndRow() {
        boolean tagged = TaggablePageElement.isTaggingEnabled();
        int headerEndRow = Integer.MIN_VALUE;

        if (headerRow != null) {
            for (int k = 0; k < getHeaderRow().getCells().size(); k++) {
                if (headerEndRow < getHeaderRow().getCells()
                        .getCell2(k).getRowIndex()) {
                    if (getHeaderRow().getCells().getCell2(k).getText() != null
                            || getHeaderRow().getCells().getCell2(k)
                            .getElement() != null) {
                        headerEndRow = getHeaderRow().getCells()
                                .getCell2(k).getRowIndex();
                    }
                }

                if (tagged) {
                    break;
                }
            }

            if (headerEndRow < 0) {
                headerEndRow = startRow;
            }

            return headerEndRow;
        }

        return headerEndRow;
    }

    @Override
    public byte getKind() {
        return 80;
    }

    void setOverflowFlag(boolean flag) {
        overflowFlag = flag;
    }

    void setHeaderRow(Row2 row) {
        headerRow = row;
    }

    /**
     * Untagged drawing path; documents with a current tag are handed to drawTable. It sets butt
     * line caps, re-lays out rows and columns when stale, and paints the background, the carried
     * row (when it has cells), the body rows and the borders, in the same order and two-pass
     * pattern as drawTable but without artifact or structure marking.
     */
    @Override
    protected void drawRotated(PageWriter writer) {
        boolean tagged = TaggablePageElement.isTaggingDisabled();

        writer.setGraphicsMode();
        writer.setLineCap(LineCap.BUTT);

        if (writer.getDocument().getTag() != null) {
            drawTable(writer);
        } else {

            if (model.isGridStale()) {
                model.buildCellGrid();
            }

            DrawContext context = new DrawContext(this, writer);

            if (layoutDirty || model.isSplitPending()) {
                boolean row = getRows().getRow2(startRow).isContinued() && lastRow == 0;

                TagHolder holder = new TagHolder(layoutState);

                if (row && layoutDirty) {
                    lastRow = model.layoutRow(startRow, getHeight(), headerRow,
                            startRow, holder);

                    if (!tagged) {
                        lastRow = model.findBreakFrom(startRow, getHeight(),
                                holder);
                    }
                } else {
                    lastRow = model.findBreakFrom(startRow, getHeight(), holder);
                }

                layoutState = holder.value;

                layoutDirty = false;
                layoutComplete = model.isAtStart();

                if (model.hasSplitOccurred()) {
                    setOverflowFlag(true);
                }
            }

            if (columnsDirty || model.isInitialPass()) {
                lastColumn = model.columnIndexForWidth(startColumn, getWidth());
                columnsDirty = false;
            }

            float actualWidth = getVisibleWidth();
            float actualHeight = getVisibleHeight();

            if (backgroundColor != null) // paint background color
            {
                writer.setFillColor(backgroundColor);
                float borderLeft;
                float borderTop;

                if (getBorder().getLeft().getWidth() != Float.MIN_VALUE) {
                    borderLeft = getBorder().getLeft().getWidth();
                } else {
                    borderLeft = 0;
                }

                if (getBorder().getTop().getWidth() != Float.MIN_VALUE) {
                    borderTop = getBorder().getTop().getWidth();
                } else {
                    borderTop = 0;
                }

                // Same fill rule as drawTable: the rectangle is offset by the left and top border
                // widths, with Float.MIN_VALUE widths read as 0.
                writer.write_re(borderLeft + super.getX(), borderTop + super.getY(), actualWidth, actualHeight);
                writer.write_f();
            }

            float rowStartY = getY();
            boolean isHeaderEmpty;

            if (headerRow != null) {
                model.getRows().layoutCells(context, false, actualWidth, actualHeight, this);

                if (getHeaderRow().getCells().size() > 0) {
                    getHeaderRow().paintRowCells(context, false, headerRowIndex, getHeaderRow());
                }

                context.setX(getX());
                context.setY(getY());

                model.getRows().layoutCells(context, true, actualWidth, actualHeight, this);

                if (getHeaderRow().getCells().size() > 0) {
                    getHeaderRow().paintRowCells(context, true, headerRowIndex, getHeaderRow());
                }

                rowStartY = context.getY();

                isHeaderEmpty = false;
            } else {
                isHeaderEmpty = true;
            }

            if (layoutComplete) {
                if (headerRow != null) {
                    // Same startRow shift as drawTable. Here, when
                    // TaggablePageElement.isTaggingDisabled() is false, the loop reads only the
                    // first cell and startRow becomes headerRowIndex + 1.
                    if (headerRowIndex == startRow) {
                        int headerEndRow = -1;

                        // get the end of the repeated row indices
                        for (int k = 0; k < headerRow.getCells().size(); k++) {
                            if (headerEndRow < headerRow.getCells().getCell2(k).getRowIndex()) {
                                headerEndRow = headerRow.getCells().getCell2(k).getRowIndex();
                            }

                            if (!tagged) {
                                break;
                            }
                        }

                        if (headerRow.getCells().size() > 0) {
                            startRow = headerEndRow + 1;

                            if (!tagged) {
                                startRow = headerRowIndex + 1;
                            }
                        } else {
                            startRow = headerRowIndex + 1;
                        }
                    }
                }
                model.getRows().layoutTable(context, false, actualWidth, actualHeight, this, isHeaderEmpty);

                context.setX(getX());

                if (headerRow == null) {
                    context.setY(getY());
                    if (!tagged) {
                        context.setY(rowStartY);
                    }
                } else {
                    context.setY(rowStartY);
                }

                model.getRows().layoutTable(context, true, actualWidth, actualHeight, this, isHeaderEmpty);
            }

            if (getCellSpacing() > 0 || !isHeaderEmpty) {
                drawBorders(writer);
            }
        }
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Border, cell defaults, spacing and columns are read from the shared model, so changing them
     * through any piece affects every piece of this table.
     */
    public Border getBorder() {
        return model.getBorder();
    }

    public CellDefault getCellDefault() {
        return model.getDefaultCell();
    }

    public float getCellSpacing() {
        return model.getRowSpacing();
    }

    public Column2List getColumns() {
        return model.getColumns();
    }

    @Override
    public float getHeight() {
        return super.getHeight();
    }

    /**
     * Defaults place the next column piece at this piece's position and size.
     */
    public Table2 getOverflowColumns() {
        return getOverflowColumns(getX(), getY(), getWidth(), getHeight());
    }

    public Table2 getOverflowColumns(float overflowTableX, float overflowTableY) {
        return getOverflowColumns(overflowTableX, overflowTableY, getWidth(),
                getHeight());
    }

    /**
     * Returns a piece starting at column lastColumn + 1 with the same startRow, or null when there
     * are no columns or lastColumn is already the final column. Example: six columns with
     * lastColumn 3 give a piece starting at column 4, and lastColumn 5 gives null.
     */
    public Table2 getOverflowColumns(float overflowTableX,
                                     float overflowTableY, float overflowTableWidth,
                                     float overflowTableHeight) {
        Table2 overflowTable = null;

        if (model.getColumns().size() != 0) {
            if (columnsDirty || model.isInitialPass()) {
                lastColumn = model.columnIndexForWidth(startColumn, width);
                columnsDirty = false;
            }

            if (lastColumn != model.getColumns().size() - 1) {
                overflowTable = new Table2(this, startRow, lastColumn + 1,
                        overflowTableX, overflowTableY, overflowTableWidth,
                        overflowTableHeight);
                overflowTable.setTag(getTag());
                overflowTable.setTagOrder(getTagOrder());
            }
        }

        return overflowTable;
    }

    public Table2 getOverflowRows() {
        return getOverflowRows(getX(), getY(), getWidth(), getHeight());
    }

    public Table2 getOverflowRows(float overflowTableX, float overflowTableY) {
        return getOverflowRows(overflowTableX, overflowTableY, getWidth(),
                getHeight());
    }

    /**
     * Lays out rows if stale, using computeHeaderEndRow for the carried row index, and then
     * returns the next piece or null. After a split, createOverflowTable decides the piece.
     * Otherwise a piece starts at lastRow + 1 whenever lastRow is not the final row. Example: ten
     * rows with lastRow 6 give a piece starting at row 7.
     */
    public Table2 getOverflowRows(float overflowTableX, float overflowTableY, float overflowTableWidth, float overflowTableHeight) {
        Table2 overflowTable = null;

        if (model.getRows().size() != 0) {
            if (layoutDirty || model.isSplitPending()) {
                layoutState = Integer.MIN_VALUE;

                headerRowIndex = computeHeaderEndRow();

                TagHolder holder = new TagHolder(layoutState);

                lastRow = model.layoutRow(startRow, getHeight(), headerRow, headerRowIndex, holder);

                layoutState = holder.value;

                layoutDirty = false;
                layoutComplete = model.isAtStart();

                // Rows flowing is set on the shared model after this layout and cleared again
                // before any continuation piece is created.
                model.setRowsFlowing(true);
            }

            if (model.hasSplitOccurred()) {
                model.setRowsFlowing(false);

                overflowTable = createOverflowTable(overflowTableX,
                        overflowTableY, overflowTableWidth, overflowTableHeight);
            } else {
                if (lastRow != model.getRows().size() - 1) {
                    model.setRowsFlowing(false);

                    overflowTable = new Table2(this, lastRow + 1,
                            startColumn, overflowTableX, overflowTableY,
                            overflowTableWidth, overflowTableHeight);
                    overflowTable.setTag(getTag());
                    overflowTable.setTagOrder(getTagOrder());

                    model.setAutoWidth(false);
                }
            }
        }

        return overflowTable;
    }

    /**
     * Returns the model's row limit, the value setRepeatColumnHeaderCount stores;
     * getRepeatRowHeaderCount likewise returns the column limit.
     */
    public int getRepeatColumnHeaderCount() {
        return model.getRowLimit();
    }

    public int getRepeatRowHeaderCount() {
        return model.getColumnLimit();
    }

    /**
     * Sums the height this piece needs: the model's total height on a continuation piece with a
     * row limit, the carried row's natural height plus spacing, and each row's actual height from
     * startRow on, skipping headerRowIndex. The row loop stops after one row when
     * TaggablePageElement.isTaggingEnabled() is true.
     */
    public float getRequiredHeight() {
        boolean tagged = TaggablePageElement.isTaggingEnabled();

        float totalHeight = 0;

        if (model.getRowLimit() > 0 && startRow > 0) {
            totalHeight += model.getTotalHeight();

        }

        if (headerRow != null) {
            totalHeight += headerRow.getNaturalHeight() + getCellSpacing();
        }

        for (int i = startRow; i <= model.getRows().size() - 1; i++) {
            if (headerRowIndex != i) {
                totalHeight += model.getRows().getRow2(i).getActualRowHeight();
            }

            if (tagged) {
                break;
            }
        }

        return totalHeight;
    }

    /**
     * Sums column widths from startColumn, plus the model's total width on a continuation piece
     * with a column limit. The loop stops after one column when
     * TaggablePageElement.isTaggingEnabled() is true.
     */
    public float getRequiredWidth() {
        boolean tagged = TaggablePageElement.isTaggingEnabled();

        float totalWidth = 0;

        if (model.getColumnLimit() > 0 && startColumn > 0) {
            totalWidth += model.getTotalWidth();

        }

        for (int i = startColumn; i <= model.getColumns().size() - 1; i++) {
            totalWidth += model.getColumns().getColumn2(i).getWidth();

            if (tagged) {
                break;
            }
        }

        return totalWidth;
    }

    public Row2List getRows() {
        return model.getRows();
    }

    /**
     * Counts columns from startColumn through lastColumn, adding the model's column end on a
     * continuation piece with a column limit. Example: start 4 and last 7 give 4, or 5 when
     * getColumnEnd() is 1.
     */
    public int getVisibleColumnCount() {
        if (columnsDirty || model.isInitialPass()) {
            lastColumn = model
                    .columnIndexForWidth(startColumn, getWidth());
            columnsDirty = false;
        }

        if (startColumn > 0 && model.getColumnLimit() > 0) {
            return lastColumn - startColumn + model.getColumnEnd()
                    + 1;
        } else {
            return lastColumn - startColumn + 1;
        }
    }

    /**
     * Height actually used by the rows that fit, after a lazy layout. It starts with the model's
     * total height and spacing on a continuation piece with a row limit, adds the carried row's
     * natural height plus spacing, then adds body rows only when layoutComplete, and finally one
     * more spacing. Example: no carried row, spacing 2 and one row of actual height 20 give 20 + 2
     * + 2 = 24.
     */
    public float getVisibleHeight() {
        boolean tagged = TaggablePageElement.isTaggingDisabled();

        if (layoutDirty || model.isSplitPending()) {
            layoutState = Integer.MIN_VALUE;

            headerRowIndex = computeHeaderEndRow();

            TagHolder holder = new TagHolder(layoutState);

            lastRow = model.layoutRow(startRow, getHeight(), headerRow, headerRowIndex, holder);

            layoutState = holder.value;

            layoutDirty = false;
            layoutComplete = model.isAtStart();

            model.setRowsFlowing(true);

            if (model.hasSplitOccurred()) {
                setOverflowFlag(true);
            }
        }

        float requiredHeight = 0.0f;

        if (model.getRowLimit() > 0 && startRow > 0) {
            requiredHeight += (model.getTotalHeight() + getCellSpacing());
        }

        if (headerRow != null) {
            requiredHeight += getHeaderRow().getNaturalHeight()
                    + getCellSpacing();
        }

        if (layoutComplete) {
            rows:
            {
                // Pieces with a carried row or an overflow flag sum natural heights instead of the
                // actual heights used in the plain case below.
                if (getHeaderRow() != null || isOverflowFlag()) {
                    if (extraRowSpan == Integer.MIN_VALUE) {
                        // When lastRow equals the row count, rows startRow through lastRow - 1 are
                        // summed, and the method returns early when
                        // TaggablePageElement.isTaggingDisabled() is true.
                        if (lastRow == model.getRows().size()) {
                            for (int i = startRow; i < lastRow; i++) {
                                requiredHeight += model.getRows().getRow2(i).getNaturalHeight() + getCellSpacing();

                                if (!tagged) {
                                    break;
                                }
                            }

                            if (tagged) {
                                return requiredHeight + getCellSpacing();
                            }
                        }

                        for (int i = startRow; i < lastRow; i++) {
                            if (headerRowIndex != i) {
                                requiredHeight += model.getRows().getRow2(i).getNaturalHeight() + getCellSpacing();
                            }

                            if (!tagged) {
                                break;
                            }
                        }

                        // When lastRow is before startRow there is no last row to add, and the sum
                        // stops here.
                        if (lastRow < startRow) {
                            break rows;
                        }

                        final float cellHeight = maxCellHeight(getRows().getRow2(lastRow));

                        // The last row counts its tallest cell content when that exceeds its
                        // natural height, so split text that grew the cell is included.
                        if (cellHeight != Float.MIN_VALUE && (cellHeight > model
                                .getRows().getRow2(lastRow)
                                .getNaturalHeight())) {
                            requiredHeight += cellHeight + getCellSpacing();
                            if (tagged) {
                                break rows;
                            }
                        }

                        requiredHeight += model.getRows().getRow2(lastRow).getNaturalHeight() + getCellSpacing();

                        if (tagged) {
                            break rows;
                        }
                    }

                    // Span-hint pieces sum natural heights from startRow up to lastRow +
                    // extraRowSpan - 1.
                    for (int i = startRow; i < lastRow + extraRowSpan; i++) {
                        requiredHeight += model.getRows().getRow2(i).getNaturalHeight() + getCellSpacing();

                        if (!tagged) {
                            break;
                        }
                    }

                    if (tagged) {
                        return requiredHeight + getCellSpacing();
                    }
                }

                for (int i = startRow; i <= lastRow; i++) {
                    requiredHeight += model.getRows().getRow2(i).getActualHeight()
                            + getCellSpacing();

                    if (!tagged) {
                        break;
                    }
                }
            }
        }

        return requiredHeight + getCellSpacing();
    }

    /**
     * Counts rows from startRow through lastRow after a lazy layout, adding the model's row end on
     * a continuation piece with a row limit. Example: start 7 and last 12 give 6.
     */
    public int getVisibleRowCount() {
        if (layoutDirty || model.isSplitPending()) {
            layoutState = Integer.MIN_VALUE;

            headerRowIndex = computeHeaderEndRow();

            TagHolder holder = new TagHolder(layoutState);

            lastRow = model.layoutRow(startRow, getHeight(), headerRow, headerRowIndex, holder);

            layoutState = holder.value;

            layoutDirty = false;
            layoutComplete = model.isAtStart();

            model.setRowsFlowing(false);

            if (model.hasSplitOccurred()) {
                setOverflowFlag(true);
            }
        }

        if (startRow > 0 && model.getRowLimit() > 0) {
            return lastRow - startRow + model.getRowEnd() + 1;
        } else {
            return lastRow - startRow + 1;
        }
    }

    /**
     * Visible start indices are reported one-based, so startColumn 0 reads as 1.
     */
    public int getVisibleStartColumn() {
        return startColumn + 1;
    }

    public int getVisibleStartRow() {
        return startRow + 1;
    }

    /**
     * Sums each column's width plus spacing from startColumn through lastColumn, with one leading
     * spacing and the repeated columns' total on a continuation piece. Example: spacing 1 and
     * widths 50 and 60 give 1 + 51 + 61 = 113. The loop stops after one column unless
     * TaggablePageElement.isTaggingDisabled() returned true.
     */
    public float getVisibleWidth() {
        boolean tagged = TaggablePageElement.isTaggingDisabled();

        if (columnsDirty || model.isInitialPass()) {
            lastColumn = model.columnIndexForWidth(startColumn, width);
            columnsDirty = false;
        }

        float requiredWidth = 0.0f;

        if (model.getColumnLimit() > 0 && startColumn > 0) {
            requiredWidth += (model.getTotalWidth() + getCellSpacing());
        }

        for (int i = startColumn; i <= lastColumn; i++) {
            requiredWidth += model.getColumns().getColumn2(i).getWidth() + getCellSpacing();

            if (!tagged) {
                break;
            }
        }

        return getCellSpacing() + requiredWidth;
    }

    @Override
    public float getWidth() {
        return width;
    }

    TableModel getModel() {
        return model;
    }

    /**
     * Recomputes lastColumn when stale and reports whether columns remain beyond it.
     */
    public boolean hasOverflowColumns() {
        if (columnsDirty || model.isInitialPass()) {
            lastColumn = model
                    .columnIndexForWidth(startColumn, width);
            columnsDirty = false;
        }

        return (lastColumn != model.getColumns().size() - 1);
    }

    /**
     * Same lazy layout as getOverflowRows, but it leaves rows flowing off on the model; the result
     * is true while lastRow is not the final row.
     */
    public boolean hasOverflowRows() {
        if (layoutDirty || model.isSplitPending()) {
            layoutState = Integer.MIN_VALUE;

            headerRowIndex = computeHeaderEndRow();

            TagHolder holder = new TagHolder(layoutState);

            lastRow = model.layoutRow(startRow, getHeight(), headerRow, headerRowIndex, holder);

            layoutState = holder.value;

            layoutDirty = false;
            layoutComplete = model.isAtStart();

            model.setRowsFlowing(false);

            if (model.hasSplitOccurred()) {
                setOverflowFlag(true);
            }
        }

        return (lastRow != model.getRows().size() - 1);
    }

    boolean isOverflowFlag() {
        return overflowFlag;
    }

    boolean isLayoutComplete() {
        return layoutComplete;
    }

    Row2 getHeaderRow() {
        return headerRow;
    }

    int getExtraRowSpan() {
        return extraRowSpan;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getLastRow() {
        return lastRow;
    }

    public int getStartColumn() {
        return startColumn;
    }

    public int getLastColumn() {
        return lastColumn;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * A spacing of zero or less stores 0. When TaggablePageElement.isTaggingEnabled() is true, the
     * given value is then stored anyway.
     */
    public void setCellSpacing(float cellSpacing) {
        boolean tagged = TaggablePageElement.isTaggingEnabled();

        if (cellSpacing <= 0) {
            model.setRowSpacing(0);

            if (!tagged) {
                return;
            }
        }

        model.setRowSpacing(cellSpacing);
    }

    /**
     * Only a real change marks a split as pending on the shared model, which makes the next row
     * query or draw lay out rows again.
     */
    @Override
    public void setHeight(float height) {
        if (super.getHeight() != height) {
            super.setHeight(height);

            model.setSplitPending(true);
        }
    }

    /**
     * A count of zero or less stores 0, unless TaggablePageElement.isTaggingEnabled() is true, in
     * which case the given count is stored. Row layout and row totals are then marked stale on the
     * model.
     */
    public void setRepeatColumnHeaderCount(int repeatCount) {
        boolean tagged = TaggablePageElement.isTaggingEnabled();

        if (repeatCount <= 0) {
            model.setRowLimit(0);

            if (tagged) {
                model.setRowLimit(repeatCount);
            }
        } else {
            model.setRowLimit(repeatCount);
        }

        model.setSplitPending(true);
        model.setRowTotalsStale(true);
    }

    /**
     * Column counterpart of setRepeatColumnHeaderCount. It marks the model's initial pass and
     * column totals stale, so lastColumn and total width are recomputed.
     */
    public void setRepeatRowHeaderCount(int repeatCount) {
        boolean tagged = TaggablePageElement.isTaggingEnabled();

        if (repeatCount <= 0) {
            model.setColumnLimit(0);

            if (tagged) {
                model.setColumnLimit(repeatCount);
            }
        } else {
            model.setColumnLimit(repeatCount);
        }

        model.setInitialPass(true);
        model.setColumnTotalsStale(true);
    }

    @Override
    public void setWidth(float width) {
        this.width = width;

        // Marking the initial pass makes the next column query recompute lastColumn for the new
        // width.
        model.setInitialPass(true);
    }
}
