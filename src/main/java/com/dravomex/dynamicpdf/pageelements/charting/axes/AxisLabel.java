/*
 * Holds the text and text settings of one axis label, together with its measured width and height.
 * Subclasses supply getAxisValue, the position that AxisLabelList uses to match and place the
 * label. The size getters return 0 until prepare has measured the text.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

/**
 * Represents a label of an axis.
 */
public abstract class AxisLabel
{
	private String text;
	private Font font;
	private float fontSize;
	private Color textColor;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean generated;
	private float labelWidth;
	private float labelHeight;

	/**
	 * Leaves the font null, so prepare measures nothing until a font is set.
	 */
	AxisLabel(String text)
	{
		this.text = text;
	}

	AxisLabel(String text, Font font, float fontSize, Color textColor)
	{
		this.text = text;
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
	}

	// The value of the label on the axis, in axis units.
	abstract float getAxisValue();

	/**
	 * Measures the label text with its font.
	 */
	void prepare()
	{
		// With no font or no text, the earlier measurements stay as they are, which is 0 if the
		// label was never measured.
		if (this.font == null || this.text == null)
			return;
		char[] chars = this.text.toCharArray();
		this.labelWidth = this.font.getTextWidth(chars, this.fontSize);
		// The height comes from laying the text out at its own one-line width with no height
		// limit.
		this.labelHeight = this.font.getTextLines(chars, this.labelWidth, Float.MAX_VALUE, this.fontSize).getRequiredHeight(0);
	}

	public String getText()
	{
		return this.text;
	}

	public void setText(String text)
	{
		this.text = text;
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

	public boolean isGenerated()
	{
		return this.generated;
	}

	public void setGenerated(boolean generated)
	{
		this.generated = generated;
	}

	float getLabelWidth()
	{
		return this.labelWidth;
	}

	float getLabelHeight()
	{
		return this.labelHeight;
	}
}
