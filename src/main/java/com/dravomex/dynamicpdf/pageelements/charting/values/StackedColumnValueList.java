/*
 * Holds the values of one stacked column series and draws its bars, borders and data labels.
 * Values are added to a list, and fillValues then copies them into a float array indexed by
 * position; call it before drawing, or the loops see only the single starting slot. drawValues
 * draws each filled position, passing along the nearest value of the same sign in a lower series
 * of the stack. Adding updates the series' min and max positions, and the clip-to-plot-area
 * setting limits which positions are drawn.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;

import java.util.ArrayList;

/**
 * @exclude
 * 
 *  Holds the values of a stacked column series element and draws them.
 */
public abstract class StackedColumnValueList {
	/**
	 * Values by position, rebuilt by fillValues; it starts with one zero slot, so the draw loops
	 * run once even before filling.
	 */
	private float[] values = new float[1];

	private StackedColumnSeriesElement seriesElement;

	/**
	 * Raw list in insertion order; every read casts back to StackedColumnValue.
	 */
	private ArrayList items;

	StackedColumnValueList(StackedColumnSeriesElement series) {
		this.seriesElement = series;
		items = new ArrayList();
	}

	/**
	 * Find a value from a list based on the value index.
	 * 
	 * @param value - The numeric value to match.
	 * @param index - The index of the value.
	 * @return the matching value, or null if none is found.
	 */
	private StackedColumnValue findValue(float value, int index) {
		StackedColumnValue currentValue;
		// Linear scan that returns the first item whose value (exact float equality) and slot both
		// match. Indexed items compare getPosition; date-time and plain items compare getIndex,
		// which for plain items is set only in fillValues.
		for (int i = 0; i < items.size(); i++) {
			currentValue = (StackedColumnValue) items.get(i);
			if (currentValue instanceof IndexedStackedColumnValue) {
				if (value == ((IndexedStackedColumnValue) currentValue)
						.getValue()
						&& index == ((IndexedStackedColumnValue) currentValue)
								.getPosition()) {
					return currentValue;
				}
				continue;
			}
			if (currentValue instanceof DateTimeStackedColumnValue) {
				if (value == ((DateTimeStackedColumnValue) currentValue)
						.getValue()
						&& index == ((DateTimeStackedColumnValue) currentValue)
								.getIndex()) {
					return currentValue;
				}
				continue;
			}
			if (value == currentValue.getValue()
					&& index == currentValue.getIndex()) {
				return currentValue;
			}
		}
		return null;
	}

	/**
	 * Find an adjacent value from a list of series elements.
	 * 
	 * @param elements
	 *            - The array of series to exmine.
	 * @param elementIndex
	 *            - The index of the current element.
	 * @param direction
	 *            - 0 looks for a non-negative value, 1 for a negative one.
	 * @param index
	 *            - The index of the value.
	 * @return the matching value, or null if none is found.
	 */
	private StackedColumnValue findAdjacentValue(
			StackedColumnSeriesElement[] elements, int elementIndex,
			int direction, int index) {
		StackedColumnValue adjacentValue = null;
		// Series 0 has nothing below it, so it gets null.
		if (elementIndex != 0) {
			// Walks the lower series from the nearest one down to series 0, returning the first
			// value of the wanted sign at the same index.
			for (int i = elementIndex - 1; i >= 0; i--) {
				float[] currentElementValues = elements[i].getValueList()
						.getValues();
				// Lower series with fewer slots than index are skipped.
				if (index < currentElementValues.length) {
					StackedColumnValue currentValue = elements[i].getValueList()
							.findValue(
									currentElementValues[index],
									index);

					if (currentValue != null) {
						// Direction 0 accepts only non-negative values and 1 only negative ones.
						// Example: at index 2, series 1 holds -3 and series 0 holds 5; direction 0
						// skips series 1 and returns the value from series 0.
						if (currentValue.getValue() >= 0 && direction == 0) {
							return currentValue;
						}
						if (currentValue.getValue() < 0 && direction == 1) {
							return currentValue;
						}
					}
				}
			}
		}
		return adjacentValue;
	}

	private void growValues(int newRows) {
		// Length is newRows + 1, so newRows itself becomes a valid index. Example: length 3 and
		// position 5 gives length 6.
		float[] newValues = new float[newRows + 1];
		System.arraycopy(this.values, 0, newValues, 0, this.values.length);
		this.values = newValues;
	}

	private void updateSeriesBounds() {
		// The first item sets both bounds to 0. After that, a size above the max position raises
		// the max by one. Example: a second item has size 2 > max 0, so max becomes 1.
		if (items.size() == 1) {
			seriesElement.updateMinPosition(0);
			seriesElement.updateMaxPosition(0);
		} else if (items.size() > seriesElement.getMaxPosition()) {
			seriesElement.updateMaxPosition(
					seriesElement.getMaxPosition() + 1);
		}
	}

	/**
	 * Draws data labels, one pass over the filled positions.
	 */
	public void draw(PageWriter writer) {
		float barLength;
		for (int i = 0; i < values.length; i++) {
			// With clipping off every slot is drawn; with it on, only slots below the axis
			// position count.
			if (seriesElement.getPlotArea()
					.getClipToPlotArea() == false
					|| (i < seriesElement.getAxis()
							.getPositionCount())) {
				StackedColumnValue currentValue = findValue(values[i], i);
				if (currentValue != null) {
					barLength = currentValue.getHeight2();
					// A bar with zero height gets no label.
					if (barLength != 0) {
						currentValue.drawDataLabel(writer, i);
					}
				}
			}
		}
	}

	/**
	 * Draws the column fill.
	 * 
	 * @param writer
	 *            Current page writer.
	 * @param series
	 *            Series elements of the stack.
	 * @param currentSeries
	 *            Index of this series in the stack.
	 * @param previousStackedAdjacentValue
	 *            Passed on to each drawn value.
	 * @param nextStackedAdjacentValue
	 *            Passed on to each drawn value.
	 */
	public void drawValues(PageWriter writer, StackedColumnSeriesElement[] series, int currentSeries, int previousStackedAdjacentValue, int nextStackedAdjacentValue)
	{
		if (items.size() > 0)
		{
			// Graphics mode is set once, before all fills.
			writer.setGraphicsMode();
			StackedColumnValue currentValue;
			StackedColumnValue prevValue;		
			for (int index = 0; index < values.length; index++)
			{
				if (seriesElement.getPlotArea().getClipToPlotArea() == false || (index < seriesElement.getAxis().getPositionCount()))
				{
					currentValue = findValue(values[index], index);					
					if (currentValue != null)
					{
						// The sign of the value picks the direction, so positive values stack on
						// positive ones and negative on negative.
						if (currentValue.getValue() >= 0)
						{
							prevValue = findAdjacentValue(series, currentSeries, 0, index);
						}
						else
						{
							prevValue = findAdjacentValue(series, currentSeries, 1, index);
						}
						// prevValue is null when no lower series has a matching value.
						currentValue.render(writer, prevValue, index, previousStackedAdjacentValue, nextStackedAdjacentValue, currentSeries);
					}
				}
			}
			// Borders are stroked after every fill, so they lie on top of the columns.
			this.drawBorder(writer);
		}
	}

	/**
	 * Adds a new StackedColumnValue object to the Values collection.
	 * 
	 * @param value - The value of type StackColumnValue to add.
	 *            
	 */
	void add(StackedColumnValue value) {
		// Duplicates are tested with contains, so by equals; the throw happens before any state
		// changes.
		if (items.contains(value) == true) {
			throw new GeneratorException(messages[0]);
		}
		items.add(value);
		value.setSeries(seriesElement);
		if (value instanceof DateTimeStackedColumnValue) {
			seriesElement.updateMaxPosition(
					((DateTimeStackedColumnValue) value).getPosition());
			seriesElement.updateMinPosition(
					((DateTimeStackedColumnValue) value).getPosition());
			return;
		}
		if (value instanceof IndexedStackedColumnValue) {
			seriesElement.updateMaxPosition(
					((IndexedStackedColumnValue) value)
							.getPosition());
			// For the first indexed item, min is first set to 0 and then also given the item's own
			// position.
			if (items.size() == 1) {
				seriesElement.updateMinPosition(0);
			}
			seriesElement.updateMinPosition(
					((IndexedStackedColumnValue) value)
							.getPosition());
			return;
		}
		// Plain values have no position of their own, so the bounds follow the item count.
		updateSeriesBounds();
	}

	
	/**
	 * Returns the live array, which other series read through findAdjacentValue.
	 */
	public float[] getValues()
	{
		return values;
	}
	
	public int getValueCount()
	{
		return values.length;
	}

	/**
	 * Skipped when there are no items or no border color. Width, solid style and color are set
	 * once for all bars.
	 */
	void drawBorder(PageWriter writer) {
		if (items.size() <= 0) {
			return;
		}
		if (seriesElement.getBorderColor() == null) {
			return;
		}
		writer.setLineWidth(seriesElement.getBorderWidth());
		writer.setLineStyle(LineStyle.getSolid());
		writer.setStrokeColor(seriesElement.getBorderColor());
		float barLength;
		for (int i = 0; i < values.length; i++) {
			if (seriesElement.getPlotArea()
					.getClipToPlotArea() == false
					|| (i < seriesElement.getAxis()
							.getPositionCount())) {
				StackedColumnValue currentValue = findValue(values[i], i);
				if (currentValue != null) {
					barLength = currentValue.getHeight2();
					// Zero-height bars get no outline.
					if (barLength != 0) {
						currentValue.drawBorder(writer);
					}
				}
			}
		}
	}

	public void fillValues() {
		// Sized to the item count; larger positions grow it.
		this.values = new float[items.size()];
		StackedColumnValue currentValue;
		for (int i = 0; i < items.size(); i++) {
			currentValue = (StackedColumnValue) items.get(i);
			if (currentValue instanceof IndexedStackedColumnValue) {
				if (((IndexedStackedColumnValue) currentValue)
						.getPosition() < this.values.length) {
					this.values[((IndexedStackedColumnValue) currentValue)
							.getPosition()] = ((IndexedStackedColumnValue) currentValue)
							.getValue();
				} else {
					// Grows the array to exactly position + 1 so the slot can be written.
					growValues(
							((IndexedStackedColumnValue) currentValue)
									.getPosition());
					this.values[((IndexedStackedColumnValue) currentValue)
							.getPosition()] = ((IndexedStackedColumnValue) currentValue)
							.getValue();
				}
				continue;
			}
			if (currentValue instanceof DateTimeStackedColumnValue) {
				int currentPosition = ((DateTimeStackedColumnValue) currentValue)
						.getIndex();
				// A negative index is rejected with the second message.
				if (currentPosition < 0) {
					throw new GeneratorException(messages[1]);
				}
				if (currentPosition < this.values.length) {
					this.values[currentPosition] = ((DateTimeStackedColumnValue) currentValue)
							.getValue();
				} else {
					growValues(currentPosition);
					this.values[currentPosition] = ((DateTimeStackedColumnValue) currentValue)
							.getValue();
				}
				continue;
			}
			// A plain value takes the slot of its insertion order and records it as its index,
			// which findValue later matches on.
			this.values[i] = currentValue.getValue();
			currentValue.setIndex(i);
		}
	}

	/**
	 * Index is the insertion order, not the position; an index out of range fails in
	 * ArrayList.get.
	 */
	public StackedColumnValue getValue(int index)
	{
		return (StackedColumnValue)items.get(index);
	}

	public int size()
	{
		return items.size();
	}

	/**
	 * Rewrites chars in place, XORing each with key and with a constant chosen by its position
	 * modulo 7, then interns the result.
	 */
	private static String decodeString(int key, char []chars)
	{
		int len = chars.length;
		for(int i = 0; len > i; i++)
		{
			char test = chars[i];
			int code = 0;
			switch(i % 7)
			{
				case 0:
					code = 220;
					break;
				case 1:
					code = 250;
					break;
				case 2:
					code = 114;
					break;
				case 3:
					code = 128;
					break;
				case 4:
					code = 135;
					break;
				case 5:
					code = 52;
					break;
				default:
					code = 99;
					break;
			}
			chars[i] = (char)(key ^ code ^ test);
		}
		return (new String(chars)).intern();
	}
	
	private static char[] toXorChars(String in)
	{
		char[] chars = in.toCharArray();
		// Only one-character input gets this extra XOR with 99.
		if(chars.length == 1)
			chars[0] ^= 99;
		return chars;
	}
	
	/**
	 * Built once when the class loads: entry 0 is thrown for a duplicate add and entry 1 for a
	 * negative date-time index.
	 */
	private static final String[] messages = 
	{
		decodeString(144, toXorChars("ÍÞ©áô§ßû§¾øûê©")), 
		decodeString(144, toXorChars("ÍÚ¦ÛøºïúúªÏóÜÚÜ§ÐúôØù"))
	};
}
