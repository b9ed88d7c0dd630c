/*
 * Draws y-axis tick marks into a page's content stream. drawTickMarks is the entry point: it fills
 * any unset style, width, color and interval from the YAxis, then picks an x origin from the axis
 * anchor (left edge, right edge, or a floating point scaled by the x-axis) and a y origin at the
 * bottom of the plot less the interval offset. It passes these to drawTickLines for full-interval
 * marks or to drawMinorTicks for half-interval marks. Both drawers step from the origin toward
 * plotArea.getY(), and both may overwrite an AUTOMATIC position in the shared field. getTickOffset
 * reports how far the marks reach for a given anchor.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.TickMarks;

/**
 * Represents tick marks displayed along the y-axis of a PlotArea.
 */

public class YAxisTickMarks extends TickMarks
{
	/**
	 * Starts at the plot's far y edge and backs off by the axis interval offset, e.g. y 100,
	 * height 200, interval length 40, offset 1 gives 100 + 200 - 40 = 260.
	 */
	private float calculateOriginY(PlotArea plotArea, YAxis yAxis)
	{
		return plotArea.getY() + plotArea.getHeight() - yAxis.getIntervalLength() * yAxis.getIntervalOffset();
	}

	/**
	 * Draws tick marks at this object's own interval along the axis, all as one stroked path.
	 */
	private void drawTickLines(PageWriter pw, YAxis yAxis, int numTicks,
			float originX, float originY)
	{
		int[] vba = XAxis.getFlags();
		float tickPlotInterval,numericInterval;
		// Number of tick steps per axis interval; e.g. axis interval 10 and tick interval 5 give
		// 2, so numericInterval = interval length 40 / 2 = 20 units between marks.
		tickPlotInterval = yAxis.getInterval() / getInterval();

		numericInterval = yAxis.getIntervalLength() / tickPlotInterval;

		// tickCount trims the loop bound so marks stop at the last axis interval; with 2 steps per
		// interval it is 1, so numTicks 4 gives 4 * 2 - 1 = 7 positions, i = 0 to 6.
		int tickCount;
		if (tickPlotInterval > 1)
			 tickCount = (int)(tickPlotInterval - 1);
		else
			tickCount = 0;
	
		
		// Half the axis line width, so marks start at the axis line's edge rather than its center.
		float offset = yAxis.getLineWidth() / 2;

		writeLineStyle(pw);
		// An AUTOMATIC position is written back into the field: RIGHT for a right anchor, LEFT for
		// left or floating. After the first draw, getPosition no longer returns AUTOMATIC.
		if (this.position.getValue() == YAxisTickMarksPosition.AUTOMATIC
				.getValue())
		{
			if (yAxis.getAnchorType().getValue() == YAxisAnchorType.VAR_RIGHT)
			{
				position = YAxisTickMarksPosition.RIGHT;
			}
			else if (yAxis.getAnchorType().getValue() == YAxisAnchorType.VAR_LEFT
					|| yAxis.getAnchorType().getValue() == YAxisAnchorType.VAR_FLOATING)
				position = YAxisTickMarksPosition.LEFT;
		}
		int i;
		// With no line style nothing is drawn and no stroke is emitted.
		if (this.getLineStyle() != LineStyle.getNone())
		{
			drawing:
			{
				across:
				{
					switch (this.position.getValue())
					{
						// RIGHT marks run from just inside the axis line out to the right by
						// length.
						case YAxisTickMarksPosition.VAR_RIGHT:
							for (i = 0; i < numTicks * tickPlotInterval - tickCount; i++)
							{
								drawLine(pw, originX - offset, originY - i * numericInterval, 
										originX + length, originY - i * numericInterval);
								if (vba == null) break;
							}
							if (vba == null) break;
							break drawing;
						case YAxisTickMarksPosition.VAR_LEFT:
							break;
						case YAxisTickMarksPosition.VAR_ACROSS:
							break across;
						// Any other position value draws nothing but still strokes the path.
						default:
							break drawing;
					}
					// LEFT marks run from the axis line's edge out to the left by length.
					for (i = 0; i < numTicks * tickPlotInterval - tickCount; i++)
					{
						drawLine(pw, originX + offset, originY - i * 
								numericInterval, originX - length, originY - i *
										numericInterval);
						if (vba == null) break;
					}
					if (vba != null) break drawing;
				}
				// ACROSS marks are centered on the axis, length / 2 to each side.
				for (i = 0; i < (numTicks * tickPlotInterval - tickCount); i++)
				{
					drawLine(pw, originX - this.length / 2, originY - i * 
							numericInterval, originX + length / 2, 
							originY - i * numericInterval);
					if (vba == null) break;
				}
			}
			
			// Paints every line added above in a single stroke.
			pw.write_S();
		}
	}

	/**
	 * Fills only unset values: a null style or color, or a width or interval of zero or less, is
	 * taken from the axis. Values set by the caller are kept.
	 */
	private void applyDefaults(YAxis yAxis, TickMarkPlacement tickMarkPlacement)
	{
		int[] vba = XAxis.getFlags();
		if (this.getLineStyle() == null) this.setLineStyle(yAxis.getLineStyle());
		if (this.getWidth() <= 0)
			this.setWidth(yAxis.getLineWidth());
		if (this.getColor() == null) this.setColor(yAxis.getLineColor());
		// Full-interval marks use the axis interval itself.
		if (this.getInterval() <= 0)
				if (tickMarkPlacement == TickMarkPlacement.FULL_INTERVAL)
				{
			this.setInterval(yAxis.getInterval());
			if (vba != null) return;
				}
		// Half-interval marks use half the axis interval, e.g. 10 becomes 5.
		if (this.getInterval() <= 0)
			if (tickMarkPlacement == TickMarkPlacement.HALF_INTERVAL)
				
					this.setInterval(yAxis.getInterval() / 2);
	}

	/**
	 * Left anchor: the plot's left edge shifted by the axis offset.
	 */
	private float calculateLeftX(PlotArea plotArea, YAxis yAxis)
	{
		return plotArea.getX() + yAxis.getOffset();
	}

	/**
	 * Right anchor: the plot's right edge shifted by the axis offset.
	 */
	private float calculateRightX(PlotArea plotArea, YAxis yAxis)
	{
		return plotArea.getX() + plotArea.getWidth() + yAxis.getOffset();
	}

	/**
	 * Floating anchor converts the offset from x-axis values to page units and adds the x-axis
	 * leading intervals. It reads getMinimumIntervals from the plot's own y-axis, not the yAxis
	 * argument. E.g. x 50, offset 20, x interval length 30 per interval 10 gives 50 + 60; minimum
	 * intervals 0 and interval offset 0.5 add 15, for 125.
	 */
	private float calculateFloatingX(PlotArea plotArea, YAxis yAxis)
	{
		return plotArea.getX()
				+ yAxis.getOffset()
				* (plotArea.getXAxis().getIntervalLength() / 
						plotArea.getXAxis().getInterval())
				+ plotArea.getYAxis().getMinimumIntervals()
				* plotArea.getXAxis().getIntervalLength() + plotArea.getXAxis().getIntervalOffset()
				* plotArea.getXAxis().getIntervalLength();
	}

	/**
	 * Space the marks take on the outer side of the axis. For a left anchor, LEFT gives length,
	 * ACROSS gives length / 2, and RIGHT or AUTOMATIC give 0. For a right or floating anchor,
	 * RIGHT gives length and ACROSS gives length / 2. AUTOMATIC counts as 0 unless a draw has
	 * already resolved it.
	 */
	float getTickOffset(YAxisAnchorType yAxisAnchorType)
	{
		int[] vba = XAxis.getFlags();
		float retVal;
		if (yAxisAnchorType == YAxisAnchorType.LEFT)
		{
			resolved:
			{
				none:
				{
					half:
					{
						switch (this.position.getValue())
						{
							case YAxisTickMarksPosition.VAR_RIGHT:
								if (vba == null) break;
								break none;
							case YAxisTickMarksPosition.VAR_LEFT:
								break;
							case YAxisTickMarksPosition.VAR_ACROSS:
								break half;
							default:
								break none;
						}
						retVal = length;
						if (vba != null) break resolved;
					}
					retVal = length / 2;
					break resolved;
				}
				retVal = 0f;
			}
			if (vba != null) return retVal;
		}
		else
		{
			// Anchors other than LEFT start from 0 before the right and floating checks below.
			retVal = 0f;
		}
		if (yAxisAnchorType == YAxisAnchorType.RIGHT
				|| yAxisAnchorType == YAxisAnchorType.FLOATING)
		{
			half:
			{
				switch (this.position.getValue())
				{
					case YAxisTickMarksPosition.VAR_RIGHT:
						retVal = length;
						if (vba == null) break;
						return retVal;
					case YAxisTickMarksPosition.VAR_LEFT:
						break;
					case YAxisTickMarksPosition.VAR_ACROSS:
						break half;
					default:
						return retVal;
				}
				if (vba != null) return 0f;
			}
			retVal = length / 2;
		}
		return retVal;
	}

	void drawTickMarks(PageWriter pw, PlotArea plotArea, YAxis yAxis,
			int numTicks, TickMarkPlacement tmPlacement)
	{
		int[] vba = XAxis.getFlags();
		// Defaults must be applied first: the drawers divide by getInterval(), so an unset
		// interval would produce infinite or NaN spacing.
		applyDefaults(yAxis, tmPlacement);

		floating:
		{
			// Anchor values 0, 1 and 2 select the left, right or floating x origin. Any other
			// anchor draws nothing.
			switch (yAxis.getAnchorType().getValue())
			{
				case 0: // left
					switch (tmPlacement.getValue())
					{
						case TickMarkPlacement.VAR_FULL_INTERVAL:
							drawTickLines(pw, yAxis, numTicks, calculateLeftX(
									plotArea, yAxis), calculateOriginY(plotArea,
									yAxis));
							if (vba == null)
								drawMinorTicks(pw, yAxis, numTicks,
										calculateLeftX(plotArea, yAxis),
										calculateOriginY(plotArea, yAxis));
							break;
						case TickMarkPlacement.VAR_HALF_INTERVAL:
							drawMinorTicks(pw, yAxis, numTicks,
									calculateLeftX(plotArea, yAxis),
									calculateOriginY(plotArea, yAxis));
							break;
						default:
							break;
					}
					if (vba == null) break;
					return;
				case 1: // right
					break;
				case 2: // floating
					break floating;
				default:
					return;
			}
			switch (tmPlacement.getValue())
			{
				case TickMarkPlacement.VAR_FULL_INTERVAL:
					drawTickLines(pw, yAxis, numTicks, calculateRightX(
							plotArea, yAxis), calculateOriginY(plotArea,
							yAxis));
					if (vba == null)
						drawMinorTicks(pw, yAxis, numTicks,
								calculateRightX(plotArea, yAxis),
								calculateOriginY(plotArea, yAxis));
					break;
				case TickMarkPlacement.VAR_HALF_INTERVAL:
					drawMinorTicks(pw, yAxis, numTicks,
							calculateRightX(plotArea, yAxis),
							calculateOriginY(plotArea, yAxis));
					break;
				default:
					break;
			}
			if (vba != null) return;
		}
		// Floating anchor, full interval: draws the major lines at the floating x.
		switch (tmPlacement.getValue())
		{
			case TickMarkPlacement.VAR_FULL_INTERVAL:
				drawTickLines(pw, yAxis, numTicks, calculateFloatingX(
						plotArea, yAxis), calculateOriginY(plotArea,
						yAxis));
				if (vba == null) break;
				return;
			case TickMarkPlacement.VAR_HALF_INTERVAL:
				break;
			default:
				return;
		}
		// Floating anchor, half interval: draws minor ticks at the floating x.
		drawMinorTicks(pw, yAxis, numTicks,
				calculateFloatingX(plotArea, yAxis),
				calculateOriginY(plotArea, yAxis));
	}

	/**
	 * Draws intermediate marks at this object's interval. When the axis also has major marks, it
	 * leaves out positions where a major mark falls.
	 */
	private void drawMinorTicks(PageWriter pw, YAxis yAxis, int numTicks,
			float originX, float originY)
	{
		int[] vba = XAxis.getFlags();
		float tickPlotInterval,numericInterval;
		// Uses the same spacing as drawTickLines, so minor and major positions line up on the same
		// grid.
		tickPlotInterval = yAxis.getInterval() / getInterval();
		numericInterval = yAxis.getIntervalLength() / tickPlotInterval;
		

		int tickCount = 0;
		if (tickPlotInterval > 1)
		{
			tickCount = (int)(tickPlotInterval - 1);
		}

		float offset = yAxis.getLineWidth() / 2;
		float majorInterval;
		// with major tick marks present the first and last positions are left to them
		int i,firstTick,skipLast;
		if (yAxis.getMajorTickMarks() != null)
		{
			majorInterval = yAxis.getMajorTickMarks().getInterval();
			if (vba != null)
			{
				firstTick = 1;
				skipLast = 1;
			}
			else
			{
				firstTick = 0;
				skipLast = 0;
			}
		}
		else
		{
			majorInterval = 0;
			firstTick = 0;
			skipLast = 0;
		}

		writeLineStyle(pw);
		if (this.position.getValue() == YAxisTickMarksPosition.AUTOMATIC
				.getValue())
		{
			if (yAxis.getAnchorType().getValue() == YAxisAnchorType.VAR_RIGHT)
			{
				position = YAxisTickMarksPosition.RIGHT;
			}
			else if (yAxis.getAnchorType().getValue() == YAxisAnchorType.VAR_LEFT
					|| yAxis.getAnchorType().getValue() == YAxisAnchorType.VAR_FLOATING)
				position = YAxisTickMarksPosition.LEFT;
		}

		across:
		{
			switch (this.position.getValue())
			{
				case YAxisTickMarksPosition.VAR_RIGHT:
					i = firstTick;
					while (i < numTicks * tickPlotInterval - skipLast - tickCount)
					{
						// Skips multiples of the major interval. E.g. minor 5, major 10: i = 1
						// gives 5 % 10 = 5, drawn; i = 2 gives 10 % 10 = 0, skipped.
						if (majorInterval != 0
								&& getInterval() * i % majorInterval != 0)
						{
							drawLine(pw, originX - offset, originY - i * numericInterval,
									originX + length, originY - i * numericInterval);
						}
						// With no major marks, every position is drawn.
						if (majorInterval == 0)
							drawLine(pw, originX - offset, originY - i * numericInterval,
									 originX + length, originY - i * numericInterval);

						i++;
						if (vba == null) break;
					}
					if (vba == null) break;
					pw.write_S();
					return;
				case YAxisTickMarksPosition.VAR_LEFT:
					break;
				case YAxisTickMarksPosition.VAR_ACROSS:
					break across;
				default:
					// An unrecognised position draws nothing but still strokes.
					pw.write_S();
					return;
			}
			i = firstTick;
			while (i < numTicks * tickPlotInterval - skipLast - tickCount)
			{
				if (majorInterval != 0
						&& getInterval() * i % majorInterval != 0)
				{
					drawLine(pw, originX + offset, originY - i * numericInterval,
							originX - length, originY - i * numericInterval);
				}
				if (majorInterval == 0)
					drawLine(pw, originX + offset, originY - i * numericInterval,
							 originX - length, originY - i * numericInterval);

				i++;
				if (vba == null) break;
			}
			if (vba != null)
			{
				pw.write_S();
				return;
			}
		}
		// ACROSS minor marks are centered on the axis, half the length to each side.
		i = firstTick;
		while (i < numTicks * tickPlotInterval - skipLast - tickCount)
		{
			if (majorInterval != 0
					&& getInterval() * i % majorInterval != 0)
			{
				drawLine(pw, 
						originX + length / 2, originY - i * numericInterval,
						originX - length / 2, originY - i * numericInterval);
			}
			if (majorInterval == 0)
				drawLine(pw, 
						originX + length / 2, originY - i * numericInterval,
						originX - length / 2, originY - i * numericInterval);
			i++;
			if (vba == null) break;
		}

		pw.write_S();
	}

	/**
	 * Defaults to AUTOMATIC. Drawing may replace it in place with LEFT or RIGHT.
	 */
	private YAxisTickMarksPosition position = YAxisTickMarksPosition.AUTOMATIC;

	/**
	 * Gets the <code>YAxisTickMarksPosition</code> associated with the
	 * <code>YAxisTickMarks</code>.
	 * 
	 * @return The <code>YAxisTickMarksPosition</code> associated with the
	 *         <code>YAxisTickMarks</code>.
	 */
	public YAxisTickMarksPosition getPosition()
	{
		// May return LEFT or RIGHT instead of AUTOMATIC once the marks have been drawn.
		return position;
	}

	/**
	 * Sets the <code>YAxisTickMarksPosition</code> associated with the
	 * <code>YAxisTickMarks</code>.
	 * 
	 * @param value
	 *            The <code>YAxisTickMarksPosition</code> associated with the
	 *            <code>YAxisTickMarks</code>.
	 */
	public void setPosition(YAxisTickMarksPosition value)
	{
		// Setting AUTOMATIC again lets the next draw choose the side from the axis anchor.
		position = value;
	}

	

	/**
	 * Initializes a new instance of YAxisTickMarks.
	 */
	public YAxisTickMarks()
	{
		super();
	}

	/**
	 * Initializes a new instance of YAxisTickMarks.
	 * 
	 * @param width
	 *            The width of the tick marks.
	 */
	public YAxisTickMarks(float width)
	{
		super(width);
	}
}
