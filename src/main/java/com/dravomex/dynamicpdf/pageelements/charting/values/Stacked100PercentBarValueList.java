/*
 * Holds the bar values of one 100%-stacked bar series and turns them into a float array indexed by
 * chart position, which the drawing methods walk. addValue records each value and widens the
 * owning series' position range, and rebuildValues rebuilds the position array from the stored
 * list. The drawing methods read that array, so values added after the last rebuild are not
 * reflected in it. drawWithElements stacks each bar on the nearest bar of the same sign in a lower
 * series, found through findPreviousValue and findValue, and then strokes borders.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;

import java.util.ArrayList;

public class Stacked100PercentBarValueList
{
	/**
	 * Owning series; addValue attaches it to every value, and position-range updates are sent to
	 * it.
	 */
	private Stacked100PercentBarSeriesElement seriesElement;
	/**
	 * Per-position values; starts with one zero slot and is replaced by rebuildValues or enlarged
	 * by growValues.
	 */
	private float[] values = new float[1];
	/**
	 * Added values in insertion order; getValue and size index this list, not positions.
	 */
	private ArrayList barValues;
	/**
	 * Exception messages: index 0 is thrown by rebuildValues for a negative date-time index, index
	 * 1 by addValue for a duplicate value.
	 */
	private static final String[] messages;
	
	static 
	{
		// decodes the obfuscated message table
		String[] array = new String[2];
		String pool = "";
		int size = pool.length();
		char len = ')';
		for (int i = 0, j = -1; size > 0; ++i) {
			int inc = (j += 1) + len;
			String s = decodeString(toXorChars(pool.substring(j, inc)));
			array[i] = s;
			j = inc;
			if (j >= size) break;
			len = pool.charAt(j);
		}
		messages = array;
	}

	/**
	 * Package-private; the list starts empty, and values keeps its single default slot until
	 * rebuildValues runs.
	 */
	Stacked100PercentBarValueList(Stacked100PercentBarSeriesElement se)
	{
		this.seriesElement = se;
		barValues = new ArrayList();
	}

	/**
	 * Linear search for the stored bar whose value equals val exactly, using float ==, and whose
	 * position is i. Indexed values are compared by getPosition, date-time values by getIndex, and
	 * others by the base getValue and getIndex. Returns the first match or null.
	 */
	private Stacked100PercentBarValue findValue(float val, int i)
	{
	    int fc = StackedLineValue.getFlagCheck();
		int max = barValues.size();
		for(int r = 0; r < max; r++)
		{
		    Stacked100PercentBarValue bv = (Stacked100PercentBarValue)barValues.get(r);
			if(bv instanceof Indexed100PercentStackedBarValue)
			{
				if((val == ((Indexed100PercentStackedBarValue)bv).getValue()) && (i == ((Indexed100PercentStackedBarValue)bv).getPosition()))
				{
					return bv;
				}
				if (fc != 0) continue;
			} 
			if(bv instanceof DateTime100PercentStackedBarValue)
			{
				if((val == ((DateTime100PercentStackedBarValue)bv).getValue()) && (i == ((DateTime100PercentStackedBarValue)bv).getIndex()))
				{
					return bv;
				}
				if (fc != 0) continue;
			} 
			if((val == bv.getValue()) && (i == bv.getIndex()))
			{
				return bv;
			}
			if (fc == 0) break;
		}
		return null;
	}
	/**
	 * Walks the lower series from startElIndex-1 down to 0, looking at position valIndex in each
	 * one. It returns the first bar whose sign matches valSign, where 0 means non-negative and 1
	 * means negative. For example, with startElIndex 2 it checks elements[1] and then elements[0].
	 * The bottom series, index 0, gets null, and series with fewer positions than valIndex+1 are
	 * skipped.
	 */
	private Stacked100PercentBarValue findPreviousValue(Stacked100PercentBarSeriesElement[] elements, int startElIndex, int valSign, int valIndex)
	{
	    Stacked100PercentBarValue ret = null;
	    int f = StackedLineValue.getFlag();
		if(startElIndex == 0)
		{
			return ret;
		} 
		else
		{
		    for(int i = (startElIndex-1); i >= 0; --i)
			{
				float[] vals = elements[i].getValueList().getValues();
                if(valIndex < vals.length)
                {
                    Stacked100PercentBarValue bv = elements[i].getValueList().findValue(vals[valIndex], valIndex);
                    if(bv != null)
                    {
                        if(bv.getValue() >= 0 && valSign == 0)
                        {
                            return bv;
                        }
                        if (bv.getValue() < 0 && valSign == 1)
                        {
                            return bv;
                        }
                    }
                }				
                if (f != 0) break;
			}
		}
		return null;
	}

	/**
	 * Only a one-character string is changed; longer strings are returned as their plain char
	 * array.
	 */
	private static char[] toXorChars(String s)
	{
		final char[] chars = s.toCharArray();
		if(chars.length == 1)
			chars[0] = (char)(0xB ^ chars[0]);
		return chars;
	}	
	
    // XOR-decodes an obfuscated string in place
    private static String decodeString(final char[] chars)
    {
		final int n = 145;
    	// The XOR key repeats every seven characters, so equal input always gives the same
    	// interned string.
    	for(int u = 0, v = chars.length; v > u; u++)
    	{
			chars[u] = (char)(n ^ chars[u] ^ (
				u % 7 == 0 ? 0xA6: 
				u % 7 == 1? 0x90: 
				u % 7 == 2? 0xCF:
				u % 7 == 3? 0xCF:
				u % 7 == 4? 0xD1:
				u % 7 == 5? 0x44:
				0xB));
    	}
    	return new String(chars).intern();
    }	
	
    /**
     * Makes index length valid by allocating length+1 slots. For example, position 5 with a 3-slot
     * array gives 6 slots: the old 3 are copied and the rest stay 0.
     */
    private void growValues(int length)
	{
		float[] tmpx = new float[length + 1];
		System.arraycopy(values, 0, tmpx, 0, values.length);
		values = tmpx;
	}

	/**
	 * The first value resets both min and max position to 0. After that, max grows by one whenever
	 * the count passes it, so 3 values with max 2 makes max 3.
	 */
	private void adjustSeriesRange()
	{
		int f = StackedLineValue.getFlag();
    	if(barValues.size() == 1)
    	{
    		seriesElement.updateMinPosition(0.0F);
    		seriesElement.updateMaxPosition(0.0F);
    		if (f == 0) return;
    	}
    	if(barValues.size() > seriesElement.getMaxPosition())
		{
			seriesElement.updateMaxPosition(seriesElement.getMaxPosition()+1);
		}    		
    }

	/**
	 * Number of positions, which after growValues can exceed size().
	 */
	public int getLength()
	{
		return values.length;
	}

	/**
	 * Draws only data labels, and no bar shapes. When clipping is on, positions at or past the
	 * axis position count are skipped, and bars with zero getWidth3 get no label.
	 */
	public void draw(PageWriter pw)
	{
		int flag = StackedLineValue.getFlagCheck();
		for(int i = 0, j = values.length; i < j; i++)
		{
			if(seriesElement.getPlotArea().getClipToPlotArea() && seriesElement.getPlotArea().getClipToPlotArea() && i >= seriesElement.getAxis().getPositionCount())
			{
				if (flag == 0) break;
				continue;
			}
			Stacked100PercentBarValue bv = findValue(values[i], i);
			if(bv != null && bv.getWidth3() != 0)
			{
				bv.drawDataLabel(pw, i);
			}
			if (flag == 0) break;
		}
	}
	
	/**
	 * elementLevel is this series' index within elements, and elWidths is indexed by position.
	 * Every bar is rendered relative to the bar beneath it before the borders are drawn on top.
	 */
	public void drawWithElements(PageWriter pw, Stacked100PercentBarSeriesElement[] elements, int elementLevel, int dataLabelWindowHeight, int plotWindowHeight, float[] elWidths)
	{
		int flag = StackedLineValue.getFlagCheck();
		if(barValues.size() > 0)
		{
			// Graphics mode is entered once, before any bar is rendered.
			pw.setGraphicsMode();
			for(int i = 0, j = values.length; i < j; i++)
			{
				if(seriesElement.getPlotArea().getClipToPlotArea() && seriesElement.getPlotArea().getClipToPlotArea() && i >= seriesElement.getAxis().getPositionCount())
				{
					if (flag == 0) break;
					continue;
				}
				Stacked100PercentBarValue bv = findValue(values[i], i);
				// Non-negative bars stack on earlier non-negative bars and negative bars on
				// earlier negative ones, so the two stacks grow away from the axis separately.
				if(bv != null && bv.getValue() >= 0)
				{
					Stacked100PercentBarValue previousBar = null;
					previousBar = findPreviousValue(elements, elementLevel, 0, i);
					if(flag == 0) 
					{
					previousBar = findPreviousValue(elements, elementLevel, 1, i);
					}
					bv.render(pw, previousBar, i, dataLabelWindowHeight, plotWindowHeight, elementLevel, elWidths[i]);
						
				} 
				else if(bv != null) 
				{
                    Stacked100PercentBarValue previousBar = findPreviousValue(elements, elementLevel, 1, i);
                    bv.render(pw, previousBar, i, dataLabelWindowHeight, plotWindowHeight, elementLevel, elWidths[i]);					
				}
				
				if (flag == 0) break;
			}
			drawBorder(pw);				
		}		
	}
	
	/**
	 * Rejects a value already in the list using messages[1]. A date-time value sets both min and
	 * max from its position. An indexed value extends max, and the first one pulls min to 0 before
	 * applying its own position.
	 */
	void addValue(Stacked100PercentBarValue barValue)
	{
	    int flag = StackedLineValue.getFlag();
	    if (barValues.contains(barValue))
		{
	    	throw new GeneratorException(messages[1]);
		}
		barValues.add(barValue);
		barValue.setSeriesElement(seriesElement);
		if(barValue instanceof DateTime100PercentStackedBarValue)
		{
			seriesElement.updateMaxPosition(((DateTime100PercentStackedBarValue)barValue).getPosition());
			seriesElement.updateMinPosition(((DateTime100PercentStackedBarValue)barValue).getPosition());
			if (flag == 0) return;
		} 
		if(barValue instanceof Indexed100PercentStackedBarValue)
		{
            seriesElement.updateMaxPosition(((Indexed100PercentStackedBarValue)barValue).getPosition());
            if(barValues.size() == 1)
            {
                seriesElement.updateMinPosition(0.0F);
            }
            seriesElement.updateMinPosition(((Indexed100PercentStackedBarValue)barValue).getPosition());
            if (flag == 0) return;
		}
        adjustSeriesRange();
        if (flag != 0)
        {
            throw new GeneratorException(messages[1]);
        }
	}

	/**
	 * Does nothing when there are no values or no border color. Otherwise it sets a solid stroke
	 * in the series' border width and color and outlines each bar with nonzero getWidth3.
	 */
	void drawBorder(PageWriter pw)
	{
		int flag = StackedLineValue.getFlag();
		if(barValues.size() <= 0)
		{
			return;
		}
        if(seriesElement.getBorderColor() == null)
		{
			return;
		}
		pw.setLineWidth(seriesElement.getBorderWidth());
		pw.setLineStyle(LineStyle.getSolid());
		pw.setStrokeColor(seriesElement.getBorderColor());
		for(int i = 0, j = values.length; i < j; i++)
		{
			if(seriesElement.getPlotArea().getClipToPlotArea() && seriesElement.getPlotArea().getClipToPlotArea() && i >= seriesElement.getAxis().getPositionCount())
			{
				if (flag != 0) break;
				continue;
			}
			Stacked100PercentBarValue bv = findValue(values[i], i);
			if(bv != null && bv.getWidth3() != 0)
			{
				bv.strokeBar(pw);
			}
			if (flag != 0) break;
		}
	}

	/**
	 * Returns the live array; rebuildValues replaces it, so a reference taken earlier goes stale.
	 */
	public float[] getValues()
	{
		return values;
	}
	
	/**
	 * Sizes the array to the value count. Indexed values go to getPosition and date-time values to
	 * getIndex, growing the array when that position lies past its end. Other values take their
	 * list order i and get setIndex(i), so findValue can match them later. For example, indexed
	 * positions 0 and 4 start a 2-slot array that grows to 5, and the gaps stay 0.
	 */
	public void rebuildValues()
	{
		values = new float[barValues.size()];
		int flag = StackedLineValue.getFlagCheck();
		for(int i = 0; i < barValues.size(); i++)
		{
			Stacked100PercentBarValue sbv = (Stacked100PercentBarValue)barValues.get(i);
			if(sbv instanceof Indexed100PercentStackedBarValue)
			{
				if((((Indexed100PercentStackedBarValue)sbv).getPosition()) < values.length)
				{
					values[((Indexed100PercentStackedBarValue)sbv).getPosition()] = ((Indexed100PercentStackedBarValue)sbv).getValue();
					if(flag != 0) continue;
				} 
				growValues(((Indexed100PercentStackedBarValue)sbv).getPosition());
				values[((Indexed100PercentStackedBarValue)sbv).getPosition()] = ((Indexed100PercentStackedBarValue)sbv).getValue();
				if(flag != 0) continue;
			} 
			if(sbv instanceof DateTime100PercentStackedBarValue)
			{
				int pos = ((DateTime100PercentStackedBarValue)sbv).getIndex();
				if(pos < 0)
				{
					throw new GeneratorException(messages[0]);
				} 
				if(pos < values.length)
				{
					values[pos] = ((DateTime100PercentStackedBarValue)sbv).getValue();
					if(flag != 0) continue;
				} 
				growValues(pos);
				values[pos] = ((DateTime100PercentStackedBarValue)sbv).getValue();
				if(flag != 0) continue;
			}
			values[i] = sbv.getValue();
			sbv.setIndex(i);
			if (flag == 0) break;
		}
	}
	/**
	 * Looks up by insertion order, not by chart position; an out-of-range i fails in
	 * ArrayList.get.
	 */
	public Stacked100PercentBarValue getValue(int i)
	{
		return (Stacked100PercentBarValue)barValues.get(i);
	}

	/**
	 * Count of added values, as opposed to getLength, which counts positions.
	 */
	public int size()
	{
		return barValues.size();
	}
}
