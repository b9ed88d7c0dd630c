package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;

/**
 * A stretch of underline under a line of a FormattedTextArea, from startX to endX, offset below
 * the baseline and stroked with a width and a colour.
 */
class UnderlineSegment
{
	private final FormattedTextArea area;
	float startX;
	float endX;
	float offset;
	float lineWidth;
	Color color;
	/**
	 * The baseline of the line the segment belongs to, relative to the top of the area.
	 */
	float baseline;

	UnderlineSegment(FormattedTextArea area, float startX, float offset, float lineWidth, Color color)
	{
		this.area = area;
		this.startX = startX;
		this.endX = startX;
		this.offset = offset;
		this.lineWidth = lineWidth;
		this.color = color;
	}
}
