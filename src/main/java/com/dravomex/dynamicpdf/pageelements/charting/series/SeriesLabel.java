package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Defines the label of a series.
 */
public class SeriesLabel {private Color textColor;
private String text;
private Font font;
private float fontSize;
private SeriesNameDisplay displayPosition = SeriesNameDisplay.BELOW;

public SeriesLabel(String seriesName) {
    this.text = seriesName;
}

public SeriesLabel(String seriesName, Color seriesLabelColor,
        com.dravomex.dynamicpdf.Font seriesLabelFont, float seriesLabelSize) {
    this.text = seriesName;
    this.textColor = seriesLabelColor;
    this.font = seriesLabelFont;
    this.fontSize = seriesLabelSize;
}

public SeriesLabel(String seriesName, Color seriesLabelColor,
        com.dravomex.dynamicpdf.Font seriesLabelFont, float seriesLabelSize,
        SeriesNameDisplay seriesNamedisplay) {
    this.text = seriesName;
    this.textColor = seriesLabelColor;
    this.font = seriesLabelFont;
    this.fontSize = seriesLabelSize;
    this.displayPosition = seriesNamedisplay;
}

public SeriesLabel(String seriesName, com.dravomex.dynamicpdf.Font seriesLabelFont,
        SeriesNameDisplay seriesNameDisplay) {
    this.text = seriesName;
    this.font = seriesLabelFont;
    this.displayPosition = seriesNameDisplay;
}

public SeriesLabel(String seriesName, SeriesNameDisplay seriesNameDisplay) {
    this.text = seriesName;
    this.displayPosition = seriesNameDisplay;
}

/** @hide */
float measureTextHeight(float width) {
    return font.getTextLines(text.toCharArray(), width, java.lang.Float.MAX_VALUE,
            fontSize).getTextHeight();
}

/** @hide */
void drawText(com.dravomex.dynamicpdf.io.PageWriter writer, float x, float y,
        float width, float height) {
    java.lang.String cachedFormat = com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries.getCachedFormat();
    TextLineList lines = font.getTextLines(text.toCharArray(), width,
            this.measureTextHeight(width), fontSize);

    switch (displayPosition.getValue()) {
    case SeriesNameDisplay.BELOW_INDEX:
        lines.draw(writer, x, y + height - this.measureTextHeight(width),
                TextAlign.CENTER, this.textColor, null, 0, false, false,
                false);

        if (cachedFormat != null) {
            lines.draw(writer, x, y, TextAlign.CENTER, this.textColor, null, 0,
                    false, false, false);
        }

        break;

    case SeriesNameDisplay.ABOVE_INDEX:
        lines.draw(writer, x, y, TextAlign.CENTER, this.textColor, null, 0,
                false, false, false);

        break;
    }
}

/** @hide */
void applyChartDefaults(Chart chart) {
    if (font == null) {
        font = chart.getFont();
    }

    if (fontSize <= 0) {
        fontSize = chart.getFontSize();
    }

    if (textColor == null) {
        textColor = chart.getTextColor();
    }
}

/**
 * Gets the display position for this label.
 * 
 * @return The SeriesNameDisplay.
 */
public SeriesNameDisplay getDisplayPosition() {
    return this.displayPosition;
}

/**
 * Gets the text font for this label.
 * 
 * @return The com.dravomex.dynamicpdf.Font.
 */
public com.dravomex.dynamicpdf.Font getFont() {
    return this.font;
}

/**
 * Gets the text fontsize for this label.
 * 
 * @return The float.
 */
public float getFontSize() {
    return this.fontSize;
}

/**
 * Gets the text for this label.
 * 
 * @return The string.
 */
public java.lang.String getText() {
    return this.text;
}

/**
 * Gets the text color for this label.
 * 
 * @return The Color.
 */
public Color getTextColor() {
    return this.textColor;
}

/**
 * Sets the display position for this label.
 * 
 * @param value The SeriesNameDisplay.
 */
public void setDisplayPosition(SeriesNameDisplay value) {
    this.displayPosition = value;
}

/**
 * Sets the text font for this label.
 * 
 * @param value The com.dravomex.dynamicpdf.Font.
 */
public void setFont(com.dravomex.dynamicpdf.Font value) {
    this.font = value;
}

/**
 * Sets the text fontsize for this label.
 * 
 * @param value The font size.
 */
public void setFontSize(float value) {
    this.fontSize = value;
}

/**
 * Sets the text for this label.
 * 
 * @param value The text.
 */
public void setText(java.lang.String value) {
    this.text = value;
}

/**
 * Sets the text color for this label.
 * 
 * @param value The text color.
 */
public void setTextColor(Color value) {
    this.textColor = value;
}
}
