/*
 * Draws the horizontal grid lines of a Y axis across a plot area. Any unset style, color or
 * interval is first taken from the parent axis. draw then works out how many grid steps fall in
 * one axis interval and how far apart they are in points. It walks upward from the bottom of the
 * plot area, which is raised by the axis interval offset, drawing one line per step and ending the
 * batch with one write_S call. Placement value 0 leaves out lines on X axes; value 1 also leaves
 * out lines that fall on the parent's major grid lines.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.GridLines;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

public class YAxisGridLines extends GridLines
{
	public YAxisGridLines()
	{
	}

	/**
	 * An interval of zero or less is replaced in applyDefaults with the axis interval, or with
	 * half of it.
	 */
	public YAxisGridLines(float interval)
	{
		super(interval);
	}

	/**
	 * Takes line style, color and interval from the axis where they are not set.
	 */
	private void applyDefaults(YAxis parent, TickMarkPlacement placement)
	{
		int[] flags = XAxis.getFlags();
		if (lineStyle == null)
			lineStyle = parent.getLineStyle();
		if (color == null)
			color = parent.getLineColor();
		if (interval <= 0f && placement == TickMarkPlacement.FULL_INTERVAL)
		{
			interval = parent.getInterval();
			if (flags != null) {
				return;
			}
		}
		// Half-interval placement halves the axis interval, so an axis interval of 10 gives grid
		// lines every 5 units.
		if (interval <= 0f && placement == TickMarkPlacement.HALF_INTERVAL)
		{
			interval = parent.getInterval() / 2;
		}
	}

	/**
	 * count is the number of axis intervals; no line is drawn above (count - 1) interval lengths
	 * from the start point.
	 */
	void draw(PageWriter writer, PlotArea plotArea, YAxis parent, int count,
			TickMarkPlacement placement)
	{
		int lastMinorGridCount = 0;

		int[] flags = XAxis.getFlags();
		applyDefaults(parent, placement);

		// Example: axis interval 10 and grid interval 5 give 2 steps per interval, and an interval
		// length of 40 points gives 20 points between lines.
		float completeInterval = parent.getInterval() / this.interval;
		float pixelInterval = parent.getIntervalLength() / completeInterval;

		float yStartPoint = plotArea.getY() + plotArea.getHeight()
				- parent.getIntervalLength() * parent.getIntervalOffset();

		// draw the line only when we have a style for it.
		if (getLineStyle() != LineStyle.getNone())
		{
			writeLineStyle(writer);
			// 1 when the last line is left out
			int lastSkip;
			// 1 when the first line is left out
			int firstSkip;
			switch (placement.getValue())
			{
				case 0:
				{
					// Each extra step in an interval shortens the loop by one, so that 2 steps per
					// interval drop one trailing line.
					if (completeInterval > 1)
						lastMinorGridCount = (int) (completeInterval - 1);
					else
						lastMinorGridCount = 0;
					if (parent.getIntervalOffset() == 0.0f)
					{
						// A bottom X axis already lies on the first line, so drawing starts at
						// step 1.
						firstSkip = plotArea.getXAxes().hasBottomAxis() ? 1 : 0;
						// the last line is left out only when the last tick
						// matches the last category
						lastSkip = plotArea.getXAxes().hasTopAxis()
								&& parent.getMaximum() % parent.getInterval() == 0 ? 1 : 0;
					}
					else
					{
						firstSkip = 0;
						lastSkip = 0;
					}
					// Example: count 5, 2 steps and no skips give steps 0 to 8; step 8 at 160
					// points still passes the guard against 4 × 40.
					for (int i = firstSkip; i < count
							* completeInterval - lastSkip
							- lastMinorGridCount; i++)
					{
						float x1 = plotArea.getX();
						float y1 = yStartPoint - i * pixelInterval;
						float x2 = plotArea.getX() + plotArea.getWidth();
						float y2 = yStartPoint - i * pixelInterval;

						// avoid drawing lines above the end of the axis
						if (i * pixelInterval <= (count - 1) * parent.getIntervalLength())
						{
							drawLine(writer, x1, y1, x2, y2);
						}
						if (flags == null)
							break;
					}
					// One write_S follows all the lines of the loop.
					writer.write_S();
					if (flags == null)
						break;
					return;
				}
				case 1:
					lastSkip = 0;
					firstSkip = 0;
					break;
				default :
					return;
			}

			int minorSkip = completeInterval > 1 ? (int) (completeInterval - 1)
					: lastMinorGridCount;
			float majorDist;
			majorCheck:
			{
				// With major grid lines present, both end lines are left out and majorDist becomes
				// the major interval.
				if (parent.getMajorGridLines() != null)
				{
					majorDist = parent.getMajorGridLines().getInterval();
					lastSkip = 1;
					firstSkip = 1;
					if (flags != null)
						break majorCheck;
				}
				else
				{
					majorDist = 0;
				}
				if (parent.getIntervalOffset() == 0.0f)
				{
					if (plotArea.getXAxes().hasBottomAxis())
						firstSkip = 1;
					if (plotArea.getXAxes().hasTopAxis())
						lastSkip = 1;
				}
			}
			for (int i = firstSkip; i < count * completeInterval - lastSkip
					- minorSkip; i++)
			{
				float x1 = plotArea.getX();
				float y1 = yStartPoint - i * pixelInterval;
				float x2 = plotArea.getX() + plotArea.getWidth();
				float y2 = yStartPoint - i * pixelInterval;

				lineCheck:
				{
					// leave out the lines that the major grid draws
					if (i * pixelInterval <= (count - 1) * parent.getIntervalLength()
							&& majorDist != 0
							&& (getInterval() * i) % majorDist != 0)
					{
						drawLine(writer, x1, y1, x2, y2);
						if (flags != null)
							break lineCheck;
					}
					// Without a major grid, every step up to the axis end is drawn.
					if (majorDist == 0 && i * pixelInterval <= (count - 1)
							* parent.getIntervalLength())
					{
						drawLine(writer, x1, y1, x2, y2);
					}
				}
				if (flags == null)
					break;
			}
			writer.write_S();
		}
	}
}
