package com.dravomex.dynamicpdf.pageelements;

/**
 * An element placed at a point: its x- and y-coordinate can be read and moved.
 */
public interface ICoordinate
{
	float getX();

	float getY();

	void setX(float x);

	void setY(float y);
}
