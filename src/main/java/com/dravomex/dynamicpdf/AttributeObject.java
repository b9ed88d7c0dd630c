/*
 * Collects one owner's structure attributes in order and writes them as a PDF dictionary. Layout
 * callers first defer an attribute, which maps it to null. A resolve step then fills it from the
 * element's size or page position through setBox and resolve, and dropDeferred removes whatever is
 * still null. Neither setBox nor resolve replaces a value that is already there, so a value put
 * directly before resolving is kept. write emits the owner name, then each non-null attribute in
 * the order it was first added, choosing the PDF form from the value's Java type.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.DrawContext;
import com.dravomex.dynamicpdf.pageelements.FormattedTextAreaStyle;
import com.dravomex.dynamicpdf.pageelements.IArea;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.dravomex.dynamicpdf.pageelements.TableContext;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;
import com.dravomex.dynamicpdf.pageelements.TextArea;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An attribute object of a structure element: the attributes of one owner (Layout, List, Table
 * ...), written as a dictionary with an O entry. Layout attributes that depend on where the
 * element is drawn (its bounding box, width and height) are added with the values known when
 * they are added; an attribute object given without values is resolved once the element is
 * placed, and attributes still without a value are not written.
 */
public class AttributeObject extends AttributeType
{
	/**
	 * Byte names: the owner key, the key written for the placement attribute, and the placement
	 * value that addBlock stores.
	 */
	private static byte[] ownerKey = new byte[] { 79 };
	private static byte[] placementKey = new byte[] { 80, 108, 97, 99, 101, 109, 101, 110, 116 };
	private static byte[] blockName = new byte[] { 66, 108, 111, 99, 107 };

	private final AttributeOwner owner;
	/**
	 * Keeps first-insertion order, which write follows, and re-putting a key keeps its place. A
	 * key mapped to null marks a value still waiting for layout.
	 */
	private final LinkedHashMap attributes = new LinkedHashMap();
	private int index = 0;

	/**
	 * Creates an attribute object of the given owner.
	 */
	public AttributeObject(AttributeOwner owner)
	{
		this.owner = owner;
	}

	public int getIndex()
	{
		return this.index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public AttributeOwner getOwner()
	{
		return this.owner;
	}

	/**
	 * Gets the attributes, by Attribute; an attribute whose value waits for the layout maps to null.
	 */
	public Map getAttributes()
	{
		return this.attributes;
	}

	public Map getEntries()
	{
		return this.attributes;
	}

	public boolean isLayout()
	{
		return this.owner.getValue() == AttributeOwner.VAR_LAYOUT;
	}

	/**
	 * Gets whether an attribute still waits for the element's position or size.
	 */
	public boolean isDeferred()
	{
		return this.attributes.containsValue(null);
	}

	public void setTextIndent(int indent)
	{
		// Stored as a Float so write emits it as a number.
		this.attributes.put(Attribute.TEXTINDENT, new Float(indent));
	}

	public AttributeObject copy()
	{
		AttributeObject copy = new AttributeObject(this.owner);
		copy.index = this.index;
		// putAll copies references, so a float[] box is shared between the original and the copy.
		copy.attributes.putAll(this.attributes);
		return copy;
	}

	/**
	 * Copies the object without the attributes the map holds; null when none remains.
	 */
	public AttributeObject copyFiltered(HashMap written)
	{
		AttributeObject copy = new AttributeObject(this.owner);
		copy.index = this.index;
		Iterator keys = this.attributes.keySet().iterator();
		while (keys.hasNext())
		{
			Object key = keys.next();
			// A null map copies every attribute. With Width and Height in the map, only the other
			// keys carry over, deferred nulls included.
			if (written == null || !written.containsKey(key))
			{
				copy.attributes.put(key, this.attributes.get(key));
			}
		}
		return copy.attributes.size() == 0 ? null : copy;
	}

	public AttributeObject filter(HashMap written)
	{
		return copyFiltered(written);
	}

	/**
	 * Sets the box of a paragraph of a text: its top left corner on the page and its height, the
	 * width of the text's lines.
	 */
	public void setLayoutBox(float x, float y, float height, TextLineList lines, PageWriter writer)
	{
		setBox(writer, x, y, lines.getWidth(), height);
	}

	public void addLayoutAttributes(PageWriter writer, ListItem item, float x, float y, Object parent, boolean listItems)
	{
		addBlock();
		defer(Attribute.BBOX);
		// Width waits for a value only for list items; otherwise resolveAttributes removes any
		// Width entry.
		if (listItems)
		{
			defer(Attribute.WIDTH);
		}
		resolveAttributes(writer, item, x, y, listItems);
	}

	public void addLayoutAttributes(TaggablePageElement element, PageWriter writer)
	{
		addBlock();
		defer(Attribute.BBOX);
		resolveAttributes(element, writer);
	}

	public void addLayoutAttributes(TableContext context, Cell cell, boolean footer)
	{
		// The Cell overload of resolveAttributes only calls dropDeferred, so these two are removed
		// there without values.
		defer(Attribute.WIDTH);
		defer(Attribute.HEIGHT);
		resolveAttributes(cell, context, footer);
	}

	public void addLayoutAttributes(DrawContext context, Cell2 cell, boolean footer)
	{
		defer(Attribute.WIDTH);
		defer(Attribute.HEIGHT);
		resolveAttributes(cell, context, footer);
	}

	public void addLayoutAttributes(TableContext context, Row row)
	{
		defer(Attribute.HEIGHT);
		resolveAttributes(row, context);
	}

	public void addLayoutAttributes(DrawContext context, Row2 row)
	{
		defer(Attribute.HEIGHT);
		resolveAttributes(row, context);
	}

	public void addLayoutAttributes(FormattedTextAreaStyle style, TaggablePageElement element, PageWriter writer, float left, float height)
	{
		addBlock();
		defer(Attribute.BBOX);
		// Height is stored before resolving, so setBox leaves it as given and fills only the box.
		this.attributes.put(Attribute.HEIGHT, new Float(height));
		resolveAttributes(element, writer);
	}

	public void resolveAttributes(PageWriter writer, ListItem item, float x, float y, boolean requiresWidth)
	{
		// The item's text height serves as the box height, and its width as the box width and any
		// deferred Width.
		setBox(writer, x, y, item.getWidth(), item.getTextHeight());
		if (!requiresWidth)
		{
			// Removes Width even when it holds a value, not just when it is deferred.
			this.attributes.remove(Attribute.WIDTH);
		}
	}

	public void resolveAttributes(TaggablePageElement element, PageWriter writer)
	{
		// When the element is not an IArea no box is computed, and dropDeferred then removes the
		// deferred BBox.
		if (element instanceof IArea)
		{
			IArea area = (IArea) element;
			setBox(writer, area.getX(), area.getY(), area.getWidth(), area.getHeight());
		}
		dropDeferred();
	}

	public void resolveAttributes(Cell cell, TableContext context, boolean footer)
	{
		dropDeferred();
	}

	public void resolveAttributes(Cell2 cell, DrawContext context, boolean footer)
	{
		// Only Width is filled from the cell; a deferred Height is then dropped.
		resolve(Attribute.WIDTH, cell.getWidth());
		dropDeferred();
	}

	public void resolveAttributes(Row row, TableContext context)
	{
		// Unlike the cell overloads, this leaves any other deferred entry as null; write skips
		// nulls in any case.
		resolve(Attribute.HEIGHT, row.getActualRowHeight());
	}

	public void resolveAttributes(Row2 row, DrawContext context)
	{
		resolve(Attribute.HEIGHT, row.getActualRowHeight());
	}

	public void resolveAttributes(FormattedTextAreaStyle style, TaggablePageElement element, PageWriter writer, float left, float top, float width, float height)
	{
		// Fills only entries already deferred; it adds no placement and drops nothing.
		setBox(writer, left, top, width, height);
	}

	/**
	 * Sets the layout attributes of a table: block placement, its width and height.
	 */
	public void setLayoutAttributes(Table2 table, PageWriter writer)
	{
		addBlock();
		// No BBox here, only placement and size.
		this.attributes.put(Attribute.WIDTH, new Float(table.getWidth()));
		this.attributes.put(Attribute.HEIGHT, new Float(table.getHeight()));
	}

	public void setTableAttributes(Table table, PageWriter writer)
	{
		addBlock();
		defer(Attribute.BBOX);
		// The BBox deferred just above is filled here unless one was already set. The Width and
		// Height put afterwards replace whatever setBox resolved.
		setBox(writer, table.getX(), table.getY(), table.getWidth(), table.getHeight());
		this.attributes.put(Attribute.WIDTH, new Float(table.getWidth()));
		this.attributes.put(Attribute.HEIGHT, new Float(table.getHeight()));
	}

	/**
	 * Sets the layout attributes of a text area: block placement and its box on the page.
	 */
	public void loadAttributes(PageWriter writer, TextArea area)
	{
		addBlock();
		defer(Attribute.BBOX);
		setBox(writer, area.getX(), area.getY(), area.getWidth(), area.getHeight());
	}

	/**
	 * Writes the attribute object as a dictionary: the owner, then each attribute with a value.
	 */
	@Override
	public void write(DocumentWriter writer)
	{
		writer.writeDictionaryOpen();
		writer.writeName(ownerKey);
		writer.writeName(ownerName(this.owner.getValue()));
		Iterator keys = this.attributes.keySet().iterator();
		while (keys.hasNext())
		{
			Attribute key = (Attribute) keys.next();
			Object value = this.attributes.get(key);
			// Deferred attributes that were never resolved are left out of the output.
			if (value == null)
			{
				continue;
			}
			writer.writeName(attributeName(key.getValue()));
			// The value's type picks its PDF form. A Float becomes a number, a float[] an array
			// such as the BBox, and a byte[] a name such as the block placement. A PdfValue writes
			// itself, and anything else is written as text.
			if (value instanceof Float)
			{
				writer.writeNumber(((Float) value).floatValue());
			}
			else if (value instanceof float[])
			{
				float[] values = (float[]) value;
				writer.writeArrayOpen();
				for (int i = 0; i < values.length; i++)
				{
					writer.writeNumber(values[i]);
				}
				writer.writeArrayClose();
			}
			else if (value instanceof byte[])
			{
				writer.writeName((byte[]) value);
			}
			else if (value instanceof PdfValue)
			{
				((PdfValue) value).write(writer);
			}
			else
			{
				writer.writeText(value.toString());
			}
		}
		writer.writeDictionaryClose();
	}

	private void addBlock()
	{
		// A placement set earlier by a caller is kept instead of being replaced by the block
		// value.
		if (!this.attributes.containsKey(Attribute.PLACEMENT))
		{
			this.attributes.put(Attribute.PLACEMENT, blockName);
		}
	}

	private void defer(Attribute attribute)
	{
		if (!this.attributes.containsKey(attribute))
		{
			// An existing value or an earlier deferral is left untouched, so layout never replaces
			// a caller's attribute.
			this.attributes.put(attribute, null);
		}
	}

	private void resolve(Attribute attribute, float value)
	{
		if (this.attributes.containsKey(attribute) && this.attributes.get(attribute) == null)
		{
			this.attributes.put(attribute, new Float(value));
		}
	}

	private void dropDeferred()
	{
		// values().remove(null) removes only the first null entry it finds, so the loop repeats
		// until no deferred key remains.
		while (this.attributes.containsValue(null))
		{
			this.attributes.values().remove(null);
		}
	}

	// Fills the box, width and height that wait for them, from a box given in page coordinates
	// (top left corner, down from the top).
	private void setBox(PageWriter writer, float x, float y, float width, float height)
	{
		if (this.attributes.containsKey(Attribute.BBOX) && this.attributes.get(Attribute.BBOX) == null)
		{
			// Example: with body left 36, edge bottom 792 and body top 36 in the writer's
			// dimensions, x=10, y=100, width=200 and height=50 give left 46 and top
			// 792-36-100=656. The BBox is then [46, 606, 246, 656]: bottom-left corner, then
			// top-right.
			float left = writer.getDimensions().getPdfX(x);
			float top = writer.getDimensions().getPdfY(y);
			this.attributes.put(Attribute.BBOX, new float[] { left, top - height, left + width, top });
		}
		resolve(Attribute.WIDTH, width);
		resolve(Attribute.HEIGHT, height);
	}

	private static byte[] ownerName(int owner)
	{
		switch (owner)
		{
			case AttributeOwner.VAR_LIST:
				return "List".getBytes();
			case AttributeOwner.VAR_PRINTFIELD:
				return "PrintField".getBytes();
			case AttributeOwner.VAR_TABLE:
				return "Table".getBytes();
			case AttributeOwner.VAR_XML_1_00:
				return "XML-1.00".getBytes();
			case AttributeOwner.VAR_HTML_3_20:
				return "HTML-3.20".getBytes();
			case AttributeOwner.VAR_HTML_4_01:
				return "HTML-4.01".getBytes();
			case AttributeOwner.VAR_OEB_1_00:
				return "OEB-1.00".getBytes();
			case AttributeOwner.VAR_RTF_1_05:
				return "RTF-1.05".getBytes();
			case AttributeOwner.VAR_CSS_1_00:
				return "CSS-1.00".getBytes();
			case AttributeOwner.VAR_CSS_2_00:
				return "CSS-2.00".getBytes();
			case AttributeOwner.VAR_USERPROPERTIES:
				return "UserProperties".getBytes();
			// Any owner not listed above, VAR_LAYOUT included, writes the Layout name.
			default:
				return "Layout".getBytes();
		}
	}

	// The keys of the standard structure attributes (ISO 32000-1, 14.8.5).
	private static byte[] attributeName(int attribute)
	{
		switch (attribute)
		{
			case Attribute.VAR_WRITINGMODE: return "WritingMode".getBytes();
			case Attribute.VAR_BORDERCOLOR: return "BorderColor".getBytes();
			case Attribute.VAR_BORDERTHICKNESS: return "BorderThickness".getBytes();
			case Attribute.VAR_COLOR: return "Color".getBytes();
			case Attribute.VAR_STARTINDENT: return "StartIndent".getBytes();
			case Attribute.VAR_ENDINDENT: return "EndIndent".getBytes();
			case Attribute.VAR_TEXTINDENT: return "TextIndent".getBytes();
			case Attribute.VAR_TEXTALIGN: return "TextAlign".getBytes();
			case Attribute.VAR_BLOCKALIGN: return "BlockAlign".getBytes();
			case Attribute.VAR_INLINEALIGN: return "InlineAlign".getBytes();
			case Attribute.VAR_TBORDERSTYLE: return "TBorderStyle".getBytes();
			case Attribute.VAR_TPADDING: return "TPadding".getBytes();
			case Attribute.VAR_LINEHEIGHT: return "LineHeight".getBytes();
			case Attribute.VAR_TEXTDECORATIONCOLOR: return "TextDecorationColor".getBytes();
			case Attribute.VAR_TEXTDECORATIONTHICKNESS: return "TextDecorationThickness".getBytes();
			case Attribute.VAR_GLYPHORIENTATIONVERTICAL: return "GlyphOrientationVertical".getBytes();
			case Attribute.VAR_RUBYALIGN: return "RubyAlign".getBytes();
			case Attribute.VAR_RUBYPOSITION: return "RubyPosition".getBytes();
			case Attribute.VAR_ROLE: return "Role".getBytes();
			case Attribute.VAR_CHECKED: return "checked".getBytes();
			case Attribute.VAR_DESC: return "Desc".getBytes();
			case Attribute.VAR_LISTNUMBERING: return "ListNumbering".getBytes();
			case Attribute.VAR_ROWSPAN: return "RowSpan".getBytes();
			case Attribute.VAR_COLSPAN: return "ColSpan".getBytes();
			case Attribute.VAR_HEADERS: return "Headers".getBytes();
			case Attribute.VAR_SCOPE: return "Scope".getBytes();
			case Attribute.VAR_SUMMARY: return "Summary".getBytes();
			case Attribute.VAR_PLACEMENT: return placementKey;
			case Attribute.VAR_BACKGROUNDCOLOR: return "BackgroundColor".getBytes();
			case Attribute.VAR_BORDERSTYLE: return "BorderStyle".getBytes();
			case Attribute.VAR_PADDING: return "Padding".getBytes();
			case Attribute.VAR_SPACEBEFORE: return "SpaceBefore".getBytes();
			case Attribute.VAR_SPACEAFTER: return "SpaceAfter".getBytes();
			case Attribute.VAR_WIDTH: return "Width".getBytes();
			case Attribute.VAR_HEIGHT: return "Height".getBytes();
			case Attribute.VAR_BASELINESHIFT: return "BaselineShift".getBytes();
			case Attribute.VAR_TEXTDECORATIONTYPE: return "TextDecorationType".getBytes();
			case Attribute.VAR_COLUMNCOUNT: return "ColumnCount".getBytes();
			case Attribute.VAR_COLUMNWIDTHS: return "ColumnWidths".getBytes();
			case Attribute.VAR_COLUMNGAP: return "ColumnGap".getBytes();
			// Any attribute not listed above, BBOX included, falls to the BBox key.
			default: return "BBox".getBytes();
		}
	}
}
