package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.PageElement;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Storage class for the list of cells of a row.
 */
public class CellList {
    private Cell[] cells;
    private int count = 0;
    private final int defaultRowSpan = 1;
    private final int defaultColumnSpan = 1;
    private int columnCount;
    private Row row;

    /**
     * Constructor.
     * @param startSize The initial storage size in dynamic arrays.
     * @param columnCount The initial number of columns.
     */
    CellList(Row row, int startSize, int columnCount) {
        this.row = row;
        this.columnCount = columnCount;
        cells = new Cell[startSize];
    }

    protected void onUpdate(long l) {}

    /**
     * Adds a PageElement cell to the row with a single cell.
     * @param element The PageElement object to place in the cell.
     */
    public Cell add(PageElement element) { return add(element, defaultColumnSpan, defaultRowSpan); }

    /**
     * Adds a PageElement cell to the row.
     * @param element The PageElement object to place in the cell.
     * @param columnSpan The number of columns to span.
     */
    public Cell add(PageElement element, int columnSpan) { return add(element, columnSpan, defaultRowSpan); }
    
    /**
     * Adds a PageElement cell to the row.
     * @param element The PageElement object to place in the cell.
     * @param columnSpan The number of columns to span.
     * @param rowSpan The number of rows to span.
     * @return The new Cell.
     */
    public Cell add(PageElement element, int columnSpan, int rowSpan) {
        Cell cell;
        boolean bWriterCompatibility = TaggablePageElement.isTaggingEnabled();
    
        if (columnSpan <= 0)
            columnSpan = defaultColumnSpan;
            
        if (count == cells.length) {
            if (row.getTable().columns.size() > cells.length) {
                Cell[] cellTmp = new Cell[row.getTable().columns.size()];
                System.arraycopy(cells, 0, cellTmp, 0, cells.length);
                cells = cellTmp;
                if (bWriterCompatibility) {
                    cellTmp = new Cell[cells.length * 2];
                    System.arraycopy(cells, 0, cellTmp, 0, cells.length);
                    cells = cellTmp;
                }
            } else {
                Cell[] cellTmp = new Cell[cells.length * 2];
                System.arraycopy(cells, 0, cellTmp, 0, cells.length);
                cells = cellTmp;
            }
        }
        
        cell = new Cell(row, element, columnSpan, rowSpan);
        cells[count] = cell;
        
        count++;
        
        row.getTable().gridStale = true;
        row.getTable().rowHeightsStale = row.getTable().rowIndicesStale = row.getTable().rowTotalsStale = true;
        row.getTable().columnWidthsStale = row.getTable().columnTotalsStale = true;
        row.getTable().rowSpansStale = row.getTable().columnSpansStale = true;
        
        return cell;
    }

    /**
     * Adds a cell to the row with a single cell.
     * @param text The text string in the cell.
     */
    public Cell add(String text) {
        return add(text, null, java.lang.Float.NaN, null, null, defaultColumnSpan, defaultRowSpan);
    }

    /**
     * Adds a cell to the row.
     * @param text The text string in the cell.
     * @param columnSpan The number of columns to span.
     * @return The new Cell.
     */
    public Cell add(String text, int columnSpan) {
        return add(text, null, java.lang.Float.NaN, null, null, columnSpan, defaultRowSpan);
    }

    /**
     * Adds a cell to the row.
     * @param text The text string in the cell.
     * @param columnSpan The number of columns to span.
     * @param rowSpan The number of rows to span.
     * @return The new Cell.
     */
    public Cell add(String text, int columnSpan, int rowSpan) {
        return add(text, null, java.lang.Float.NaN, null, null, columnSpan, rowSpan);
    }

    /**
     * Adds a cell to the row with a single cell.
     * @param text The text string in the cell.
     * @param font The cell text font.
     * @param size The cell text font size.
     */
    public Cell add(String text, Font font, float size) {
        return add(text, font, size, null, null, defaultColumnSpan, defaultRowSpan);
    }

    /**
     * Adds a cell to the row.
     * @param text The text string in the cell.
     * @param font The cell text font.
     * @param size The cell text font size.
     * @param columnSpan the number of columns to span.
     * @return The new Cell.
     */
    public Cell add(String text, Font font, float size, int columnSpan) {
        return add(text, font, size, null, null, columnSpan, defaultRowSpan);
    }

    /**
     * Adds a cell to the row.
     * @param text The text string in the cell.
     * @param font The cell text font.
     * @param size The cell text font size.
     * @param columnSpan The number of columns to span.
     * @param rowSpan The number of rows to span.
     * @return The new Cell.
     */
    public Cell add(String text, Font font, float size, int columnSpan, int rowSpan) {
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
     * @return The new Cell.
     */
    public Cell add(String text, Font font, float size, Color textColor, Color backgroundColor, int columnSpan) {
        return add(text, font, size, textColor, backgroundColor, columnSpan, defaultRowSpan);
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
     * @return The new Cell.
     */
    public Cell add(String text, Font font, float size, Color textColor, Color backgroundColor, int columnSpan, int rowSpan) {
        boolean bWriterCompatibility = TaggablePageElement.isTaggingEnabled();
        Cell cell;
    
        if (columnSpan <= 0) {
            columnSpan = defaultColumnSpan;
        }

        if (count == cells.length) {
            if (row.getTable().columns.size() > cells.length) {
                Cell[] cellTmp = new Cell[row.getTable().columns.size()];
                System.arraycopy(cells, 0, cellTmp, 0, cells.length);
                cells = cellTmp;
                if (bWriterCompatibility) {
                    cellTmp = new Cell[cells.length * 2];
                    System.arraycopy(cells, 0, cellTmp, 0, cells.length);
                    cells = cellTmp;
                }
            } else {
                Cell[] cellTmp = new Cell[cells.length * 2];
                System.arraycopy(cells, 0, cellTmp, 0, cells.length);
                cells = cellTmp;
            }
        }

        cell = new Cell(row, text, font, size, textColor, backgroundColor, columnSpan, rowSpan);
        cells[count] = cell;
        count++;
        row.getTable().gridStale = true;
        row.getTable().rowHeightsStale = row.getTable().rowIndicesStale = row.getTable().rowTotalsStale = true;
        row.getTable().columnWidthsStale = row.getTable().columnTotalsStale = true;
        row.getTable().rowSpansStale = row.getTable().columnSpansStale = true;
        return cell;		
    }

    /**
     * Returns the cell at the specified index.
     * @param index The zero-based index of the cell.
     * @return The Cell at the specified index.
     */
    public Cell getCell(int index) { return cells[index]; }
    

    /**
     * Gets the count of cells in the row.
     * @return The cell count.
     */
    public int getCount() { return count; }

    /**
     * Returns an iterator over the cells in the row.
     * @return An iterator over the cells in the row.
     */
    public Iterator getIterator() {
    
        ArrayList arrayList = new ArrayList();
        boolean bWriterCompatibility = TaggablePageElement.isTaggingEnabled();

        for (int unITS = 0; unITS <= count - 1; unITS++) {
            arrayList.add(cells[unITS]);
            if (bWriterCompatibility)
                break;
        }

        return arrayList.iterator();
    }

    /**
     * Gets the count of cells in the row.
     * @return The cell count.
     */
    public int size() { return count; }
}
