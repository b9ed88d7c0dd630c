/*
 * Lays out a grid of rows and columns inside a fixed box and draws the part that fits, with an
 * optional border and optional tagged output. All cell data and styling live in a TableLayout
 * model; continuation tables made by getOverflowRows and getOverflowColumns share that model and
 * differ only in their box and starting row or column, so a style change on one piece affects
 * every piece. lastRow and lastColumn are cached results of the model's rowIndexAt and
 * columnIndexAt, recomputed when this table has not laid out yet or the model's stale flags are
 * set. Setters that change sizes mark the model stale, so the next query or draw recomputes what
 * fits.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Table extends RotatingPageElement implements IArea, ICoordinate {

	private static final float DEFAULT_FONT_SIZE = 12F;

	private static Font defaultFont = Font.getHelvetica();
	private static Color defaultTextColor = Grayscale.getBlack();
	private static Color defaultBorderColor = Grayscale.getBlack();
	private static Color defaultBackgroundColor = null;
	/**
	 * Index of the last row that fits in the height from firstRow, as computed by rowIndexAt; it
	 * stays 0 until a layout-triggering call runs.
	 */
	private int lastRow;
	private int lastColumn;
	/**
	 * Both flags start true so the first query or draw computes lastRow and lastColumn even when
	 * the model is not marked stale.
	 */
	private boolean rowsNeedLayout = true;
	private boolean columnsNeedLayout = true;
	private float width;
	private TableLayout model;
	/**
	 * Index of the first row and column this piece shows; they are 0 for a table built by a public
	 * constructor and higher for continuation pieces.
	 */
	private int firstRow;
	private int firstColumn;

	public Table(float x, float y, float width, float height) {
		this(x, y, width, height, defaultFont, DEFAULT_FONT_SIZE, defaultTextColor, defaultBackgroundColor);
	}

	public Table(float x, float y, float width, float height, Font fontName, float fontSize) {
		this(x, y, width, height, fontName, fontSize, defaultTextColor, defaultBackgroundColor);
	}

	/**
	 * The base class keeps position and height, while width is stored here because the column
	 * layout reads it directly.
	 */
	public Table(float x, float y, float width, float height, Font fontName, float fontSize, Color textColor, Color backgroundColor) {
		super(x, y, height);
		this.width = width;
		model = new TableLayout();
		model.font = fontName;
		model.fontSize = fontSize;
		model.textColor = textColor;
		model.backgroundColor = backgroundColor;
		firstRow = 0;
		firstColumn = 0;
	}

	/**
	 * Builds a continuation piece that shares the given table's model by reference and starts at
	 * firstRow and firstColumn inside its own box.
	 */
	Table(Table table, int firstRow, int firstColumn, float x, float y, float width, float height) {
		super(x, y, height);
		this.width = width;
		this.firstRow = firstRow;
		this.firstColumn = firstColumn;
		model = table.model;
	}

	/**
	 * Strokes a rectangle sized to the visible rows and columns rather than the full box; in a
	 * tagged document the stroke is wrapped as an artifact and closed with endStructure.
	 */
	private void drawBorder(PageWriter writer) {
		writer.setGraphicsMode();
		if(writer.getDocument().getTag() != null) {
		    Artifact.writeBeginArtifact(writer);
		}
		
		writer.setStrokeColor(model.borderColor);
		writer.setLineWidth(model.borderWidth);
		writer.setLineStyle(LineStyle.getSolid());
		writer.write_re(super.getX(), super.getY(), getVisibleWidth(), getVisibleHeight());
		writer.write_s_();
	
		if(writer.getDocument().getTag() != null) {
		    Tag.endStructure(writer);
		}
	}
	
	/**
	 * A non-structural table tag is drawn first and the document tag is cleared while the rows are
	 * written, then restored at the end so later elements see the original tag.
	 */
	private void drawTagged(PageWriter writer){
	    TableContext context = new TableContext(this, this, writer);
	    TagOptions current=null;
	    if(getTag() != null && getTag().isStructural() == false) {
	        getTag().drawElement(writer, this);
	        current = writer.getDocument().getTag();
	        writer.getDocument().setTag(null);
	    }
	    if (rowsNeedLayout || model.rowHeightsStale){
            lastRow = model.rowIndexAt(firstRow, getHeight());
            rowsNeedLayout = false;
        }
        if (columnsNeedLayout || model.columnWidthsStale){
            lastColumn = model.columnIndexAt(firstColumn, width);
            columnsNeedLayout = false;
        }
         
        if (writer.getDocument().getTag() != null) {
	        writer.setGraphicsMode();    
	        Artifact.writeBeginArtifact(writer);
	    }
	  
        // The first pass over the rows runs inside an artifact section in tagged documents; the
        // context is then moved back to the table's origin so the second pass starts from the same
        // place.
        model.rows.drawTagged(context,false);
        
        context.setX(getX());
        context.setY(getY());
        
        if (writer.getDocument().getTag() != null) {
	        Tag.endStructure(writer);  
	    }

        model.rows.drawTagged(context,true);
        if (model.borderWidth > 0) {
	       drawBorder(writer);
	    }
           
        if(getTag() !=null && getTag().isStructural() == false) {
            Tag.endStructure(writer);
            writer.getDocument().setTag(current);
        }
	}

	@Override
	public byte getKind() {
	    return 0x30;
	}

	@Override
	protected void checkLicense(long time) {
	}

	/**
	 * Tagged documents take the tagged path; otherwise the cached layout is refreshed and the rows
	 * are drawn in two passes, false then true, with the context reset to the table origin between
	 * them.
	 */
	@Override
	protected void drawRotated(PageWriter writer) {
	    if (writer.getDocument().getTag() != null) {
            drawTagged(writer);
        } else {
            if (rowsNeedLayout || model.rowHeightsStale){
                lastRow = model.rowIndexAt(firstRow, getHeight());
                rowsNeedLayout = false;
            }
            if (columnsNeedLayout || model.columnWidthsStale){
                lastColumn = model.columnIndexAt(firstColumn, width);
                columnsNeedLayout = false;
            }
              
            TableContext context = new TableContext(this, this, writer);
            model.rows.drawRows(context,false);
            context.setX(getX());
            context.setY(getY());
            model.rows.drawRows(context,true);
            // The border is drawn only for a positive border width, so 0 hides it.
            if (model.borderWidth > 0) {
                drawBorder(writer);
            }
    }
}

	TableLayout getLayout() {
		return model;
	}

	public TextAlign getAlign() {
		return model.textAlign;
	}

	public Color getBackgroundColor() {
		return model.backgroundColor;
	}

	public Color getBorderColor() {
		return model.borderColor;
	}

	public float getBorderWidth() {
		return model.borderWidth;
	}

	public ColumnList getColumns() {
		return model.columns;
	}

	public Font getFont() {
		return model.font;
	}

	public float getFontSize() {
		return model.fontSize;
	}

	/**
	 * @return float
	 */
	@Override
	public float getHeight() {
		return super.getHeight();
	}

	public Table getOverflowColumns() {
		return getOverflowColumns(getX(), getY(), getWidth(), getHeight());
	}

	public Table getOverflowColumns(float x, float y) {
		return getOverflowColumns(x, y, getWidth(), getHeight());
	}

	/**
	 * Returns null when there are no columns or the last visible column is already the final one.
	 * Otherwise the continuation shares the model, keeps firstRow and starts one column after
	 * lastColumn: with 10 columns and lastColumn 6 it starts at column 7.
	 */
	public Table getOverflowColumns(float x, float y, float width, float height) {
		Table table = null;
		if (model.columns.size() != 0) {
			if (columnsNeedLayout || model.columnWidthsStale) {
				lastColumn = model.columnIndexAt(firstColumn, getWidth());
				columnsNeedLayout = false;
			}
			if (lastColumn != model.columns.size() - 1) {
				table = new Table(this, firstRow, lastColumn + 1, x, y, width, height);
			}
		}
		return table;
	}

	public Table getOverflowRows() {
		return getOverflowRows(getX(), getY(), getWidth(), getHeight());
	}

	public Table getOverflowRows(float x, float y) {
		return getOverflowRows(x, y, getWidth(), getHeight());
	}

	/**
	 * Works like getOverflowColumns for rows: with 20 rows and lastRow 11 the continuation starts
	 * at row 12 and keeps firstColumn.
	 */
	public Table getOverflowRows(float x, float y, float width, float height) {
		Table table = null;
		if (model.rows.size() != 0) {
			if (rowsNeedLayout || model.rowHeightsStale) {
				lastRow = model.rowIndexAt(firstRow, getHeight());
				rowsNeedLayout = false;
			}
			if (lastRow != model.rows.size() - 1) {
				table = new Table(this, lastRow + 1, firstColumn, x, y, width, height);
			}
		}
		return table;
	}

	public float getPadding() {
		return model.margin;
	}

	/**
	 * The repeated column-header count is kept as the model's rowLimit and the repeated row-header
	 * count as columnLimit; the row and column calculations below read those fields.
	 */
	public int getRepeatColumnHeaderCount() {
		return model.rowLimit;
	}

	public int getRepeatRowHeaderCount() {
		return model.columnLimit;
	}

	/**
	 * On a continuation piece with repeated header rows, model.getTableHeight() is added before
	 * the actual heights of the rows from firstRow on.
	 */
	public float getRequiredHeight() {
		boolean validate = TaggablePageElement.isTaggingDisabled();
		float sum = 0;
		if ((model.rowLimit > 0) && (firstRow > 0)) {
			sum += model.getTableHeight();
		}
		for (int i = firstRow; i <= model.rows.size() - 1; i++) {
			Row exp = model.rows.getRow(i);
			sum += exp.getActualRowHeight();
			if (!validate) {
				break;
			}
		}
		return sum;
	}

	/**
	 * On a continuation piece with repeated header columns, model.getTableWidth() is added before
	 * the widths of the columns from firstColumn on.
	 */
	public float getRequiredWidth() {
		boolean validate = TaggablePageElement.isTaggingEnabled();
		float sum = 0;
		if ((model.columnLimit > 0) && (firstColumn > 0)) {
			sum += model.getTableWidth();
		}
		for (int i = firstColumn; i <= model.columns.size() - 1; i++) {
			Column exp = model.columns.getColumn(i);
			sum += exp.getWidth();
			if (validate) {
				break;
			}
		}
		return sum;
	}

	public RowList getRows() {
		return model.rows;
	}

	public Color getTextColor() {
		return model.textColor;
	}

	public VAlign getVAlign() {
		return model.vAlign;
	}

	public int getVisibleColumnCount() {

		// Pick up outstanding width changes
		if (columnsNeedLayout || model.columnWidthsStale) {
			lastColumn = model.columnIndexAt(firstColumn, width);
			columnsNeedLayout = false;
		}

		// Continuation tables also show the repeated row headers
		return (firstColumn > 0) && (model.columnLimit > 0) ? (lastColumn - firstColumn + model.columnEnd) + 1 : lastColumn
				- firstColumn + 1;
	}

	/**
	 * @return float
	 */
	public float getVisibleHeight() {
		// Adds model.getTableHeight() for a continuation piece with repeated header rows, then the
		// actual heights of the rows from firstRow to the freshly computed lastRow.
		boolean validate = TaggablePageElement.isTaggingDisabled();
		// Pick up outstanding height changes
		if (rowsNeedLayout || model.rowHeightsStale) {
			lastRow = model.rowIndexAt(firstRow, getHeight());
			rowsNeedLayout = false;
		}
		float currentheight = 0;
		if ((model.rowLimit > 0) && (firstRow > 0)) {
			currentheight += model.getTableHeight();
		}
		for (int i = firstRow; i <= lastRow; i++) {
			Row exp = model.rows.getRow(i);
			currentheight += exp.getActualRowHeight();
			if (!validate) {
				break;
			}
		}
		return currentheight;
	}

	public int getVisibleRowCount() {

		// Pick up outstanding height changes
		if (rowsNeedLayout || model.rowHeightsStale) {
			lastRow = model.rowIndexAt(firstRow, getHeight());
			rowsNeedLayout = false;
		}

		// Continuation tables also show the repeated column headers
		return (firstRow > 0) && (model.rowLimit > 0) ? (lastRow - firstRow + model.rowEnd) + 1 : lastRow - firstRow + 1;
	}

	/**
	 * @return float
	 */
	public float getVisibleWidth() {
		// Adds model.getTableWidth() for a continuation piece with repeated header columns, then
		// the widths of columns firstColumn through lastColumn; drawBorder uses this as the border
		// width.
		boolean validate = TaggablePageElement.isTaggingDisabled();

		// Pick up outstanding width changes
		if (columnsNeedLayout || model.columnWidthsStale) {
			lastColumn = model.columnIndexAt(firstColumn, width);
			columnsNeedLayout = false;
		}

		float currentwidth = 0;
		if ((model.columnLimit > 0) && (firstColumn > 0)) {
			currentwidth += model.getTableWidth();
		}
		for (int i = firstColumn; i <= lastColumn; i++) {
			Column exp = model.columns.getColumn(i);
			currentwidth += exp.getWidth();
			if (!validate) {
				break;
			}
		}
		return currentwidth;
	}

	/**
	 * @return float
	 */
	@Override
	public float getWidth() {
		return width;
	}

	/**
	 * @return float
	 */
	@Override
	public float getX() {
		return super.getX();
	}

	/**
	 * @return float
	 */
	@Override
	public float getY() {
		return super.getY();
	}

	public int getFirstRow() {
		return this.firstRow;
	}

	/**
	 * True when the last column that fits is not the final column index, so getOverflowColumns
	 * would return a continuation table.
	 */
	public boolean hasOverflowColumns() {
		boolean bln = false;

		// Pick up outstanding width changes
		if (columnsNeedLayout || model.columnWidthsStale) {
			lastColumn = model.columnIndexAt(firstColumn, width);
			columnsNeedLayout = false;
		}

		return lastColumn != model.columns.size() - 1 ? true : bln;
	}

	/**
	 * @return boolean
	 */
	public boolean hasOverflowRows() {
		boolean bln = false;

		// Pick up outstanding height changes
		if (rowsNeedLayout || model.rowHeightsStale) {
			lastRow = model.rowIndexAt(firstRow, getHeight());
			rowsNeedLayout = false;
		}

		return lastRow != model.rows.size() - 1 ? true : bln;
	}

	/**
	 * Returns the cached value from the most recent layout, which may be out of date until a
	 * visible-count, overflow or draw call refreshes it.
	 */
	public int getLastRow() {
		return this.lastRow;
	}

	public int getFirstColumn() {
		return this.firstColumn;
	}

	public int getLastColumn() {
		return this.lastColumn;
	}

	/**
	 * @param align com.dravomex.dynamicpdf.TextAlign
	 */
	public void setAlign(TextAlign align) {
		model.textAlign = align;
	}

	/**
	 * @param color com.dravomex.dynamicpdf.Color
	 */
	public void setBackgroundColor(Color color) {
		model.backgroundColor = color;
	}

	/**
	 * @param color com.dravomex.dynamicpdf.Color
	 */
	public void setBorderColor(Color color) {
		model.borderColor = color;
	}

	/**
	 * @param width float
	 */
	public void setBorderWidth(float width) {
		// A border is drawn only for a positive border width.
		boolean validate = TaggablePageElement.isTaggingDisabled();
		if (width <= 0) {
			model.borderWidth = 0;
			if (validate) {
				return;
			}
		}
		model.borderWidth = width;
	}

	/**
	 * @param font com.dravomex.dynamicpdf.Font
	 */
	public void setFont(Font font) {
		// Font and size change text height, so row heights and row indices are marked stale for
		// the next layout.
		model.font = font;
		model.rowHeightsStale = true;
		model.rowIndicesStale = true;
	}

	/**
	 * @param size float
	 */
	public void setFontSize(float size) {
		model.fontSize = size;
		model.rowHeightsStale = true;
		model.rowIndicesStale = true;
	}

	/**
	 * @param height float
	 */
	@Override
	public void setHeight(float height) {
		// Only row heights are marked stale, because height changes how many rows fit but not the
		// column layout.
		super.setHeight(height);
		model.rowHeightsStale = true;
	}

	/**
	 * @param padding float
	 */
	public void setPadding(float padding) {
		boolean validate = TaggablePageElement.isTaggingEnabled();
		if (padding <= 0) {
			model.margin = 0;
			if (validate) {
				model.margin = padding;
			}
		} else {
			model.margin = padding;
		}
		// Padding changes cell content height, so row heights and row indices are marked stale.
		model.rowHeightsStale = true;
		model.rowIndicesStale = true;
	}

	/**
	 * @param limit int
	 */
	public void setRepeatColumnHeaderCount(int limit) {
		boolean validate = TaggablePageElement.isTaggingDisabled();
		if (limit <= 0) {
			model.rowLimit = 0;
			if (validate == false) {
				model.rowLimit = limit;
			}
		} else {
			model.rowLimit = limit;
		}
		// Marks row heights and row totals stale so the repeated header rows are counted at the
		// next layout.
		model.rowHeightsStale = true;
		model.rowTotalsStale = true;
	}

	/**
	 * @param limit int
	 */
	public void setRepeatRowHeaderCount(int limit) {
		boolean validate = TaggablePageElement.isTaggingDisabled();
		if (limit <= 0) {
			model.columnLimit = 0;
			if (validate == false) {
				model.columnLimit = limit;
			}
		} else {
			model.columnLimit = limit;
		}
		// Marks column widths and column totals stale so the repeated header columns are counted
		// at the next layout.
		model.columnWidthsStale = true;
		model.columnTotalsStale = true;
	}

	/**
	 * @param color com.dravomex.dynamicpdf.Color
	 */
	public void setTextColor(Color color) {
		// Colors and alignment change only how cells are drawn, so no layout flag is set.
		model.textColor = color;
	}

	/**
	 * @param align com.dravomex.dynamicpdf.VAlign
	 */
	public void setVAlign(VAlign align) {
		model.vAlign = align;
	}

	/**
	 * @param width float
	 */
	@Override
	public void setWidth(float width) {
		this.width = width;
		// A new width changes how many columns fit, so column widths are marked stale and
		// lastColumn is recomputed on the next query or draw.
		model.columnWidthsStale = true;
	}

	/**
	 * @param x float
	 */
	@Override
	public void setX(float x) {
		super.setX(x);
	}

	/**
	 * @param y float
	 */
	@Override
	public void setY(float y) {
		super.setY(y);
	}
}
