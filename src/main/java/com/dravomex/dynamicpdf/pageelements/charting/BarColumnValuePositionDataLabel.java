package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a data label of a bar or column value that shows its value, position and series name.
 */
public class BarColumnValuePositionDataLabel extends ValuePositionDataLabel {

	private DataLabelLocation location = DataLabelLocation.DEFAULT;

	/**
	 * Initializes a new instance of the <code>BarColumnValuePositionDataLabel</code> class that shows the value.
	 */
	public BarColumnValuePositionDataLabel() {
		super();
	}

	/**
	 * Initializes a new instance of the <code>BarColumnValuePositionDataLabel</code> class.
	 * @param showValue Whether the value is shown.
	 * @param showPosition Whether the position on the category axis is shown.
	 * @param showSeries Whether the name of the series is shown.
	 */
	public BarColumnValuePositionDataLabel(boolean showValue, boolean showPosition, boolean showSeries) {
		super(showValue, showPosition, showSeries);
	}

	/**
	 * Draws the label text at the end, middle or base of a bar or column.
	 */
	public void draw(PageWriter writer, float x, float y, String text, boolean outside, boolean centered,
			boolean inside, DataLabelLocation location) {
		this.drawLabelAt(writer, x, y, text, outside, centered, inside, location);
	}

	public DataLabelLocation getLocation() {
		return location;
	}

	public void setLocation(DataLabelLocation location) {
		this.location = location;
	}
}
