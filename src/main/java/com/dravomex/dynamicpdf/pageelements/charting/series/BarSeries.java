package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.BarValueList;

public abstract class BarSeries extends LegendXYSeries {

	private final static String defaultValueFormat;
	private Color borderColor;
	private float borderWidth = 1;
	private BarColumnValuePositionDataLabel dataLabel;
	private int seriesIndex;
	private String valueFormat = defaultValueFormat;
	private BarValueList values;

	static {
		defaultValueFormat = decodeString(230, toCharArrayPadded(""));
	}

	BarSeries(String name, NumericXAxis xAxis, YAxis yAxis, Color color, float borderWidth, Color borderColor,
			Legend legend) {
		super(name, xAxis, yAxis, color);
		super.setDrawBehindAxis(true);
		if (legend != null) {
			super.setLegend(legend);
		}
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
	}

	private static String decodeString(int keyCode, char[] chars) {
		int length = chars.length;
		int index;
		for (index = 0; length > index; ++index) {
			char c = chars[index];
			int keyMask;
			switch (index % 7) {
			case 0: {
				keyMask = 93;
				break;
			}
			case 1: {
				keyMask = 144;
				break;
			}
			case 2: {
				keyMask = 65;
				break;
			}
			case 3: {
				keyMask = 201;
				break;
			}
			case 4: {
				keyMask = 148;
				break;
			}
			case 5: {
				keyMask = 114;
				break;
			}
			default: {
				keyMask = 205;
			}
			}

			chars[index] = ((char) (keyMask ^ keyCode ^ c));
		}

		return new String(chars).intern();
	}

	private static char[] toCharArrayPadded(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = ((char) (chars[0] ^ 205));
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
	 * Writes the BarSeries to a PageWriter object
	 * 
	 * @param pageWriter
	 *            PageWriter object
	 */
	@Override
	public void drawSeries(PageWriter pageWriter) {
		this.values.computeValues();
		String cachedFormat = XYSeries.getCachedFormat();
		int colorVariance;
		if (!(this instanceof DateTimeBarSeries)) {
			colorVariance = this.getPlotArea().getSeries().getIndexedBarCount();
		} else {
			colorVariance = this.getPlotArea().getSeries().getDateTimeBarCount();
			if (cachedFormat != null) {
				colorVariance = this.getPlotArea().getSeries().getIndexedBarCount();
			}
		}
		this.values.draw(pageWriter, this.seriesIndex, colorVariance);
	}

	/**
	 * @param values
	 *            the values to set
	 */
	void setValues(BarValueList values) {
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
		this.values.drawLabels(pageWriter);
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
	BarValueList getValues() {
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
		return this.getYAxis();
	}

	/**
	 * @return the axis that measures the values of the series
	 */
	public Axis getValueAxis() {
		return this.getXAxis();
	}

}
