/*
 * Holds the labels of an x axis and draws each one centred on its value along the axis line. A
 * label goes below the line, or above it when the axis is anchored at the top, and is pushed past
 * the major tick marks and the axis label offset. XAxis calls drawLabels from writeLabels and
 * reads this list's measured sizes for its spacing.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Represents the labels of an x axis.
 */
public class XAxisLabelList extends AxisLabelList
{
	private float angle;

	XAxisLabelList()
	{
	}

	// Writes each label centred under (or over) its place on the axis
	void drawLabels(PageWriter writer, PlotArea plotArea, XAxis parent)
	{
		// Labels are measured again here, so their widths and heights are current even if layout
		// was not run first.
		this.measure();
		boolean top = parent.getAnchorType() == XAxisAnchorType.TOP;
		float tickSpace = parent.getMajorTickMarks() != null ? parent.getMajorTickMarks().getAnchorOffset(parent.getAnchorType()) : 0;
		float lineY = parent.getLineY();
		for (int i = 0; i < this.size(); i++)
		{
			AxisLabel label = this.getLabel(i);
			float value = label.getAxisValue();
			// A label is skipped if its value lies outside the axis range or it has no font to
			// draw with.
			if (value < parent.getMinimum() || value > parent.getMaximum() || label.getFont() == null)
				continue;
			float width = label.getLabelWidth();
			// The text box is shifted left by half its width so that it is centred on the value.
			// For example, a label 40 wide at offset 100 starts at the plot area's x plus 80.
			float x = plotArea.getX() + parent.getValueOffset(value) - width / 2;
			// At the top, the label's own height is also subtracted so the box ends above the
			// ticks. At the bottom, the box starts just past them.
			float y = top ? lineY - tickSpace - parent.getLabelOffset() - label.getLabelHeight()
					: lineY + tickSpace + parent.getLabelOffset();
			label.getFont().getTextLines(label.getText().toCharArray(), width, label.getLabelHeight(), label.getFontSize())
					.draw(writer, x, y, TextAlign.CENTER, label.getTextColor(), null, 0, false, false, false);
		}
	}

	public float getAngle()
	{
		return this.angle;
	}

	public void setAngle(float angle)
	{
		this.angle = angle;
	}
}
