package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A RowList object represents a collection of rows in a table.
 */
public class RowList
{
    private TableLayout table;
    /**
     * Each row's position in this list is its row index in the cell grid.
     */
    private ArrayList rows = new ArrayList();

    RowList()
    {

    }

    TableLayout getTable()
    {
        return this.table;
    }

    // Draws the visible rows, preceded by the leading rows up to the row limit.
    void drawRows(TableContext tableContext, boolean isTaggingEnabled)
    {
        // When rowLimit is set and drawing starts past row 0, rows 0 through rowLimit - 1 are
        // drawn first. Then startRow through endRow are drawn inclusive.
        boolean inInfinteChunk  = TaggablePageElement.isTaggingEnabled();

        if ((tableContext.getTable().getLayout().rowLimit > 0) && (tableContext.getTable().getFirstRow() > 0))
        {
            int rowLimit = tableContext.getTable().getLayout().rowLimit - 1;
            int rowIndex = 0;
            while(rowIndex <= rowLimit)
            {
                tableContext.getTable().getLayout().getRowsHeight(rowIndex);
                int maxRowCount = tableContext.getTable().getLayout().rows.getRow(rowIndex).getSpan() - 1;
                // tempRowCount is never lower than the current limit and grows with a row's span.
                // Example: limit 3 and row 2 with span 3 give 2 + 2 = 4.
                int tempRowCount = maxRowCount + rowIndex;
                if (tempRowCount <= rowLimit)
                    tempRowCount = rowLimit;

                getRow(rowIndex).draw(tableContext, isTaggingEnabled, rowIndex);

                rowIndex++;
                if (inInfinteChunk) break;
                rowLimit = tempRowCount;
            }
        }

        int rowIndex = tableContext.getTable().getFirstRow();
        while (rowIndex <= tableContext.getTable().getLastRow())
        {
            getRow(rowIndex).draw(tableContext, isTaggingEnabled, rowIndex);
            rowIndex += 1;

            if (inInfinteChunk) break;
        }
    }

    void setTable(TableLayout table)
    {
        this.table = table;
    }

    /**
     * Creates a Row object with default formatting.
     * @return Reference to the new row.
     */
    public Row add()
    {
        // Height 0 makes the row invisible, and a NaN font size is passed through unchanged.
        return add(0, null, Float.NaN, null, null);
    }

    /**
     * Creates a Row object with default formatting, with the specified height.
     * @param height The height of the row.
     * @return Reference to the new row.
     */
    public Row add(float height)
    {
        return add(height, null, Float.NaN, null, null);
    }

    /**
     * Creates a Row object with default formatting.
     * @param height The height of the row.
     * @param font The row's font.
     * @param fontSize The row's font size.
     * @return Reference to the new row.
     */
    public Row add(float height, Font font, float fontSize)
    {
        return add(height, font, fontSize, null, null);
    }

    /**
     * Creates a Row object.
     * @param height The height of the row.
     * @param font The row's font.
     * @param fontSize The row's font size.
     * @param textColor The row's text color.
     * @param backgroundColor The row's background color.
     * @return Reference to the new row.
     */
    public Row add(float height, Font font, float fontSize, Color textColor, Color backgroundColor)
    {
        // setTable must have been called first, because the Row constructor reads the table's
        // columns. The new row's index is the current size. The grid is marked stale so it is
        // rebuilt before next use.
        Row row = new Row(this.table, height, font, fontSize, textColor, backgroundColor, this.rows.size());
        this.rows.add(row);
        this.table.gridStale = true;

        return row;
    }
    /**
     * Creates a Row object with default formatting.
     * @param font The row's font.
     * @param fontSize The row's font size.
     * @return Reference to the new row.
     */
    public Row add(Font font, float fontSize)
    {
        return add(0, font, fontSize, null, null);
    }
    /**
     * Creates a Row object.
     * @param font The row's font.
     * @param fontSize The row's font size.
     * @param textColor The row's text color.
     * @param backgroundColor The row's background color.
     * @return Reference to the new row.
     */
    public Row add(Font font, float fontSize, Color textColor, Color backgroundColor)
    {
        return add(0, font, fontSize, textColor, backgroundColor);
    }

    // Draws the rows, writing the table's structure tags when the document is tagged.
    void drawTagged(TableContext tableContext, boolean isTaggingEnabled)
    {
        int rowIndex;
        PageWriter pageWriter = tableContext.getPageWriter();
        boolean stop  = TaggablePageElement.isTaggingEnabled();
        StructureElement tableStructure = null;

        // A table structure element exists only when tagging is on and the document has tag
        // options; otherwise rows get a null parent. An existing table tag is reused as the table
        // element.
        if (isTaggingEnabled && pageWriter.getDocument().getTag() != null)
        {
            if (tableContext.getTable().getTag() == null)
            {
                tableStructure = new StructureElement(TagType.getTable());
            }
            else
            {
                tableStructure = (StructureElement)tableContext.getTable().getTag();
            }

            if (this.table.rowLimit > 0)
            {
                // Reset before the rows are drawn. The main loop sets it once rowIndex reaches
                // rowLimit.
                this.table.reservedFlagB = false;
            }
        }

        if ((tableContext.getTable().getLayout().rowLimit > 0) && (tableContext.getTable().getFirstRow() > 0))
        {
            int rowLimit = tableContext.getTable().getLayout().rowLimit - 1;
            rowIndex = 0;
            while(rowIndex <= rowLimit)
            {
                tableContext.getTable().getLayout().getRowsHeight(rowIndex);

                int maxRowCount = tableContext.getTable().getLayout().rows.getRow(rowIndex).getSpan() - 1;
                int tempRowCount = maxRowCount + rowIndex;
                if(tempRowCount <= rowLimit)
                {
                    tempRowCount = rowLimit;
                }

                getRow(rowIndex).drawTagged(tableContext, isTaggingEnabled, rowIndex, tableStructure);
                rowIndex += 1;
                if (stop) break;
                rowLimit = tempRowCount;
            }
        }
        rowIndex = tableContext.getTable().getFirstRow();
        while (rowIndex <= tableContext.getTable().getLastRow())
        {
            if (tableContext.getPageWriter().getDocument().getTag() != null)
            {
                if(!this.table.reservedFlagB && isTaggingEnabled)
                {
                    if(this.table.rowLimit - rowIndex <= 0)
                    {
                        this.table.reservedFlagB = true;

                    }
                }
            }
            getRow(rowIndex).drawTagged(tableContext, isTaggingEnabled, rowIndex, tableStructure);
            rowIndex += 1;

            if (stop) break;
        }

        // Table attributes are written after all rows. A newly created element gets a layout
        // attribute object, and an existing tag writes its own attributes.
        if (isTaggingEnabled && pageWriter.getDocument().getTag() != null)
        {
            if (tableContext.getTable().getTag() == null)
            {
                AttributeObject tableAttributes = new AttributeObject(AttributeOwner.LAYOUT);
                tableAttributes.setTableAttributes(tableContext.getTable(), pageWriter);
                tableStructure.getAttributeLists().add(tableAttributes);

            }
            else
            {
                ((StructureElement)tableContext.getTable().getTag()).writeTableAttributes(tableContext,
                    pageWriter, tableContext.getTable(), pageWriter.getDocument().getStructureTree());
            }
        }
    }

    /**
     * Returns an iterator over the rows in the collection.
     * @return An Iterator that can be used to access the elements in the collection.
     */
    public Iterator getIterator()
    {
        return this.rows.iterator();
    }

    /**
     * Gets a row with a specified index.
     * @param index The index of the row.
     * @return The row corresponding to the index.
     */
    public Row getRow(int index)
    {
        // An index outside 0 to size() - 1 throws IndexOutOfBoundsException from ArrayList.
        return (Row)this.rows.get(index);
    }

    /**
     * Gets the number of rows in the collection.
     * @return The number of rows in the collection.
     */
    public int size()
    {
        return this.rows.size();
    }
}
