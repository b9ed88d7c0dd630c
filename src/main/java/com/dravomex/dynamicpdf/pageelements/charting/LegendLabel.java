package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * <p>
 * Represents the text of one entry of a {@link Legend}: the name of a series or of a series element.
 * </p>
 *
 */
public class LegendLabel
{
	private String text;
	private Font font;
	private float fontSize;
	private Color textColor;
	private TextAlign align;
	private float labelWidth = -1;
	private float labelHeight = -1;
	private float symbolWidth;
	private boolean visible = true;
	private PlotAreaElement plotAreaElement;

	/**
	 * <p>
	 * Creates a new instance of the {@link LegendLabel} class.
	 * </p>
	 * @param text The text of the label.
	 * @param font The font of the text.
	 * @param fontSize The font size of the text.
	 * @param textColor The colour of the text.
	 * @param align The alignment of the text.
	 */
	public LegendLabel(String text, Font font, float fontSize, Color textColor, TextAlign align)
	{
		this.text = text == null ? "" : text;
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
		this.align = align == null ? TextAlign.LEFT : align;
	}
	private TextLineList getTextLines(float height)
	{
		return this.font.getTextLines(this.text.toCharArray(), this.getLabelWidth(), height, this.fontSize);
	}
	/**
	 * <p>
	 * Draws the text of the label with its top left corner at the given point.
	 * </p>
	 */
	void draw(PageWriter writer, float x, float y)
	{
		TextLineList lines = this.getTextLines(this.getLabelHeight());
		lines.draw(writer, x, y, this.align, this.textColor, null, 0.0F, false, false, false);
	}
	/**
	 * <p>
	 * Gets the width the text needs on one line.
	 * </p>
	 */
	public float getRequiredWidth()
	{
		return this.font.getTextWidth(this.text, this.fontSize);
	}
	public String getText()
	{
		return this.text;
	}
	public void setText(String value)
	{
		this.text = value == null ? "" : value;
	}
	public Font getFont()
	{
		return this.font;
	}
	public void setFont(Font value)
	{
		this.font = value;
	}
	public float getFontSize()
	{
		return this.fontSize;
	}
	public void setFontSize(float value)
	{
		this.fontSize = value;
	}
	public Color getTextColor()
	{
		return this.textColor;
	}
	public void setTextColor(Color value)
	{
		this.textColor = value;
	}
	public TextAlign getAlign()
	{
		return this.align;
	}
	public void setAlign(TextAlign value)
	{
		this.align = value;
	}
	/**
	 * <p>
	 * Gets the width of the text column; the required width until one is set.
	 * </p>
	 */
	public float getLabelWidth()
	{
		return this.labelWidth < 0 ? this.getRequiredWidth() : this.labelWidth;
	}
	void setLabelWidth(float value)
	{
		this.labelWidth = value;
	}
	/**
	 * <p>
	 * Gets the height of the text; the height of its lines at the label width until one is set.
	 * </p>
	 */
	public float getLabelHeight()
	{
		if (this.labelHeight < 0)
			return this.getTextLines(Float.MAX_VALUE).getTextHeight();
		return this.labelHeight;
	}
	void setLabelHeight(float value)
	{
		this.labelHeight = value;
	}
	float getSymbolWidth()
	{
		return this.symbolWidth;
	}
	void setSymbolWidth(float value)
	{
		this.symbolWidth = value;
	}
	public boolean getVisible()
	{
		return this.visible;
	}
	public void setVisible(boolean value)
	{
		this.visible = value;
	}
	/**
	 * <p>
	 * Gets the series or series element the label stands for.
	 * </p>
	 */
	public PlotAreaElement getPlotAreaElement()
	{
		return this.plotAreaElement;
	}
	public void setPlotAreaElement(PlotAreaElement value)
	{
		this.plotAreaElement = value;
	}
}
