/*
 * Collects the bounding box of the points of a shape painted with an AutoGradient fill or stroke,
 * and then sets the gradient's axis so that it runs across that box at the gradient's angle. The
 * expected order is that draw emits the gradient setup while the state is dirty, extendBounds is
 * called for each point, and a finish method then sets the coordinates, drops the gradient, clears
 * the writer's colour and resets the bounds.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AutoGradient;

public class GradientState
{
	/**
	 * The bounds start inverted, so the first extendBounds call sets all four.
	 */
	float maxX = -Float.MAX_VALUE;
	float minX = Float.MAX_VALUE;
	float minY = Float.MAX_VALUE;
	float maxY = -Float.MAX_VALUE;
	/**
	 * False at construction, so draw emits nothing until reset has been called once.
	 */
	boolean dirty = false;
	AutoGradient fill;
	AutoGradient stroke;

	public GradientState(AutoGradient fill, AutoGradient stroke)
	{
		this.fill = fill;
		this.stroke = stroke;
	}

	private void setGradientCoords(AutoGradient g)
	{
		double x1 = 0.0;
		double x2 = 0.0;
		double y1 = 0.0;
		double y2 = 0.0;
		double width = maxX - minX;
		double height = maxY - minY;

		// A box with no width or no height gives no angle to work with, so its corners are used as
		// they are.
		if (width == 0.0 || height == 0.0)
		{
			g.getGradientResource().setCoordinates(minX, minY, maxX, maxY);
			return;
		}

		float angle = g.getAngle();
		// Brings the angle into [0,360): -450 becomes -90 and then 270. 360 itself stays and is
		// handled with 0.
		if (angle < -360F || angle > 360F)
			angle %= 360F;

		if (angle < 0.0F)
			angle += 360F;

		double startX = minX;
		double startY = minY;
		double endX = startX + width;
		double endY = startY + height;
		double centerX = startX + width / 2.0;
		double centerY = height / 2.0 + startY;
		// angle of the bounding box diagonal in degrees
		double diagonal = Math.atan(height / width) * 57.29577951308232;

		// Within a quadrant, an angle steeper than the box diagonal makes the axis span the full
		// height, with x offset from the centre by h/(2·tanθ). A shallower angle spans the full
		// width, with y offset by w·tanθ/2. For a 100×100 box, where the diagonal is 45°, an angle
		// of 30 gives ySlope ≈ 28.87, so y runs from centre−28.87 to centre+28.87 and x from endX
		// to startX.
		if (angle > 0.0F && angle < 90.0F)
		{
			double radAngle = angle * 0.017453292519943295;
			if (angle > diagonal)
			{
				double xSlope = Math.abs(height / Math.tan(radAngle)) / 2.0;
				x1 = centerX + xSlope;
				x2 = centerX - xSlope;
				y2 = endY;
				y1 = startY;
			}
			else
			{
				double ySlope = Math.abs(Math.tan(radAngle) * width) / 2.0;
				y1 = centerY - ySlope;
				y2 = ySlope + centerY;
				x2 = startX;
				x1 = endX;
			}
		}
		// The other quadrants reduce the angle to its acute angle with the horizontal and mirror
		// the endpoints.
		if (angle > 180.0F && angle < 270.0F)
		{
			double ang = angle - 180.0F;
			double radAngle = 0.017453292519943295 * ang;
			if (ang > diagonal)
			{
				double xSlope = Math.abs(height / Math.tan(radAngle)) / 2.0;
				x1 = centerX - xSlope;
				x2 = centerX + xSlope;
				y2 = startY;
				y1 = endY;
			}
			else
			{
				double ySlope = Math.abs(Math.tan(radAngle) * width) / 2.0;
				y1 = centerY + ySlope;
				y2 = centerY - ySlope;
				x2 = endX;
				x1 = startX;
			}
		}
		if (angle > 270.0F && angle < 360.0F)
		{
			double ang = 360.0F - angle;
			double radAngle = 0.017453292519943295 * ang;
			if (ang > diagonal)
			{
				double xSlope = Math.abs(height / Math.tan(radAngle)) / 2.0;
				x1 = centerX + xSlope;
				x2 = centerX - xSlope;
				y2 = startY;
				y1 = endY;
			}
			else
			{
				double ySlope = Math.abs(Math.tan(radAngle) * width) / 2.0;
				y1 = centerY + ySlope;
				y2 = centerY - ySlope;
				x2 = startX;
				x1 = endX;
			}
		}
		if (angle > 90.0F && angle < 180.0F)
		{
			double ang = 180.0F - angle;
			double radAngle = 0.017453292519943295 * ang;
			if (ang > diagonal)
			{
				double xSlope = Math.abs(height / Math.tan(radAngle)) / 2.0;
				x1 = centerX - xSlope;
				x2 = centerX + xSlope;
				y2 = endY;
				y1 = startY;
			}
			else
			{
				double ySlope = Math.abs(Math.tan(radAngle) * width) / 2.0;
				y1 = centerY - ySlope;
				y2 = ySlope + centerY;
				x2 = endX;
				x1 = startX;
			}
		}

		// Exact axis angles override x1..y2, which no branch above sets for these angles.
		if (angle == 0.0F || angle == 360.0F)
			g.getGradientResource().setCoordinates((float)endX, (float)centerY, (float)startX, (float)centerY);
		else if (angle == 90.0F)
			g.getGradientResource().setCoordinates((float)centerX, (float)startY, (float)centerX, (float)endY);
		else if (angle == 180.0F)
			g.getGradientResource().setCoordinates((float)startX, (float)endY, (float)endX, (float)endY);
		else if (angle == 270.0F)
			g.getGradientResource().setCoordinates((float)centerX, (float)endY, (float)centerX, (float)startY);
		else
			g.getGradientResource().setCoordinates((float)x1, (float)y1, (float)x2, (float)y2);
	}

	public void reset()
	{
		maxX = -Float.MAX_VALUE;
		minX = Float.MAX_VALUE;
		minY = Float.MAX_VALUE;
		maxY = -Float.MAX_VALUE;
		dirty = true;
	}

	public void extendBounds(float x, float y)
	{
		if (x > maxX)
			maxX = x;
		if (x < minX)
			minX = x;
		if (y > maxY)
			maxY = y;
		if (y < minY)
			minY = y;
	}

	public void setFill(AutoGradient grad)
	{
		fill = grad;
	}

	/**
	 * Each distinct gradient has its resource cleared before it is drawn. When fill and stroke are
	 * the same object, it is cleared only once.
	 */
	public void draw(PageWriter w)
	{
		if (dirty)
		{
			if (fill != null)
			{
				fill.clearResource();
				fill.drawFill(w);
				if (fill == stroke)
					stroke.drawFill(w);
				else
				if (stroke != null)
				{
					stroke.clearResource();
					stroke.drawStroke(w);
				}
			} else
			if (stroke != null)
			{
				stroke.clearResource();
				stroke.drawStroke(w);
			}
			dirty = false;
		}
	}

	AutoGradient getFill()
	{
		return fill;
	}

	public void setStroke(AutoGradient grad)
	{
		stroke = grad;
	}

	AutoGradient getStroke()
	{
		return stroke;
	}

	/**
	 * Returns null when no stroke would remain, and otherwise drops the fill and keeps this state
	 * for the stroke.
	 */
	GradientState detachFill()
	{
		if (stroke == null)
			return null;
		fill = null;
		return this;
	}

	GradientState detachStroke()
	{
		if (fill == null)
			return null;
		stroke = null;
		return this;
	}

	// An AutoGradient runs across the one shape it paints: it leaves the tracker then, and the writer
	// forgets it as its colour, so that the next shape painted with it sets it again.
	public void finishFill(PageWriter w)
	{
		if (fill != null)
		{
			setGradientCoords(fill);
			fill = null;
			w.getGraphicsState().fillColor = null;
		}
		reset();
	}

	public void finishStroke(PageWriter w)
	{
		if (stroke != null)
		{
			setGradientCoords(stroke);
			stroke = null;
			w.getGraphicsState().strokeColor = null;
		}
		reset();
	}

	/**
	 * The stroke gets its coordinates before finishFill runs, because finishFill resets the
	 * bounds, so both gradients use the same box.
	 */
	public void finishAll(PageWriter w)
	{
		if (stroke != null)
		{
			setGradientCoords(stroke);
			w.getGraphicsState().strokeColor = stroke = null;
		}
		finishFill(w);
	}
}
