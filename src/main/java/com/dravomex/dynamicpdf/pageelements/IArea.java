package com.dravomex.dynamicpdf.pageelements;

/**
 * An element that covers an area: besides its place, its width and height can be read and set.
 */
public interface IArea extends ICoordinate
{
	float getWidth();

	float getHeight();

	void setWidth(float width);

	void setHeight(float height);
}
