package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PdfStreamWriter;

/**
 * Represents a bookmark (outline) in a PDF file.
 */
public class Outline
{
	private static byte[] parentKey = new byte[]{ 80, 97, 114, 101, 110, 116 };
	private static byte[] prevKey = new byte[]{ 80, 114, 101, 118 };
	private static byte[] nextKey = new byte[]{ 78, 101, 120, 116 };
	private static byte[] firstKey = new byte[]{ 70, 105, 114, 115, 116 };
	private static byte[] lastKey = new byte[]{ 76, 97, 115, 116 };
	private static byte[] countKey = new byte[]{ 67, 111, 117, 110, 116 };
	protected static final byte[] text_Title = new byte[]{ 84, 105, 116, 108, 101 };


	private int index;
	private boolean expanded = true;

	private OutlineList childOutlines = null;
	private OutlineList parent = null;

	private TextStyle style = TextStyle.REGULAR;
	private RgbColor color = null;
	private Action action = null;

	private int number = 0;

	private int cachedDescendantCount = 0;
	private boolean countCached = false;

	private String text = null;

	Outline(String text, Action action) {
		this.text = text;
		this.action = action;
	}

	protected Outline(boolean isExpanded, TextStyle style, Action action) {
		text = "";
		this.expanded = isExpanded;
		this.style = style;
		this.action = action;
	}
	/**
	 * Gets the outline number
	 * @return the outline number
	 */
	public int getNumber() { return number; }

	/**
	 * Gets the object number of the outline item: its number
	 * @return the object number
	 */
	public int getObjectNumber() { return number; }

	/**
	 * Assigns numbers to this outline and all child outlines
	 * @param counter a holder that will increment
	 */
	public void assignNumbers(TagHolder counter)
	{
		number = ++counter.value;
		if (childOutlines != null) childOutlines.assignNumbers(counter);
	}

	/**
	 * Writes the outline object to the pdf document
	 * @param writer the document writer
	 */
	void writeObject(DocumentWriter writer)
	{
		writer.writeBeginObject();

		String state = Enums.getSharedState();
		writer.writeDictionaryOpen();

		drawTitle(writer);
		drawColor(writer);

		if (style.getValue() != 0)
		{
			writer.writeName((byte) 70);
			writer.writeNumber(style.getValue());
		}

		writer.writeName(parentKey);
		writer.writeReference(parent.getNumber());

		if (index != 0)
		{
			writer.writeName(prevKey);
			writer.writeReference(parent.getOutline(index - 1).getNumber());
		}

		if (index != parent.size() - 1)
		{
			writer.writeName(nextKey);
			writer.writeReference(parent.getOutline(index + 1).getNumber());
		}

		if (childOutlines != null && childOutlines.size() > 0)
		{
			writer.writeName(firstKey);
			writer.writeReference(childOutlines.getOutline(0).getNumber());

			writer.writeName(lastKey);
			writer.writeReference(childOutlines.getOutline(childOutlines.size() - 1).getNumber());

			if (expanded)
			{
				writer.writeName(countKey);
				writer.writeNumber(getDescendantCount());
				if(state!=null) {
					writer.writeName(countKey);
					writer.writeNumber(-getDescendantCount());
					writer.writeName(countKey);
					writer.writeNumber0();
				}
			}
			else
			{
				writer.writeName(countKey);
				writer.writeNumber(-getDescendantCount());
				if(state!=null) {
					writer.writeName(countKey);
					writer.writeNumber0();
				}
			}
		}
		else{
			writer.writeName(countKey);
			writer.writeNumber0();
		}
		if (action != null) {
      action.draw(writer);
    }

		writer.writeDictionaryClose();

		writer.writeEndObject();

		if (childOutlines != null) {
      childOutlines.writeItems(writer);
    }
	}

	/**
	 * Updates the pdf reference information after the output stream is created
	 * @param writer the document writer
	 */
	public void updateReferences(PdfStreamWriter writer)
	{
		writer.getObjectTable().getEntry(number).setLevel((byte)(writer.getObjectTable().getEntry(number).getLevel() - 1));

		if (expanded && childOutlines != null) {
      childOutlines.updateItems(writer);
    }
	}

	/**
	 * Gets the index
	 * @return the index of this outline in its parent list
	 */
	int getIndex()
	{
		return index;
	}

	/**
	 * Gets the count of all the descendants of this outline
	 * @return the descendant count
	 */
	int getDescendantCount()
	{
		if (childOutlines == null) {
      return 0;
    }

		if(!countCached)
		{
			cachedDescendantCount = childOutlines.size() + childOutlines.getDescendantCount();
			countCached = true;
		}
		return cachedDescendantCount;
	}

	/**
	 * Writes the color array for this outline item to the document writer
	 * @param writer the document writer
	 */
	protected void drawColor(DocumentWriter writer)
	{
		if (color != null)
		{
			writer.writeName((byte) 67);
			color.drawArray(writer);
		}
	}

	/**
	 * Writes the title prameter for this outline item to the pdf document
	 * @param writer the document writer
	 */
	protected void drawTitle(DocumentWriter writer)
	{
		writer.writeName(text_Title);
		writer.writeText(text);
	}

	/**
	 * Gets the child outline list
	 * @return the child outline list
	 */
	public OutlineList getChildOutlines()
	{
		if (childOutlines == null)
		{
			childOutlines = new OutlineList(this);
		}
		return childOutlines;
	}

	/**
	 * Gets the RGB color of the outline text
	 * @return the RgbColor
	 */
	public RgbColor getColor() { return color; }

	/**
	 * Gets the expanded state of the outline
	 * @return true when expanded
	 */
	public boolean getIsExpanded()	{ return expanded; }

	/**
	 * Gets the outline list that contains this outline
	 * @return the parent outline list
	 */
	public OutlineList getParent() { return parent; }

	/**
	 * Gets the style of the outline text
	 * @return the text style
	 */
	public TextStyle getStyle() { return style; }

	/**
	 * Gets the text of the outline
	 * @return text
	 */
	public String getText() { return text; }

	/**
	 * Initializes this outline list by the parent outline list and the index
	 * @param parent the parent outline list
	 * @param index the index of this list
	 */
	protected void init(OutlineList parent, int index)
	{
		this.parent = parent;
		this.index = index;
	}

	/**
	 * Sets the color of the outline text
	 * @param color the RgbColor of the text
	 */
	public void setColor(RgbColor color) { this.color = color; }

	/**
	 * Sets whether the outline item child entries are displayed when the document opens or not
	 * @param value true if the outline item is expanded, false otherwise
	 */
	public void setIsExpanded(boolean value) { expanded = value; }

	/**
	 * Sets the style of the outline text
	 * @param style the text stlye
	 */
	public void setStyle(TextStyle style) { this.style = style; }

	/**
	 * Sets the text of the outline
	 * @param text the text of the outline
	 */
	public void setText(String text) { this.text = text; }

}
