package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a data label that shows the value, the position and the series name of a value.
 */
public class ValuePositionDataLabel extends XYDataLabel {

	private boolean showValue;
	private boolean showPosition;
	private boolean showSeries;

	/**
	 * Initializes a new instance of the <code>ValuePositionDataLabel</code> class that shows the value.
	 */
	public ValuePositionDataLabel() {
		this(true, false, false);
	}

	/**
	 * Initializes a new instance of the <code>ValuePositionDataLabel</code> class.
	 * @param showValue Whether the value is shown.
	 * @param showPosition Whether the position on the category axis is shown.
	 * @param showSeries Whether the name of the series is shown.
	 */
	public ValuePositionDataLabel(boolean showValue, boolean showPosition, boolean showSeries) {
		this.showValue = showValue;
		this.showPosition = showPosition;
		this.showSeries = showSeries;
	}

	/**
	 * Draws the label text at the given anchor point.
	 */
	public void draw(PageWriter writer, float x, float y, String text) {
		this.drawLabel(writer, x, y, text);
	}

	/**
	 * Takes the font, size and colour the label leaves unset from the chart.
	 */
	public void setChart(Chart chart) {
		this.applyChartDefaults(chart);
	}

	public boolean getShowValue() {
		return showValue;
	}

	public void setShowValue(boolean showValue) {
		this.showValue = showValue;
	}

	public boolean getShowPosition() {
		return showPosition;
	}

	public void setShowPosition(boolean showPosition) {
		this.showPosition = showPosition;
	}

	public boolean getShowSeries() {
		return showSeries;
	}

	public void setShowSeries(boolean showSeries) {
		this.showSeries = showSeries;
	}
}
