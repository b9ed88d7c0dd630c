package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Annotation;
import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A page element that places a link annotation over its area: a click in the area carries out
 * its action.
 */
public class Link extends TaggablePageElement implements IAnnotation
{
	private static byte[] linkName = new byte[] { 76, 105, 110, 107 };
	private static byte[] borderName = new byte[] { 66, 111, 114, 100, 101, 114 };

	private float x;
	private float y;
	private float width;
	private float height;
	private Action action;

	/**
	 * Creates a link over the given area.
	 * 
	 * @param x the left of the area.
	 * @param y the top of the area.
	 * @param width the width of the area.
	 * @param height the height of the area.
	 * @param action the action carried out when the link is clicked.
	 */
	public Link(final float x, final float y, final float width, final float height, final Action action)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.action = action;
	}

	@Override
	public byte getKind()
	{
		return 53;
	}

	@Override
	public void draw(final PageWriter pageWriter)
	{
		super.draw(pageWriter);
		drawLink(pageWriter);
	}

	/**
	 * Adds the link annotation over the area to the page that is written.
	 * 
	 * @param pageWriter the writer of the page.
	 */
	public void drawLink(final PageWriter pageWriter)
	{
		final AreaDimensions dimensions = pageWriter.getDimensions();
		final float left = dimensions.toPdfX(this.x);
		final float top = dimensions.toPdfY(this.y);
		final float right = dimensions.toPdfX(this.x + this.width);
		final float bottom = dimensions.toPdfY(this.y + this.height);
		final Annotation annotation = new Annotation(Math.min(left, right), Math.min(top, bottom),
			Math.max(left, right), Math.max(top, bottom), this);
		final Tag tag = getTag();
		if (pageWriter.getDocument().getTag() != null && tag instanceof StructureElement) {
			final StructureTreeRoot root = pageWriter.getDocument().getStructureTreeRoot();
			final int key = root.getLevels().getSize();
			root.addLevel(key, 1);
			annotation.setIndex(key);
			annotation.setTag(tag);
			((StructureElement) tag).writeElementWithResource(pageWriter, this, annotation);
		}
		pageWriter.getAnnotations().add(annotation);
	}

	/**
	 * Draws the link's entries into its annotation: the subtype, no border and its action.
	 */
	public void drawAnnotation(final DocumentWriter writer)
	{
		writer.writeName(linkName);
		writer.writeName(borderName);
		writer.writeArrayOpen();
		writer.writeNumber(0);
		writer.writeNumber(0);
		writer.writeNumber(0);
		writer.writeArrayClose();
		if (this.action != null) {
			this.action.draw(writer);
		}
	}

	public Action getAction()
	{
		return this.action;
	}

	public void setAction(final Action action)
	{
		this.action = action;
	}

	public float getX()
	{
		return this.x;
	}

	public void setX(final float x)
	{
		this.x = x;
	}

	public float getY()
	{
		return this.y;
	}

	public void setY(final float y)
	{
		this.y = y;
	}

	public float getWidth()
	{
		return this.width;
	}

	public void setWidth(final float width)
	{
		this.width = width;
	}

	public float getHeight()
	{
		return this.height;
	}

	public void setHeight(final float height)
	{
		this.height = height;
	}
}
