/*
 * Keeps the slices of one pie series in the order they were added, with a running total of their
 * absolute values, and drives their layout and drawing. Every pass over the slices starts at 270
 * degrees plus the series start angle and passes the angle one slice returns to the next slice, so
 * list order decides where each slice sits around the circle. Adding a slice links it to the
 * series, names it if it has no name, and copies the series legend and plot area onto it. Layout
 * shrinks the radius for overflowing bounds and labels, and arrangeLabels pushes labels apart
 * vertically and may shift or shrink the pie once; drawing then writes slices and labels or
 * connectors.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;

import java.util.ArrayList;

public class PieSeriesElementList
{
	/**
	 * Owning series; it supplies the start angle, centre offsets, radius, legend, plot area and
	 * border defaults used throughout.
	 */
	private PieSeries series;
	/**
	 * Raw list of PieSeriesElement, cast on every read; its order is the drawing order around the
	 * pie.
	 */
	private ArrayList elements;
	/**
	 * Sum of absolute slice values; it only grows through add and is reset to zero by
	 * clearElements.
	 */
	private float total = 0;
	/**
	 * Suffix for generated names; it starts at 1, advances once per generated name and is reset to
	 * 1 by clearElements.
	 */
	private int nameCounter = 1;
	
	/**
	 * Distance the highest label reaches above the plot area top, as measured by the last
	 * arrangeLabels pass; these values carry over to the next call.
	 */
	private float topOverflow;
	/**
	 * Distance the lowest label reaches below the plot area bottom, from the last arrangeLabels
	 * pass.
	 */
	private float bottomOverflow;

	/**
	 * Index 0 is the message for adding a duplicate slice and index 1 is the prefix for generated
	 * slice names.
	 */
	private final static String[] strings;


	/**
	 * Returns true when a corner of element1's label box lies strictly inside element2's box,
	 * testing the four corners in turn, or when both boxes have exactly the same vertical span and
	 * one x edge of element1 lies strictly inside element2's x range. Only element1's corners are
	 * tested, so the result can differ when the arguments are swapped. Example: box1 x 10..30, y
	 * 0..10 and box2 x 20..40, y 5..15 give true at the second test, because 30 is in (20,40) and
	 * 10 is in (5,15). Boxes that only touch fail the strict comparisons.
	 */
	private boolean overlaps(PieSeriesElement element1, PieSeriesElement element2)
	{
			boolean result = false;
			
			series.getXOffset();
			float txStart1 = element1.getLabelX();
			float txEnd1 = element1.getLabelX() + element1.getLabelWidth();
			float tyStart1 = element1.getLabelY();
			float tyEnd1 = element1.getLabelY() + element1.getLabelHeight();
			float txStart2 = element2.getLabelX();
			float txEnd2 = element2.getLabelX() + element2.getLabelWidth();
			float tyStart2 = element2.getLabelY();
			float tyEnd2 = element2.getLabelY() + element2.getLabelHeight();
	        
	        if ((txStart1 > txStart2) && (txStart1 < txEnd2) && (tyEnd1 > tyStart2) && (tyEnd1 < tyEnd2))
	        {
				result = true;
	        }
	        else if ((txEnd1 > txStart2) && (txEnd1 < txEnd2) && (tyEnd1 > tyStart2) && (tyEnd1 < tyEnd2))
	        {
				result = true;
	        }
	        else if ((txEnd1 > txStart2) && (txEnd1 < txEnd2) && (tyStart1 > tyStart2) && (tyStart1 < tyEnd2))
	        {
				result = true;
	        }
	        else if ((txStart1 > txStart2) && (txStart1 < txEnd2) && (tyStart1 > tyStart2) && (tyStart1 < tyEnd2))
	        {
				result = true;
	        }
	        else if (((txStart1 > txStart2) && (txStart1 < txEnd2)) && Float.compare(tyStart1, tyStart2) == 0  &&  Float.compare(tyEnd1, tyEnd2) == 0)
	        {
				result = true;
	        }
	        else if (((txEnd1 > txStart2) && (txEnd1 < txEnd2)) && Float.compare(tyStart1, tyStart2) == 0  && Float.compare(tyEnd1, tyEnd2) == 0)
	        {
				result = true;
	        }
	        
	        
			return result;
	}

	// decodes the packed string table
	static
	{
		String[] work1 = new String[2];
		int work5 = 0;
		int work6 = "".length();
		int work7 = -1;
		char work8 = ';';
		while (work6 > 0)
		{
			int work9 = work7 + 1;
			work1[work5++] = decode(239, toCharArray("".substring(work9, work9 + work8)));
			work7 = work8 + work9;
			if (work7 >= work6)
			{
				break;
			}
			work8 = "".charAt(work7);
		}
		// The array has two slots, so any slot the loop does not fill stays null; callers check
		// strings[1] for null for this reason.
		strings = work1;
	}

	/**
	 * A single-character input is XORed with 0xF0 before decoding; longer input is returned
	 * unchanged.
	 */
	private static char[] toCharArray(String t)
	{
		char[] t2 = t.toCharArray();
		if (t2.length == 1)
		{
			t2[0] = (char)(t2[0] ^ 0xF0);
		}
		return t2;
	}

	/**
	 * Changes the array in place, XORing each character with the key and a value chosen by its
	 * position modulo 7, then interns the resulting string.
	 */
	private static String decode(int key, char[] t2)
	{
		int decodeLength = t2.length;
		for (int i=0; decodeLength > i; i++)
		{
			int decoyInt;
			switch (i % 7)
			{
				case 0:
					decoyInt = 203;
					break;
				case 1:
					decoyInt = 28;
					break;
				case 2:
					decoyInt = 80;
					break;
				case 3:
					decoyInt = 104;
					break;
				case 4:
					decoyInt = 176;
					break;
				case 5:
					decoyInt = 28;
					break;
				default:
					decoyInt = 240;
	
			}
			t2[i] = (char)(decoyInt ^ key ^ t2[i]);
		}
		return new String(t2).intern();
	}
	
	/**
	 * Returns the same exception unchanged, so each catch block rethrows the original exception
	 * through throw propagate(gex).
	 */
	private static GeneratorException propagate(GeneratorException ex)
	{
		return ex;
	}
	
	PieSeriesElementList(PieSeries series)
	{
		this.series = series;
		elements = new ArrayList();
	}
	
	float getTotal()
	{
		return total;
	}
	
	/**
	 * alignLabelX takes the running angle plus the vertical bounds and returns the angle where the
	 * next slice starts.
	 */
	void layoutElements(float top, float bottom)
	{
		float angle = 270F + series.getStartAngle();
		for (int i = 0; i < elements.size(); i++)
		{
			angle = ((PieSeriesElement)elements.get(i)).alignLabelX(angle, top, bottom);
		}
	
	}

	/**
	 * Slices are drawn in list order, each starting at the angle where the previous one ended.
	 */
	void drawElements(PageWriter pw)
	{
		float angle = 270F + series.getStartAngle();
	
		for (int i = 0; i < elements.size(); i++)
		{
			angle = ((PieSeriesElement)elements.get(i)).drawSlice(pw, angle);
		}

	}

	/**
	 * Example: with nameCounter at 3 the name is the prefix followed by 3, and the counter becomes
	 * 4.
	 */
	public PieSeriesElement add(float value)
	{
		PieSeriesElement element = new PieSeriesElement(value, (strings[1] != null ? strings[1] : "") + nameCounter++);
		add(element);
		return element;
	}

	public PieSeriesElement add(float value, String name)
	{
		PieSeriesElement element = new PieSeriesElement(value, name);
		add(element);
		return element;
	}

	/**
	 * Appends a slice, adds its absolute value to the total, links it to the series and gives it a
	 * generated name if it has none. A slice already in the list, judged by equals, raises
	 * GeneratorException and leaves the list, total and counter unchanged.
	 */
	public void add(PieSeriesElement element)
	{
		try
		{
			if (!elements.contains(element))
			{
				elements.add(element);
			
				// The absolute value is used, so a value of -5 adds 5 to the total.
				total += Math.abs(element.getValue());
				element.setSeries(series);
				if (element.getName() == null)
				{
					element.setName((strings[1] != null ? strings[1] : "") + nameCounter++);
				}
				// Runs over every slice after each addition, so legend and plot area defaults also
				// reach slices added earlier.
				syncLegendAndPlotArea();

			}
			else 
			{
				throw new GeneratorException(strings[0]);
			}
		}
		catch (GeneratorException gex)
		{
			throw propagate(gex);
		}
	}

	/**
	 * Adds one generated-name slice per value; an empty array returns an empty result. If an add
	 * throws partway through, the slices added before it stay in the list.
	 */
	public PieSeriesElement[] add(float[] values)
	{
		PieSeriesElement[] result = new PieSeriesElement[values.length];
		for (int i = 0; i < values.length; i++)
		{
			result[i] = new PieSeriesElement(values[i], (strings[1] != null ? strings[1] : "") + nameCounter++);
			add(result[i]);
		}
		return result;
	}

	/**
	 * Only the list, total and name counter are reset.
	 */
	void clearElements()
	{
		elements.clear();
		total = 0;
		nameCounter = 1;
	}

	/**
	 * If the series has no legend, it takes the legend of the first slice that has one. Then every
	 * slice without a legend or plot area gets the series values. A slice is registered with the
	 * plot area's series collection only when it receives the plot area here, and it already has
	 * one after that, so this path registers it at most once.
	 */
	void syncLegendAndPlotArea()
	{
		if (series.getLegend() == null)
		{
			for (int i = 0; i < elements.size(); i++)
			{
				PieSeriesElement psElement = (PieSeriesElement) elements.get(i);
				try
				{
					if (psElement.getLegend() != null)
					{
						series.setLegend(psElement.getLegend());
						break;
					}
				}
				catch (GeneratorException gex)
				{
					throw propagate(gex);
				}
			}
		}
		for (int i = 0; i < elements.size(); i++)
		{
			PieSeriesElement psElement = (PieSeriesElement)elements.get(i);
			try
			{
				if ((psElement.getLegend() == null) && (series.getLegend() != null))
				{
					psElement.setLegend(series.getLegend());
				}
				if ((psElement.getPlotArea() == null) && (series.getPlotArea() != null))
				{
					psElement.setPlotArea(series.getPlotArea());
					series.getPlotArea().getSeries().registerElement(psElement);
				}
			}
			catch (GeneratorException gex)
			{
				throw propagate(gex);
			}
		}
	}
	
	void drawLabels(PageWriter pw)
	{
	
		// Connectors are drawn around the circle with the running angle, then a single write_S
		// call follows the whole loop, and the method returns without calling drawLabel.
		if (series.getDataLabelPosition() == ScalarDataLabelPosition.OutsideWithConnectors)
		{
			float angle = 270F + series.getStartAngle();
			for (int i = 0; i < elements.size(); i++)
			{
				angle = ((PieSeriesElement)elements.get(i)).drawConnector(pw, angle);
			}
		pw.write_S();
		return;
		}
	
		for (int i = 0; i < elements.size(); i++)
		{
			((PieSeriesElement)elements.get(i)).drawLabel(pw);
		}
	}

	/**
	 * Fill colours come from the plot area's palette starting at index 0 in list order, and only
	 * slices without a colour take one. The palette index is then set to 10, so border colours
	 * taken from the palette start there. This requires the series to have a plot area.
	 */
	void applyStyles()
	{
		series.getPlotArea().getSeries().setColorIndex(0);
		for (int i = 0; i < elements.size(); i++)
		{
			PieSeriesElement element = (PieSeriesElement)elements.get(i);
			try
			{
				if (element.getColor() == null)
				{
					element.setColor(series.getPlotArea().getSeries().nextColor());
				}
			}
			catch (GeneratorException gex)
			{
				throw propagate( gex ) ;
			}
		}

		series.getPlotArea().getSeries().setColorIndex(10);

		for ( int i=0; i < elements.size(); ++i )
		{
			PieSeriesElement element = (PieSeriesElement)elements.get( i ) ;

			try
			{
				// When the series defines both a positive border width and a border colour, slices
				// without a width (zero or less) or without a colour inherit them. Otherwise a
				// slice that has its own width but no colour takes the series colour, or if that
				// is null the next palette colour.
				if (series.getBorderWidth() > 0 && series.getBorderColor() != null)
				{
					if (element.getBorderWidth() <= 0)
					{
						element.setBorderWidth(series.getBorderWidth());
					}

					if (element.getBorderColor() == null)
					{
						element.setBorderColor(series.getBorderColor());
					}
				}
				else 
				{
					if (element.getBorderWidth() > 0 && element.getBorderColor() == null && series.getBorderColor() != null)
					{
						element.setBorderColor(series.getBorderColor());
					}
					else if (element.getBorderWidth() > 0 && element.getBorderColor() == null)
					{
						element.setBorderColor(series.getPlotArea().getSeries().nextColor());
					}
				}
			}
			catch (GeneratorException gex)
			{
				throw propagate( gex ) ;
			}

		}
	}
	
	/**
	 * Fits the slice bounds first, then finds the largest label overflow with the running angle.
	 * If the user has not set the radius, the layout radius is reduced by that overflow but kept
	 * at 10 or more. Example: radius 80 and overflow 25 give 55; overflow 75 gives 5, which is
	 * raised to 10.
	 */
	void adjustRadius()
	{
		fitRadius();
		float angle = 270F + series.getStartAngle();
		float angleOverflow = 0;
		for (int i = 0; i < elements.size(); i++)
		{
			PieSeriesElement element = (PieSeriesElement)elements.get(i);
			angle = element.computeLabelOverflow(angle);
			if (element.getLabelOverflow() > angleOverflow)
			{
				angleOverflow = element.getLabelOverflow();
			}
		}
	
		if (angleOverflow > 0)
		{
			try
			{
			if (!series.isRadiusSet())
			{
				float radius = series.getRadius() - angleOverflow;
				if (radius > 10)
				{
					series.setLayoutRadius(radius);
				}
				else
				{
					series.setLayoutRadius(10);
				}
			}
			}
			catch (GeneratorException gex)
			{
				throw propagate(gex);
			}
		}
	}

	/**
	 * Pushes labels apart within four groups and measures how far they overflow the plot area. If
	 * there is overflow, the next iteration shifts the pie vertically and/or shrinks the radius,
	 * recomputes the label positions, measures again and returns. Because the overflow fields keep
	 * their values between calls, leftover values from an earlier call make the first iteration
	 * adjust before measuring.
	 */
	void arrangeLabels()
	{
		series.getRadius();
		float top = series.getPlotArea().getY();
		float bottom = top + series.getPlotArea().getHeight();
		int topSideCount = 0;
		int bottomSideCount = 0;
		int topIndex = -1;
		int bottomIndex = -1;
		int topDirectlyBelowCount = 0;
		int bottomDirectlyBelowCount = 0;
		int topDirectlyBelowIndex = -1;
		int bottomDirectlyBelowIndex = -1;
		float topElementTop = 0;
		float bottomElementBottom = 0;
		PieSeriesElement topElement, bottomElement, previousElement, element;
		boolean adjusted = false;
		try
		{
		while (true)
		{
			if ((topOverflow != 0) || (bottomOverflow != 0))
			{
				// Lowest y the pie may move toward: the plot area bottom minus a 10-unit margin.
				float availableTopShift = series.getPlotArea().getHeight() + top - 10F;
	
				float currentTopOverflow = getTopOverflow();
				float currentBottomOverflow = getBottomOverflow();
	
				float radiusReduction = Math.max(currentBottomOverflow, currentTopOverflow);
	
				// Only the top overflows: the pie moves down by the overflow if the lowest label
				// has room to move; otherwise it moves by all the room and the radius shrinks by
				// the rest. Example: overflow 30 and room 20 move the pie by 20 and cut the radius
				// by 10, kept at 10 or more.
				if ((currentTopOverflow != 0) && (currentBottomOverflow == 0))
				{
					if (availableTopShift > bottomElementBottom)
					{
						float topShift = availableTopShift - bottomElementBottom;
	
						if (currentTopOverflow < topShift)
						{
							series.setYOffset(series.getYOffset() + currentTopOverflow);
						}
						else
						{
							series.setYOffset(series.getYOffset() + topShift);
							radiusReduction -= topShift;
							if (radiusReduction > 0)
							{
								if (!series.isRadiusSet())
								{
									float newRadius = series.getRadius() - radiusReduction;
									if (newRadius > 10)
									{
										series.setLayoutRadius(newRadius);
									}
									else
									{
										series.setLayoutRadius(10);
									}
								}
							}
						}
					}
				}
				else if ((currentBottomOverflow != 0) && (currentTopOverflow == 0))
				{
					if (top < topElementTop)
					{
						float topShift = topElementTop - top;
	
						if (currentBottomOverflow < topShift)
						{
							series.setYOffset(series.getYOffset() - currentBottomOverflow);
						}
						else
						{
							series.setYOffset(series.getYOffset() - topShift);
							radiusReduction -= topShift;
							if (radiusReduction > 0)
							{
								if (!series.isRadiusSet())
								{
									float newRadius = series.getRadius() - radiusReduction;
									if (newRadius > 10)
									{
										series.setLayoutRadius(newRadius);
									}
									else
									{
										series.setLayoutRadius(10);
									}
								}
							}
						}
					}
				}
				else if (radiusReduction > 0)
				{
					if (!series.isRadiusSet())
					{
						float newRadius = series.getRadius() - radiusReduction;
						if (newRadius > 10)
						{
							series.setLayoutRadius(newRadius);
						}
						else
						{
							series.setLayoutRadius(10);
						}
					}
				}
	
				adjusted = true;
	
				// Label positions are recomputed for the new offset and radius before they are
				// grouped again, and the group counters and overflow fields are cleared.
				assignAngles();
				topSideCount = 0;
				bottomSideCount = 0;
				topIndex = -1;
				bottomIndex = -1;
				topDirectlyBelowCount = 0;
				bottomDirectlyBelowCount = 0;
				topDirectlyBelowIndex = -1;
				bottomDirectlyBelowIndex = -1;
				topOverflow = 0;
				bottomOverflow = 0;
			}
	
			// Sorts slices by whether the label is right of the centre and whether the anchor is
			// above it: right-upper, right-lower, left-upper, left-lower. Each group keeps its
			// first index and size, and the later loops read it as a run of consecutive list
			// entries.
			for (int i = 0; i < elements.size(); i++)
			{
				element = (PieSeriesElement)elements.get(i);
	
				if ((element.getLabelX() > series.getXOffset()) && (element.getAnchorY() < series.getYOffset()))
				{
					topSideCount++;
					if (topIndex == -1)
					{
						topIndex = i;
					}
					continue;
				}
	
				if (element.getLabelX() > series.getXOffset())
				{
					bottomSideCount++;
					if (bottomIndex == -1)
					{
						bottomIndex = i;
					}
					continue;
				}
	
				if (element.getAnchorY() < series.getYOffset())
				{
					topDirectlyBelowCount++;
					if (topDirectlyBelowIndex == -1)
					{
						topDirectlyBelowIndex = i;
					}
					continue;
				}
	
				bottomDirectlyBelowCount++;
				if (bottomDirectlyBelowIndex == -1)
				{
					bottomDirectlyBelowIndex = i;
				}
			}
	
			series.getXOffset();
			float yOffset = series.getYOffset();
	
			// Left-upper group, walking forward: each label is moved up so its bottom meets the
			// top of the label before it. When a left-lower group exists, the first label may
			// first be lifted to end at the centre line.
			if (topDirectlyBelowCount > 0)
			{
				element = bottomDirectlyBelowCount > 0 ? (PieSeriesElement)elements.get(bottomDirectlyBelowIndex + bottomDirectlyBelowCount - 1) : null;
				for (int i = topDirectlyBelowIndex + 1; i <= topDirectlyBelowIndex + topDirectlyBelowCount - 1; i++)
				{
					previousElement = (PieSeriesElement)elements.get(i);
					PieSeriesElement nextElement = (PieSeriesElement)elements.get(i - 1);
					if ((i - 1 == topDirectlyBelowIndex) && (element != null) && (nextElement.getLabelY() + nextElement.getLabelHeight() > yOffset) && (nextElement.getLabelY() + nextElement.getLabelHeight() > element.getLabelY()))
					{
						nextElement.setLabelY(yOffset - nextElement.getLabelHeight());
					}
					if (previousElement.getLabelY() + previousElement.getLabelHeight() > nextElement.getLabelY())
					{
						previousElement.setLabelY(nextElement.getLabelY() - previousElement.getLabelHeight());
					}
				}
			}
	
			// Left-lower group, walking backward: each earlier label is moved down below the later
			// one, and the last label may first be dropped to start at the centre line.
			if (bottomDirectlyBelowCount > 0)
			{
				element = topDirectlyBelowCount > 0 ? (PieSeriesElement)elements.get(topDirectlyBelowIndex) : null;
				for (int i = bottomDirectlyBelowIndex + bottomDirectlyBelowCount - 2; i >= bottomDirectlyBelowIndex; i--)
				{
					previousElement = (PieSeriesElement)elements.get(i);
					PieSeriesElement nextElement = (PieSeriesElement)elements.get(i + 1);
					if ((i == bottomDirectlyBelowIndex + bottomDirectlyBelowCount - 2) && (element != null) && (nextElement.getLabelY() < yOffset) && (nextElement.getLabelY() < element.getLabelY() + element.getLabelHeight()))
					{
						nextElement.setLabelY(yOffset);
					}
					if (previousElement.getLabelY() < nextElement.getLabelY() + nextElement.getLabelHeight())
					{
						previousElement.setLabelY(nextElement.getLabelY() + nextElement.getLabelHeight());
					}
				}
			}
	
			// After stacking, the last left-upper label is the highest on the left and the first
			// left-lower label is the lowest.
			int lastTopIndex = topDirectlyBelowIndex + topDirectlyBelowCount - 1;
			if (lastTopIndex >= 0 && lastTopIndex < elements.size())
			{
				topElement = (PieSeriesElement)elements.get(lastTopIndex);
			}
			else
			{
				topElement = null;
			}
	
			if (bottomDirectlyBelowIndex != -1)
			{
				bottomElement = (PieSeriesElement)elements.get(bottomDirectlyBelowIndex);
			}
			else
			{
				bottomElement = null;
			}
	
			float leftTopOverflow;
			if (topElement != null)
			{
				topElementTop = topElement.getLabelY();
				if (topElement.getLabelY() < top)
				{
					leftTopOverflow = top - topElement.getLabelY();
				}
				else
				{
					leftTopOverflow = 0;
				}
			}
			else
			{
				leftTopOverflow = 0;
			}
	
			float leftBottomOverflow;
			if (bottomElement != null)
			{
				bottomElementBottom = bottomElement.getLabelY() + bottomElement.getLabelHeight();
				if (bottomElement.getLabelY() + bottomElement.getLabelHeight() > bottom)
				{
					leftBottomOverflow = bottomElement.getLabelY() + bottomElement.getLabelHeight() - bottom;
				}
				else
				{
					leftBottomOverflow = 0;
				}
			}
			else
			{
				leftBottomOverflow = 0;
			}
	
			// Right-upper group, walking backward: each earlier label is moved up above the later
			// one.
			if (topSideCount > 0)
			{
				element = bottomSideCount > 0 ? (PieSeriesElement)elements.get(bottomIndex) : null;
				for (int i = topIndex + topSideCount - 2; i >= topIndex; i--)
				{
					previousElement = (PieSeriesElement)elements.get(i);
					PieSeriesElement nextElement = (PieSeriesElement)elements.get(i + 1);
					if ((i == topIndex + topSideCount - 2) && (element != null) && (nextElement.getLabelY() + nextElement.getLabelHeight() > yOffset) && (nextElement.getLabelY() + nextElement.getLabelHeight() > element.getLabelY()))
					{
						nextElement.setLabelY(yOffset - nextElement.getLabelHeight());
					}
					if (previousElement.getLabelY() + previousElement.getLabelHeight() > nextElement.getLabelY())
					{
						previousElement.setLabelY(nextElement.getLabelY() - previousElement.getLabelHeight());
					}
				}
			}
	
			// Right-lower group, walking forward: each later label is moved down below the earlier
			// one, and the first may first be dropped to the centre line.
			if (bottomSideCount > 0)
			{
				element = topSideCount > 0 ? (PieSeriesElement)elements.get(topIndex + topSideCount - 1) : null;
				for (int i = bottomIndex + 1; i <= bottomIndex + bottomSideCount - 1; i++)
				{
					PieSeriesElement nextElement = (PieSeriesElement)elements.get(i);
					previousElement = (PieSeriesElement)elements.get(i - 1);
					if ((i == bottomIndex + 1) && (element != null) && (previousElement.getLabelY() < yOffset) && (previousElement.getLabelY() < element.getLabelY() + element.getLabelHeight()))
					{
						previousElement.setLabelY(yOffset);
					}
					if (nextElement.getLabelY() < previousElement.getLabelY() + previousElement.getLabelHeight())
					{
						nextElement.setLabelY(previousElement.getLabelY() + previousElement.getLabelHeight());
					}
				}
			}
	
			float rightTopOverflow = 0;
			PieSeriesElement rightBottomElement = null;
			PieSeriesElement rightTopElement;
			if (topIndex != -1)
			{
				rightTopElement = (PieSeriesElement)elements.get(topIndex);
				if (rightTopElement.getLabelY() < top)
				{
					rightTopOverflow = top - rightTopElement.getLabelY();
				}
			}
			else
			{
				rightTopElement = null;
			}
	
			int lastBottomIndex = bottomIndex + bottomSideCount - 1;
			if (lastBottomIndex >= 0 && lastBottomIndex < elements.size())
			{
				rightBottomElement = (PieSeriesElement)elements.get(lastBottomIndex);
			}
	
			float rightBottomOverflow;
			if (rightBottomElement != null)
			{
				if (rightBottomElement.getLabelY() + rightBottomElement.getLabelHeight() > bottom)
				{
					rightBottomOverflow = rightBottomElement.getLabelY() + rightBottomElement.getLabelHeight() - bottom;
				}
				else
				{
					rightBottomOverflow = 0;
				}
			}
			else
			{
				rightBottomOverflow = 0;
			}
	
			// Each overflow is the worse of the left and right sides.
			topOverflow = Math.max(leftTopOverflow, rightTopOverflow);
			bottomOverflow = Math.max(leftBottomOverflow, rightBottomOverflow);
	
			// Zero counts as unset here, so the right side's value is only compared against a
			// recorded nonzero left value.
			if ((rightTopElement != null) && (topElementTop != 0))
			{
				if (topElementTop > rightTopElement.getLabelY())
				{
					topElementTop = rightTopElement.getLabelY();
				}
			}
	
			if ((rightBottomElement != null) && (bottomElementBottom != 0))
			{
				if (bottomElementBottom < rightBottomElement.getLabelY() + rightBottomElement.getLabelHeight())
				{
					bottomElementBottom = rightBottomElement.getLabelY() + rightBottomElement.getLabelHeight();
				}
			}
			if ((topOverflow == 0) && (bottomOverflow == 0))
			{
				return;
			}
			// only one adjustment pass is made
			if (adjusted)
			{
				return;
			}
		} //while
	}
	catch (GeneratorException gex)
	{
		throw propagate(gex);
	
	}
	}
	/**
	 * Value measured by the most recent arrangeLabels pass.
	 */
	float getTopOverflow()
	{
		return topOverflow;
	}

	float getBottomOverflow()
	{
		return bottomOverflow;
	}
	
	/**
	 * An index outside 0..size()-1 throws the ArrayList's IndexOutOfBoundsException.
	 */
	public PieSeriesElement getElement(int index)
	{
		return (PieSeriesElement)elements.get(index);
	}

	/**
	 * Recomputes outside label positions around the circle with the running angle.
	 */
	void assignAngles()
	{
		float angle = series.getStartAngle() + 270F;
		for (int i = 0; i < elements.size(); i++)
		{
			angle = ((PieSeriesElement)elements.get(i)).layoutOutsideLabel(angle);
		}
	}

	/**
	 * Same walk as assignAngles, but for labels placed inside the slices.
	 */
	void updateLabelAngles()
	{
		float angle = series.getStartAngle() + 270F;
		for (int i = 0; i < elements.size(); i++)
		{
			angle = ((PieSeriesElement)elements.get(i)).layoutInsideLabel(angle);
		}
	}

	/**
	 * Checks each pair of neighbouring slices, then the first slice against the last, because the
	 * pie wraps around. An empty list returns false. A single slice is compared with itself, which
	 * fails every strict test and each equal-span test, so it also returns false.
	 */
	boolean hasOverlap()
	{
		boolean result = false;
		for (int i = 0; i < elements.size() - 1; i++)
		{
			if (overlaps(getElement(i), getElement(i + 1)))
			{
				result = true;
				break;
			}
		}
		if (!result && elements.size() > 0)
		{
			result = overlaps(getElement(0), getElement(elements.size() - 1));
		}
		return result;
	}

	/**
	 * Reduces the layout radius by the largest slice bounds overflow. Unlike adjustRadius, it
	 * applies no lower limit and does not check isRadiusSet.
	 */
	void fitRadius()
	{
		float angle = 270F + series.getStartAngle();
		float angleOverflow = 0;
		for (int i = 0; i < elements.size(); i++)
		{
			PieSeriesElement element = (PieSeriesElement)elements.get(i);
			angle = element.computeBoundsOverflow(angle);
			if (element.getBoundsOverflow() > angleOverflow)
			{
				angleOverflow = element.getBoundsOverflow();
			}
		}
	
		if (angleOverflow > 0)
		{
			try
			{
				series.setLayoutRadius(series.getRadius() - angleOverflow);
			}
			catch (GeneratorException gex)
			{
				throw propagate(gex);
			}
		}
	}

	public int size()
	{
		return elements.size();
	}
}
