package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement;

/**
 * Represents a value of a 100 percent stacked area series element.
 */
public class Stacked100PercentAreaValue
{
	private float value;
	private float pointX;
	private float pointY;
	private int index;
	private Stacked100PercentAreaSeriesElement seriesElement;
	private PercentageDataLabel dataLabel;

	Stacked100PercentAreaValue(float value)
	{
		this.value = value;
	}

	// Places the top of the stack at a position, as its share of the stack total in percent
	private void place(PlotArea plot, int position, float total, float stackedSum)
	{
		float percentage = total != 0 ? stackedSum / total * 100 : 0;
		this.pointX = AreaValue.getX(plot, this.seriesElement.getXAxis(), position);
		this.pointY = AreaValue.getY(plot, this.seriesElement.getYAxis(), percentage);
	}

	// y coordinate of the bottom of this element: the top of the element below, or the zero line
	private float getBottomY(PlotArea plot, Stacked100PercentAreaValue below)
	{
		return below != null ? below.pointY : AreaValue.getBaseY(plot, this.seriesElement.getYAxis());
	}

	// The value of an element at a position, or null
	private static Stacked100PercentAreaValue getValueAt(Stacked100PercentAreaSeriesElement element, int position)
	{
		return element != null ? element.getValueList().getExpandedValue(position) : null;
	}

	/**
	 * Draws the part of the element between the previous position and this one.
	 */
	void draw(PageWriter writer, PlotArea plot, int position, int count, Stacked100PercentAreaValue below,
			Stacked100PercentAreaSeriesElement belowSeries, float total, float stackedSum)
	{
		this.place(plot, position, total, stackedSum);
		Stacked100PercentAreaValue previous = position > 0 ? getValueAt(this.seriesElement, position - 1) : null;
		if (previous == null)
			return;
		Stacked100PercentAreaValue previousBelow = getValueAt(belowSeries, position - 1);
		AreaValue.fillPolygon(writer,
				new float[] { previous.pointX, previous.pointX, this.pointX, this.pointX },
				new float[] { this.getBottomY(plot, previousBelow), previous.pointY, this.pointY, this.getBottomY(plot, below) },
				plot, false);
	}

	/**
	 * Adds the part of the element between this position and the next one, cut to the plot area, to the path.
	 */
	void drawClipped(PageWriter writer, int position, float total, float nextTotal, float stackedSum,
			float nextStackedSum, int count, Stacked100PercentAreaValue next, Stacked100PercentAreaValue below,
			Stacked100PercentAreaSeriesElement belowSeries, Stacked100PercentAreaValue first, float firstStackedSum,
			float firstTotal)
	{
		PlotArea plot = this.seriesElement.getPlotArea();
		this.place(plot, position, total, stackedSum);
		next.place(plot, position + 1, nextTotal, nextStackedSum);
		Stacked100PercentAreaValue nextBelow = getValueAt(belowSeries, position + 1);
		AreaValue.appendPolygon(writer,
				new float[] { this.pointX, this.pointX, next.pointX, next.pointX },
				new float[] { this.getBottomY(plot, below), this.pointY, next.pointY, this.getBottomY(plot, nextBelow) },
				plot, true);
	}

	int getIndex()
	{
		return this.index;
	}

	void setIndex(int index)
	{
		this.index = index;
	}

	float getPointX()
	{
		return this.pointX;
	}

	float getPointY()
	{
		return this.pointY;
	}

	Stacked100PercentAreaSeriesElement getSeriesElement()
	{
		return this.seriesElement;
	}

	void setSeriesElement(Stacked100PercentAreaSeriesElement seriesElement)
	{
		this.seriesElement = seriesElement;
	}

	/**
	 * Gets the value.
	 * @return The value.
	 */
	public float getValue()
	{
		return this.value;
	}

	/**
	 * Gets the data label of the value.
	 * @return The data label, or <code>null</code> when the label of the element is used.
	 */
	public PercentageDataLabel getDataLabel()
	{
		return this.dataLabel;
	}

	public void setDataLabel(PercentageDataLabel dataLabel)
	{
		this.dataLabel = dataLabel;
	}
}
