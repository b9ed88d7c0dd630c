/*
 * Collects the scatter points of one XYScatterSeries and draws them. Adding a point widens the
 * series X and Y ranges and rejects duplicates. drawLines sets the stroke state from the series,
 * draws either clipped segments or individual points, strokes the path and then draws markers.
 * writeLabels builds each label's text from the label's prefix, formatted values, series name and
 * suffix. How many values these loops cover depends on StackedLineValue's shared flag.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.XYScatterDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class XYScatterValueList 
{
	/**
	 * Created by the first add and null until then; size, getScatterValue and the drawing methods
	 * treat null as empty.
	 */
	private ArrayList values;
	private static final String exceptionMessage = decrypt(166, toCharArray(""));
	private XYScatterSeries series;
	
	public XYScatterValueList(XYScatterSeries series) 
	{
		this.series = series;
	}

	/**
	 * Each character is XORed with i and with a key chosen by its position modulo 7, and the
	 * result is interned.
	 */
	private static String decrypt(int i, char[] cArray)
	{
		int length = cArray.length;
		for (int i2 = 0; length > i2; i2++) {
			char rawVal = cArray[i2];
			switch (i2 % 7) {
			case 0: cArray[i2] = (char)(173 ^ i ^ rawVal); break;
			case 1: cArray[i2] = (char)(249 ^ i ^ rawVal); break;
			case 2: cArray[i2] = (char)(12 ^ i ^ rawVal); break;
			case 3: cArray[i2] = (char)(228 ^ i ^ rawVal); break;
			case 4: cArray[i2] = (char)(108 ^ i ^ rawVal); break;
			case 5: cArray[i2] = (char)(124 ^ i ^ rawVal); break;
			default:
				cArray[i2] = (char)(164 ^ i ^ rawVal);
				break;
			}
		}
		return new String(cArray).intern();
	}

	private static char[] toCharArray(String s)
	{
		char[] cArray = s.toCharArray();
		if (cArray.length == 1)
			cArray[0] = (char)(164 ^ cArray[0]);
		return cArray;
	}

	
	void updateYRange(float value)
	{
		
		series.updateMinValue(value);
		series.updateMaxValue(value);
		
	}
	
	public void writeLabels(PageWriter writer) 
	{
		
		XYScatterValue value = null;
		float pixelX = 0;
		float pixelY = 0;
		// Nonzero while the shared flag is unset, so the loop reaches every value; a nonzero flag
		// stops the loop after the first value.
		int c = StackedLineValue.getFlagCheck();
		XYScatterDataLabel dataLabel = (this.series.getDataLabel() != null) ? series.getDataLabel() : null;
		PlotArea plot = this.series.getPlotArea();
		for (int i = 0; i < values.size() ;) {
			
			value = (XYScatterValue)values.get(i);
			pixelX = value.getPixelX();
			pixelY = value.getPixelY();

			dataLabel = 
				(value.getDataLabel() != null) ?
					value.getDataLabel() :
						series.getDataLabel();

			if (dataLabel != null)
			{
				boolean clipToPlotArea =
					plot.getClipToPlotArea();

				// The 0.001 tolerance lets a point that lies on the top or bottom edge after float
				// rounding count as inside. Only Y is tested.
				if (
					// Clipping is turned off.
					clipToPlotArea == false

					// Clipping is turned on and the label
					// falls within the plot area.
					|| (
						plot.getClipToPlotArea() &&
						pixelY + 0.001f >= plot.getY() &&
						pixelY + 0.001f <= plot.getY() +
							plot.getHeight()
						)
					)
				{
		
					dataLabel.setChart(plot.getChart());

					StringBuffer valuesLabel = new StringBuffer();
					valuesLabel.append(dataLabel.getPrefix());

					// A single DecimalFormat is built with the Y pattern and later switched to the
					// X pattern, so Y has to be formatted first.
					DecimalFormat df = new DecimalFormat(
						series.getYValueFormat());
					if (dataLabel.getShowYValue()) 
						valuesLabel.append(df.format(
							value.getScatterYValue()));

					df.applyPattern(series.getXValueFormat());
					if (dataLabel.getShowXValue()) 
					{
						// A separator is added whenever text precedes it, including a non-empty
						// prefix. Example: prefix "(", Y and X shown, separator ", ", Y pattern
						// "0.0", X pattern "0", suffix ")", Y 2.5 and X 3 give "(2.5, 3)".
						if (valuesLabel.length() > 0)
						{
							valuesLabel.append(
								new StringBuffer().append(dataLabel.getSeperator()).
									append(df.format(
										value.getScatterXValue()
									)).toString());
							if (c == 0)
								valuesLabel.append(df.format(
										value.getScatterXValue()
									));
						}
						else valuesLabel.append(df.format(
										value.getScatterXValue()
									));
					}

					if (dataLabel.getSeries()) 
					{
						if (valuesLabel.length() > 0)
						{
							valuesLabel.append(
								new StringBuffer().append(dataLabel.getSeperator()).
									append(series.getName()).toString());
							if (c == 0)
								valuesLabel.append(series.getName());
						}
						else valuesLabel.append(series.getName());
					}

					valuesLabel.append(dataLabel.getSuffix());
					dataLabel.drawLabel(writer, pixelX, pixelY,  valuesLabel.toString());				
				}
			}
			++i;
			if(c == 0) break;
		}
		
		
		
	}
	
	/**
	 * With clipping on, each point draws the segment to its successor and receives the last
	 * segment index, size - 2. With clipping off, each point draws itself and receives size - 1.
	 * The stroke and the markers are still written when the list is empty.
	 */
	public void drawLines(PageWriter writer, boolean drawBorder) 
	{
		int c = 0;
		c = StackedLineValue.getFlag();
		PlotArea plot = series.getPlotArea();
		
		if(values != null && values.size() > 0)
		{
			writer.setGraphicsMode();
			writer.setLineWidth(series.getWidth());
			writer.setStrokeColor(series.getColor());
			writer.setLineStyle(series.getLineStyle());
			writer.setLineCap(series.getLineCap());
			writer.setLineJoin(series.getLineJoin());
			XYScatterValue value = null, nextValue = null;
			
			
			boolean clipToPlotArea =
				plot.getClipToPlotArea();
			
			if(clipToPlotArea)
			{
					
	
				for(int i = 0 ;i < values.size() - 1; ++i )
				{
					value = (XYScatterValue)values.get(i);
					nextValue = (XYScatterValue)values.get(i+1);
					value.drawSegment(writer, i, values.size() - 2, drawBorder, nextValue);
					
					// While the flag is zero, every segment is drawn. A nonzero flag stops after
					// the first segment and also makes the point loop below run once.
					if(c != 0) break;
				}
			}
			
			// Without clipping each point is drawn on its own.
			if(!clipToPlotArea || c != 0)
			{
				int j = 0;
				do
				{
					if (j > values.size() - 1)
						break;
					
					value = (XYScatterValue)values.get(j);
					value.drawPoint(writer, j, values.size() - 1, drawBorder);
					
					++j;
				} while(c == 0);
			}
		}

		if (drawBorder && series.getLineStyle() != LineStyle.getNone())
			writer.write_S();
					
		drawMarkers(plot, writer);

	}
	void drawMarkers(PlotArea plot, PageWriter writer)
	{
		float pixelX = 0;
		float pixelY = 0;
		int c = StackedLineValue.getFlagCheck();
		XYScatterValue value = null;
		if (this.series.getMarker() != null && this.values != null)
		{
			int i = 0;
			for (i = 0; i < this.values.size() ; i++)
			{
				value = (XYScatterValue)this.values.get(i);
				// The marker is shared across the series, so the first pass permanently gives a
				// marker without a border colour the series colour.
				if ( this.series.getMarker().getBorderColor() == null)
					this.series.getMarker().setBorderColor(series. getColor());
				pixelX = value.getPixelX();
				pixelY = value.getPixelY();
				if (
					// Clipping is turned off.
					plot.getClipToPlotArea() == false

					// Clipping is turned on and the marker
					// falls within the plot area.
					|| (
						plot.getClipToPlotArea() &&
						pixelY + 0.001f >= plot.getY() &&
						pixelY + 0.001f <= plot.getY() +
							plot.getHeight()
						)
					)
				{
					this.series.getMarker().draw(writer, pixelX, pixelY);
				}
				if( c == 0) break;
			}
		}
	}
	/**
	 * The value is built with Y first, then X. The first call creates the list. A value already in
	 * the list by equals raises GeneratorException. Otherwise the series X and Y ranges are
	 * widened.
	 */
	public XYScatterValue add(float yValue, float xValue) 
	{
		XYScatterValue value = new XYScatterValue(yValue, xValue);
		int c = StackedLineValue.getFlagCheck() ;
		value.setSeries(series);
		
		if(values == null)
		{
			values = new ArrayList(); 
			values.add(value);
			updateXRange(xValue);
			updateYRange(yValue);
			return value;
		}
		if(!values.contains(value))
		{
			values.add(value);
			if(c != 0)
			{
		
			updateXRange(xValue);
			updateYRange(yValue);
			return value;
			}

		}
		throw new GeneratorException(
			exceptionMessage
			);
	
	}
	
	/**
	 * Follows the same rules as the other add, taking the ranges from the given value. The value's
	 * series is set before the duplicate check.
	 */
	public void add( XYScatterValue value ) 		
	{
		int c = StackedLineValue.getFlagCheck();
		value.setSeries( series );
		if (values == null)
		{
			values = new java.util.ArrayList();
			values.add( value );
			updateXRange(value.getScatterXValue());
			updateYRange(value.getScatterYValue());
			return;
		}
		if ( !( values.contains( value ) ) )
		{
			values.add( value );
			if (c != 0)
			{
				updateXRange(value.getScatterXValue());
				updateYRange(value.getScatterYValue());
				return;
			}

		}
		throw new GeneratorException(
			exceptionMessage
			);
	}
	void updateXRange(float value)
	{
		
		series.onMinValue(value);
		series.onMaxValue(value);
	}
	public XYScatterValue getScatterValue(int index) 
	{
		XYScatterValue value = null;
		// Returns null for an index at or past the end, or before the first add. A negative index
		// reaches ArrayList.get and throws.
		if (values != null && index < values.size())
			value = (XYScatterValue)values.get(index);
		
		return value;
	}

	public int size() 
	{
		return (values != null) ? values.size() : 0;
	}

}
