/*
 * Holds the drawing settings of a series drawn as a line, together with its LineValueList, and
 * draws through that list. drawSeries converts the values, builds the path and draws the lines,
 * and drawDataLabels draws the labels. Both do nothing when the list is empty. The list must be
 * installed with setValues before either draw method runs.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.LineValueList;

/**
 * Base class of the series that draw their values as a line.
 */
public abstract class LineSeries extends LegendXYSeries {

	/**
	 * This stays null unless setDataLabel is called.
	 */
	private ValuePositionDataLabel dataLabel;
	private String valueFormat = "";
	/**
	 * The constructor overwrites this default of 1 with its width argument.
	 */
	private float width = 1;
	/**
	 * The solid style is kept when the constructor receives a null style.
	 */
	private LineStyle lineStyle = LineStyle.getSolid();
	private LineCap lineCap = LineCap.BUTT;
	private LineJoin lineJoin = LineJoin.MITER;
	private Marker marker;
	private LineValueList values;

	/**
	 * A null legend leaves the base legend untouched. The width is stored without a range check,
	 * and a null marker is stored as is.
	 */
	LineSeries(String name, XAxis xAxis, NumericYAxis yAxis, Color color, float width, LineStyle lineStyle,
			Marker marker, Legend legend) {
		super(name, xAxis, yAxis, color);
		if (legend != null) {
			super.setLegend(legend);
		}
		this.width = width;
		if (lineStyle != null) {
			this.lineStyle = lineStyle;
		}
		this.marker = marker;
	}

	/**
	 * Writes the LineSeries to a PageWriter object
	 * 
	 * @param pageWriter
	 *            PageWriter object
	 */
	@Override
	public void drawSeries(PageWriter pageWriter) {
		// An empty list draws nothing. Otherwise the three steps run in this order, and all of
		// them are called again on every draw.
		if (this.values.size() > 0) {
			this.values.fillFloatValues();
			this.values.buildPathCodes();
			this.values.drawLines(pageWriter);
		}
	}

	/**
	 * Writes data labels to a pageWriter
	 * 
	 * @param pageWriter
	 *            PageWriter object
	 */
	@Override
	public void drawDataLabels(PageWriter pageWriter) {
		// values is read without a null check, so it must have been set before labels are drawn.
		if (this.values.size() > 0) {
			this.values.drawLabels(pageWriter);
		}
	}

	/**
	 * This is package-private, so only code in this package can install the list that both draw
	 * methods use.
	 */
	void setValues(LineValueList values) {
		this.values = values;
	}

	/**
	 * @return the values
	 */
	public LineValueList getValueList() {
		return values;
	}

	public ValuePositionDataLabel getDataLabel() {
		return dataLabel;
	}

	public void setDataLabel(ValuePositionDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}

	public String getValueFormat() {
		return valueFormat;
	}

	public void setValueFormat(String valueFormat) {
		this.valueFormat = valueFormat;
	}

	/**
	 * @return the width of the line
	 */
	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}

	public LineCap getLineCap() {
		return lineCap;
	}

	public void setLineCap(LineCap lineCap) {
		this.lineCap = lineCap;
	}

	public LineJoin getLineJoin() {
		return lineJoin;
	}

	public void setLineJoin(LineJoin lineJoin) {
		this.lineJoin = lineJoin;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}
}
