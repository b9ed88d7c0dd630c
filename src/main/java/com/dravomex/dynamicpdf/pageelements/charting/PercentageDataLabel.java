package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Represents a data label of a 100 percent stacked value that may also show its percentage.
 */
public class PercentageDataLabel extends ValuePositionDataLabel {

	private boolean showPercentage;

	/**
	 * Initializes a new instance of the <code>PercentageDataLabel</code> class that shows the percentage.
	 */
	public PercentageDataLabel() {
		this(false, true, false, false);
	}

	/**
	 * Initializes a new instance of the <code>PercentageDataLabel</code> class.
	 * @param showValue Whether the value is shown.
	 * @param showPercentage Whether the percentage is shown.
	 * @param showPosition Whether the position on the category axis is shown.
	 * @param showSeries Whether the name of the series is shown.
	 */
	public PercentageDataLabel(boolean showValue, boolean showPercentage, boolean showPosition, boolean showSeries) {
		super(showValue, showPosition, showSeries);
		this.showPercentage = showPercentage;
	}

	/**
	 * Takes the font, size and colour the label leaves unset from the chart.
	 */
	public void initialize(Chart chart) {
		this.setChart(chart);
	}

	public boolean getShowPercentage() {
		return showPercentage;
	}

	public void setShowPercentage(boolean showPercentage) {
		this.showPercentage = showPercentage;
	}
}
