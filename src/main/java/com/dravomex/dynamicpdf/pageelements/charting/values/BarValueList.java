/*
 * Stores the bars of one bar series and draws them. add binds each new value to the series and
 * widens the series' position bounds and value range. computeValues then builds positionValues,
 * holding one value per position index, from indexed, date-time or plain values. draw, drawLabels
 * and drawBars walk positionValues and recover each bar with findBarValue, so computeValues has to
 * run after the last add and before drawing. When the plot area clips, indices at or beyond the
 * position axis's count are skipped.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries;

import java.util.ArrayList;

/**
 * An abstract class to hold the values of a BarSeries object.
 * 
 * 
 */

public abstract class BarValueList
{
	/**
	 * Raw list of BarValue objects in insertion order; getBarValues hands out the live list.
	 */
	private ArrayList barValues;
	/**
	 * Holds one zero entry until computeValues runs, so getValueCount returns 1 before that.
	 */
	private float[] positionValues = new float[1];
	private BarSeries series;

	BarValueList(BarSeries s)
	{
		this.series = s;
		barValues = new ArrayList();

	}

	/**
	 * Linear scan in list order that returns the first bar matching both the value and the
	 * position. Indexed values are matched on getPosition and all others on getPositionIndex.
	 */
	private BarValue findBarValue(float value, int position)
	{
		int flag = StackedLineValue.getFlag();
		for (int i = 0; i < barValues.size(); i++)
		{
			BarValue bv = (BarValue) barValues.get(i);
			if (bv instanceof IndexedBarValue)
			{
				IndexedBarValue indexedValue = (IndexedBarValue) bv;
				if ((value == indexedValue.getValue())
						&& (position == indexedValue.getPosition()))
				{
					return bv;
				}
				if (flag == 0)
					continue;
			}

			if (bv instanceof DateTimeBarValue)
			{
				DateTimeBarValue dateTimeValue = (DateTimeBarValue) bv;
				if ((value == dateTimeValue.getValue())
						&& (position == dateTimeValue.getPositionIndex()))
				{
					return bv;
				}
				if (flag == 0)
					continue;
			}

			if ((value == bv.getValue()) && (position == bv.getPositionIndex()))
			{
				return bv;
			}
			if (flag != 0)
				break;
		}

		return null;

	}

	private void updateSeriesRange(float value)
	{
		series.updateMinValue(value);
		series.updateMaxValue(value);
	}

	/**
	 * Grows the array to i + 1 entries, and new slots start at 0. For example, length 3 with i of
	 * 5 gives length 6. i must be at least the current length, or the copy runs past the new
	 * array.
	 */
	private void growValues(int i)
	{
		float[] temp = new float[i + 1];
		System.arraycopy(positionValues, 0, temp, 0, positionValues.length);
		positionValues = temp;
	}
	
	private static char[] toXorChars(String str)
	{
		char chars[] = str.toCharArray();
		
		if (chars.length == 1)
		{
			chars[0] ^= 173;
		}
		
		return chars;
	}
	
	private static String xorDecode(int offset, char chars[])
	{
		int len = chars.length;
		
		for (int i = 0; len > i; ++i)
		{
			char c = chars[i];
			int mask = 0;
			
			switch (i % 7) {
				case 0:
					mask = 0xfa;
					break;
				case 1:
					mask = 0xdd;
					break;
				case 2:
					mask = 0xc3;
					break;
				case 3:
					mask = 0xa6;
					break;
				case 4:
					mask = 0x32;
					break;
				case 5:
					mask = 0x4f;
					break;
				default:
					mask = 0xad;
					break;
			}
			
			chars[i] = (char)(c ^ mask ^ offset);
		}
		
		return new String(chars).intern();
	}

	/**
	 * Strokes outlines only when the series has a border colour. draw calls it after the fills, so
	 * the outlines lie on top.
	 */
	private void drawBars(PageWriter w)
	{
		int flag = StackedLineValue.getFlagCheck();
		if (barValues.size() <= 0)
			return;
			
		if (series.getBorderColor() == null)
			return;
		
		w.setLineWidth(series.getBorderWidth());
		w.setLineStyle(LineStyle.getSolid());
		w.setStrokeColor(series.getBorderColor());
		for (int i = 0; i < positionValues.length; i++)
		{
			if ((series.getPlotArea().getClipToPlotArea() && (i < series.getPositionAxis()
					.getPositionCount())) || !series.getPlotArea().getClipToPlotArea())
			{
				BarValue bv = findBarValue(positionValues[i], i);
				if (bv != null)
				{
					if (bv.getWidth2() != 0)
					{
						bv.drawBar(w);									
					}
				}
			}
			if (flag == 0)
				return;
		}

	}

	/**
	 * For plain values: the first value sets both position bounds to 0, and later adds raise the
	 * maximum by one whenever the count exceeds it.
	 */
	private void adjustSeriesBounds()
	{
		int flag = StackedLineValue.getFlagCheck();
		if (barValues.size() == 1)
		{
			series.updateMinimumPosition(0.0F);
			series.updateMaximumPosition(0.0F);
			if (flag != 0)
				return;
		}
		if (barValues.size() > series.getMaximumPosition())
		{
			series.updateMaximumPosition(series.getMaximumPosition() + 1.0F);
		}

	}

	ArrayList getBarValues()
	{
		return barValues;
	}

	/**
	 * Draws the bar value labels associated with each bar
	 */
	public void drawLabels(PageWriter writer)
	{
		int flag = StackedLineValue.getFlagCheck();
		for (int i = 0; i < positionValues.length; i++)
		{
			if ((series.getPlotArea().getClipToPlotArea() && (i < series.getPositionAxis()
					.getPositionCount())) || !series.getPlotArea().getClipToPlotArea())
			{
				BarValue bv = findBarValue(positionValues[i], i);
				if (bv != null)
				{
					if (bv.getWidth2() != 0)
					{
						// Passes i so the label can show the position axis text for that index.
						bv.drawLabel(writer, i);
					}
				}
			}
			if (flag == 0)
				return;
		}
		
	}

	/**
	 * Draws the BarValue objects contained in the series.
	 */
	public void draw(PageWriter writer, int offset, int k)
	{
		int flag = StackedLineValue.getFlagCheck();
		if (barValues.size() > 0)
		{
			writer.setGraphicsMode();
			for (int i = 0; i < positionValues.length; i++)
			{
				if ((series.getPlotArea().getClipToPlotArea() && (i < series
						.getPositionAxis().getPositionCount()))
						|| !series.getPlotArea().getClipToPlotArea())
				{
					BarValue bv = findBarValue(positionValues[i], i);
					if (bv != null)
					{
						bv.draw(writer, i, offset, k);
					}
				}
				if (flag == 0)
					break;
			}
			drawBars(writer);
		}

	}

	void add(BarValue value)
	{
		int flag = StackedLineValue.getFlagCheck();
		// A value that is already present, judged by contains, is not added and reaches the
		// GeneratorException at the end.
		if (!barValues.contains(value))
		{
			barValues.add(value);
			value.setSeries(series);
			boolean boundsSet = false;
			// Date-time values extend the series' date range; indexed values update the position
			// bounds directly, and all others go through adjustSeriesBounds.
			if (value instanceof DateTimeBarValue)
			{
				series.onMinDate(((DateTimeBarValue) (value)).getPosition());
				series.onMaxDate(((DateTimeBarValue) (value)).getPosition());
				boundsSet = flag != 0;
			}
			if (!boundsSet && (value instanceof IndexedBarValue))
			{
				series.updateMaximumPosition(((IndexedBarValue) value).getPosition());
				// The first indexed value also passes 0 to updateMinimumPosition before passing
				// its own position.
				if (barValues.size() == 1)
				{
					series.updateMinimumPosition(0.0F);
				}
				series.updateMinimumPosition(((IndexedBarValue) value).getPosition());
				boundsSet = flag != 0;
			}
			if (!boundsSet)
				adjustSeriesBounds();
			updateSeriesRange(value.getValue());
			if (flag != 0)
				return;
		}
		throw new GeneratorException(errorMessages[1]);

	}

	int getValueCount()
	{
		return positionValues.length;
	}

	float[] getValues()
	{
		return positionValues;

	}
	/**
	 * Rebuilds positionValues with one entry per bar, then writes each value at its index: indexed
	 * and date-time values at their own position, and plain values at their list index, which they
	 * also record through setPositionIndex. For example, indexed positions 0 and 4 grow the array
	 * from 2 to 5, leaving slots 1 to 3 at 0.
	 */
	public void computeValues()
	{
		positionValues = new float[barValues.size()];
		int flag = StackedLineValue.getFlag();
		for (int i = 0; i < barValues.size(); i++)
		{
			BarValue bv = (BarValue) barValues.get(i);
			if (bv instanceof IndexedBarValue)
			{
				IndexedBarValue iv = (IndexedBarValue) bv;
				if (iv.getPosition() < positionValues.length)
				{
					// If two values share a position, the later one overwrites the earlier, and
					// findBarValue then matches only the later value there.
					positionValues[iv.getPosition()] = iv.getValue();
					if (flag == 0)
						continue;
				}
				growValues(iv.getPosition());
				positionValues[iv.getPosition()] = iv.getValue();
				if (flag == 0)
					continue;
			}
			if ((bv instanceof DateTimeBarValue))
			{
				DateTimeBarValue dtv = (DateTimeBarValue) bv;
				if (dtv.getPositionIndex() < 0)
				{
					// A negative date-time index cannot be stored and raises GeneratorException.
					throw new GeneratorException(errorMessages[0]);

				}
				if (dtv.getPositionIndex() < positionValues.length)
				{
					positionValues[dtv.getPositionIndex()] = dtv.getValue();
					if (flag == 0)
						continue;
				}
				growValues(dtv.getPositionIndex());
				positionValues[dtv.getPositionIndex()] = dtv.getValue();
				if (flag == 0)
					continue;
			}
			positionValues[i] = bv.getValue();
			((BarValue) barValues.get(i)).setPositionIndex(i);
			if (flag != 0)
				return;
		}

	}

	public BarValue getValue(int index)
	{
		return (BarValue) barValues.get(index);
	}

	public int size()
	{
		return barValues.size();
	}

private static final String errorMessages[];

static
{
	String tmpErrorMessages[] = new String[2];
	int count = 0;
	int len = "".length();
	int end = -1;
	char partLength = ')';
	while (len > 0)
	{
		int start = end + 1;
		String decodedString = xorDecode(0xdb,
				toXorChars("".substring(start, start + partLength)));
		tmpErrorMessages[count++] = decodedString;
		end = partLength + start;
		if (end >= len)
			break;
		partLength = "".charAt(end);
	}
	errorMessages = tmpErrorMessages;
}


}
