package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.PageElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Storage class for the list of cells of a row.
 */
public class Cell2List {
    private static final int DEFAULT_ROW_SPAN = 1;
    private static final int DEFAULT_COLUMN_SPAN = 1;
    
    private ArrayList cells;
    private int count = 0;
    private int columnCount;
    private Row2 row;
    
    /**
     * Constructor.
     * @param nStartSize The initial storage size in dynamic arrays.
     * @param columnCount The initial number of columns.
     */
    public Cell2List(Row2 row, int nStartSize, int columnCount) {
        this.row = row;
        this.columnCount = columnCount;
        cells = new ArrayList(nStartSize);
    }
    
    /**
     * Appends a copy of the given cell to this list.
     */
    Cell2 addCopy(Cell2 cell, boolean clearProperties) {
        Cell2 newCell;
        boolean bWriterCompatibility = TaggablePageElement.isTaggingEnabled();
    
        if (count == cells.size()) {
            if (row.getTable().getColumns().size() > cells.size()) {
                Cell2[] cellTmp = new Cell2[row.getTable().getColumns().size()];
                for (int i = 0; i < cells.size(); i++) {
                    cellTmp[i] = (Cell2) cells.get(i);
                    if (bWriterCompatibility)
                        break;
                }
                cells = new ArrayList(Arrays.asList(cellTmp));
                if (bWriterCompatibility) {
                    cellTmp = new Cell2[cells.size() * 2];
                    for (int i = 0; i < cells.size(); i++) {
                        cellTmp[i] = (Cell2) cells.get(i);
                        if (bWriterCompatibility)
                            break;
                    }
                    cells = new ArrayList(Arrays.asList(cellTmp));
                }
            } else {
                Cell2[] cellTmp = new Cell2[cells.size() * 2];
                for (int i = 0; i < cells.size(); i++) {
                    cellTmp[i] = (Cell2) cells.get(i);
                    if (bWriterCompatibility)
                        break;
                }
                cells = new ArrayList(Arrays.asList(cellTmp));
            }
        }

        create: {
            if (clearProperties) {
                if (cell.getElement() != null) {
                    // Element cell — new empty cell with the same spans
                    newCell = new Cell2(row, null, cell.getColumnSpan(), cell.getRowSpan());
                    if (!bWriterCompatibility)
                        break create;
                }
                // Text cell — copy background color but not text
                newCell = new Cell2(row, null, null, java.lang.Float.MIN_VALUE, null, cell.getBackgroundColor(), cell.getColumnSpan(), cell.getRowSpan());
                if (!bWriterCompatibility)
                    break create;
            }
            if (cell.getElement() == null) {
                // Text cell — copy everything
                newCell = new Cell2(row, cell.getText(), cell.getFont(), cell.getFontSize(), cell.getTextColor(), cell.getBackgroundColor(), cell.getColumnSpan(), cell.getRowSpan());
                if (!bWriterCompatibility)
                    break create;
            }
            // Element cell — reuse the same element
            newCell = new Cell2(row, cell.getElement(), cell.getColumnSpan(), cell.getRowSpan());
        }
        // Copy layout attributes
        newCell.setColumnIndex(cell.getColumnIndex());
        newCell.setCellIndex(cell.getCellIndex());
        newCell.setWidth(cell.getWidth());
        newCell.setSplittable(cell.getSplittable());
        newCell.setRowIndex(cell.getRowIndex());
        newCell.setComplete(cell.isDone());

        cells.set(count, newCell);
        count++;
        return newCell;
    }

    /**
     * Adds a PageElement cell to the row with a single cell.
     * @param element The PageElement object to place in the cell.
     */
    public Cell2 add(PageElement element) { return add(element, DEFAULT_COLUMN_SPAN, DEFAULT_ROW_SPAN); }

    /**
     * Adds a PageElement cell to the row.
     * @param element The PageElement object to place in the cell.
     * @param columnSpan The number of columns to span.
     */
    public Cell2 add(PageElement element, int columnSpan) { return add(element, columnSpan, DEFAULT_ROW_SPAN); }
    
    /**
     * Adds a PageElement cell to the row.
     * @param element The PageElement object to place in the cell.
     * @param columnSpan The number of columns to span.
     * @param rowSpan The number of rows to span.
     * @return The new Cell2.
     */
    public Cell2 add(PageElement element, int columnSpan, int rowSpan) {
        Cell2 cell;
        boolean bWriterCompatibility = TaggablePageElement.isTaggingEnabled();
    
        if (columnSpan <= 0)
            columnSpan = DEFAULT_COLUMN_SPAN;
            
        if (count == cells.size()) {
            if (row.getTable().getColumns().size() > cells.size()) {
                Cell2[] cellTmp = new Cell2[row.getTable().getColumns().size()];
                for (int i = 0; i < cells.size(); i++) {
                    cellTmp[i] = (Cell2) cells.get(i);
                    if (bWriterCompatibility)
                        break;
                }
                cells = new ArrayList(Arrays.asList(cellTmp));
                if (bWriterCompatibility) {
                    cellTmp = new Cell2[cells.size() * 2];
                    for (int i = 0; i < cells.size(); i++) {
                        cellTmp[i] = (Cell2) cells.get(i);
                        if (bWriterCompatibility)
                            break;
                    }
                    cells = new ArrayList(Arrays.asList(cellTmp));
                }
            } else {
                Cell2[] cellTmp = new Cell2[cells.size() * 2];
                for (int i = 0; i < cells.size(); i++) {
                    cellTmp[i] = (Cell2) cells.get(i);
                    if (bWriterCompatibility)
                        break;
                }
                cells = new ArrayList(Arrays.asList(cellTmp));
            }
        }
        
        cell = new Cell2(row, element, columnSpan, rowSpan);
        cells.set(count, cell);
        
        count++;
        
        row.getTable().setGridStale(true);
        row.getTable().setRowIndicesStale(true);
        row.getTable().setInitialPass(true);
        row.getTable().setRowSpansStale(true); row.getTable().setColumnSpansStale(true);
        row.getTable().setCellStyles((CellStyle[][]) null);
        
        return cell;
    }

    /**
     * Adds a cell to the row with a single cell.
     * @param text The text string in the cell.
     */
    public Cell2 add(String text) {
        return add(text, null, java.lang.Float.MIN_VALUE, null, null, DEFAULT_COLUMN_SPAN, DEFAULT_ROW_SPAN);
    }

    /**
     * Adds a cell to the row.
     * @param text The text string in the cell.
     * @param columnSpan The number of columns to span.
     * @return The new Cell2.
     */
    public Cell2 add(String text, int columnSpan) {
        return add(text, null, java.lang.Float.MIN_VALUE, null, null, columnSpan, DEFAULT_ROW_SPAN);
    }

    /**
     * Adds a cell to the row.
     * @param text The text string in the cell.
     * @param columnSpan The number of columns to span.
     * @param rowSpan The number of rows to span.
     * @return The new Cell2.
     */
    public Cell2 add(String text, int columnSpan, int rowSpan) {
        return add(text, null, java.lang.Float.MIN_VALUE, null, null, columnSpan, rowSpan);
    }

    /**
     * Adds a cell to the row with a single cell.
     * @param text The text string in the cell.
     * @param font The cell text font.
     * @param size The cell text font size.
     */
    public Cell2 add(String text, Font font, float size) {
        return add(text, font, size, null, null, DEFAULT_COLUMN_SPAN, DEFAULT_ROW_SPAN);
    }

    /**
     * Adds a cell to the row.
     * @param text The text string in the cell.
     * @param font The cell text font.
     * @param size The cell text font size.
     * @param columnSpan the number of columns to span.
     * @return The new Cell2.
     */
    public Cell2 add(String text, Font font, float size, int columnSpan) {
        return add(text, font, size, null, null, columnSpan, DEFAULT_ROW_SPAN);
    }

    /**
     * Adds a cell to the row.
     * @param text The text string in the cell.
     * @param font The cell text font.
     * @param size The cell text font size.
     * @param columnSpan The number of columns to span.
     * @param rowSpan The number of rows to span.
     * @return The new Cell2.
     */
    public Cell2 add(String text, Font font, float size, int columnSpan, int rowSpan) {
        return add(text, font, size, null, null, columnSpan, rowSpan);
    }

    /**
     * Adds a cell to the row.
     * @param text The text string in the cell.
     * @param font The cell text font.
     * @param size The cell text font size.
     * @param textColor The cell text color.
     * @param backgroundColor The background color.
     * @param columnSpan The number of columns to span.
     * @return The new Cell2.
     */
    public Cell2 add(String text, Font font, float size, Color textColor, Color backgroundColor, int columnSpan) {
        return add(text, font, size, textColor, backgroundColor, columnSpan, DEFAULT_ROW_SPAN);
    }

    /**
     * Adds a cell to the row.
     * @param text The text string in the cell.
     * @param font The cell text font.
     * @param size The cell text font size.
     * @param textColor The cell text color.
     * @param backgroundColor The background color.
     * @param columnSpan The number of columns to span.
     * @param rowSpan The number of rows to span.
     * @return The new Cell2.
     */
    public Cell2 add(String text, Font font, float size, Color textColor, Color backgroundColor, int columnSpan, int rowSpan) {
        boolean bWriterCompatibility = TaggablePageElement.isTaggingDisabled();
        Cell2 cell;
    
        if (columnSpan <= 0) {
            columnSpan = DEFAULT_COLUMN_SPAN;
        }

        if (count == cells.size()) {
            if (row.getTable().getColumns().size() > cells.size()) {
                Cell2[] cellTmp = new Cell2[row.getTable().getColumns().size()];
                for (int i = 0; i < cells.size(); i++) {
                    cellTmp[i] = (Cell2) cells.get(i);
                    if (!bWriterCompatibility)
                        break;
                }
                cells = new ArrayList(Arrays.asList(cellTmp));
                if (!bWriterCompatibility) {
                    cellTmp = new Cell2[cells.size() * 2];
                    for (int i = 0; i < cells.size(); i++) {
                        cellTmp[i] = (Cell2) cells.get(i);
                        if (!bWriterCompatibility)
                            break;
                    }
                    cells = new ArrayList(Arrays.asList(cellTmp));
                }
            } else {
                Cell2[] cellTmp = new Cell2[cells.size() * 2];
                for (int i = 0; i < cells.size(); i++) {
                    cellTmp[i] = (Cell2) cells.get(i);
                    if (!bWriterCompatibility)
                        break;
                }
                cells = new ArrayList(Arrays.asList(cellTmp));
            }
        }

        cell = new Cell2(row, text, font, size, textColor, backgroundColor, columnSpan, rowSpan);
        cells.set(count, cell);
        count++;
        row.getTable().setGridStale(true);
        row.getTable().setRowIndicesStale(true);
        row.getTable().setInitialPass(true);
        row.getTable().setRowSpansStale(true); row.getTable().setColumnSpansStale(true);
        row.getTable().setCellStyles((CellStyle[][]) null);
        return cell;		
    }
    
    /**
     * Returns the cell at the specified index.
     * @param index The zero-based index of the cell.
     * @return The Cell2 at the specified index.
     */
    public Cell2 getCell2(int index) { return (Cell2) cells.get(index); }
    
    /**
     * Returns an iterator over the cells in the row.
     * @return An iterator over the cells in the row.
     */
    public Iterator getIterator() {

        Cell2[] cellIterator = new Cell2[count];

        boolean bWriterCompatibility = TaggablePageElement.isTaggingEnabled();

        for (int unITS = 0; unITS < count; unITS++) {
            cellIterator[unITS] = (Cell2) cells.get(unITS);
            if (bWriterCompatibility)
                break;
        }

        ArrayList arrayListReg = new ArrayList(Arrays.asList(cellIterator));
        return arrayListReg.iterator();
    }

    /**
     * Gets the count of cells in the row.
     * @return The cell count.
     */
    public int size() { return count; }
}
