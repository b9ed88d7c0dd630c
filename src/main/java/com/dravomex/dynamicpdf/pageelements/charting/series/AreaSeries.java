/*
 * Base for area chart series: it holds the series' value list, marker, data label and value
 * format, and draws through its AreaValueList. The constructor sets the series to draw behind the
 * axis and calls setLegend only when a legend is given. The value list must be given through
 * setValues before drawSeries, drawDataLabels or getCount runs, since each of them reads it.
 * drawSeries draws only when the list holds at least one value.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.AreaValueList;

public abstract class AreaSeries extends LegendXYSeries {

	private ValuePositionDataLabel dataLabel;
	/**
	 * Computed once in the static block and used as the starting valueFormat of every new series.
	 */
	private static final String defaultValueFormat;
	private String valueFormat = defaultValueFormat;
	private Marker marker;
	private AreaValueList values;

	static {
		defaultValueFormat = decodeString(163, toCharArrayPadded(""));
	}

	/**
	 * A null legend skips setLegend, so no legend is set here.
	 */
	AreaSeries(String name, XAxis xAxis, NumericYAxis yAxis, Color color, Marker marker, Legend legend) {
		super(name, xAxis, yAxis, color);
		super.setDrawBehindAxis(true);
		if (legend != null) {
			super.setLegend(legend);
		}
		this.marker = marker;
	}

	/**
	 * XORs each char with keyCode and with a mask picked by its index modulo 7, so positions seven
	 * apart share a mask. The array is changed in place and the result is interned.
	 */
	private static String decodeString(int keyCode, char[] chars) {
		int length = chars.length;
		int index;
		for(index = 0; length > index; ++index) {
			char c = chars[index];
			int keyMask;
			switch(index % 7) {
			case 0: {
				keyMask = 160;
				break;
			}
			case 1: {
				keyMask = 155;
				break;
			}
			case 2: {
				keyMask = 37;
				break;
			}
			case 3: {
				keyMask = 123;
				break;
			}
			case 4: {
				keyMask = 194;
				break;
			}
			case 5: {
				keyMask = 81;
				break;
			}
			default: {
				keyMask = 128;
			}
			}

			chars[index] = ((char)(keyMask ^ keyCode ^ c));
		}

		return new String(chars).intern();
	}

	/**
	 * Only a one-char input is changed: its char is XORed with 128. Longer and empty inputs pass
	 * through as they are.
	 */
	private static char[] toCharArrayPadded(String text) {
		char[] chars = text.toCharArray();
		if(chars.length == 1) {
			chars[0] = (((char)(chars[0] ^ 128)));
		}

		return chars;
	}

	@Override
	/**
	 * Writes the AreaSeries to a PageWriter object
	 * @param pageWriter PageWriter object
	 */
	public void drawSeries(PageWriter pageWriter) {
		// Position values are updated before the data values are built, and both happen before
		// drawing. An empty list draws nothing.
		if (this.values.size() > 0) {
			this.values.updatePositionValues();
			this.values.buildDataValues();
			this.values.draw(pageWriter);
		}
	}

	void setValues(AreaValueList values) {
		this.values = values;
	}

	@Override
	/**
	 * Writes data labels to a pageWriter
	 * @param pageWriter PageWriter object
	 */
	public void drawDataLabels(PageWriter pageWriter) {
		this.values.drawLabels(pageWriter);
	}

	/**
	 * @return the dataLabel
	 */
	public ValuePositionDataLabel getDataLabel() {
		return dataLabel;
	}

	/**
	 * @return the marker
	 */
	public Marker getMarker() {
		return marker;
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
	public AreaValueList getValues() {
		return values;
	}

	int getCount() {
		return this.values.size();
	}

	/**
	 * @param dataLabel the dataLabel to set
	 */
	public void setDataLabel(ValuePositionDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}

	/**
	 * @param marker the marker to set
	 */
	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	/**
	 * @param valueFormat the valueFormat to set
	 */
	public void setValueFormat(String valueFormat) {
		this.valueFormat = valueFormat;
	}

	/**
	 * @return the axis that places the values of the series
	 */
	public XAxis getCategoryAxis() {
		return this.getXAxis();
	}

}
