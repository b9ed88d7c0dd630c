/*
 * Places and draws one text label beside a Y axis at a given axis value. draw2 takes the vertical
 * position from the value. It turns an automatic label position into left or right of the Y axis,
 * depending on the anchor type, and stores that choice back on the axis. It then chooses an X
 * helper by label position and draws the text centered in a box of the label's width and height.
 * The helpers measure from the plot area's edges, the axis offset, the anchor spacing and the
 * label offset. A floating axis turns its offset into points using the resolved X axis scale.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

public abstract class YAxisLabel extends AxisLabel
{
	YAxisLabel(String text)
	{
		super(text);
	}

	YAxisLabel(String text, Font font, float fontsize, Color textcolor)
	{
		super(text, font, fontsize, textcolor);
	}

	/**
	 * For a left or floating anchor, the label's right edge stops short of the plot's left edge by
	 * anchor spacing plus label offset. For a right anchor, the label starts that far past the
	 * right edge.
	 */
	private float getAutomaticX(PlotArea plotArea, YAxis parent)
	{
		int[] flags = XAxis.getFlags();
		float xpos = 0;

		switch (parent.getAnchorType().getValue())
		{
		case YAxisAnchorType.VAR_LEFT:
		case YAxisAnchorType.VAR_FLOATING:
			xpos = (plotArea.getX() - (getLabelWidth()
					+ parent.getAnchorSpacing(parent.getAnchorType()) + parent
					.getLabelOffset()));
			if (flags != null) {
				break;
			}
		case YAxisAnchorType.VAR_RIGHT:

			xpos = (plotArea.getX() + plotArea.getWidth()
					+ parent.getAnchorSpacing(parent.getAnchorType()) + parent
					.getLabelOffset());
			break;
		}
		return xpos;
	}

	/**
	 * value is counted in axis intervals, because it is multiplied by the interval length. Half
	 * the label height is subtracted so the box is centered on the tick. Example: y 50, height
	 * 300, offset 0, length 40, value 2, label height 10 gives 50 + 300 - 80 - 5 = 265.
	 */
	private float getLabelY(PlotArea plotArea, YAxis parent, float value)
	{
		float yValue = plotArea.getY() + plotArea.getHeight()
				- parent.getIntervalOffset() * parent.getIntervalLength()
				- parent.getIntervalLength() * value - getLabelHeight() / 2;
		return yValue;
	}

	private float getLeftPlotAreaX(PlotArea plotArea, YAxis parent)
	{

		int[] flags = XAxis.getFlags();
		float xpos = 0;
		switch (parent.getAnchorType().getValue())
		{
		case YAxisAnchorType.VAR_LEFT:
		case YAxisAnchorType.VAR_FLOATING:
			xpos = (plotArea.getX()
					- (getLabelWidth() + parent.getLabelOffset() + (parent
							.getAnchorSpacing(parent.getAnchorType()))));
			if (flags != null) {
				break;
			}
		// A right anchor leaves the anchor spacing out of the left-of-plot position.
		case YAxisAnchorType.VAR_RIGHT:
			xpos = (plotArea.getX() - (getLabelWidth() + parent
					.getLabelOffset()));
			break;
		}
		return xpos;
	}

	private float getRightPlotAreaX(PlotArea plotArea, YAxis parent)
	{

		int[] flags = XAxis.getFlags();
		float xpos = 0;
		switch (parent.getAnchorType().getValue())
		{
		// A left anchor leaves the anchor spacing out of the right-of-plot position.
		case YAxisAnchorType.VAR_LEFT:
			xpos = (plotArea.getX() + plotArea.getWidth() + parent
					.getLabelOffset());
			if (flags != null) {
				break;
			}
		case YAxisAnchorType.VAR_RIGHT:
		case YAxisAnchorType.VAR_FLOATING:
			xpos = (plotArea.getX() + plotArea.getWidth()
					+ parent.getAnchorSpacing(parent.getAnchorType()) + parent
					.getLabelOffset());
			break;
		}
		return xpos;
	}

	/**
	 * For left and right anchors, the label ends left of the plot edge plus the axis offset, by
	 * label width, anchor spacing and label offset.
	 */
	private float getLeftYAxisX(PlotArea plotArea, YAxis parent)
	{
		int[] flags = XAxis.getFlags();
		float xpos = 0;
		switch (parent.getAnchorType().getValue())
		{
		case YAxisAnchorType.VAR_LEFT:
			xpos = ((plotArea.getX() + parent.getOffset())
					- (getLabelWidth()
					+ parent.getAnchorSpacing(parent.getAnchorType()) + parent
					.getLabelOffset()));
			if (flags != null) {
				break;
			}
		case YAxisAnchorType.VAR_RIGHT:
			xpos = (plotArea.getX() + plotArea.getWidth()
					+ parent.getOffset() - (getLabelWidth()
					+ parent.getAnchorSpacing(parent.getAnchorType()) + parent
					.getLabelOffset()));
			if (flags != null) {
				break;
			}
		case YAxisAnchorType.VAR_FLOATING:
			// floating axis: position follows the x axis scale
			xpos = (plotArea.getX()
					+ parent.getOffset()
					* (plotArea.resolveXAxis().getIntervalLength() / plotArea.resolveXAxis()
							.getInterval())
					+ plotArea.resolveXAxis().getMinimumIntervals()
					* plotArea.resolveXAxis().getIntervalLength()
					+ plotArea.resolveXAxis().getIntervalOffset()
					* plotArea.resolveXAxis().getIntervalLength() - (getLabelWidth()
					+ parent.getAnchorSpacing(parent.getAnchorType()) + parent
					.getLabelOffset()));
			break;
		}
		return xpos;
	}

	/**
	 * Same as getLeftYAxisX, except that the label starts after the spacing and offset, and its
	 * width is not subtracted.
	 */
	private float getRightYAxisX(PlotArea plotArea, YAxis parent)
	{
		int[] flags = XAxis.getFlags();
		float xpos = 0;
		switch (parent.getAnchorType().getValue())
		{
		case YAxisAnchorType.VAR_LEFT:
			xpos = ((plotArea.getX() + parent.getOffset())
					+ (parent.getAnchorSpacing(parent.getAnchorType()) + parent
							.getLabelOffset()));
			if (flags != null) {
				break;
			}
		case YAxisAnchorType.VAR_RIGHT:
			xpos = (plotArea.getX() + plotArea.getWidth()
					+ parent.getOffset() + (parent
					.getAnchorSpacing(parent.getAnchorType()) + parent.getLabelOffset()));
			if (flags != null) {
				break;
			}
		case YAxisAnchorType.VAR_FLOATING:
			xpos = (plotArea.getX()
					+ parent.getOffset()
					* (plotArea.resolveXAxis().getIntervalLength() / plotArea.resolveXAxis()
							.getInterval())
					+ plotArea.resolveXAxis().getMinimumIntervals()
					* plotArea.resolveXAxis().getIntervalLength()
					+ plotArea.resolveXAxis().getIntervalOffset()
					* plotArea.resolveXAxis().getIntervalLength() + (parent
					.getAnchorSpacing(parent.getAnchorType()) + parent.getLabelOffset()));
			break;
		}
		return xpos;
	}

	void draw2(PageWriter writer, PlotArea plotArea, YAxis parent,
			float tickValue)
	{

		// prepare runs before the label width and height are read below.
		prepare();

		int[] flags = XAxis.getFlags();
		float xpos = 0;
		float ypos = getLabelY(plotArea, parent, tickValue);

		// resolve automatic positioning from the anchor type
		automatic:
		if (parent.getLabelPosition().getValue() == YAxisLabelPosition.VAR_AUTOMATIC)
		{
			// The resolved position is written onto the axis, so later labels and later draws of
			// this axis see it and no longer see AUTOMATIC.
			if (parent.getAnchorType() == YAxisAnchorType.FLOATING || parent.getAnchorType() == YAxisAnchorType.LEFT)
			{
				parent.setLabelPosition(YAxisLabelPosition.LEFT_OF_YAXIS);
				if (flags != null) {
					break automatic;
				}
			}
			if (parent.getAnchorType() == YAxisAnchorType.RIGHT)
			{
				parent.setLabelPosition(YAxisLabelPosition.RIGHT_OF_YAXIS);
			}
		}

		switch (parent.getLabelPosition().getValue())
		{
			// left of plot area
			case YAxisLabelPosition.VAR_LEFT_OF_PLOTAREA:
				xpos = getLeftPlotAreaX(plotArea, parent);
				if (flags != null) {
					break;
				}
				// right of plot area
			case YAxisLabelPosition.VAR_RIGHT_OF_PLOTAREA:
				xpos = getRightPlotAreaX(plotArea, parent);
				if (flags != null) {
					break;
				}
				// left of YAxis
			case YAxisLabelPosition.VAR_LEFT_OF_YAXIS:
				xpos = getLeftYAxisX(plotArea, parent);
				if (flags != null) {
					break;
				}
				// right of YAxis
			case YAxisLabelPosition.VAR_RIGHT_OF_YAXIS:
				xpos = getRightYAxisX(plotArea, parent);
				if (flags != null) {
					break;
				}
				//automatic positioning
			case YAxisLabelPosition.VAR_AUTOMATIC:
				xpos = getAutomaticX(plotArea, parent);
				break;
		}

		// draw the text centered
		getFont().getTextLines(getText().toCharArray(),
				getLabelWidth(), getLabelHeight(), getFontSize())
				.draw(writer, xpos , ypos , TextAlign.CENTER,
				getTextColor(), null, 0, false, false, false);
	}
}
