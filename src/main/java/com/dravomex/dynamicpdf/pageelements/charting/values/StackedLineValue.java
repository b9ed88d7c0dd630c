/*
 * Holds one point of a stacked line series and, together with the following point, turns it into
 * PDF path operators. The owning series sets the series, index and base value. drawLine or
 * drawStackedLine then maps this point's value and the next point's value to page coordinates
 * through the series axes and plot area, stores those coordinates on both points, and writes
 * moveto/lineto commands to the PageWriter. drawStackedLine also clips each segment to the Y axis
 * range. The static flag is shared by all instances and read by XYScatterValueList, and it changes
 * how far drawing proceeds.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;

public class StackedLineValue 
{
	private float yPosition;
	private float xPosition;
	private float baseValue;
	private float value;
	private ValuePositionDataLabel dataLabel;
	private StackedLineSeriesElement series;
	private int index;
	private static int flag;
	
	/**
	 * While flag is zero, getFlagCheck returns 13 * 4, so t is nonzero, setFlag is not called, and
	 * flag keeps its default zero until setFlag is called elsewhere.
	 */
	static 
	{
		int t;
		try
		{
			t = getFlagCheck();
			if (t == 0)
			{
				setFlag(78);
			}
		}
		finally{}
	}

	
	StackedLineValue(float value) 
	{
		this.value = value;
	}
	// Returns the x coordinate at which the line through (x1, y1) and (x2, y2) reaches LimitValue.
	private float interpolate(float x1, float y1, float x2, float y2, float value, float LimitValue)
	{
		float x = 0;
		// Solves the line equation for x by dividing the rise from y1 to LimitValue by the slope
		// (y2 - y1)/(x2 - x1). Example: (0, 100) to (10, 0) with LimitValue 50 gives slope -10 and
		// x = (50 - 100)/-10 + 0 = 5. If y1 equals y2, float division by a zero slope gives an
		// infinite or NaN result.
		x = (LimitValue - y1) / (((y2 - y1) / (x2 - x1)) )+ x1;

		return x;
	}
	public static void setFlag(int Value) { flag = Value; }
	public static int getFlag(){return flag;}

	/**
	 * Nonzero only while the flag is zero. XYScatterValueList loops over every value while this is
	 * nonzero.
	 */
	public static int getFlagCheck() { return (getFlag() == 0) ? (13 * 4) : 0; }

	int getIndex() { return this.index; }
	void setYPosition(float yposition) { this.yPosition = yposition; }
	void setIndex(int value) { this.index = value; }
	/**
	 * The current value is mapped at index intervals and the next value at index + 1, and each
	 * position is stored on its own point. A moveto is written only for the first point, so
	 * consecutive calls chain into one path.
	 */
	void drawLine(PageWriter writer, int index, StackedLineValue value, int Count, float yValue, float endValue, boolean isFirstPoint)
	{

		PlotArea plot = this.series.getPlotArea();
		XAxis xa = this.series.getXAxis();
		YAxis ya = this.series.getYAxis();
		
		float lineX = 0;
		float lineY = 0;
		float nextLineX = 0;
		float nextLineY = 0;
		float nextX = (index) * xa.getIntervalLength();

		// The offset from the axis minimum is scaled by axis length over range and then subtracted
		// from the plot's bottom edge, so larger values land nearer plot.getY(). Example: minimum
		// 0, length 200, range 100 and yValue 25 give 50; with plot y 10 and height 200, lineY =
		// 210 - 50 = 160.
		lineY = ((yValue - ya.getMinimum()) * ya.getLength()) / ya.getRange();
		lineY = (plot.getHeight() + plot.getY()) - lineY;
		// Example: index 2, interval length 40, offset 0.5 and plot x 30 give 80 + 20 + 30 = 130.
		lineX = nextX + ((xa.getIntervalLength() * xa.getIntervalOffset()) + plot.getX());

		
		this.setYPosition(lineY);
		this.setXPosition(lineX);

		// When there is no next point, only this point's position is recorded and nothing is
		// drawn.
		if(value != null)
		{
			nextX = ((index + 1) * xa.getIntervalLength());
			
			nextLineY = ((endValue - ya.getMinimum()) * ya.getLength()) / ya.getRange();
			nextLineY = (plot.getHeight() + plot.getY()) - nextLineY;
			nextLineX = nextX + (plot.getX() + (xa.getIntervalLength() * xa.getIntervalOffset()));

			
			value.setYPosition(nextLineY);
			value.setXPosition(nextLineX);

			if(this.series.getLineStyle() != LineStyle.getNone())
			{
				if(isFirstPoint)
				{
					writer.write_m_(lineX, lineY);
				}
				writer.write_l_(nextLineX, nextLineY);
			}
		}


	}
	/**
	 * Uses the same mapping as drawLine but clips the segment to the axis minimum and maximum.
	 * Ends outside that range are replaced by the segment's crossing with the plot's bottom edge
	 * (baseXvalue) or its top edge plot.getY() (midlineX). nStartOperator and nEndOperator choose
	 * moveto ('m') or lineto at each end.
	 */
	void drawStackedLine(PageWriter writer, int index, StackedLineValue value, int Count, float yValue, float endValue, boolean isFirstPoint, char nStartOperator, char nEndOperator)
	{

		PlotArea plot = this.series.getPlotArea();
		XAxis xa = this.series.getXAxis();
		YAxis ya = this.series.getYAxis();
		float minYValue = ya.getMinimum();
		float MaxYValue = ya.getMaximum();

		float lineX =0;
		float lineY = 0;
		float nextLineX = 0;
		float nextLineY = 0;
		int curveType = 0;
		float midlineX = 0;
		// With the flag at its default zero, each case below returns right after writing, and no
		// extra lineto follows a start moveto.
		int c = StackedLineValue.getFlag();
		float nextX = (index) * xa.getIntervalLength();
		
		
		lineY = ((yValue - ya.getMinimum()) * ya.getLength()) / ya.getRange();
		lineY = (plot.getHeight() + plot.getY()) - lineY;
		lineX = nextX + ((xa.getIntervalLength() * xa.getIntervalOffset()) + plot.getX());
		
		this.setYPosition(lineY);
		this.setXPosition(lineX);
		if(value != null)
		{

			nextX = ((index + 1) * xa.getIntervalLength());
			
			nextLineY = ((endValue - ya.getMinimum()) * ya.getLength()) / ya.getRange();
			nextLineY = (plot.getHeight() + plot.getY()) - nextLineY;
			nextLineX = nextX + ((plot.getX()) + (xa.getIntervalLength() * xa.getIntervalOffset()));


			value.setYPosition(nextLineY);
			value.setXPosition(nextLineX);


			float baseYvalue = (plot.getHeight() + plot.getY());
			float MaxYPlotpoint = plot.getY();
			float baseXvalue =	interpolate(lineX, lineY, nextLineX, nextLineY, 0.0F, baseYvalue);

			// Classify how the segment crosses the visible value range.
			if (yValue < minYValue && endValue >= minYValue && endValue <= MaxYValue)
			{
				curveType = 1;
			}
			 // These are separate ifs, not else-ifs, so a later match would overwrite curveType. A
			 // segment with both ends below the minimum, or both ends above the maximum, matches
			 // no test and keeps curveType 0, so nothing is drawn for it.
			 if (yValue >= minYValue && yValue <= MaxYValue && endValue >= minYValue && endValue <= MaxYValue)
			{
				curveType = 2;
			}
			if (yValue >= minYValue && yValue <= MaxYValue && endValue < minYValue)
			{
				curveType = 3;
			}
			if (yValue < minYValue && endValue > MaxYValue)
			{
				curveType = 4;
				midlineX = interpolate(lineX, lineY, nextLineX, nextLineY, 0.0F, MaxYPlotpoint);
			}
			if (yValue > MaxYValue && endValue < minYValue)
			{
				curveType = 7;
				midlineX = interpolate(lineX, lineY, nextLineX, nextLineY, midlineX, MaxYPlotpoint);

			}
			if (yValue >= minYValue && yValue <= MaxYValue && endValue > MaxYValue)
			{
				midlineX = interpolate(lineX, lineY, nextLineX, nextLineY, midlineX, MaxYPlotpoint);
				curveType = 5;
			}
			if (yValue > MaxYValue && endValue >= minYValue && endValue <= MaxYValue)
			{
				midlineX = interpolate(lineX, lineY, nextLineX, nextLineY, midlineX, MaxYPlotpoint);
				curveType = 6;
			}

			if(this.series.getLineStyle() != LineStyle.getNone())
			{
				// Case 1 opens a new subpath at the bottom-edge crossing. If endValue equals the
				// minimum exactly, only that moveto is written.
				if (curveType == 1)
				{
					isFirstPoint = true;
					if (endValue == minYValue)
					{
						writer.write_m_(baseXvalue, baseYvalue);
						if (c == 0) return;
					}
					writer.write_m_(baseXvalue, baseYvalue);
					writer.write_l_(nextLineX, nextLineY);
					if (c == 0) return;

				}
				// If nEndOperator is 'm', the path moves to the end point without drawing to it.
				if (curveType == 2)
				{
					if (isFirstPoint)
					{

						if (nStartOperator == 'm')
						{
							writer.write_m_(lineX, lineY);
							if (c != 0)
								writer.write_l_(lineX, lineY);
						}
						else
							writer.write_l_(lineX, lineY);
					}
					if (nEndOperator == 'm')
					{
						writer.write_m_(nextLineX, nextLineY);
						if (c == 0) return;
					}

					writer.write_l_(nextLineX, nextLineY);
					if (c == 0) return;
				}
				// Case 3 falls below the minimum, so it ends at the bottom-edge crossing.
				if (curveType == 3)
				{
					if (isFirstPoint)
					{
						if (nStartOperator == 'm')
						{
							writer.write_m_(lineX, lineY);
							if (c != 0)
								writer.write_l_(lineX, lineY);
						}
						else
							writer.write_l_(lineX, lineY);
					}
					if (nEndOperator == 'm')
					{
						writer.write_m_(baseXvalue, baseYvalue);
						if (c == 0) return;
					}
					writer.write_l_(baseXvalue, baseYvalue);
					if (c == 0) return;
				}
				// Cases 4 and 7 span the whole range, so each opens its own subpath between the
				// two edge crossings.
				if (curveType == 4)
				{
					writer.write_m_(baseXvalue, baseYvalue);
					writer.write_l_(midlineX, MaxYPlotpoint);
					if (c == 0) return;
				}
				if (curveType == 7)
				{
					writer.write_m_(midlineX, MaxYPlotpoint);
					writer.write_l_(baseXvalue, baseYvalue);
					if (c == 0) return;
				}
				if (curveType == 5)
				{

					if (isFirstPoint)
					{
						if (nStartOperator == 'm')
						{
							writer.write_m_(lineX, lineY);
							if (c != 0)
								writer.write_l_(lineX, lineY);
						}
						else
							writer.write_l_(lineX, lineY);
					}

					if (nEndOperator == 'm')
					{
						writer.write_m_(midlineX, MaxYPlotpoint);
						if (c == 0) return;
					}
					writer.write_l_(midlineX, MaxYPlotpoint);
					if (c == 0) return;
				}
				// Case 6 enters from above the maximum and starts at the top-edge crossing. If
				// endValue equals the maximum, only that moveto is written.
				if (curveType == 6)
				{
					if (endValue == MaxYValue)
					{
						writer.write_m_(midlineX, MaxYPlotpoint);
						if (c == 0) return;
					}
					writer.write_m_(midlineX, MaxYPlotpoint);
					writer.write_l_(nextLineX, nextLineY);
				}

			}
		}
	}

	void setSeries(StackedLineSeriesElement series) 
	{
		this.series = series;
	}

	float getYPosition() 
	{
		return this.yPosition;
	}

	void setXPosition(float xPosition) 
	{
		this.xPosition = xPosition;
	}

	float getXPosition() 
	{
		return this.xPosition;
	}

	void setBaseValue(float baseValue) 
	{
		this.baseValue = baseValue;
	}

	float getBaseValue() 
	{
		return this.baseValue;
	}

	StackedLineSeriesElement getSeries() 
	{
		return (series != null) ? series : null;
	}

	public ValuePositionDataLabel getDataLabel() 
	{
		return this.dataLabel;
	}

	public float getValue() { return this.value; }
	public void setDataLabel(ValuePositionDataLabel dataLabel) { this.dataLabel = dataLabel; }
}
