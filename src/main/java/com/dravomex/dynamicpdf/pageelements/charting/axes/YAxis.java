package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Represents a vertical axis of a plot area.
 */
public abstract class YAxis extends Axis
{
	private YAxisAnchorType anchorType = YAxisAnchorType.LEFT;
	private YAxisLabelPosition labelPosition = YAxisLabelPosition.AUTOMATIC;
	private YAxisTitlePosition titlePosition = YAxisTitlePosition.AUTOMATIC;
	private YAxisTickMarks majorTickMarks = new YAxisTickMarks();
	private YAxisTickMarks minorTickMarks;
	private YAxisGridLines majorGridLines;
	private YAxisGridLines minorGridLines;

	YAxis(float interval)
	{
		super();
		this.interval = interval;
		this.changeInterval = interval > 0;
	}

	/**
	 * Gets the length of the axis on the page, over which its range is scaled.
	 * @return The length of the axis.
	 */
	public float getScale()
	{
		return this.getLength();
	}

	/**
	 * Gets the height of the axis, which is the height of its plot area.
	 * @return The length of the axis.
	 */
	public float getLength()
	{
		return this.getPlotArea().getHeight();
	}

	/**
	 * Computes the range and the labels of the axis.
	 */
	public void calculateLayout()
	{
		this.computeLayout();
	}

	/**
	 * Measures the labels of the axis.
	 */
	public void applyLayout()
	{
		YAxisLabelList list = (YAxisLabelList)this.labels;
		for (int i = 0; i < list.size(); i++)
			((YAxisLabel)list.getLabel(i)).prepare();
	}

	// x coordinate of the axis line
	float getLineX()
	{
		PlotArea plotArea = this.getPlotArea();
		if (this.anchorType == YAxisAnchorType.RIGHT)
			return plotArea.getX() + plotArea.getWidth() + this.offset;
		if (this.anchorType == YAxisAnchorType.FLOATING && plotArea.getXAxis() != null)
			return plotArea.getX() + plotArea.getXAxis().getValueOffset(this.offset);
		return plotArea.getX() + this.offset;
	}

	/**
	 * Draws the line of the axis.
	 * @param writer The page writer to draw to.
	 */
	public void drawAxis(PageWriter writer)
	{
		if (!this.isVisible() || this.getLineStyle() == LineStyle.getNone())
			return;
		PlotArea plotArea = this.getPlotArea();
		float x = this.getLineX();
		writer.setGraphicsMode();
		writer.setLineWidth(this.getLineWidth());
		writer.setLineStyle(this.getLineStyle());
		writer.setStrokeColor(this.getLineColor());
		writer.write_m_(x, plotArea.getY());
		writer.write_l_(x, plotArea.getY() + plotArea.getHeight());
		writer.write_S();
	}

	/**
	 * Draws the tick marks of the axis.
	 * @param writer The page writer to draw to.
	 */
	public void drawTicks(PageWriter writer)
	{
		if (!this.isVisible())
			return;
		int count = this.getTickCount();
		if (this.majorTickMarks != null)
			this.majorTickMarks.drawTickMarks(writer, this.getPlotArea(), this, count, TickMarkPlacement.FULL_INTERVAL);
		if (this.minorTickMarks != null)
			this.minorTickMarks.drawTickMarks(writer, this.getPlotArea(), this, count, TickMarkPlacement.HALF_INTERVAL);
	}

	/**
	 * Draws the labels of the axis.
	 * @param writer The page writer to draw to.
	 */
	public void drawLabels(PageWriter writer)
	{
		if (this.isVisible() && this.labels.isVisible())
			((YAxisLabelList)this.labels).drawLabels(writer, this.getPlotArea(), this);
	}

	/**
	 * Draws the horizontal grid lines of the axis.
	 * @param writer The page writer to draw to.
	 */
	public void writeGridLines(PageWriter writer)
	{
		int count = this.getTickCount();
		if (this.majorGridLines != null)
			this.majorGridLines.draw(writer, this.getPlotArea(), this, count, TickMarkPlacement.FULL_INTERVAL);
		if (this.minorGridLines != null)
			this.minorGridLines.draw(writer, this.getPlotArea(), this, count, TickMarkPlacement.HALF_INTERVAL);
	}

	/**
	 * Gets the space the tick marks take on the given side.
	 * @param type The side of the axis.
	 * @return The space of the tick marks.
	 */
	public float getAnchorSpacing(YAxisAnchorType type)
	{
		return this.majorTickMarks != null ? this.majorTickMarks.getTickOffset(type) : 0;
	}

	// Width of the widest label with its offset
	public float getLabelSpace()
	{
		return this.labels.isVisible() ? ((YAxisLabelList)this.labels).getMaxWidth() + this.getLabelOffset() : 0;
	}

	private boolean labelsLeft()
	{
		int value = this.labelPosition.getValue();
		if (value == YAxisLabelPosition.VAR_AUTOMATIC)
			return this.anchorType != YAxisAnchorType.RIGHT;
		return value == YAxisLabelPosition.VAR_LEFT_OF_PLOTAREA || value == YAxisLabelPosition.VAR_LEFT_OF_YAXIS;
	}

	public float getLeftLabelSpace()
	{
		return this.labelsLeft() ? this.getLabelSpace() : 0;
	}

	public float getRightLabelSpace()
	{
		return this.labelsLeft() ? 0 : this.getLabelSpace();
	}

	public float getLeftTickSpace()
	{
		return this.anchorType == YAxisAnchorType.RIGHT ? 0 : this.getAnchorSpacing(this.anchorType);
	}

	public float getRightTickSpace()
	{
		return this.anchorType == YAxisAnchorType.RIGHT ? this.getAnchorSpacing(this.anchorType) : 0;
	}

	public float getSpaceBefore()
	{
		return this.getLeftLabelSpace() + this.getLeftTickSpace();
	}

	public float getSpaceAfter()
	{
		return this.getRightLabelSpace() + this.getRightTickSpace();
	}

	public YAxisAnchorType getAnchorType()
	{
		return this.anchorType;
	}

	public void setAnchorType(YAxisAnchorType value)
	{
		this.anchorType = value;
	}

	public YAxisLabelPosition getLabelPosition()
	{
		return this.labelPosition;
	}

	public void setLabelPosition(YAxisLabelPosition value)
	{
		this.labelPosition = value;
	}

	public YAxisTitlePosition getTitlePosition()
	{
		return this.titlePosition;
	}

	public void setTitlePosition(YAxisTitlePosition value)
	{
		this.titlePosition = value;
	}

	public YAxisTickMarks getMajorTickMarks()
	{
		return this.majorTickMarks;
	}

	public void setMajorTickMarks(YAxisTickMarks value)
	{
		this.majorTickMarks = value;
	}

	public YAxisTickMarks getMinorTickMarks()
	{
		return this.minorTickMarks;
	}

	public void setMinorTickMarks(YAxisTickMarks value)
	{
		this.minorTickMarks = value;
	}

	public YAxisGridLines getMajorGridLines()
	{
		return this.majorGridLines;
	}

	public void setMajorGridLines(YAxisGridLines value)
	{
		this.majorGridLines = value;
	}

	public YAxisGridLines getMinorGridLines()
	{
		return this.minorGridLines;
	}

	public void setMinorGridLines(YAxisGridLines value)
	{
		this.minorGridLines = value;
	}
}
