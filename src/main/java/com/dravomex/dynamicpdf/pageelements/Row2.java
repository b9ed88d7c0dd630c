/*
 * Models one table row: its cells, requested and laid-out heights, default cell formatting and an
 * optional accessibility tag. placeCells writes the row's cells into the table's shared cell grid
 * and stamps each with a column and row index. computeActualHeight, resizeSpannedRows and
 * adjustSplittableRows then size the row, and can also grow other rows of the table when a cell
 * spans several rows. The paint methods walk the visible column range of the DrawContext, advance
 * its x and y, and read the indices that placement assigned. They run either as a measuring pass
 * (paint false) or as a drawing pass. The tagged variants open a table-row structure element first
 * and restore the document's tag options afterwards.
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
 * Most members are package-private and are driven by the table model; only construction, height,
 * cell defaults, the cell list and the tag are public.
 */
public class Row2
{
  /**
   * A structural tag is cast to StructureElement by openRowTag; any other tag reaching the
   * artifact branch there is cast to Artifact.
   */
  private Tag tag;
  /**
   * Set to false when a constructor gets a non-positive height. fillSpanSizes pools the heights of
   * invisible rows separately so that resizing can treat them apart from visible rows.
   */
  private boolean visible = true;
  /**
   * Read and written only through getSpannedRows and setSpannedRows; starts at 1.
   */
  private int rowIndex = 1;
  /**
   * Passed to setOrder on the table-row structure element that openRowTag creates when the row has
   * no tag of its own.
   */
  private int tagOrder = 0;
  /**
   * Rebuilt on every measuring pass, with one entry per cell measured, in the order the cells were
   * visited.
   */
  private CellBorders[] cellBoxes = null;
  private boolean continued = false;
  /**
   * The requested height, or 0 for a hidden row; computeActualHeight uses it as the starting
   * minimum before cells are measured.
   */
  private float height;
  /**
   * The laid-out height: raised by this row's cell measurements and also by spanning cells in
   * other rows through setActualHeight. The paint methods advance y by it.
   */
  private float actualHeight;
  private TableModel table;
  private Cell2List cells;
  /**
   * The sizing methods keep this equal to actualHeight; paintRowCells advances y by it instead
   * when an explicit row is passed in.
   */
  private float naturalHeight;
  /**
   * Created lazily by getCellDefault and stays null until something asks for it or a shared
   * default is passed in.
   */
  private CellDefault cellDefault;

  /**
   * A non-positive height hides the row and is stored as 0. Float.MIN_VALUE for fontSize and null
   * for the other styling arguments mean "not given" and leave the default untouched. table must
   * be assigned before the getCellDefault calls, because that method builds the defaults from the
   * table. The cell list is sized from the table's column count.
   */
  public Row2(TableModel table, float height, Font font, float fontSize, Color textcolor, Color bgcolor, int cellsCount)
  {
    if (height <= 0)
    {
      visible = false;
      height = 0;
    }
    this.height = height;
    this.actualHeight = height;
    this.table = table;

    if (font != null)
      getCellDefault().setFont(font);
    if (fontSize !=  Float.MIN_VALUE)
      getCellDefault().setFontSize(fontSize);
    if (textcolor !=  null)
      getCellDefault().setTextColor(textcolor);
    if (bgcolor !=  null)
      getCellDefault().setBackgroundColor(bgcolor);

    cells = new Cell2List(this, table.getColumns().size(), cellsCount);

  }

  /**
   * Package-private variant that shares an existing CellDefault instead of copying styling values.
   * A null argument leaves the field unset, so getCellDefault will create one on demand. Unlike
   * the public constructor, it also initialises naturalHeight.
   */
  Row2(TableModel table, float height, CellDefault cellDefault, int cellsCount)
  {
    if (height <= 0)
    {
      visible = false;
      height = 0;
    }
    this.height = height;
    this.actualHeight = height;
    this.naturalHeight = height;
    this.table = table;

    if (cellDefault != null)
      this.cellDefault = cellDefault;

    cells = new Cell2List(this, table.getColumns().size(), cellsCount);

  }

  /**
   * Returns the largest row index held by any cell of the given row, or -1 when the row has no
   * cells. The paint helpers pass the result as maxRowIndex to paintBackground and paintBorders.
   */
  private int findMaxCellIndex(Row2 currentRow)
  {
    int maxCellIndex = -1;
    boolean tagging = TaggablePageElement.isTaggingEnabled();

    for (int i = 0; i < currentRow.getCells().size(); i++)
    {
      if (currentRow.getCells().getCell2(i).getRowIndex() > maxCellIndex)
        maxCellIndex = currentRow.getCells().getCell2(i).getRowIndex();

      if (tagging)
        break;
    }
    return maxCellIndex;
  }

  /**
   * Opens the structure element for this row and returns it to the tagged paint methods, which use
   * it as the parent for their cells. Work is done only when painting and only when the document
   * carries tag options; otherwise the passed currentTag is returned unchanged. Both callers pass
   * null for it. The document's tag options may be cleared on the artifact path, which is why
   * callers capture them first.
   */
  private StructureElement openRowTag(DrawContext context, boolean paint, StructureElement tableTagElement, StructureElement currentTag, TagOptions tagOptions)
  {
    boolean tagging = TaggablePageElement.isTaggingDisabled();
    StructureElement rowCurrentTag;

    if (paint)
    {

      PageWriter writer = context.getWriter();

      //if tagging is enabled
      if (writer.getDocument().getTag() != null)
      {
        // Leaving this labelled block early with break rowTag skips the artifact write and goes
        // straight to the auto-width check and return.
        rowTag:
        {
          if (this.tag == null)
          {
            // With no tag of its own, the row gets a fresh table-row element under the table
            // element, ordered by tagOrder and registered with the structure root.
            currentTag = new StructureElement(TagType.getTableRow());
            currentTag.setParent(tableTagElement);
            currentTag.setOrder(this.tagOrder);
            writer.getDocument().getStructureRoot().addChildElement(currentTag);

            if (tagging)
            {
              rowCurrentTag = currentTag;
              break rowTag;
            }
          }

          // Structural tag path. An element not yet written gets the table element as its parent
          // if it has none. The table also gets a tag if it lacks one. The element is then
          // registered and written for this row.
          if (this.tag.isStructural())
          {
            rowCurrentTag = (StructureElement) this.tag;

            if (!rowCurrentTag.isWritten())
            {
              if (rowCurrentTag.getParent() == null)
                rowCurrentTag.setParent(tableTagElement);

              if (context.getTable().getTag() == null)
                context.getTable().setTag(tableTagElement);

              writer.getDocument().getStructureRoot().addChildElement(rowCurrentTag);
              rowCurrentTag.writeRow2(context, this);

              if (tagging)
                break rowTag;
            }

            // An element already written is written again only when its id map has entries; with a
            // null or empty map, the artifact branch is skipped as well.
            if (((StructureElement) this.tag).getIdMap() == null || ((StructureElement) this.tag).getIdMap().size() <= 0)
              break rowTag;

            rowCurrentTag.writeRow2(context, this);

            if (tagging)
              break rowTag;

            currentTag = rowCurrentTag;
          }

          // Artifact branch: switches the writer to text mode, writes the whole row as an artifact
          // and then clears the document's tag options. applyTagOptions restores them after the
          // cells are drawn.
          writer.setTextMode();

          //write the row as an artifact
          Artifact artifact = (Artifact) this.getTag();

          artifact.writeCell2Element(writer, null, this, null, context, true);

          writer.getDocument().getTag();
          writer.getDocument().setTag(null);
          rowCurrentTag = currentTag;
        }
        // A positive column limit turns auto width off. The tagged column loops turn it back on
        // once the column index reaches the limit.
        if (table.getColumnLimit() > 0)
          table.setAutoWidth(false);

        return rowCurrentTag;
      }
    }
    // Reached when not painting or when the document has no tag options, so no structure element
    // is opened.
    rowCurrentTag = currentTag;
    return rowCurrentTag;
  }

  /**
   * Closes the open structure and reinstates the tag options captured before openRowTag. This runs
   * only after a painting pass and only when the row's tag is non-structural, which is the case
   * where openRowTag wrote an artifact and cleared those options.
   */
  private void applyTagOptions(DrawContext context, boolean paint, TagOptions options)
  {
    if (paint)
    {
      if (options != null)
      {
        if (this.tag != null)
        {
          if (!this.tag.isStructural())
          {
            Tag.endStructure(context.getWriter());
            context.getWriter().getDocument().setTag(options);
          }
        }
      }

    }
  }

  /**
   * Paints cells for an explicit row in tagged mode. For each visible column it prefers that row's
   * own cell whose column index matches, and falls back to the table's cell grid. The chosen cell
   * is drawn under rowTagElement. It also builds or reuses the table structure element and parents
   * it to the writer's current element.
   */
  private void paintCellsWithTable(DrawContext dc, boolean paint, int rowIndex, Table2 table, Row2 currentRow, StructureElement rowTagElement)
  {
    PageWriter writer = dc.getWriter();

    boolean tagging = TaggablePageElement.isTaggingEnabled();

    if (paint)
    {

      //if tagging is enabled
      if (writer.getDocument().getTag() != null)
      {

        // make this table a tagged object
        StructureElement tableTag = (dc.getTable().getTag() == null) ? new StructureElement(TagType.getTable()) : (StructureElement) dc.getTable().getTag();
        if (writer.getStructureElement() != null)
          tableTag.setParent(writer.getStructureElement());

        if (this.table.getColumnLimit() > 0)
          this.table.setAutoWidth(false);
      }
    }

    // Computed once per call, since the same bound applies to every cell drawn in this row.
    Integer maxRowIndex = new Integer(findMaxCellIndex(currentRow));

    // Left border width, added only to the first x advance and zeroed once any cell has been
    // handled. Example: a border of 2, a column width of 100 and row spacing of 5 move x by 107
    // for the first skipped column and by 105 afterwards.
    float ml = this.table.getBorder().getLeft().getWidth();

    for (int columnIndex = dc.getTable().getStartColumn(); columnIndex <= dc.getTable().getLastColumn(); columnIndex++)
    {

      // With tags on and auto width off, reaching the column limit during painting turns auto
      // width back on. With a limit of 3, that happens at column 3.
      if (dc.getWriter().getDocument().getTag() != null)
      {
        if (!this.table.isAutoWidth())
        {
          if (paint)
          {
            if ((this.table.getColumnLimit() - columnIndex) <= 0)
            {

              this.table.setAutoWidth(true);

            }
          }
        }
      }

      Cell2 cell = null;
      boolean isRowCell = false;

      // Scans the row's own cells across the same column range for one placed in this column.
      // isRowCell then lets it be drawn even if its row index differs from rowIndex.
      for (int c = dc.getTable().getStartColumn(); c <= dc.getTable().getLastColumn(); c++)
      {
        if (!(currentRow.getCells().getCell2(c) == null) && currentRow.getCells().getCell2(c).getColumnIndex() == columnIndex)
        {
          cell = currentRow.getCells().getCell2(c);
          isRowCell = true;
          break;
        }
      }
      // If no own cell matches, the grid slot is used, which may hold a cell spanning down from an
      // earlier row.
      if (cell == null)
      {
        cell = dc.getTable().getModel().getCellGrid()[columnIndex][rowIndex];
      }

      int colIndex;
      // The first visible column is drawn at offset 0, unless leading columns are being repeated
      // (column limit above 0 and start column above 0) or the tagging flag is set. In those cases
      // the real column index is used.
      if ((columnIndex == dc.getTable().getStartColumn()) && (!((dc.getTable().getModel().getColumnLimit() > 0) && (dc.getTable().getStartColumn() > 0))))
      {
        if (tagging)
          colIndex = columnIndex;
        else
          colIndex = 0;
      }
      else
      {
        colIndex = columnIndex;
      }


      // A cell is drawn only in the grid slot where it was placed, so a cell that spans columns is
      // drawn once, at its first column.
      if (cell != null && cell.getColumnIndex() != -1 && cell.getColumnIndex() == columnIndex && (cell.getRowIndex() == rowIndex || isRowCell))
      {


        // In the measuring pass, a style with top, left and right borders all set draws only the
        // background here; any other style draws the borders. The cell content is drawn when paint
        // is true.
        if (!paint)
        {
          //check whether the cell has top, left and right borders

          if (getTable().getCellStyles()[columnIndex][rowIndex].getBorder().hasTop() && getTable().getCellStyles()[columnIndex][rowIndex].getBorder().hasLeft() && getTable().getCellStyles()[columnIndex][rowIndex].getBorder().hasRight())
          {
            //only set background color
            cell.paintBackground(dc, colIndex, maxRowIndex);
            if (tagging)
            {
              cell.paintBorders(dc, colIndex, maxRowIndex);
            }
          }
          else
          {
            cell.paintBorders(dc, colIndex, maxRowIndex);
          }
          if (tagging)
          {
            cell.paintTagged(dc, colIndex, rowTagElement);
          }
        }
        else
        {
          cell.paintTagged(dc, colIndex, rowTagElement);
        }

        ml = 0;

        if (!tagging)
          continue;
      }

      // A slot held by a cell from an earlier row is skipped by moving x past the column's width
      // plus row spacing.
      if (cell != null && cell.getColumnIndex() != -1 && cell.getRowIndex() != rowIndex)
      {
        dc.setX(dc.getX() + this.table.getColumns().getColumn2(columnIndex).getWidth() + this.table.getRowSpacing() + ml);
        ml = 0;
      }

      if (tagging)
        break;

    }

  }

  /**
   * Same column walk as paintCellsWithTable, including the preference for the row's own cells and
   * the grid fallback. Here cells are painted without a structure parent and without the
   * auto-width handling.
   */
  private void paintCellsWithRow(DrawContext dc, boolean paint, int rowIndex, Row2 currentRow)
  {
    Integer maxRowIndex = new Integer(findMaxCellIndex(currentRow));

    boolean tagging = TaggablePageElement.isTaggingEnabled();

    float ml = this.table.getBorder().getLeft().getWidth();

    for (int columnIndex = dc.getTable().getStartColumn(); columnIndex <= dc.getTable().getLastColumn(); columnIndex++)
    {
      Cell2 cell = null;
      boolean isRowCell = false;

      for (int c = dc.getTable().getStartColumn(); c <= dc.getTable().getLastColumn(); c++)
      {
        if (!(currentRow.getCells().getCell2(c) == null) && currentRow.getCells().getCell2(c).getColumnIndex() == columnIndex)
        {
          cell = currentRow.getCells().getCell2(c);
          isRowCell = true;
          break;
        }
      }

      if (cell == null)
      {
        cell = dc.getTable().getModel().getCellGrid()[columnIndex][rowIndex];
      }

      int colIndex;
      if ((columnIndex == dc.getTable().getStartColumn()) && (!((dc.getTable().getModel().getColumnLimit() > 0) && (dc.getTable().getStartColumn() > 0))))
      {
        if (tagging)
          colIndex = columnIndex;
        else
          colIndex = 0;
      }
      else
      {
        colIndex = columnIndex;
      }

      if (cell != null && cell.getColumnIndex() != -1 && cell.getColumnIndex() == columnIndex && (cell.getRowIndex() == rowIndex || isRowCell))
      {
        if (!paint)
        {
          //check whether the cell has top, left and right borders

          if (getTable().getCellStyles()[columnIndex][rowIndex].getBorder().hasTop() && getTable().getCellStyles()[columnIndex][rowIndex].getBorder().hasLeft() && getTable().getCellStyles()[columnIndex][rowIndex].getBorder().hasRight())
          {
            //only set background color
            cell.paintBackground(dc, colIndex, maxRowIndex);

            if (tagging)
            {
              cell.paintBorders(dc, colIndex, maxRowIndex);
            }
          }
          else
          {
            cell.paintBorders(dc, colIndex, maxRowIndex);
          }

          if (tagging)
          {
            cell.paint(dc, colIndex);
          }
        }
        else
        {
          cell.paint(dc, colIndex);
        }
        ml = 0;

        if (!tagging)
          continue;
      }

      if (cell != null && cell.getColumnIndex() != -1 && cell.getRowIndex() != rowIndex)
      {
        dc.setX(ml + (dc.getX() + this.table.getColumns().getColumn2(columnIndex).getWidth() + this.table.getRowSpacing()));

        ml = 0;

      }

      if (tagging)
        break;
    }

  }

  /**
   * Copies the existing entries into a new array one slot longer. The measuring passes call it
   * whenever the entry counter reaches the current length.
   */
  private CellBorders[] growBoxArray(CellBorders[] input)
  {
    CellBorders[] newArray = new CellBorders[input.length + 1];
    System.arraycopy(input, 0, newArray, 0, input.length);
    return newArray;
  }


  /**
   * Adds up the actual heights of the rows the cell spans from rowIndex, clipped to the table's
   * row count. It also pools invisible rows' heights plus row spacing into unManageRowHeight. Both
   * FloatRef values accumulate onto what the caller passed in.
   */
  private boolean fillSpanSizes(Cell2 cell, int rowIndex, FloatRef rowHeight, FloatRef unManageRowHeight)
  {
    boolean tagging = TaggablePageElement.isTaggingDisabled();

    for (int i = rowIndex; i < (cell.getRowSpan() + rowIndex); i++)
    {
      //if i is smaller than the row count
      if (i < table.getRows().size())
      {

        rowHeight.value = (rowHeight.value + table.getRows().getRow2(i).getActualHeight());

        if (!table.getRows().getRow2(i).isVisible())
        {
          unManageRowHeight.value = (unManageRowHeight.value + (table.getRows().getRow2(i).getActualHeight() + table.getRowSpacing()));
        }
      }
      if (!tagging)
        break;
    }
    // True when no spanned row is invisible (pool 0) or when the pool equals the summed height. In
    // that case callers spread extra height over all spanned rows rather than only the invisible
    // ones.
    return (unManageRowHeight.value == 0 || unManageRowHeight.value == rowHeight.value);
  }

  //find the first free column in the given row
  private int findFreeRow(int rowIndex, Cell2[][] cellArray)
  {
    int colIndex = 0;
    int freeRowIndex = 0;
    // Scans columns from 0 and returns the first empty slot in the row. With 3 columns and slots 0
    // and 1 filled, the result is 2. If the scan reaches the column count, it returns -1 to mean
    // the row is full.
    while (cellArray[colIndex][rowIndex] != null)
    {
      colIndex++;
      if (colIndex == table.getColumns().size())
      {
        freeRowIndex = -1;
        //row is full
        break;
      }
    }
    if (freeRowIndex == 0)
      freeRowIndex = colIndex;

    return freeRowIndex;
  }

  /**
   * Returns the counter kept by setSpannedRows, which starts at 1.
   */
  int getSpannedRows()
  {
    return this.rowIndex;
  }


  void setActualHeight(float height)
  {
    this.actualHeight = height;
  }

  void setSpannedRows(int index)
  {
    this.rowIndex = index;
  }

  /**
   * Places this row's cells into the shared grid at row rowIndex, filling the first free column
   * for each cell. A full row marks the cell with -1 indices, which the paint and sizing methods
   * treat as "not placed". refresh is called on each cell after its indices are set.
   */
  void placeCells(int rowIndex, Cell2[][] cellArray)
  {
    boolean tagging = TaggablePageElement.isTaggingDisabled();
    for (int i = 0; i < cells.size(); i++)
    {
      Cell2 cell = cells.getCell2(i);
      if (cell != null)
      {
        int freeRowIndex = findFreeRow(rowIndex, cellArray);

        if (freeRowIndex == -1)
        {
          cell.setColumnIndex(-1);
          cell.setRowIndex(-1);
          if (tagging)
            continue;
        }
        int colIndex;

        // A single-cell span occupies exactly one grid slot.
        if ((cell.getRowSpan() == 1) && (cell.getColumnSpan() == 1))
        {

          //find a place for cell
          cell.setColumnIndex(freeRowIndex);
          cell.setRowIndex(rowIndex);
          cellArray[freeRowIndex][rowIndex] = cell;

        }

        // A spanning cell is stored in every slot of its rectangle: columns from the free one for
        // getColumnSpan, rows from rowIndex for getRowSpan, clipped to the table's column and row
        // counts. Later rows then see those slots as taken when they look for free columns.
        if (cell.getRowSpan() > 1 || cell.getColumnSpan() > 1)
        {
          //place the cell at the free column of this row
          cell.setColumnIndex(freeRowIndex);
          cell.setRowIndex(rowIndex);

          for (colIndex = freeRowIndex; colIndex < (cell.getColumnSpan() + freeRowIndex); colIndex++)
          {
            if (colIndex < table.getColumns().size())
            {
              for (int k = rowIndex; k < (cell.getRowSpan() + rowIndex); k++)
              {
                if (k < table.getRows().size())
                {
                  //if k is smaller than the row count
                  cellArray[colIndex][k] = cell; //fill spanned positions with the cell
                }
                if (!tagging)
                  break;
              }
            }

            if (!tagging)
              break;
          }
        }

        // Called after placement so the cell can update itself from its new indices.
        cell.refresh();
      }

      if (!tagging)
        break;
    }
  }

  /**
   * Untagged painting of this row straight from the grid. With paint false, it measures each
   * placed cell and records its borders in cellBoxes; with paint true, it draws the cells.
   * Afterwards y moves down by actualHeight plus cell spacing and x returns to the table's left
   * edge, ready for the next row.
   */
  void paintCells(DrawContext dc, boolean paint, int rowIndex)
  {
    // Cleared each call so cellBoxes only ever describes the latest measuring pass.
    cellBoxes = new CellBorders[0];

    boolean tagging = TaggablePageElement.isTaggingEnabled();

    int cntr = 0;

    this.table.getBorder().getTop().getWidth();
    float ml = this.table.getBorder().getLeft().getWidth();

    //if there is a span limit and this is not column 0 then add the leading cells
    if ((dc.getTable().getModel().getColumnLimit() > 0) && (dc.getTable().getStartColumn() > 0))
    {
      // When the table is split by a column limit and this piece starts past column 0, columns 0
      // to limit-1 are drawn first so the leading columns repeat.
      int en = dc.getTable().getModel().getColumnLimit() - 1;

      for (int c = 0; c <= en; c++)
      {
        if (c >= dc.getTable().getModel().getColumns().size())
          break;

        dc.getTable().getModel().getColumnWidth(c);

        int maxCol = c + dc.getTable().getModel().getColumns().getColumn2(c).getSpannedColumns() - 1;

        // A leading column whose span reaches past the limit extends the range. With a limit of 2
        // and column 1 spanning 2 columns, en grows from 1 to 2.
        if (maxCol > en)
        {
          en = maxCol;

        }

        Cell2 cell = dc.getTable().getModel().getCellGrid()[c][rowIndex];

        if ((cell != null) && (cell.getColumnIndex() != -1))
        {
          if ((cell.getColumnIndex() == c) && (cell.getRowIndex() == rowIndex))
          {
            if (!paint)
            {
              cell.measure(dc, c, null);
              // cntr counts the boxes recorded so far, across both the leading and the main column
              // loops.
              if (cntr >= cellBoxes.length)
              {
                cellBoxes = growBoxArray(cellBoxes);
              }
              cellBoxes[cntr] = cell.getBorders();
              cntr++;

              if (tagging)
              {
                cell.paint(dc, c);
              }
            }
            else
            {
              cell.paint(dc, c);
            }
            ml = 0;
          }

          // Skips slots occupied by cells placed in an earlier row, moving x by the column width,
          // row spacing and any pending left border.
          if (cell.getColumnIndex() != -1 && cell.getRowIndex() != rowIndex)
          {
            dc.setX(dc.getX() + this.table.getColumns().getColumn2(c).getWidth() + this.table.getRowSpacing() + ml);
            ml = 0;
          }
        }
        if (tagging)
          break;
      }
    }
    // Main pass over the visible columns; cells are measured or drawn only at the slot where they
    // were placed.
    for (int c = dc.getTable().getStartColumn(); c <= dc.getTable().getLastColumn(); c++)
    {
      Cell2 cell = dc.getTable().getModel().getCellGrid()[c][rowIndex];
      int colIndex;
      if ((c == dc.getTable().getStartColumn()) && (!((dc.getTable().getModel().getColumnLimit() > 0) && (dc.getTable().getStartColumn() > 0))))
      {
        if (tagging)
          colIndex = c;
        else
          colIndex = 0;
      }
      else
      {
        colIndex = c;
      }

      if (cell != null && cell.getColumnIndex() != -1 && cell.getColumnIndex() == c && cell.getRowIndex() == rowIndex)
      {
        if (!paint)
        {
          cell.measure(dc, colIndex, null);
          if (cntr >= cellBoxes.length)
          {
            cellBoxes = growBoxArray(cellBoxes);
          }
          cellBoxes[cntr] = cell.getBorders();
          cntr++;
          if (tagging)
          {
            cell.paint(dc, colIndex);
          }
        }
        else
        {
          cell.paint(dc, colIndex);
        }

        ml = 0;

      }

      if (cell != null && cell.getColumnIndex() != -1 && cell.getRowIndex() != rowIndex)
      {
        dc.setX(ml + (dc.getX() + this.table.getColumns().getColumn2(c).getWidth() + this.table.getRowSpacing()));
        ml = 0;
      }

      if (tagging)
        break;

    }
    // Steps to the next row's position: with an actual height of 20 and cell spacing of 2, y grows
    // by 22.
    dc.setY(dc.getY() + actualHeight + dc.getTable().getCellSpacing());
    dc.setX(dc.getTable().getX());
  }

  /**
   * Tagged counterpart of paintCells: opens the row's structure element, then measures or draws
   * the leading and visible columns with cells parented to it. Finally it advances y, resets x and
   * restores the document's tag options.
   */
  void paintCellsTagged(DrawContext dc, boolean paint, int rowIndex, StructureElement tagElement)
  {
    boolean tagging = TaggablePageElement.isTaggingEnabled();

    // The options are captured before openRowTag because that call may set the document's tag to
    // null.
    TagOptions tagOptions = paint ? dc.getWriter().getDocument().getTag() : null;
    StructureElement currentTag = openRowTag(dc, paint, tagElement, null, null);

    int cntr = 0;
    cellBoxes = new CellBorders[0];

    this.table.getBorder().getTop().getWidth();
    float ml = this.table.getBorder().getLeft().getWidth();

    //if there is a span limit and this is not column 0 then add the leading cells
    if ((dc.getTable().getModel().getColumnLimit() > 0) && (dc.getTable().getStartColumn() > 0))
    {
      int en = dc.getTable().getModel().getColumnLimit() - 1;

      for (int c = 0; c <= en; c++)
      {
        if (c >= dc.getTable().getModel().getColumns().size())
          break;

        dc.getTable().getModel().getColumnWidth(c);

        int maxCol = c + dc.getTable().getModel().getColumns().getColumn2(c).getSpannedColumns() - 1;

        if (maxCol > en)
        {
          en = maxCol;

        }

        Cell2 cell = dc.getTable().getModel().getCellGrid()[c][rowIndex];

        if ((cell != null) && (cell.getColumnIndex() != -1))
        {
          if ((cell.getColumnIndex() == c) && (cell.getRowIndex() == rowIndex))
          {
            if (!paint)
            {
              cell.measure(dc, c, null);
              if (cntr >= cellBoxes.length)
              {
                cellBoxes = growBoxArray(cellBoxes);
              }
              cellBoxes[cntr] = cell.getBorders();
              cntr++;
              if (tagging)
              {
                cell.paintTagged(dc, c, currentTag);
              }
            }
            else
            {
              cell.paintTagged(dc, c, currentTag);
            }
            ml = 0;
          }

          if (cell.getColumnIndex() != -1 && cell.getRowIndex() != rowIndex)
          {
            dc.setX(dc.getX() + this.table.getColumns().getColumn2(c).getWidth() + this.table.getRowSpacing() + ml);
            ml = 0;
          }
        }
        if (tagging)
          break;
      }
    }
    for (int c = dc.getTable().getStartColumn(); c <= dc.getTable().getLastColumn(); c++)
    {
      // Turns auto width back on once painting reaches the table's column limit, matching the
      // switch-off in openRowTag.
      if (dc.getWriter().getDocument().getTag() != null)
      {
        if (!this.table.isAutoWidth())
        {
          if (paint)
          {
            if ((this.table.getColumnLimit() - c) <= 0)
            {

              this.table.setAutoWidth(true);

            }

          }
        }
      }

      Cell2 cell = dc.getTable().getModel().getCellGrid()[c][rowIndex];
      int colIndex;
      if ((c == dc.getTable().getStartColumn()) && (!((dc.getTable().getModel().getColumnLimit() > 0) && (dc.getTable().getStartColumn() > 0))))
      {
        if (tagging)
          colIndex = c;
        else
          colIndex = 0;
      }
      else
      {
        colIndex = c;
      }

      if (cell != null && cell.getColumnIndex() != -1 && cell.getColumnIndex() == c && cell.getRowIndex() == rowIndex)
      {


        if (!paint)
        {
          cell.measure(dc, colIndex, null);
          if (cntr >= cellBoxes.length)
          {
            cellBoxes = growBoxArray(cellBoxes);
          }
          cellBoxes[cntr] = cell.getBorders();
          cntr++;
          if (tagging)
          {
            cell.paintTagged(dc, colIndex, currentTag);
          }
        }
        else
        {
          cell.paintTagged(dc, colIndex, currentTag);
        }
        ml = 0;

      }

      if (cell != null && cell.getColumnIndex() != -1 && cell.getRowIndex() != rowIndex)
      {
        dc.setX(ml + (dc.getX() + this.table.getColumns().getColumn2(c).getWidth() + this.table.getRowSpacing()));
        ml = 0;
      }

      if (tagging)
        break;
    }
    dc.setY(dc.getY() + actualHeight + dc.getTable().getCellSpacing());
    dc.setX(dc.getTable().getX());
    // Must run after the cells are drawn so the structure ends after the row's content.
    applyTagOptions(dc, paint, tagOptions);
  }

  //paint row cells
  void paintRowCells(DrawContext dc, boolean paint, int rowIndex, Row2 currentRow)
  {
    this.table.getBorder().getTop().getWidth();

    // Untagged painting that also handles an explicit row: with currentRow null, cells come from
    // the grid; otherwise paintCellsWithRow uses that row's own cells first. The measuring pass
    // draws backgrounds or borders, as decided by the cell style, rather than recording cellBoxes.
    boolean tagging = TaggablePageElement.isTaggingEnabled();

    float ml = this.table.getBorder().getLeft().getWidth();

    //if there is a span limit and this is not column 0 then add the leading cells
    if ((dc.getTable().getModel().getColumnLimit() > 0) && (dc.getTable().getStartColumn() > 0))
    {
      int en = dc.getTable().getModel().getColumnLimit() - 1;
      for (int c = 0; c <= en; c++)
      {
        if (c >= dc.getTable().getModel().getColumns().size())
          break;

        dc.getTable().getModel().getColumnWidth(c);

        int maxCol = c + dc.getTable().getModel().getColumns().getColumn2(c).getSpannedColumns() - 1;

        if (maxCol > en)
        {
          en = maxCol;
        }

        Cell2 cell = dc.getTable().getModel().getCellGrid()[c][rowIndex];


        if ((cell != null) && (cell.getColumnIndex() != -1))
        {
          if ((cell.getColumnIndex() == c) && (cell.getRowIndex() == rowIndex))
          {

            if (!paint)
            {

              // Same style rule as the other helpers: with top, left and right borders all set,
              // only the background is drawn in the measuring pass; otherwise the borders are
              // drawn. The null passed as maxRowIndex means there is no explicit row bound here.
              if (getTable().getCellStyles()[c][rowIndex].getBorder().hasTop() && getTable().getCellStyles()[c][rowIndex].getBorder().hasLeft() && getTable().getCellStyles()[c][rowIndex].getBorder().hasRight())
              {
                cell.paintBackground(dc, c, null);

                if (tagging)
                  cell.paintBorders(dc, c, null);
              }
              else
                cell.paintBorders(dc, c, null);

              if (tagging)
                cell.paint(dc, c);

            }
            else
            {

              cell.paint(dc, c);

            }
            ml = 0;
          }

          if (cell.getColumnIndex() != -1 && cell.getRowIndex() != rowIndex)
          {
            dc.setX(dc.getX() + this.table.getColumns().getColumn2(c).getWidth() + this.table.getRowSpacing() + ml);

            ml = 0;

          }
        }
        if (tagging)
          break;

      }
    }

    // Without an explicit row, cells are read only from the grid.
    if (currentRow == null)
    {
      for (int c = dc.getTable().getStartColumn(); c <= dc.getTable().getLastColumn(); c++)
      {
        Cell2 cell = dc.getTable().getModel().getCellGrid()[c][rowIndex];
        int colIndex;

        // The first visible column is drawn at offset 0 only when no leading columns were repeated
        // and the tagging flag is clear.
        if ((c == dc.getTable().getStartColumn()) && (!((dc.getTable().getModel().getColumnLimit() > 0) && (dc.getTable().getStartColumn() > 0))) && !tagging)
        {
          colIndex = 0;
        }
        else
        {
          colIndex = c;
        }

        if (cell != null && cell.getColumnIndex() != -1 && cell.getColumnIndex() == c && cell.getRowIndex() == rowIndex)
        {
          if (!paint)
          {

            if (getTable().getCellStyles()[c][rowIndex].getBorder().hasTop() && getTable().getCellStyles()[c][rowIndex].getBorder().hasLeft() && getTable().getCellStyles()[c][rowIndex].getBorder().hasRight())
            {
              cell.paintBackground(dc, colIndex, null);

              if (tagging)
                cell.paintBorders(dc, colIndex, null);
            }
            else
              cell.paintBorders(dc, colIndex, null);

            if (tagging)
              cell.paint(dc, colIndex);

          }
          else
          {
            cell.paint(dc, colIndex);
          }

          ml = 0;

        }

        if (cell != null && cell.getColumnIndex() != -1 && cell.getRowIndex() != rowIndex)
        {
          dc.setX(ml + (dc.getX() + this.table.getColumns().getColumn2(c).getWidth() + this.table.getRowSpacing()));
          ml = 0;
        }
        if (tagging)
          break;
      }
      if (tagging)
        paintCellsWithRow(dc, paint, rowIndex, currentRow);

    }
    else
    {
      paintCellsWithRow(dc, paint, rowIndex, currentRow);
    }

    // An explicit row advances y by naturalHeight; a grid row advances it by actualHeight,
    // followed by cell spacing in both cases.
    if (currentRow != null)
    {
      dc.setY(dc.getY() + naturalHeight + dc.getTable().getCellSpacing());
      if (tagging)
        dc.setY(dc.getY() + actualHeight + dc.getTable().getCellSpacing());
    }
    else
    {
      dc.setY(dc.getY() + actualHeight + dc.getTable().getCellSpacing());
    }

    dc.setX(dc.getTable().getX());
  }

  /**
   * Tagged counterpart of paintRowCells: opens the row element, draws the leading columns, then
   * either walks the grid or delegates to paintCellsWithTable for an explicit row. The document's
   * tag options captured at the start are restored at the end.
   */
  void paintRowCellsTagged(DrawContext dc, boolean paint, int rowIndex, StructureElement tagElement, Table2 table, Row2 currentRow)
  {
    boolean tagging = TaggablePageElement.isTaggingEnabled();

    TagOptions tagOptions = paint ? dc.getWriter().getDocument().getTag() : null;
    StructureElement currentTag = openRowTag(dc, paint, tagElement, null, null);

    this.table.getBorder().getTop().getWidth();
    float ml = this.table.getBorder().getLeft().getWidth();

    //if there is a span limit and this is not column 0 then add the leading cells
    if ((dc.getTable().getModel().getColumnLimit() > 0) && (dc.getTable().getStartColumn() > 0))
    {
      int en = dc.getTable().getModel().getColumnLimit() - 1;
      for (int c = 0; c <= en; c++)
      {
        if (c >= dc.getTable().getModel().getColumns().size())
          break;

        dc.getTable().getModel().getColumnWidth(c);

        int maxCol = c + dc.getTable().getModel().getColumns().getColumn2(c).getSpannedColumns() - 1;

        if (maxCol > en)
        {
          en = maxCol;
        }

        Cell2 cell = dc.getTable().getModel().getCellGrid()[c][rowIndex];

        if ((cell != null) && (cell.getColumnIndex() != -1))
        {
          if ((cell.getColumnIndex() == c) && (cell.getRowIndex() == rowIndex))
          {

            if (!paint)
            {

              if (getTable().getCellStyles()[c][rowIndex].getBorder().hasTop() && getTable().getCellStyles()[c][rowIndex].getBorder().hasLeft() && getTable().getCellStyles()[c][rowIndex].getBorder().hasRight())
              {

                cell.paintBackground(dc, c, null);
                if (tagging)
                  cell.paintBorders(dc, c, null);
              }
              else
                cell.paintBorders(dc, c, null);

              if (tagging)
                cell.paintTagged(dc, c, currentTag);

            }
            else
            {
              cell.paintTagged(dc, c, currentTag);
            }
            ml = 0;
          }

          if (cell.getColumnIndex() != -1 && cell.getRowIndex() != rowIndex)
          {
            dc.setX(dc.getX() + this.table.getColumns().getColumn2(c).getWidth() + this.table.getRowSpacing() + ml);
            ml = 0;
          }
        }

        if (tagging)
          break;

      }
    }

    // Grid-based column walk, used when no explicit row was given.
    if (currentRow == null)
    {
      for (int c = dc.getTable().getStartColumn(); c <= dc.getTable().getLastColumn(); c++)
      {
        if (dc.getWriter().getDocument().getTag() != null)
        {
          if (!this.table.isAutoWidth())
          {
            if (paint)
            {
              if ((this.table.getColumnLimit() - c) <= 0)
              {
                this.table.setAutoWidth(true);
              }
            }
          }
        }

        Cell2 cell = dc.getTable().getModel().getCellGrid()[c][rowIndex];
        int colIndex;

        if ((c == dc.getTable().getStartColumn()) && (!((dc.getTable().getModel().getColumnLimit() > 0) && (dc.getTable().getStartColumn() > 0))))
        {
          if (tagging)
            colIndex = c;
          else
            colIndex = 0;
        }
        else
        {
          colIndex = c;
        }

        if (cell != null && cell.getColumnIndex() != -1 && cell.getColumnIndex() == c && cell.getRowIndex() == rowIndex)
        {
          if (!paint)
          {

            if (getTable().getCellStyles()[c][rowIndex].getBorder().hasTop() && getTable().getCellStyles()[c][rowIndex].getBorder().hasLeft() && getTable().getCellStyles()[c][rowIndex].getBorder().hasRight())
            {
              cell.paintBackground(dc, colIndex, null);

              if (tagging)
                cell.paintBorders(dc, colIndex, null);
            }
            else
              cell.paintBorders(dc, colIndex, null);

            if (tagging)
              cell.paintTagged(dc, colIndex, currentTag);
          }
          else
          {
            cell.paintTagged(dc, colIndex, currentTag);
          }
          ml = 0;

        }

        if (cell != null && cell.getColumnIndex() != -1 && cell.getRowIndex() != rowIndex)
        {
          dc.setX(ml + (dc.getX() + this.table.getColumns().getColumn2(c).getWidth() + this.table.getRowSpacing()));
          ml = 0;

        }

        if (tagging)
          break;
      }
      if (tagging)
        paintCellsWithTable(dc, paint, rowIndex, table, currentRow, currentTag);
    }
    else
    {
      // An explicit row goes through paintCellsWithTable, which prefers that row's own cells.
      paintCellsWithTable(dc, paint, rowIndex, table, currentRow, currentTag);

    }

    if (currentRow != null)
    {
      dc.setY(dc.getY() + naturalHeight + dc.getTable().getCellSpacing());
      if (tagging)
        dc.setY(dc.getY() + actualHeight + dc.getTable().getCellSpacing());
    }
    else
    {
      dc.setY(dc.getY() + actualHeight + dc.getTable().getCellSpacing());
    }

    dc.setX(dc.getTable().getX());

    // Restores the tag options that openRowTag may have cleared.
    applyTagOptions(dc, paint, tagOptions);

  }

  void setContinued(boolean value)
  {
    this.continued = value;
  }

  void setCellBoxes(CellBorders[] cellBoxes)
  {
    this.cellBoxes = cellBoxes;
  }

  void setNaturalHeight(float value)
  {
    this.naturalHeight = value;
  }

  /**
   * Grows row heights to fit this row's placed cells. A single-row cell raises this row to its
   * height when it is taller. A spanning cell is compared with the summed actual heights of the
   * rows it covers, and the shortfall is added to those rows.
   */
  void resizeSpannedRows(int rowIndex)
  {
    boolean tagging = TaggablePageElement.isTaggingEnabled();

    for (int r = 0; r < cells.size(); r++)
    {
      Cell2 cell = cells.getCell2(r);

      if (cell != null && cell.getColumnIndex() != -1)
      {
        resized:
        {
          // measureHeight(false) is used for single-row cells here; spanning cells are measured
          // with true.
          if (cell.getRowSpan() == 1)
          {
            float height = cell.measureHeight(false);
            if (!(height > actualHeight))
              break resized;

            actualHeight = height;
            naturalHeight = height;

            if (!tagging)
              break resized;
          }
          float height = cell.measureHeight(true);
          FloatRef rowHeight = new FloatRef(0);
          FloatRef unManageableRowHeight = new FloatRef(0);

          //fill row height and unmanageable row height
          boolean reSizeAll = fillSpanSizes(cell, rowIndex, rowHeight, unManageableRowHeight);

          if (height > rowHeight.value)
          {
            float remainingHeight = height - rowHeight.value;

            // With reSizeAll, the shortfall is split in proportion to the current heights. Rows of
            // 20 and 30 under a 70-high cell have a shortfall of 20, giving 20+8=28 and 30+12=42.
            // If all heights are 0, spannedRows splits it evenly: three rows and 30 give 10 each.
            if (reSizeAll)
            {
              // Clipped so that a span running past the last row divides only among rows that
              // exist.
              int spannedRows = Math.min(cell.getRowSpan(), this.table.getRows().size() - rowIndex);
              for (int k = rowIndex; k < (cell.getRowSpan() + rowIndex); k++)
              {
                if (k < this.table.getRows().size())
                {
                  //redistribute row heights difference
                  table.getRows().getRow2(k).setActualHeight(table.getRows().getRow2(k).getActualHeight() + (rowHeight.value > 0 ? table.getRows().getRow2(k).getActualHeight() / rowHeight.value : 1f / spannedRows) * remainingHeight);
                  table.getRows().getRow2(k).setNaturalHeight(table.getRows().getRow2(k).getActualHeight());
                }

                if (tagging)
                  break;
              }

              if (!tagging)
                break resized;
            }

            // Otherwise only invisible spanned rows grow, each by its height divided by the pooled
            // invisible total, times the shortfall.
            for (int k = rowIndex; k < (cell.getRowSpan() + rowIndex); k++)
            {
              if (k < this.table.getRows().size())
              {
                if (!table.getRows().getRow2(k).isVisible())
                {
                  //redistribute invisible row heights
                  table.getRows().getRow2(k).setActualHeight(table.getRows().getRow2(k).getActualHeight() + (table.getRows().getRow2(k).getActualHeight() / unManageableRowHeight.value) * remainingHeight);
                  table.getRows().getRow2(k).setNaturalHeight(table.getRows().getRow2(k).getActualHeight());
                }
              }

              if (tagging)
                break;
            }
          }
        }
      }
      if (tagging)
        break;
    }

  }

  /**
   * Borders recorded by the latest measuring pass of paintCells or paintCellsTagged, or whatever
   * setCellBoxes stored.
   */
  CellBorders[] getCellBoxes()
  {
    return cellBoxes;
  }

  /**
   * Resets both heights to the requested height, then raises them to the tallest placed single-row
   * cell. Cells spanning rows are left to resizeSpannedRows and adjustSplittableRows.
   */
  void computeActualHeight()
  {

    actualHeight = height;
    boolean tagging = TaggablePageElement.isTaggingDisabled();

    naturalHeight = height;

    for (int r = 0; r < cells.size(); r++)
    {
      Cell2 cell = cells.getCell2(r);

      if (cell != null && cell.getColumnIndex() != -1)
      {
        if (cell.getRowSpan() == 1)
        {
          float height = cell.measureHeight(true);
          if (height > actualHeight)
          {
            actualHeight = height;
            naturalHeight = height;
          }
        }
      }
      if (!tagging)
        break;
    }
  }

  /**
   * Like resizeSpannedRows, but only cells that cannot be split drive growth, all measured with
   * measureHeight(false). Splittable cells are just re-measured without changing any row height.
   */
  void adjustSplittableRows(int rowIndex)
  {
    boolean tagging = TaggablePageElement.isTaggingEnabled();

    for (int r = 0; r < cells.size(); r++)
    {
      Cell2 cell = cells.getCell2(r);
      if (cell != null && cell.getColumnIndex() != -1)
      {

        // A cell that cannot be split must fit whole, so the rows it covers grow to its full
        // height.
        if (!cell.getSplittable())
        {
          resized:
          {
            if (cell.getRowSpan() == 1)
            {
              float height = cell.measureHeight(false);
              if (!(height > actualHeight))
                break resized;

              actualHeight = height;
              naturalHeight = actualHeight;

              if (!tagging)
                break resized;
            }
            float height = cell.measureHeight(false);
            FloatRef rowHeight = new FloatRef(0);
            FloatRef unmanageableRowHeight = new FloatRef(0);

            boolean resize = fillSpanSizes(cell, rowIndex, rowHeight, unmanageableRowHeight);

            if (height > rowHeight.value)
            {
              float remainingHeight = height - rowHeight.value;
              if (resize)
              {
                int spannedRows = Math.min(cell.getRowSpan(), this.table.getRows().size() - rowIndex);
                for (int k = rowIndex; k < (cell.getRowSpan() + rowIndex); k++)
                {
                  if (k < table.getRows().size())
                  {
                    table.getRows().getRow2(k).setActualHeight(table.getRows().getRow2(k).getActualHeight() + (rowHeight.value > 0 ? table.getRows().getRow2(k).getActualHeight() / rowHeight.value : 1f / spannedRows) * remainingHeight);
                    table.getRows().getRow2(k).setNaturalHeight(table.getRows().getRow2(k).getActualHeight());
                  }

                  if (tagging)
                    break;
                }
                if (!tagging)
                  break resized;
              }

              for (int k = rowIndex; k < (cell.getRowSpan() + rowIndex); k++)
              {
                if (k < table.getRows().size())
                {
                  if (!table.getRows().getRow2(k).isVisible())
                  {
                    table.getRows().getRow2(k).setActualHeight(table.getRows().getRow2(k).getActualHeight() + (table.getRows().getRow2(k).getActualHeight() / unmanageableRowHeight.value) * remainingHeight);
                    table.getRows().getRow2(k).setNaturalHeight(table.getRows().getRow2(k).getActualHeight());
                  }
                }
                if (tagging)
                  break;
              }
            }
          }

          if (tagging)
            cell.measureHeight(false);
        }
        else
        {
          // A splittable cell can continue on the next page, so its measurement does not enlarge
          // any row.
          cell.measureHeight(false);
        }
      }
      if (tagging)
        break;
    }
  }

  CellDefault getDefaultCell()
  {
    return this.cellDefault;
  }

  TableModel getTable()
  {
    return this.table;
  }

  float getActualHeight()
  {
    return this.actualHeight;
  }


  boolean isVisible()
  {
    return this.visible;
  }

  boolean isContinued()
  {
    return this.continued;
  }

  float getNaturalHeight()
  {
    return this.naturalHeight;
  }


  /**
   * Before answering, rebuilds the cell grid and row indices if they are stale, so setHeight or
   * other changes are reflected in actualHeight. The grid is rebuilt first because row indices are
   * assigned from it.
   */
  public float getActualRowHeight()
  {
    if (this.table.isRowIndicesStale())
    {
      if (this.table.isGridStale())
        this.table.buildCellGrid();
      this.table.assignRowIndices();
    }
    return this.actualHeight;
  }


  /**
   * The row's own cell defaults, or null while none were set.
   */
  CellDefault getCellDefaultOrNull()
  {
    return this.cellDefault;
  }

  /**
   * Creates the defaults from the table on first use, so the table reference must already be set.
   */
  public CellDefault getCellDefault()
  {
    if (cellDefault == null)
      cellDefault = new CellDefault(table);
    return this.cellDefault;
  }

  public Cell2List getCells()
  {
    return this.cells;
  }

  public float getHeight()
  {
    return this.height;
  }

  public Tag getTag()
  {
    return tag;
  }

  public int getTagOrder()
  {
    return this.tagOrder;
  }


  /**
   * Marks row indices and the grid stale so that the next getActualRowHeight rebuilds the layout.
   * The row is also marked visible.
   */
  public void setHeight(float value)
  {
    this.height = value;
    this.table.setRowIndicesStale(true);
    this.table.setGridStale(true);
    visible = true;
  }

  /**
   * openRowTag decides how the tag is used: a structural tag becomes the row's structure element,
   * and any other tag is written as an artifact.
   */
  public void setTag(Tag t)
  {
    this.tag = t;
  }

  public void setTagOrder(int order)
  {
    this.tagOrder = order;
  }
}
