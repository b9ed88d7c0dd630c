/*
 * Keeps a chart legend's box geometry, styling and list of labels, sizes each label's text and
 * symbol, and draws the box, the symbols and the text through a PageWriter. Both constructors copy
 * font, font size and text color from the owning Chart. getRequiredWidth and getRequiredHeight
 * measure the content. setWidth, setHeight and arrangeLabels store per-label widths and heights in
 * the LegendLabel objects, and draw reads them back. Every measuring and sizing method switches on
 * layOut, so setLayOut must run before any of them. draw also moves positionY while it lays out
 * rows, so the stored Y no longer marks the box origin after drawing.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;
import com.dravomex.dynamicpdf.text.TextLineList;

public class Legend {

	/**
	 * Box origin X; the chart-only constructor leaves it at -1 until setX supplies a value, and
	 * draw uses it as the rectangle corner and the base for label X positions.
	 */
	private float positionX = -1.0f;

	/**
	 * Box origin Y; draw adds topPadding to it at the first visible label and, in vertical layout,
	 * advances it row by row.
	 */
	private float positionY = -1.0f;

	/**
	 * Legend width; besides setWidth, arrangeLabels also overwrites it before the labels are
	 * arranged.
	 */
	private float width = -1.0f;

	/**
	 * Legend height; setHeightRaw stores it alone, while setHeight also splits it over the visible
	 * labels.
	 */
	private float height = -1.0f;

	/**
	 * Copied from the owning chart at construction; setFont also pushes a new font into every
	 * label.
	 */
	private Font font = null;

	private float fontSize = -1.0f;

	/**
	 * Null means draw paints no background rectangle.
	 */
	private Color backgroundColor = null;

	/**
	 * Null means no border is stroked, whatever lineStyle and lineWidth hold.
	 */
	private Color borderColor = null;

	/**
	 * A style equal to LineStyle.getNone() stops the border from being stroked even when
	 * borderColor is set.
	 */
	private LineStyle lineStyle = LineStyle.getSolid();

	private Color textColor = null;

	/**
	 * Border stroke width; pie symbols are also lifted by half of it so their square clears the
	 * border line.
	 */
	private float lineWidth = 1.0f;

	/**
	 * The four paddings separate the box edge from its content; every required-size computation
	 * adds them to the content size.
	 */
	private float leftPadding = 5.0f;

	private float rightPadding = 5.0f;

	private float topPadding = 5.0f;

	private float bottomPadding = 5.0f;

	/**
	 * Gap between consecutive labels: between rows in vertical layout, between entries in
	 * horizontal layout.
	 */
	private float labelSpacing = 10.0f;

	/**
	 * Gap between a symbol and the start of its label text.
	 */
	private float symbolSpacing = 10.0f;

	private boolean visible = true;

	private TextAlign align = TextAlign.LEFT;

	/**
	 * Layout selector whose value is 0 for horizontal and 1 for vertical; a null value makes the
	 * switch statements in the sizing methods throw NullPointerException.
	 */
	private LayOut layOut;

	private LayOut columnLayOut;

	private LegendPlacement placement;

	/**
	 * Created by both constructors and never reassigned, so the null checks in the setters always
	 * pass in this class.
	 */
	private LegendLabelList legendLabelList;
	private TextLineList textLines;

	/**
	 * Builds a legend with an explicit box; owner must be non-null because its font, size and text
	 * color are read immediately.
	 */
	Legend(float x, float y, float width, float height, Chart owner) {
		this.positionX = x;
		this.positionY = y;
		this.width = width;
		this.height = height;

		legendLabelList = new LegendLabelList();

		// The label list is still empty here, so these defaults reach only the legend, not any
		// label.
		this.font = owner.getFont();
		this.fontSize = owner.getFontSize();
		this.textColor = owner.getTextColor();
	}

	/**
	 * Leaves position and size at their -1 initial values; the caller sets them later through
	 * setX, setY, setWidth or setHeight.
	 */
	Legend(Chart owner) {
		this.font = owner.getFont();
		this.fontSize = owner.getFontSize();
		this.textColor = owner.getTextColor();
		legendLabelList = new LegendLabelList();
	}

	/**
	 * A line, scatter or stacked line series that has a marker gets a symbol four times the marker
	 * size; a marker of size 3 gives 12. Any other element, and those same series when the flag
	 * from PlotAreaElement is false, fall through to 0.6 of the font size, so font size 10 gives
	 * 6. Stacked100PercentLineSeriesElement is not checked here, so it always gets the font-based
	 * width.
	 */
	private float computeSymbolWidth(PlotAreaElement element, float fontSize) {
		float symbolWidth;
		boolean suppressed = PlotAreaElement.isActive();
		if (element instanceof com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries) {
			if (((com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries) element)
					.getMarker() != null) {
				symbolWidth = (((com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries) element)
						.getMarker().size() * 4.0f);
				if (suppressed == true) {
					return symbolWidth;
				}
			}
		}

		if (element instanceof XYScatterSeries) {
			if (((XYScatterSeries) element).getMarker() != null) {

				symbolWidth = (((XYScatterSeries) element).getMarker().size() * 4.0f);
				if (suppressed == true) {
					return symbolWidth;
				}
			}
		}

		if (element instanceof StackedLineSeriesElement) {

			if (((StackedLineSeriesElement) element).getMarker() != null) {
				symbolWidth = (((StackedLineSeriesElement) element).getMarker()
						.size() * 4.0f);
				if (suppressed == true) {
					return symbolWidth;
				}
			}
		}

		// Font-based fallback: fontSize / 10 × 6, so font size 12 gives 7.2.
		symbolWidth = ((fontSize / 10.0f) * 6);
		return symbolWidth;
	}

	/**
	 * Also stores each visible label's symbol width on the label; draw calls this first and then
	 * reads those stored widths back through getSymbolWidth.
	 */
	private float computeMaxSymbolWidth() {
		float maxSymbolWidth = 0;
		LegendLabel label;
		boolean suppressed = PlotAreaElement.isActive();
		for (int i = 0; i < legendLabelList.size(); i++) {
			label = legendLabelList.getLegendLabel(i);
			if (label.getVisible() == true) {

				float fontSize = label.getFontSize();
				float symbolWidth = computeSymbolWidth(label.getPlotAreaElement(), fontSize);
				label.setSymbolWidth(symbolWidth);
				if (symbolWidth > maxSymbolWidth) {
					maxSymbolWidth = symbolWidth;
				}
			}
			if (suppressed == false)
				return maxSymbolWidth;
		}

		return maxSymbolWidth;
	}

	/**
	 * Counts the labels whose visibility is set; setWidth and setHeight divide by this count.
	 */
	int countVisibleLabels() {
		boolean suppressed = PlotAreaElement.isActive();
		if (legendLabelList != null) {
			int visibleCount = 0;
			for (int i = 0; i < legendLabelList.size(); i++) {
				if (legendLabelList.getLegendLabel(i).getVisible()) {
					visibleCount++;
				}

				if (suppressed == false)
					return visibleCount;
			}
			return visibleCount;
		} else {
			// The list is created in both constructors, so this branch is not reached from the
			// shown code.
			return 0;
		}
	}

	/**
	 * Gives each label its natural text width (getRequiredWidth) and its symbol width, and records
	 * the legend width. Unlike setWidth, it does not shrink labels to fit. An empty list only
	 * updates width.
	 */
	void arrangeLabels(float width) {
		boolean suppressed = PlotAreaElement.getSuppressed();
		this.width = width;
		LegendLabel label;
		float symbolWidth = 0;
		if (getLegendLabelList().size() > 0) {
			switch (layOut.getValue()) {
			case 1: // vertical
				for (int i = 0; i < legendLabelList.size(); i++) {
					label = legendLabelList.getLegendLabel(i);
					symbolWidth = computeSymbolWidth(label.getPlotAreaElement(), label
							.getFontSize());
					// Natural width, unlike setWidth, which derives the label width from the
					// available space.
					label.setLabelWidth(label.getRequiredWidth());
					label.setSymbolWidth(symbolWidth);
					if (suppressed == true)
						break;
				}
				if (suppressed == false)
					break;
				// otherwise continues with the horizontal arrangement
			case 0: // horizontal
				for (int i = 0; i < legendLabelList.size(); i++) {
					label = legendLabelList.getLegendLabel(i);
					symbolWidth = computeSymbolWidth(label.getPlotAreaElement(), label
							.getFontSize());
					label.setSymbolWidth(symbolWidth);
					label.setLabelWidth(label.getRequiredWidth());

					if (suppressed == true)
						break;

				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Draws in a fixed order: background fill, border stroke, then each visible label's symbol and
	 * text, so later output paints over earlier output. The first visible label adds top and left
	 * padding. Vertical layout moves positionY down by label height plus labelSpacing per row and
	 * puts all text in one column. Horizontal layout keeps one row and moves tempX right by each
	 * label's width plus labelSpacing.
	 */
	void draw(PageWriter writer) {

		boolean suppressed = PlotAreaElement.getSuppressed();

		if (visible == true) {

			// Must come before the fill and stroke calls, which write graphics operators.
			writer.setGraphicsMode();

			if (backgroundColor != null) {

				writer.setFillColor(backgroundColor);
				writer.write_re(positionX, positionY, width, height);
				writer.write_f();
			}
			if (borderColor != null) {

				writer.setLineStyle(lineStyle);
				writer.setLineWidth(lineWidth);
				writer.setStrokeColor(borderColor);

				// Stroke settings are applied before this check, so a None style still leaves them
				// set on the writer.
				if (lineStyle != LineStyle.getNone()) {

					writer.write_re(positionX, positionY, width, height);
					writer.write_S();
				}
			}

			LegendLabel label;
			Font font;
			float fontSize;
			float symbolWidth;
			float tempX;
			float tempY;

			float diffWidth;

			// Refreshes every visible label's stored symbol width, which the loop reads back
			// below.
			float maxSymbolWidth = computeMaxSymbolWidth();

			tempX = positionX;
			tempY = positionY;
			boolean firstVisible = true;

			for (int i = 0; i < legendLabelList.size(); i++) {
				label = legendLabelList.getLegendLabel(i);
				if (label.getVisible()) {

					font = label.getFont();
					fontSize = label.getFontSize();
					symbolWidth = label.getSymbolWidth();
					diffWidth = 0;
					// A symbol narrower than the widest one is centred in the widest slot: max 12
					// and symbol 6 give diffWidth 6, and correction then shifts it by 3.
					if (symbolWidth < maxSymbolWidth) {
						diffWidth = maxSymbolWidth - symbolWidth;
					}
					float labelCorrection;
					float symbolVertCorrection;

					// Both branches normally place the square so that its far edge lands on the
					// text baseline: tempY = positionY + baseline − symbolWidth. With baseline 8
					// and symbol 6, the square spans positionY+2 to positionY+8.
					if (font.getBaseLine(fontSize, font.getDefaultLeading(
							fontSize)) < symbolWidth) {

						labelCorrection = font.getBaseLine(fontSize, font
								.getDefaultLeading(fontSize));

						symbolVertCorrection = (symbolWidth - labelCorrection);

						if (suppressed == true) {
							tempY = (positionY - symbolVertCorrection);
							tempY = (positionY + (symbolVertCorrection - symbolWidth));
						} else {
							tempY = (positionY - symbolVertCorrection);

						}

					} else {
						labelCorrection = font.getBaseLine(fontSize, font
								.getDefaultLeading(fontSize));

						// Same result as the first branch's else path, reached directly when the
						// symbol fits within the baseline height.
						tempY = positionY + (labelCorrection - symbolWidth);
					}

					// Line and marker symbols sit at half the baseline height, roughly mid-text.
					float textCorrection = (font.getBaseLine(fontSize, font
							.getDefaultLeading(fontSize)) / 2.0f);

					float correction = 0.0f;
					if (diffWidth != 0) {
						correction = (diffWidth / 2.0f);
					}

					if (firstVisible) {
						// Top padding is applied only at the first visible label.
						positionY += topPadding;
						// tempY was computed from positionY before the padding was added, so it
						// gets the same shift to stay aligned. Later labels derive tempY from the
						// already padded positionY.
						tempY += topPadding;
					}

					// Taken after the padding step so the line symbol moves with the text.
					float symbolY = (textCorrection + positionY);
					float labelY = positionY;

					// Horizontal layout adds left padding once and then keeps the running tempX.
					// Vertical layout restarts every row at the left edge.
					if (layOut == LayOut.HORIZONTAL) {
						if (firstVisible) {
							tempX += leftPadding;
							if (suppressed == true) {
								tempX = positionX + leftPadding;
							}
						}
					} else {
						tempX = positionX + leftPadding;
					}
					firstVisible = false;
					// symbolX includes the centring shift, so narrower symbols sit in the middle
					// of the widest symbol's slot.
					float symbolX = (correction + tempX);

					drawSymbol(writer, symbolX, symbolY, symbolWidth, label
							.getPlotAreaElement(), tempY);
					// the next position starts behind the symbol
					tempX = (symbolSpacing + symbolWidth + diffWidth + symbolX);

					if (layOut == LayOut.HORIZONTAL) {
						// Removes the centring slack again, so horizontal text starts right after
						// the symbol plus symbolSpacing rather than after the full widest slot.
						tempX -= diffWidth;
						label.draw(writer, tempX, labelY);
						if (suppressed == true) {
							label.draw(writer, positionX + leftPadding
									+ maxSymbolWidth + symbolSpacing, labelY);
						}

					} else {
						// All vertical text shares one column: X 100, padding 5, widest symbol 12
						// and spacing 10 put the text at 127, whatever this label's own symbol
						// width is.
						label.draw(writer, positionX + leftPadding
								+ maxSymbolWidth + symbolSpacing, labelY);

					}

					if (layOut == LayOut.VERTICAL) {
						// Moves the next row along Y by this label's height plus the gap. The
						// change is stored in the field, not in a local variable.
						positionY = (positionY + label.getLabelHeight() + labelSpacing);
						if (suppressed == true) {
							tempX = tempX + label.getLabelWidth() + labelSpacing;
						}
					} else {
						// The next entry starts after this label's text width plus labelSpacing.
						tempX = tempX + label.getLabelWidth() + labelSpacing;
					}

				}
				if( suppressed == true)
					break;
			}
		}
	}

	/**
	 * Draws one legend symbol in the series' own style. Line-type series get a horizontal stroke
	 * symbolWidth long at symbolY with any marker at its midpoint. Bars, columns, areas and pies
	 * get a square of side symbolWidth whose corner is at symbolX and correction. Scatter series
	 * get a line, a marker, both or neither.
	 */
	void drawSymbol(PageWriter writer, float symbolX, float symbolY,
			float symbolWidth, PlotAreaElement serie, float correction) {

		boolean suppressed = PlotAreaElement.isActive();
		Marker marker = null;
		// Switches the writer to graphics output before any color or path call, as draw also does.
		writer.setGraphicsMode();

		if (serie instanceof LineSeries
				|| serie instanceof StackedLineSeriesElement
				|| serie instanceof Stacked100PercentLineSeriesElement) {

			if (serie instanceof LineSeries) {
				LineSeries lineSerie = (LineSeries) serie;
				writer.setLineStyle(lineSerie.getLineStyle());
				writer.setStrokeColor(lineSerie.getColor());
				writer.setLineWidth(lineSerie.getWidth());
				marker = lineSerie.getMarker();
				if (marker != null) {
					if (marker.getBorderColor() == null) {
						// A marker without a border color is given the series color before it is
						// drawn.
						marker.setBorderColor(lineSerie.getColor());
					}
				}

			} else if (serie instanceof StackedLineSeriesElement) {

				StackedLineSeriesElement stackedLineSeries = (StackedLineSeriesElement) serie;
				writer.setLineStyle(stackedLineSeries.getLineStyle());
				writer.setStrokeColor(stackedLineSeries.getColor());
				writer.setFillColor(stackedLineSeries.getColor());
				writer.setLineWidth(stackedLineSeries.getWidth());
				marker = stackedLineSeries.getMarker();
				if (marker != null) {
					if (marker.getBorderColor() == null) {
						marker.setBorderColor(stackedLineSeries.getColor());
					}
				}
			} else {
				Stacked100PercentLineSeriesElement stack100PerLineSeries = (Stacked100PercentLineSeriesElement) serie;
				writer.setLineStyle(stack100PerLineSeries.getLineStyle());
				writer.setStrokeColor(stack100PerLineSeries.getColor());
				writer.setFillColor(stack100PerLineSeries.getColor());
				writer.setLineWidth(stack100PerLineSeries.getWidth());
				marker = stack100PerLineSeries.getMarker();
				if (marker != null) {
					if (marker.getBorderColor() == null) {
						marker.setBorderColor(stack100PerLineSeries.getColor());
					}
				}
			}

			// The stroke uses the style, color and width just set from the series.
			writer.write_m_(symbolX, symbolY);
			writer.write_l_((symbolX + symbolWidth), symbolY);
			writer.write_S();
			if (marker != null) {
				// Centred on the stroke's midpoint, so a 12-wide symbol at X 50 puts the marker at
				// 56.
				marker.draw(writer, (symbolWidth / 2.0f) + symbolX, symbolY);
			}

			if (suppressed == true) {
				return;
			}
		}

		// Every bar and column variant is drawn the same way: a filled square, plus an outline
		// when the series has a border color.
		if (serie instanceof com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries
				|| serie instanceof com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries
				|| serie instanceof StackedColumnSeriesElement
				|| serie instanceof StackedBarSeriesElement
				|| serie instanceof Stacked100PercentColumnSeriesElement
				|| serie instanceof Stacked100PercentBarSeriesElement) {

			Color borderColor = null;

			if (serie instanceof com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries) {

				com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries columnSerie = (com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries) serie;

				writer.setFillColor(columnSerie.getColor());
				borderColor = columnSerie.getBorderColor();

			} else if (serie instanceof com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries) {

				com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries barSerie = (com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries) serie;

				writer.setFillColor(barSerie.getColor());
				borderColor = barSerie.getBorderColor();

			} else if (serie instanceof StackedColumnSeriesElement) {

				StackedColumnSeriesElement stackedColumnSeries = (StackedColumnSeriesElement) serie;

				writer.setFillColor(stackedColumnSeries.getColor());
				borderColor = stackedColumnSeries.getBorderColor();
			} else if (serie instanceof StackedBarSeriesElement) {

				StackedBarSeriesElement stackedColumnSeries = (StackedBarSeriesElement) serie;

				writer.setFillColor(stackedColumnSeries.getColor());
				borderColor = stackedColumnSeries.getBorderColor();
			} else if (serie instanceof Stacked100PercentBarSeriesElement) {

				Stacked100PercentBarSeriesElement stacked100PerBarSeries = (Stacked100PercentBarSeriesElement) serie;

				writer.setFillColor(stacked100PerBarSeries.getColor());
				borderColor = stacked100PerBarSeries.getBorderColor();

			} else {

				Stacked100PercentColumnSeriesElement stacked100PerColSeries = (Stacked100PercentColumnSeriesElement) serie;

				writer.setFillColor(stacked100PerColSeries.getColor());
				borderColor = stacked100PerColSeries.getBorderColor();
			}

			// The square's Y comes from the correction argument (draw's tempY), not from symbolY,
			// so its far edge meets the text baseline.
			writer.write_re(symbolX, correction, symbolWidth, symbolWidth);
			writer.write_f();

			if (borderColor != null) {

				// The outline always uses width 1 and a solid style, independent of the series'
				// own line settings.
				writer.setLineWidth(1.0f);
				writer.setLineStyle(LineStyle.getSolid());
				writer.setStrokeColor(borderColor);
				writer.write_re(symbolX, correction, symbolWidth, symbolWidth);
				writer.write_S();
			}

			if (suppressed == true) {
				return;
			}
		}

		// Area series get a square that is both filled and stroked in the series color.
		if (serie instanceof AreaSeries
				|| serie instanceof StackedAreaSeriesElement
				|| serie instanceof Stacked100PercentAreaSeriesElement) {

			if (serie instanceof AreaSeries) {

				writer.setStrokeColor(((AreaSeries) serie).getColor());
				writer.setFillColor(((AreaSeries) serie).getColor());

			}

			if (!(serie instanceof AreaSeries) || suppressed == false) {
				if (serie instanceof StackedAreaSeriesElement) {
					writer.setStrokeColor(((StackedAreaSeriesElement) serie)
							.getColor());
					writer.setFillColor(((StackedAreaSeriesElement) serie)
							.getColor());
					if (suppressed == false) {
						writer.setStrokeColor(((Stacked100PercentAreaSeriesElement) serie)
								.getColor());
						writer.setFillColor(((Stacked100PercentAreaSeriesElement) serie)
								.getColor());
					}
				} else {
					writer.setStrokeColor(((Stacked100PercentAreaSeriesElement) serie)
							.getColor());
					writer.setFillColor(((Stacked100PercentAreaSeriesElement) serie)
							.getColor());
				}
			}

			// Zero width keeps the outline from widening the square beyond symbolWidth.
			writer.setLineWidth(0);

			writer.write_re(symbolX, correction, symbolWidth, symbolWidth);
			writer.write_B();

			if (suppressed == true) {
				return;
			}
		}

		// Fill and stroke colors are set even when the series has neither marker nor line, in
		// which case nothing else is drawn.
		if (serie instanceof XYScatterSeries) {

			XYScatterSeries scatterSerie = (XYScatterSeries) serie;

			writer.setStrokeColor(scatterSerie.getColor());
			writer.setFillColor(scatterSerie.getColor());
			// Marker and line together: draws the line first, so the marker paints over its
			// middle.
			if ((scatterSerie.getMarker() != null)
					&& (scatterSerie.getLineDisplay())) {

				writer.setLineStyle(scatterSerie.getLineStyle());
				writer.write_m_(symbolX, symbolY);
				writer.write_l_((symbolX + symbolWidth), symbolY);
				writer.write_S();
				if (scatterSerie.getMarker().getBorderColor() == null) {
					scatterSerie.getMarker().setBorderColor(
							scatterSerie.getColor());
				}
				scatterSerie.getMarker().draw(writer,
						(symbolWidth / 2.0f) + symbolX, symbolY);
			} else if ((scatterSerie.getMarker() != null)
					&& ((scatterSerie.getLineDisplay()) == false)) {

				// Marker only: no line; the marker gets the series color as its border when it has
				// none.
				if (scatterSerie.getMarker().getBorderColor() == null) {
					scatterSerie.getMarker().setBorderColor(
							scatterSerie.getColor());
				}
				scatterSerie.getMarker().draw(writer,
						(symbolWidth / 2.0f) + symbolX, symbolY);
			} else if ((scatterSerie.getMarker() == null)
					&& (scatterSerie.getLineDisplay())) {

				// Line only: the same horizontal stroke as for line series, without a marker.
				writer.setLineStyle(scatterSerie.getLineStyle());
				writer.write_m_(symbolX, symbolY);
				writer.write_l_((symbolX + symbolWidth), symbolY);
				writer.write_S();

			}

			if (suppressed == true) {
				return;
			}
		}

		// Pie slices get a filled square in the slice color.
		if (serie instanceof PieSeriesElement) {
			PieSeriesElement pieSerie = (PieSeriesElement) serie;

			writer.setFillColor(pieSerie.getColor());

			// Lifted by half the legend's lineWidth; with width 1 the square moves 0.5 along Y.
			writer
					.write_re(symbolX, correction + (lineWidth / 2.0f),
							symbolWidth, symbolWidth);
			writer.write_f();
			// The outline is drawn only for a positive border width, and the series collection
			// resolves the slice's border color before it is read.
			if (pieSerie.getBorderWidth() > 0) {

				writer.setLineWidth(pieSerie.getBorderWidth());
				writer.setLineStyle(LineStyle.getSolid());
				((PieSeriesElement) serie).getSeries().getPlotArea().getSeries().updateBorderColor(
						pieSerie);
				writer.setStrokeColor(pieSerie.getBorderColor());
				writer.write_re(symbolX, correction + (lineWidth / 2.0f),
						symbolWidth, symbolWidth);
				writer.write_S();
			}
		}

	}

	public void setColumnLayOut(LayOut layOut) {
		this.columnLayOut = layOut;
	}

	public void setPlacement(LegendPlacement placement) {
		this.placement = placement;
	}

	/**
	 * Stores the height without distributing it over the labels; setHeight does both.
	 */
	public void setHeightRaw(float height) {
		this.height = height;
	}

	/**
	 * Must be set before any sizing method or draw runs, since they switch on or compare against
	 * it.
	 */
	public void setLayOut(LayOut layOut) {
		this.layOut = layOut;
	}

	public TextAlign getAlign() {
		return align;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public float getBottomPadding() {
		return bottomPadding;
	}

	public Font getFont() {
		return font;
	}

	public float getFontSize() {
		return fontSize;
	}

	public float getHeight() {
		return height;
	}

	public float getLabelSpacing() {
		return labelSpacing;
	}

	public float getLeftPadding() {
		return leftPadding;
	}

	public LegendLabelList getLegendLabelList() {
		return legendLabelList;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	/**
	 * Vertical layout: the sum of (label height + labelSpacing) over the visible labels, minus one
	 * trailing gap, plus top and bottom padding. Two 12-high labels with gap 10 and paddings 5 + 5
	 * give 24 + 20 − 10 + 10 = 44. Horizontal layout: the tallest visible label plus both
	 * paddings. No visible label gives 0.
	 */
	public float getRequiredHeight() {
		float requiredHeight = 0.0f;
		LegendLabel label;
		float labelHeight;
		boolean suppressed = PlotAreaElement.isActive();
		// Horizontal breaks out to the max-height pass after the switch; vertical returns from
		// inside its case.
		switch (layOut.getValue()) {
		case 0: // horizontal
			break;

		case 1: // vertical
			for (int i = 0; i < legendLabelList.size(); i++) {
				label = legendLabelList.getLegendLabel(i);

				if (label.getVisible()) {
					requiredHeight += (label.getLabelHeight() + labelSpacing);
				}
				if (suppressed == false)
					break;
			}

			// Only subtracts the trailing gap and adds padding when some label counted, so an
			// empty legend stays at 0.
			if (requiredHeight > 0) {
				requiredHeight -= labelSpacing;
				requiredHeight += (topPadding + bottomPadding);
				if (suppressed == false)
					break;
			}
			return requiredHeight;
		default:
			return 0.0f;
		}

		// Single-row height: only the tallest visible label matters.
		float maxLabelHeight = 0.0f;
		for (int i = 0; i < legendLabelList.size(); i++) {

			label = legendLabelList.getLegendLabel(i);

			if (label.getVisible()) {
				labelHeight = label.getLabelHeight();
				if (maxLabelHeight <= labelHeight) {
					maxLabelHeight = labelHeight;
				}
			}
			if (suppressed == false)
				break;
		}

		if (maxLabelHeight > 0) {
			requiredHeight = topPadding + maxLabelHeight + bottomPadding;
		}

		return requiredHeight;
	}

	/**
	 * Horizontal layout sums symbol + text + symbolSpacing over the visible labels, adds
	 * labelSpacing between them, then adds both paddings. Two labels with symbol 6, text 40 and
	 * spacings 10 with paddings 5 + 5 give 2 × 56 + 10 + 10 = 132. Vertical layout takes the
	 * widest label. An empty list returns 0.
	 */
	public float getRequiredWidth() {
		float requiredWidth = 0.0f;
		LegendLabel label;
		boolean suppressed = PlotAreaElement.isActive();
		float fontSize;
		float symbolWidth;
		float totalWidth;

		if (legendLabelList.size() > 0) {
			switch (layOut.getValue()) {
			case 1: // vertical: the widest label
				requiredWidth = 0;
				for (int i = 0; i < legendLabelList.size(); i++) {

					label = legendLabelList.getLegendLabel(i);
					fontSize = label.getFontSize();

					symbolWidth = computeSymbolWidth(label.getPlotAreaElement(), fontSize);

					// The label's required width plus symbol, paddings and symbol spacing; hidden
					// labels are measured but cannot raise the maximum.
					totalWidth = symbolWidth + label.getRequiredWidth()
							+ leftPadding + rightPadding + symbolSpacing;

					if (label.getVisible() && (requiredWidth < totalWidth)) {
						requiredWidth = totalWidth;
					}
					if (suppressed == false)
						break;
				}
				if (suppressed == true)
					break;
				// otherwise continues with the horizontal sum
			case 0: // horizontal: all labels side by side
				// Symbol widths are computed for hidden labels too but only added when the label
				// is visible.
				for (int i = 0; i < legendLabelList.size(); i++) {
					label = legendLabelList.getLegendLabel(i);
					fontSize = label.getFontSize();

					symbolWidth = computeSymbolWidth(label.getPlotAreaElement(), fontSize);
					if (label.getVisible())
						requiredWidth += symbolWidth + label.getRequiredWidth()
								+ symbolSpacing;
					if (suppressed == false)
						break;
				}

				// One gap fewer than visible labels; Math.max keeps the term at 0 when none is
				// visible.
				requiredWidth += (Math.max(countVisibleLabels() - 1, 0) * getLabelSpacing());
				break;
			default:
				break;
			}

			// Outer paddings are applied once for the whole row, after the switch.
			requiredWidth += leftPadding + rightPadding;
		}

		return requiredWidth;
	}

	public float getRightPadding() {
		return rightPadding;
	}

	public float getSymbolSpacing() {
		return symbolSpacing;
	}

	public Color getTextColor() {
		return textColor;
	}

	public float getTopPadding() {
		return topPadding;
	}

	public boolean getVisible() {
		return visible;
	}

	public float getWidth() {
		return width;
	}

	public float getX() {
		return positionX;
	}

	public float getY() {
		return positionY;
	}

	public void setAlign(TextAlign value) {
		align = value;
	}

	public void setBackgroundColor(Color color) {
		backgroundColor = color;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public void setBottomPadding(float value) {
		bottomPadding = value;

	}

	/**
	 * Stores the font and copies it to the labels, so existing labels follow the legend font.
	 */
	public void setFont(Font fontName) {
		boolean suppressed = PlotAreaElement.isActive();
		font = fontName;
		if (legendLabelList != null) {
			for (int i = 0; i < legendLabelList.size(); i++) {
				legendLabelList.getLegendLabel(i)
						.setFont(fontName);
				if (suppressed == false)
					break;
			}
		}
	}

	/**
	 * Stores the size and copies it to the labels; symbol widths that depend on font size change
	 * at the next computation.
	 */
	public void setFontSize(float fontSize) {
		boolean suppressed = PlotAreaElement.getSuppressed();
		this.fontSize = fontSize;
		if (legendLabelList != null) {
			for (int i = 0; i < legendLabelList.size(); i++) {
				legendLabelList.getLegendLabel(i)
						.setFontSize(fontSize);
				if (suppressed == true)
					break;
			}
		}
	}

	/**
	 * Splits the inner height over the visible labels: (height − top − bottom − labelSpacing × (n
	 * − 1)) / n. Height 100, paddings 5 + 5, three labels and gap 10 give (90 − 20) / 3 ≈ 23.3
	 * each. Horizontal labels get the full inner height of 90. When no label is visible the
	 * division yields a non-finite float, but no label takes it.
	 */
	public void setHeight(float height) {

		this.height = height;
		boolean suppressed = PlotAreaElement.isActive();
		int visibleCount = countVisibleLabels();

		float labelHeight = ((height - topPadding - bottomPadding - (labelSpacing * (visibleCount - 1))) / visibleCount);

		for (int count = 0; count < legendLabelList.size(); count++) {

			LegendLabel label = legendLabelList.getLegendLabel(count);

			if ((label != null)) {
				if (label.getVisible() == true) {
					switch (layOut.getValue()) {
					case 0: // horizontal
						// One row: each label may use the whole inner height.
						label.setLabelHeight(height - topPadding - bottomPadding);

						if (suppressed == false)
							label.setLabelHeight(labelHeight);
						break;
					case 1: // vertical
						// Each row gets an equal share of the height.
						label.setLabelHeight(labelHeight);

						break;
					default:
						break;
					}
				}
			}
			if (suppressed == false)
				break;
		}
	}

	public void setLabelSpacing(float value) {
		labelSpacing = value;
	}

	public void setLeftPadding(float value) {
		leftPadding = value;
	}

	public void setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setRightPadding(float value) {
		rightPadding = value;
	}

	public void setSymbolSpacing(float value) {
		symbolSpacing = value;
	}

	/**
	 * Stores the color and copies it to the labels.
	 */
	public void setTextColor(Color color) {
		boolean suppressed = PlotAreaElement.getSuppressed();
		this.textColor = color;
		if (legendLabelList != null) {
			for (int i = 0; i < legendLabelList.size(); i++) {
				legendLabelList.getLegendLabel(i)
						.setTextColor(color);
				if (suppressed == true)
					break;
			}
		}
	}

	public void setTopPadding(float value) {
		topPadding = value;
	}

	public void setVisible(boolean enable) {
		visible = enable;
	}

	/**
	 * Horizontal labels get their share of the width less the space for their own symbol. Vertical
	 * labels all get the inner width less symbolSpacing and the widest symbol, matching the shared
	 * text column that draw uses.
	 */
	public void setWidth(float width) {
		this.width = width;
		boolean active = PlotAreaElement.isActive();
		if (legendLabelList != null) {
			int visibleLabels = countVisibleLabels();
			// The inner width is split evenly over the visible labels. Width 200, paddings 5 + 5, two
			// labels and spacing 10 give (190 − 10) / 2 = 90 each; a horizontal label with symbol
			// 6 then gets 90 − 10 − 6 = 74 for text.
			float labelWidth = (((width - leftPadding - rightPadding) - ((visibleLabels - 1) * labelSpacing)) / visibleLabels);
			LegendLabel label;
			float symbolWidth;
			// Also refreshes the symbol widths stored on the visible labels, as a side effect of
			// computeMaxSymbolWidth.
			float maxSymbolWidth = computeMaxSymbolWidth();

			for (int i = 0; i < legendLabelList.size(); i++) {
				label = legendLabelList.getLegendLabel(i);
				symbolWidth = (computeSymbolWidth(label.getPlotAreaElement(), label
						.getFontSize()));
				if (label != null) {
					switch (layOut.getValue()) {
					case 0: // horizontal
						label.setLabelWidth((labelWidth - symbolSpacing - symbolWidth));

						if (active == false)
							label
									.setLabelWidth((width - leftPadding - rightPadding
											- symbolSpacing - maxSymbolWidth));
						break;

					case 1: // vertical

						// Width 200, paddings 5 + 5, spacing 10 and widest symbol 12 give 200 − 10
						// − 10 − 12 = 168 for each label's text.
						label
								.setLabelWidth((width - leftPadding - rightPadding
										- symbolSpacing - maxSymbolWidth));
						break;
					default:
						break;
					}

				}
				// Stored for every label, visible or not, so later passes can read it without
				// recomputing.
				label.setSymbolWidth(symbolWidth);
				if (active == false)
					break;
			}
		}
	}

	/**
	 * draw uses positionX as the box corner and as the base for each row's left padding.
	 */
	public void setX(float x) {
		this.positionX = x;
	}

	public void setY(float y) {
		this.positionY = y;
	}
}
