/*
 * Draws the tick marks of an x axis into a page's content stream as lines. drawAxisTicks is the
 * entry point. It first fills in any unset style, width, color and interval from the axis. It then
 * picks a baseline y from the axis anchor and calls drawTicks for the main marks or drawMinorTicks
 * for marks that skip spots taken by the axis's major tick marks. An AUTOMATIC position is
 * resolved from the anchor while drawing and stored in the position field. getAnchorOffset returns
 * how far the marks reach for a given anchor type and position.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.TickMarks;

/**
 * A set of tick marks for an X Axis.
 */
public class XAxisTickMarks extends TickMarks
{
	/**
	 * Creates new x axis tick marks.
	 */
	public XAxisTickMarks()
	{
	}

	/**
	 * Creates new x axis tick marks.
	 * @param interval The interval at which the tick marks appear on the axis.
	 */
	public XAxisTickMarks(float interval)
	{
		super(interval);
	}

	/**
	 * Starts as AUTOMATIC. Drawing replaces it with ABOVE for a top anchor, or BELOW for a bottom
	 * or floating one, and the replaced value is kept for later calls and getPosition.
	 */
	private XAxisTickMarksPosition position = XAxisTickMarksPosition.AUTOMATIC;

	private float getAxisStartX(PlotArea plotArea, XAxis xAxis)
	{
		// Shifts the first tick right by whole or partial intervals; e.g. plot x 50, interval
		// length 40 and interval offset 0.5 give 50 + 20 = 70.
		return plotArea.getX() + (xAxis.getIntervalLength() * xAxis.getIntervalOffset());
	}

	private float getBaseY(PlotArea plotArea, XAxis xAxis)
	{
		// Uses the plot area's y plus its height, less the axis offset; e.g. y 100, height 200 and
		// offset 0 give 300.
		return (plotArea.getY() + plotArea.getHeight() - xAxis.getOffset());
	}

	private float getTopY(PlotArea plotArea, XAxis xAxis)
	{
		// Uses the plot area's own y, less the same axis offset.
		return (plotArea.getY() - xAxis.getOffset());
	}

	private float getLowerY(PlotArea plotArea, XAxis xAxis)
	{
		// Converts the axis offset from y-axis value units to length, then steps back over the y
		// axis's minimum and offset intervals; e.g. y 100, height 200, offset 10, y interval 20,
		// interval length 40, one minimum interval and no interval offset give 300 - 20 - 40 =
		// 240.
		return (plotArea.getY() + plotArea.getHeight() - xAxis.getOffset() * (plotArea.getYAxis().getIntervalLength() / plotArea.getYAxis().getInterval()) - plotArea.getYAxis().getMinimumIntervals() * plotArea.getYAxis().getIntervalLength() - (plotArea.getYAxis().getIntervalOffset() * plotArea.getYAxis().getIntervalLength()));
	}

	private void drawTicks(PageWriter pageWriter, XAxis xAxis, int maxTicks, float x, float y)
	{
		// when the XAxis flag is null, each position draws one tick and falls through to the next
		int[] flags = XAxis.getFlags();
		// Counts ticks per axis interval; e.g. axis interval 10 and tick interval 2.5 give 4, so
		// with an interval length of 40 the ticks fall 10 apart. A tick interval of zero would
		// make this infinite, which is why drawAxisTicks calls applyDefaults first.
		float intervalAmount = (xAxis.getInterval() / this.getInterval());
		float tickInterval = (xAxis.getIntervalLength() / intervalAmount);
		int offset = 0;
		if (intervalAmount > 1)
		{
			// With 4 ticks per interval the offset is 3, which trims the ticks past the last axis
			// interval.
			offset = (int)(intervalAmount - 1);

		}
		// Extends each tick by half the axis line width so it meets the far edge of the axis line;
		// a width of 2 adds 1.
		float lineOffset = xAxis.getLineWidth() / 2;
		this.writeLineStyle(pageWriter);
		if (position.getValue() == XAxisTickMarksPosition.AUTOMATIC_VALUE)
		{
			if(xAxis.getAnchorType().getValue() == XAxisAnchorType.VAR_TOP)
			{
				position = XAxisTickMarksPosition.ABOVE;
			}
			if(xAxis.getAnchorType().getValue() == XAxisAnchorType.VAR_BOTTOM || xAxis.getAnchorType().getValue() == XAxisAnchorType.VAR_FLOATING)
			{
				position = XAxisTickMarksPosition.BELOW;
			}
		}		
		// E.g. 4 ticks per interval, 5 intervals and an offset of 3 give 17 tick positions, from
		// index 0 to 16.
		float loopCounter = (intervalAmount * maxTicks) - offset;

		// With the NONE style no lines are drawn and no stroke is written.
		if (this.getLineStyle() != LineStyle.getNone())
		{
			switch (position.getValue())
			{
				case XAxisTickMarksPosition.ABOVE_VALUE:
					for (int i = 0; i < loopCounter; i++)
					{
						this.drawLine(pageWriter, x + (i * tickInterval), y - this.length, x + (i * tickInterval), y + lineOffset);

						if (flags == null)
						{
							break;
						}
					}
					if (flags != null)
					{
						break;
					}
				case XAxisTickMarksPosition.BELOW_VALUE:
					for (int i = 0; i < loopCounter; i++)
					{
						this.drawLine(pageWriter, x + (i * tickInterval), y - lineOffset, x + (i * tickInterval), y + this.length);

						if (flags == null)
						{
							break;
						}
					}
					if (flags != null)
					{
						break;
					}
				case XAxisTickMarksPosition.ACROSS_VALUE:
					for (int i = 0; i < loopCounter; i++)
					{
						this.drawLine(pageWriter, x + (i * tickInterval), y + (this.length / 2), x + (i * tickInterval), y - (this.length / 2));

						if (flags == null)
						{
							break;
						}
					}
					break;
			}
			// A single stroke closes every line drawn by the switch above.
			pageWriter.write_S();
		}
	}

	private void drawMinorTicks(PageWriter pageWriter, XAxis xAxis, int maxTicks, float x, float y)
	{
		float intervalAmount = (xAxis.getInterval() / this.getInterval());
		int[] flags = XAxis.getFlags();
		float tickInterval = (xAxis.getIntervalLength() / intervalAmount);
		float lineOffset = xAxis.getLineWidth() / 2;
		int offset = 0;
		if (intervalAmount > 1)
		{
			offset = (int)(intervalAmount - 1);
		}
		
		int i = 0;
		int tickStartAttribute = 0;
		int tickEndAttribute = 0;
		float majorTickUnit = 0;
		// Only when the axis has major tick marks are minor ticks that coincide with them left
		// out; otherwise every position gets a minor tick.
		if (xAxis.getMajorTickMarks() != null)
		{
			majorTickUnit = xAxis.getMajorTickMarks().getInterval();
			if (flags != null)
			{
				// With flags set, the first and last positions are skipped because the major ticks
				// occupy both ends.
				tickStartAttribute = 1;
				tickEndAttribute = 1;
			}
		}
		this.writeLineStyle(pageWriter);
		
		if (position.getValue() == XAxisTickMarksPosition.AUTOMATIC_VALUE)
		{
			if(xAxis.getAnchorType().getValue() == XAxisAnchorType.VAR_TOP)
			{
				position = XAxisTickMarksPosition.ABOVE;
			}
			if(xAxis.getAnchorType().getValue() == XAxisAnchorType.VAR_BOTTOM || xAxis.getAnchorType().getValue() == XAxisAnchorType.VAR_FLOATING)
			{
				position = XAxisTickMarksPosition.BELOW;
			}
		}
		switch (position.getValue())
		{
			case XAxisTickMarksPosition.ABOVE_VALUE:
				for (i = tickStartAttribute; i < ((intervalAmount * maxTicks) - tickEndAttribute - offset); i++)
				{
					// A position is skipped when its value is a multiple of the major interval;
					// e.g. minor 2.5 and major 10 skip i = 4, since 10 % 10 is 0.
					if (majorTickUnit != 0 && (this.getInterval() * i % majorTickUnit) != 0)
					{
						this.drawLine(pageWriter, x + (i * tickInterval), y - this.length, x + (i * tickInterval), y + lineOffset);
					}

					if (majorTickUnit == 0)
					{
						this.drawLine(pageWriter, x + (i * tickInterval), y - this.length, x + (i * tickInterval), y + lineOffset);
					}

					if (flags == null)
					{
						break;
					}
				}
				if (flags != null)
				{
					pageWriter.write_S();
					break;
				}
			case XAxisTickMarksPosition.BELOW_VALUE:

				for (i = tickStartAttribute; i < ((intervalAmount * maxTicks) - tickEndAttribute - offset); i++)
				{
					if (majorTickUnit != 0 && (this.getInterval() * i % majorTickUnit) != 0)
					{
						this.drawLine(pageWriter, x + (i * tickInterval), y - lineOffset, x + (i * tickInterval), y + this.length);
					}

					if (majorTickUnit == 0)
					{
						this.drawLine(pageWriter, x + (i * tickInterval), y - lineOffset, x + (i * tickInterval), y + this.length);
					}

					if (flags == null)
					{
						break;
					}
				}
				if (flags != null)
				{
					pageWriter.write_S();
					break;
				}
			case XAxisTickMarksPosition.ACROSS_VALUE:
				for (i = tickStartAttribute; i < ((intervalAmount * maxTicks) - tickEndAttribute - offset); i++)
				{
					if (majorTickUnit != 0 && (this.getInterval() * i % majorTickUnit) != 0)
					{
						this.drawLine(pageWriter, x + (i * tickInterval), y + (this.length / 2), x + (i * tickInterval), y - (this.length / 2));
					}

					if (majorTickUnit == 0)
					{
						this.drawLine(pageWriter, x + (i * tickInterval), y + (this.length / 2), x + (i * tickInterval), y - (this.length / 2));
					}

					if (flags == null)
					{
						break;
					}
				}
				pageWriter.write_S();
				break;
			default:
				// A stroke is still written for an unresolved position, so the line style set
				// earlier is always followed by one.
				pageWriter.write_S();
				break;
		}
	}

	/**
	 * For bottom or floating anchors the result is 0 for ABOVE, the full length for BELOW and half
	 * the length for ACROSS. For a top anchor ABOVE and BELOW are swapped. Each case stops only
	 * when flags are set; otherwise it falls through to the ACROSS value. Any other anchor or
	 * position returns 0.
	 */
	float getAnchorOffset(XAxisAnchorType anchorType)
	{
		int[] flags = XAxis.getFlags();
		float offset = 0;
		if (anchorType == XAxisAnchorType.BOTTOM || anchorType == XAxisAnchorType.FLOATING)
		{
			switch (position.getValue())
			{
				case XAxisTickMarksPosition.ABOVE_VALUE:
					offset = 0;
					if (flags != null)
					{
						break;
					}
				case XAxisTickMarksPosition.BELOW_VALUE:
					offset = this.length;
					if (flags != null)
					{
						break;
					}
				case XAxisTickMarksPosition.ACROSS_VALUE:
					offset = this.length / 2;
					break;
			}
		}

		if (anchorType == XAxisAnchorType.TOP)
		{
			switch (position.getValue())
			{
				case XAxisTickMarksPosition.ABOVE_VALUE:
					offset = this.length;
					if (flags != null)
					{
						return offset;
					}
				case XAxisTickMarksPosition.BELOW_VALUE:
					offset = 0;
					if (flags != null)
					{
						break;
					}

				case XAxisTickMarksPosition.ACROSS_VALUE:
					offset = this.length / 2;
					break;
			}
		}

		return offset;
	}

	void drawAxisTicks(PageWriter pageWriter, PlotArea plotArea, XAxis xAxis, int maxTicks, TickMarkPlacement placement)
	{
		int[] flags =  XAxis.getFlags();
		// Must run before drawing, because the tick interval is the divisor when ticks per axis
		// interval are computed.
		this.applyDefaults(xAxis, placement);

		switch (xAxis.getAnchorType().getValue())
		{
			case 0:
				switch (placement.getValue())
				{
					case 0:
						// Placement 0 draws the main ticks along the base line. Placement 1 draws
						// only minor ticks there.
						this.drawTicks(pageWriter, xAxis, maxTicks, this.getAxisStartX(plotArea, xAxis), this.getBaseY(plotArea, xAxis));
						if (flags == null)
						{
							this.drawMinorTicks(pageWriter, xAxis, maxTicks, this.getAxisStartX(plotArea, xAxis), this.getBaseY(plotArea, xAxis));
						}
						break;
					case 1:
						this.drawMinorTicks(pageWriter, xAxis, maxTicks, this.getAxisStartX(plotArea, xAxis), this.getBaseY(plotArea, xAxis));
						break;
				}

				if (flags != null)
				{
					break;
				}

			case 1:
				switch (placement.getValue())
				{
					case 0:
						this.drawTicks(pageWriter, xAxis, maxTicks, this.getAxisStartX(plotArea, xAxis), this.getTopY(plotArea, xAxis));
						if (flags == null)
						{
							this.drawMinorTicks(pageWriter, xAxis, maxTicks, this.getAxisStartX(plotArea, xAxis), this.getTopY(plotArea, xAxis));
						}
						break;
					case 1:
						this.drawMinorTicks(pageWriter, xAxis, maxTicks, this.getAxisStartX(plotArea, xAxis), this.getTopY(plotArea, xAxis));
						break;
				}

				if (flags != null)
				{
					break;
				}

			case 2:
				switch (placement.getValue())
				{
					case 0:
						// This anchor places the ticks on the line from getLowerY, which is tied
						// to the y axis scale.
						this.drawTicks(pageWriter, xAxis, maxTicks, this.getAxisStartX(plotArea, xAxis), this.getLowerY(plotArea, xAxis));
					if (flags != null)
					{
						break;
					}
					case 1:
						this.drawMinorTicks(pageWriter, xAxis, maxTicks, this.getAxisStartX(plotArea, xAxis), this.getLowerY(plotArea, xAxis));
						break;
				}
				break;
		}
	}

	private void applyDefaults(XAxis xAxis, TickMarkPlacement placement)
	{
		int[] flags =  XAxis.getFlags();
		if (this.getLineStyle() == null)
		{
			this.setLineStyle(xAxis.getLineStyle());
		}

		if (this.getWidth() <= 0)
		{
			this.setWidth(xAxis.getLineWidth());
		}

		if (this.getColor() == null)
		{
			this.setColor(xAxis.getLineColor());
		}

		// Each default applies only when the value is unset, so explicitly set values are kept.
		if (this.getInterval() <= 0 && placement == TickMarkPlacement.FULL_INTERVAL)
		{
			this.setInterval(xAxis.getInterval());
			if (flags != null)
			{
				return;
			}
		}

		if (this.getInterval() <= 0 && placement == TickMarkPlacement.HALF_INTERVAL)
		{
			// Half-interval placement halves the axis interval; e.g. an axis interval of 10 puts
			// ticks every 5.
			this.setInterval(xAxis.getInterval() / 2);
		}
	}

	/**
	 * Gets a value indicating the relative position of the x axis tick marks in relation to the x axis.
	 * @return A value indicating the relative position of the x axis tick marks in relation to the x axis.
	 */
	public XAxisTickMarksPosition getPosition()
	{
		return position;
	}

	/**
	 * Sets a value indicating the relative position of the x axis tick marks in relation to the x axis.
	 * @param position A value indicating the relative position of the x axis tick marks in relation to the x axis.
	 */
	public void setPosition(XAxisTickMarksPosition position)
	{
		// Setting AUTOMATIC again makes the next draw resolve the position from the anchor once
		// more.
		this.position = position;
	}
	
	
}
