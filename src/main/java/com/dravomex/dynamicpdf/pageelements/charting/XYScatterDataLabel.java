package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Represents a data label of an XY scatter value that shows its y value, x value and series name.
 */
public class XYScatterDataLabel extends XYDataLabel {

	private boolean showYValue;
	private boolean showXValue;
	private boolean showSeries;

	/**
	 * Initializes a new instance of the <code>XYScatterDataLabel</code> class that shows the y value.
	 */
	public XYScatterDataLabel() {
		this(true, false, false);
	}

	/**
	 * Initializes a new instance of the <code>XYScatterDataLabel</code> class.
	 * @param showYValue Whether the y value is shown.
	 * @param showXValue Whether the x value is shown.
	 * @param showSeries Whether the name of the series is shown.
	 */
	public XYScatterDataLabel(boolean showYValue, boolean showXValue, boolean showSeries) {
		this.showYValue = showYValue;
		this.showXValue = showXValue;
		this.showSeries = showSeries;
	}

	/**
	 * Takes the font, size and colour the label leaves unset from the chart.
	 */
	public void setChart(Chart chart) {
		this.applyChartDefaults(chart);
	}

	public boolean getShowYValue() {
		return showYValue;
	}

	public void setShowYValue(boolean showYValue) {
		this.showYValue = showYValue;
	}

	public boolean getShowXValue() {
		return showXValue;
	}

	public void setShowXValue(boolean showXValue) {
		this.showXValue = showXValue;
	}

	/**
	 * Gets whether the name of the series is shown.
	 */
	public boolean getSeries() {
		return showSeries;
	}

	public void setSeries(boolean showSeries) {
		this.showSeries = showSeries;
	}
}
