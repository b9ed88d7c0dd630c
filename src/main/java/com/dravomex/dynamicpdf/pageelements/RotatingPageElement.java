package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The base of page elements that stand at a point with a height and can be turned about that point
 * by an angle in degrees. A subclass draws itself unturned in drawRotated; draw turns the page
 * around it when an angle is set.
 */
public abstract class RotatingPageElement extends TaggablePageElement
{
	private float x;
	private float y;
	private float height;
	private float angle = 0;

	protected RotatingPageElement(final float x, final float y, final float height)
	{
		this.x = x;
		this.y = y;
		this.height = height;
	}

	/** Draws the element at its place as if it were not turned. */
	protected abstract void drawRotated(PageWriter pageWriter);

	@Override
	public void draw(final PageWriter pageWriter)
	{
		super.draw(pageWriter);
		if (this.angle == 0) {
			this.drawRotated(pageWriter);
			return;
		}
		pageWriter.setDimensionsSimpleRotate(this.x, this.y, this.angle);
		this.drawRotated(pageWriter);
		pageWriter.resetDimensions();
	}

	public float getAngle()
	{
		return this.angle;
	}

	public void setAngle(final float angle)
	{
		this.angle = angle;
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

	public float getHeight()
	{
		return this.height;
	}

	public void setHeight(final float height)
	{
		this.height = height;
	}
}
