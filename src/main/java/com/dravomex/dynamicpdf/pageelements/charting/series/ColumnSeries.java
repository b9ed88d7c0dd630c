package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.ColumnValueList;

public abstract class ColumnSeries extends LegendXYSeries {

	private final static String defaultValueFormat;
	private Color borderColor;
	private float borderWidth = 1;
	private BarColumnValuePositionDataLabel dataLabel;
	private int seriesIndex;
	private String valueFormat = defaultValueFormat;
	private ColumnValueList values;

	static {
		defaultValueFormat = ColumnSeries.decodeString(173, ColumnSeries.toCharArrayPadded(""));
	}

	ColumnSeries(String name, XAxis axis, NumericYAxis yAxis, Color color, float borderWidth, Color borderColor,
			Legend legend) {
		super(name, axis, yAxis, color);
		super.setDrawBehindAxis(true);
		if (legend != null) {
			super.setLegend(legend);
		}
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
	}

	private static String decodeString(int keyCode, char[] chars) {
		int index;
		int length = chars.length;
		for (index = 0; length > index; ++index) {
			char c = chars[index];
			int keyMask;
			switch (index % 7) {
			case 0: 
				keyMask = 209;
				break;
			case 1: 
				keyMask = 6;
				break;
			case 2: 
				keyMask = 192;
				break;
			case 3: 
				keyMask = 105;
				break;
			case 4: 
				keyMask = 105;
				break;
			case 5: 
				keyMask = 194;
				break;
			default: 
				keyMask = 200;
				break;
			}

			chars[index] = ((char) (keyMask ^ keyCode ^ c));
		}

		return new String(chars).intern();
	}

	private static char[] toCharArrayPadded(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = ((char) (chars[0] ^ 200));
		}

		return chars;
	}

	/**
	 * @param seriesIndex
	 *            the seriesIndex to set
	 */
	void setSeriesIndex(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	/**
	 * Writes the ColumnSeries to a PageWriter object
	 * 
	 * @param pageWriter
	 *            PageWriter object
	 */
	@Override
	public void drawSeries(PageWriter pageWriter) {
		this.values.refresh();
		String cachedFormat = XYSeries.getCachedFormat();
		int colorVariance;
		if (!(this instanceof DateTimeColumnSeries)) {
			colorVariance = this.getPlotArea().getSeries().getIndexedColumnCount();
		} else {
			colorVariance = this.getPlotArea().getSeries().getDateTimeColumnCount();
			if (cachedFormat != null) {
				colorVariance = this.getPlotArea().getSeries().getIndexedColumnCount();
			}
		}
		this.values.drawAt(pageWriter, this.seriesIndex, colorVariance);
	}

	/**
	 * @param values
	 *            the values to set
	 */
	void setValues(ColumnValueList values) {
		this.values = values;
	}

	/**
	 * Writes data labels to a pageWriter
	 * 
	 * @param pageWriter
	 *            PageWriter object
	 */
	@Override
	public void drawDataLabels(PageWriter pageWriter) {
		this.values.draw(pageWriter);
	}

	/**
	 * @return the borderColor
	 */
	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * @return the borderWidth
	 */
	public float getBorderWidth() {
		return borderWidth;
	}

	/**
	 * @return the dataLabel
	 */
	public BarColumnValuePositionDataLabel getDataLabel() {
		return dataLabel;
	}

	/**
	 * @return the valueFormat
	 */
	public String getValueFormat() {
		return valueFormat;
	}

	/**
	 * @return the values
	 */
	ColumnValueList getValues() {
		return values;
	}

	/**
	 * @param borderColor
	 *            the borderColor to set
	 */
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * @param borderWidth
	 *            the borderWidth to set
	 */
	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}

	/**
	 * @param dataLabel
	 *            the dataLabel to set
	 */
	public void setDataLabel(BarColumnValuePositionDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}

	/**
	 * @param valueFormat
	 *            the valueFormat to set
	 */
	public void setValueFormat(String valueFormat) {
		this.valueFormat = valueFormat;
	}

	/**
	 * @return the axis that places the values of the series
	 */
	public Axis getPositionAxis() {
		return this.getXAxis();
	}

	/**
	 * @return the axis that measures the values of the series
	 */
	public Axis getValueAxis() {
		return this.getYAxis();
	}

}
