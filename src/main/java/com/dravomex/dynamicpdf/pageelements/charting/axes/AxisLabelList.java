/*
 * Keeps an axis's labels in the order they were added, skips duplicates, and stores shared text
 * settings and the largest measured label size. measure calls prepare on each label and records
 * the widest and tallest ones. getMaxWidth and getMaxHeight measure again on every call, while
 * getMaxLabelWidth and getMaxLabelHeight return the last stored values. getLabelText and
 * getLabelValue turn label values into positions using the minimum, maximum and interval of the
 * linked Axis.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;

import java.util.ArrayList;

/**
 * Represents the labels of an axis.
 */
public abstract class AxisLabelList
{
	/**
	 * A raw list of AxisLabel objects; getItems returns this live list and setItems replaces it,
	 * so the duplicate check in add covers only the list currently held.
	 */
	private ArrayList items = new ArrayList();
	private Axis axis;
	private Font font;
	private float fontSize;
	private Color textColor;
	private float maxLabelWidth;
	private float maxLabelHeight;
	private float width;
	private boolean wrapText;
	/**
	 * Labels are shown by default.
	 */
	private boolean visible = true;
	/**
	 * Automatic labels are on by default.
	 */
	private boolean autoLabels = true;

	AxisLabelList()
	{
	}

	void add(AxisLabel label)
	{
		// contains compares with equals, so adding the same label twice stores it once.
		if (!this.items.contains(label))
			this.items.add(label);
	}

	public AxisLabel getLabel(int index)
	{
		return (AxisLabel)this.items.get(index);
	}

	public int size()
	{
		return this.items.size();
	}

	/**
	 * Gets the text of the label at the given position of the axis.
	 * @param position The position on the axis, counted from its minimum.
	 * @return The text of the label there, or an empty string.
	 */
	public String getLabelText(int position)
	{
		// Without an axis, the position itself is the value to match; with an axis minimum of 10,
		// position 3 looks for a label whose value is 13.
		float value = this.axis != null ? this.axis.getMinimum() + position : position;
		for (int i = 0; i < this.items.size(); i++)
		{
			AxisLabel label = this.getLabel(i);
			// Floats are compared for exact equality, so a label must sit exactly on the computed
			// value.
			if (label.getAxisValue() == value)
				return label.getText();
		}
		// Also the result for an empty list.
		return "";
	}

	// Position of the label in intervals from the start of the axis, Float.MIN_VALUE when it is outside.
	float getLabelValue(AxisLabel label)
	{
		// Needs a linked axis; there is no null check here.
		float value = label.getAxisValue();
		// Float.MIN_VALUE is the smallest positive float, not a negative number, so callers must
		// compare against it exactly to detect an out-of-range label.
		if (value < this.axis.getMinimum() || value > this.axis.getMaximum())
			return Float.MIN_VALUE;
		// Indexed and date labels give their offset in axis units: a minimum of 2 and a value of 5
		// give 3.
		if (label instanceof IndexedXAxisLabel || label instanceof IndexedYAxisLabel
				|| label instanceof DateTimeXAxisLabel || label instanceof DateTimeYAxisLabel)
			return value - this.axis.getMinimum();
		// Other labels count intervals from the minimum: a minimum of 0, an interval of 25 and a
		// value of 75 give 3. An interval of 0 or less gives 0.
		return this.axis.getInterval() > 0 ? (value - this.axis.getMinimum()) / this.axis.getInterval() : 0;
	}

	// Measures every label and returns the largest width and height.
	void measure()
	{
		// Reset first so that maxima from an earlier, larger set of labels do not remain.
		this.maxLabelWidth = 0;
		this.maxLabelHeight = 0;
		for (int i = 0; i < this.items.size(); i++)
		{
			AxisLabel label = this.getLabel(i);
			label.prepare();
			if (label.getLabelWidth() > this.maxLabelWidth)
				this.maxLabelWidth = label.getLabelWidth();
			if (label.getLabelHeight() > this.maxLabelHeight)
				this.maxLabelHeight = label.getLabelHeight();
		}
		// Only the width is capped. With a width of 50, wrapping on and a widest label of 80, the
		// result is 50, while the height stays at one-line size.
		if (this.width > 0 && this.wrapText && this.maxLabelWidth > this.width)
			this.maxLabelWidth = this.width;
	}

	public float getMaxWidth()
	{
		// Measures every label again on each call.
		this.measure();
		return this.maxLabelWidth;
	}

	public float getMaxHeight()
	{
		this.measure();
		return this.maxLabelHeight;
	}

	Axis getAxis()
	{
		return this.axis;
	}

	public void setAxis(Axis axis)
	{
		this.axis = axis;
	}

	public ArrayList getItems()
	{
		return this.items;
	}

	public void setItems(ArrayList items)
	{
		this.items = items;
	}

	public Font getFont()
	{
		return this.font;
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	public float getFontSize()
	{
		return this.fontSize;
	}

	public void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
	}

	public Color getTextColor()
	{
		return this.textColor;
	}

	public void setTextColor(Color textColor)
	{
		this.textColor = textColor;
	}

	public float getMaxLabelWidth()
	{
		return this.maxLabelWidth;
	}

	/**
	 * Overwritten by the next call to measure.
	 */
	public void setMaxLabelWidth(float value)
	{
		this.maxLabelWidth = value;
	}

	public float getMaxLabelHeight()
	{
		return this.maxLabelHeight;
	}

	public void setMaxLabelHeight(float value)
	{
		this.maxLabelHeight = value;
	}

	public float getWidth()
	{
		return this.width;
	}

	public void setWidth(float width)
	{
		this.width = width;
	}

	public boolean getWrapText()
	{
		return this.wrapText;
	}

	public void setWrapText(boolean wrapText)
	{
		this.wrapText = wrapText;
	}

	public boolean isVisible()
	{
		return this.visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean getAutoLabels()
	{
		return this.autoLabels;
	}

	public void setAutoLabels(boolean value)
	{
		this.autoLabels = value;
	}
}
