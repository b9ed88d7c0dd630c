package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.GridLines;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Represents a horizontal axis of a plot area.
 */
public abstract class XAxis extends Axis
{
	private static int[] flags = new int[0];
	private XAxisAnchorType anchorType = XAxisAnchorType.BOTTOM;
	private XAxisTitlePosition titlePosition = XAxisTitlePosition.AUTOMATIC;
	private XAxisTickMarks majorTickMarks = new XAxisTickMarks();
	private XAxisTickMarks minorTickMarks;
	private GridLines majorGridLines;
	private GridLines minorGridLines;

	XAxis(float interval)
	{
		super();
		this.interval = interval;
		this.changeInterval = interval > 0;
	}

	public static int[] getFlags()
	{
		return flags;
	}

	public static void setFlags(int[] value)
	{
		flags = value;
	}

	/**
	 * Gets the width of the axis, which is the width of its plot area.
	 * @return The length of the axis.
	 */
	public float getLength()
	{
		return this.getPlotArea().getWidth();
	}

	/**
	 * Gets the length on the page of one position of the axis.
	 * @return The length of a position.
	 */
	public float getScale()
	{
		return this.getIntervalLength();
	}

	/**
	 * Gets the number of positions on the axis.
	 * @return The number of categories.
	 */
	public int getCategoryCount()
	{
		return this.getPositionCount();
	}

	/**
	 * Computes the range and the labels of the axis and measures the labels.
	 */
	public void layout()
	{
		this.computeLayout();
		((XAxisLabelList)this.labels).measure();
	}

	// y coordinate of the axis line
	float getLineY()
	{
		PlotArea plotArea = this.getPlotArea();
		if (this.anchorType == XAxisAnchorType.TOP)
			return plotArea.getY() - this.offset;
		if (this.anchorType == XAxisAnchorType.FLOATING && plotArea.getYAxis() != null)
		{
			YAxis yAxis = plotArea.getYAxis();
			return plotArea.getY() + plotArea.getHeight() - yAxis.getValueOffset(this.offset);
		}
		return plotArea.getY() + plotArea.getHeight() - this.offset;
	}

	/**
	 * Draws the line of the axis.
	 * @param writer The page writer to draw to.
	 */
	public void drawAxis(PageWriter writer)
	{
		if (!this.isVisible() || this.getLineStyle() == com.dravomex.dynamicpdf.LineStyle.getNone())
			return;
		PlotArea plotArea = this.getPlotArea();
		float y = this.getLineY();
		writer.setGraphicsMode();
		writer.setLineWidth(this.getLineWidth());
		writer.setLineStyle(this.getLineStyle());
		writer.setStrokeColor(this.getLineColor());
		writer.write_m_(plotArea.getX(), y);
		writer.write_l_(plotArea.getX() + plotArea.getWidth(), y);
		writer.write_S();
	}

	/**
	 * Draws the tick marks and the labels of the axis.
	 * @param writer The page writer to draw to.
	 */
	public void writeContent(PageWriter writer)
	{
		if (!this.isVisible())
			return;
		int count = this.getTickCount();
		if (this.majorTickMarks != null)
			this.majorTickMarks.drawAxisTicks(writer, this.getPlotArea(), this, count, TickMarkPlacement.FULL_INTERVAL);
		if (this.minorTickMarks != null)
			this.minorTickMarks.drawAxisTicks(writer, this.getPlotArea(), this, count, TickMarkPlacement.HALF_INTERVAL);
		this.writeLabels(writer);
	}

	/**
	 * Draws the labels of the axis.
	 * @param writer The page writer to draw to.
	 */
	public void writeLabels(PageWriter writer)
	{
		if (this.isVisible() && this.labels.isVisible())
			((XAxisLabelList)this.labels).drawLabels(writer, this.getPlotArea(), this);
	}

	/**
	 * Draws the vertical grid lines of the axis.
	 * @param writer The page writer to draw to.
	 */
	public void writeGridLines(PageWriter writer)
	{
		PlotArea plotArea = this.getPlotArea();
		GridLines[] lines = { this.majorGridLines, this.minorGridLines };
		for (int i = 0; i < lines.length; i++)
		{
			if (lines[i] == null)
				continue;
			float step = lines[i].getInterval() > 0 ? lines[i].getInterval() : (i == 0 ? this.interval : this.interval / 2);
			if (step <= 0)
				continue;
			lines[i].writeLineStyle(writer);
			for (float v = this.minimum; v <= this.maximum + step / 1000; v += step)
			{
				float x = plotArea.getX() + this.getValueOffset(v);
				lines[i].drawLine(writer, x, plotArea.getY(), x, plotArea.getY() + plotArea.getHeight());
			}
			writer.write_S();
		}
	}

	// Space the labels and tick marks need beside the plot area
	public float getLabelSpace()
	{
		float space = this.majorTickMarks != null ? this.majorTickMarks.getAnchorOffset(this.anchorType) : 0;
		if (this.labels.isVisible())
			space += ((XAxisLabelList)this.labels).getMaxHeight() + this.getLabelOffset();
		return space;
	}

	public float getSpaceBefore()
	{
		return this.anchorType == XAxisAnchorType.TOP ? this.getLabelSpace() : 0;
	}

	public float getSpaceAfter()
	{
		return this.anchorType == XAxisAnchorType.TOP ? 0 : this.getLabelSpace();
	}

	public float getTopSpace()
	{
		return this.getSpaceBefore();
	}

	public float getBottomSpace()
	{
		return this.getSpaceAfter();
	}

	// Half of the widest label may reach beyond the ends of the axis
	public float getLeftSpace()
	{
		return this.labels.isVisible() ? ((XAxisLabelList)this.labels).getMaxWidth() / 2 : 0;
	}

	public float getRightSpace()
	{
		return this.getLeftSpace();
	}

	public XAxisAnchorType getAnchorType()
	{
		return this.anchorType;
	}

	public void setAnchorType(XAxisAnchorType value)
	{
		this.anchorType = value;
	}

	public XAxisTitlePosition getTitlePosition()
	{
		return this.titlePosition;
	}

	public void setTitlePosition(XAxisTitlePosition value)
	{
		this.titlePosition = value;
	}

	public XAxisTickMarks getMajorTickMarks()
	{
		return this.majorTickMarks;
	}

	public void setMajorTickMarks(XAxisTickMarks value)
	{
		this.majorTickMarks = value;
	}

	public XAxisTickMarks getMinorTickMarks()
	{
		return this.minorTickMarks;
	}

	public void setMinorTickMarks(XAxisTickMarks value)
	{
		this.minorTickMarks = value;
	}

	public GridLines getMajorGridLines()
	{
		return this.majorGridLines;
	}

	public void setMajorGridLines(GridLines value)
	{
		this.majorGridLines = value;
	}

	public GridLines getMinorGridLines()
	{
		return this.minorGridLines;
	}

	public void setMinorGridLines(GridLines value)
	{
		this.minorGridLines = value;
	}
}
