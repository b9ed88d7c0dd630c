package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Represents a collection of <code>Stacked100PercentLineValue</code> objects.
 */
public class Stacked100PercentLineValueList
{
	private Stacked100PercentLineSeriesElement seriesElement;
	private ArrayList values = new ArrayList();
	// the value at each position, 0 where there is none
	private float[] points = new float[0];
	// the value object at each position, null where there is none
	private Stacked100PercentLineValue[] placed = new Stacked100PercentLineValue[0];
	// 'm' starts a path at a position, 'l' continues it
	private char[] pathCommands = new char[0];

	public Stacked100PercentLineValueList(Stacked100PercentLineSeriesElement seriesElement)
	{
		this.seriesElement = seriesElement;
	}

	// Sum of the values of the elements 0..elementIndex at a position
	private float sumValuesAt(int elementIndex, int position, ArrayList elements)
	{
		float total = 0;
		for (int i = 0; i <= elementIndex; i++)
			total += ((Stacked100PercentLineSeriesElement)elements.get(i)).getPoints().getValue(position);
		return total;
	}

	/**
	 * Adds a new value at the next position.
	 * @param value The value.
	 * @return The newly created value.
	 */
	public Stacked100PercentLineValue add(float value)
	{
		Stacked100PercentLineValue lineValue = new Stacked100PercentLineValue(value);
		this.add(lineValue);
		return lineValue;
	}

	/**
	 * Adds an existing value at the next position.
	 * @param value The value to add.
	 */
	public void add(Stacked100PercentLineValue value)
	{
		if (this.values.contains(value))
			throw new GeneratorException(null);
		value.setSeriesElement(this.seriesElement);
		this.values.add(value);
		this.seriesElement.updateMinPosition(0);
		this.seriesElement.updateMaxPosition(this.values.size() - 1);
	}

	/**
	 * Takes the values into the positions.
	 */
	public void sort()
	{
		int count = 0;
		for (int i = 0; i < this.values.size(); i++)
			count = Math.max(count, ((Stacked100PercentLineValue)this.values.get(i)).positionOf(i) + 1);
		this.points = new float[count];
		this.placed = new Stacked100PercentLineValue[count];
		for (int i = 0; i < this.values.size(); i++)
		{
			Stacked100PercentLineValue value = (Stacked100PercentLineValue)this.values.get(i);
			int position = value.positionOf(i);
			this.points[position] = value.getValue();
			this.placed[position] = value;
			value.setIndex(position);
		}
	}

	/**
	 * Computes how the path goes on at each position: it starts again after an empty one.
	 */
	public void prepare()
	{
		this.pathCommands = new char[this.points.length];
		for (int i = 0; i < this.pathCommands.length; i++)
			this.pathCommands[i] = i == 0 || this.placed[i - 1] == null ? 'm' : 'l';
	}

	/**
	 * Draws the line of the element as the share of its stack in each stack total.
	 */
	public void drawLines(PageWriter writer, float[] totals, int elementIndex, ArrayList elements)
	{
		PlotArea plotArea = this.seriesElement.getPlotArea();
		if (this.points.length <= 0)
			return;
		writer.setGraphicsMode();
		writer.setLineWidth(this.seriesElement.getWidth());
		writer.setStrokeColor(this.seriesElement.getColor());
		writer.setLineStyle(this.seriesElement.getLineStyle());
		int count = this.points.length;
		if (plotArea.getClipToPlotArea() && this.seriesElement.getXAxis().getPositionCount() < count)
			count = this.seriesElement.getXAxis().getPositionCount();
		boolean first = true;
		for (int i = 0; i < count - 1 && i + 1 < totals.length; i++)
		{
			Stacked100PercentLineValue current = this.placed[i];
			Stacked100PercentLineValue next = this.placed[i + 1];
			if (current == null || next == null)
				continue;
			float sum = this.sumValuesAt(elementIndex, i, elements);
			float nextSum = this.sumValuesAt(elementIndex, i + 1, elements);
			if (plotArea.getClipToPlotArea())
				current.drawStackedLine(writer, i, next, totals[i], totals[i + 1], sum, nextSum, this.pathCommands[i] == 'm',
						this.pathCommands[i], this.pathCommands[i + 1]);
			else
				current.drawLine(writer, i, next, totals[i], totals[i + 1], sum, nextSum, first);
			first = false;
		}
		if (!first && this.seriesElement.getLineStyle() != LineStyle.getNone())
			writer.write_S();
		this.drawMarkers(plotArea, writer);
	}

	// Draws the marker of the element at the top of each value
	private void drawMarkers(PlotArea plotArea, PageWriter writer)
	{
		if (this.seriesElement.getMarker() == null)
			return;
		if (this.seriesElement.getMarker().getBorderColor() == null)
			this.seriesElement.getMarker().setBorderColor(this.seriesElement.getColor());
		for (int i = 0; i < this.values.size(); i++)
		{
			Stacked100PercentLineValue value = (Stacked100PercentLineValue)this.values.get(i);
			float y = value.getTopY();
			if (!plotArea.getClipToPlotArea() || (y >= plotArea.getY() && y <= plotArea.getY() + plotArea.getHeight()))
				this.seriesElement.getMarker().draw(writer, value.getTopX(), y);
		}
	}

	/**
	 * Draws the data labels of the values at their tops.
	 */
	public void drawLabels(PageWriter writer, float[] totals)
	{
		PlotArea plotArea = this.seriesElement.getPlotArea();
		PercentageDataLabel dataLabel = this.seriesElement.getDataLabel();
		for (int i = 0; i < this.placed.length && i < totals.length; i++)
		{
			Stacked100PercentLineValue value = this.placed[i];
			if (value == null)
				continue;
			dataLabel = value.getDataLabel() != null ? value.getDataLabel() : this.seriesElement.getDataLabel();
			float y = value.getTopY();
			if (dataLabel == null || (plotArea.getClipToPlotArea() && (y + .001f < plotArea.getY() || y + .001f > plotArea.getY() + plotArea.getHeight())))
				continue;
			dataLabel.initialize(plotArea.getChart());
			StringBuffer text = new StringBuffer();
			DecimalFormat format = new DecimalFormat(this.seriesElement.getValueFormat());
			if (dataLabel.getShowValue())
				text.append(format.format(value.getValue()));
			if (dataLabel.getShowPosition())
				text.append((text.length() > 0 ? dataLabel.getSeperator() : "") + this.seriesElement.getXAxis().getLabels().getLabelText(i));
			if (dataLabel.getShowSeries())
				text.append((text.length() > 0 ? dataLabel.getSeperator() : "") + this.seriesElement.getName());
			if (dataLabel.getShowPercentage())
			{
				format.applyPattern(this.seriesElement.getPercentageFormat());
				float percent = totals[i] != 0 ? value.getValue() / totals[i] : 0;
				if (this.seriesElement.getPercentageFormat().indexOf('%') == -1)
					percent *= 100;
				text.append((text.length() > 0 ? dataLabel.getSeperator() : "") + format.format(percent));
			}
			dataLabel.draw(writer, value.getTopX(), y, dataLabel.getPrefix() + text + dataLabel.getSuffix());
		}
	}

	/**
	 * Gets the value at a position, 0 where there is none.
	 */
	public float getValue(int position)
	{
		return position < this.points.length ? this.points[position] : 0;
	}

	/**
	 * Gets the number of positions.
	 */
	public int getCount()
	{
		return this.points.length;
	}

	public int size()
	{
		return this.values.size();
	}
}
