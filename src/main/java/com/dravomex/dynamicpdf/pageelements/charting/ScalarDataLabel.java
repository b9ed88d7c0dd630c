package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents a data label of a pie element that shows its value, percentage and name.
 */
public class ScalarDataLabel extends XYDataLabel {

	private boolean showValue;
	private boolean showPercentage;
	private boolean showElement;

	/**
	 * Initializes a new instance of the <code>ScalarDataLabel</code> class that shows the value.
	 */
	public ScalarDataLabel() {
		this(true, false, false);
	}

	/**
	 * Initializes a new instance of the <code>ScalarDataLabel</code> class.
	 * @param showValue Whether the value is shown.
	 * @param showPercentage Whether the percentage of the whole is shown.
	 * @param showElement Whether the name of the element is shown.
	 */
	public ScalarDataLabel(boolean showValue, boolean showPercentage, boolean showElement) {
		this.showValue = showValue;
		this.showPercentage = showPercentage;
		this.showElement = showElement;
	}

	/**
	 * Draws the laid out lines of the label with their top left corner at the given point.
	 */
	public void draw(PageWriter writer, float x, float y, String text, TextLineList textLines) {
		textLines.draw(writer, x, y, TextAlign.LEFT, this.getColor(), null, 0.0F, false, false, false);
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

	public boolean getShowPercentage() {
		return showPercentage;
	}

	public void setShowPercentage(boolean showPercentage) {
		this.showPercentage = showPercentage;
	}

	public boolean getShowElement() {
		return showElement;
	}

	public void setShowElement(boolean showElement) {
		this.showElement = showElement;
	}
}
