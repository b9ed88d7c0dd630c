/*
 * Lays out and draws a chart of header and footer titles, legends and one or more plot areas
 * inside a rectangle on a PDF page. Drawing goes through drawRotated, which first calls layout()
 * unless auto layout is off. layout() refreshes the series, then layoutLegends sizes and places
 * the legends and sets the shared fields plotAreaWidth and legendExtent, which layoutPlotAreas
 * then reads to divide the remaining space among the plot areas. Drawing then fills the
 * background, strokes the border, and paints titles, legends and plot areas in that order. When
 * the document is tagged, the chart is also wrapped in a structure element.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.RotatingPageElement;

public class Chart extends RotatingPageElement
{
	// ====== Statics ======
	private static final String titleSeparator;

	private static Font defaultFont;
	private static float defaultFontSize;
	private static Color defaultTextColor;

	/**
	 * Turns the text into a char array; a one-character value also has its single character XORed
	 * with 212 before it is returned.
	 */
	private static char[] toKeyChars(String value)
	{
		char[] data = value.toCharArray();
		if (1 == data.length)
			data[0] ^= 212;
		return data;
	}

	/**
	 * Changes the array in place: each character is XORed with the key and with a mask picked by
	 * its index modulo 7, so the mask pattern repeats every seven characters. The result is
	 * returned as an interned String.
	 */
	private static String decodeString(int key, char[] data)
	{
		int len = data.length;
		for (int i = 0; len > i; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 45;
					break;
				case 1:
					mask = 85;
					break;
				case 2:
					mask = 149;
					break;
				case 3:
					mask = 109;
					break;
				case 4:
					mask = 171;
					break;
				case 5:
					mask = 253;
					break;
				default:
					mask = 212;
					break;
			}
			data[i] = (char)(mask ^ key ^ data[i]);
		}
		return new String(data).intern();
	}

	/**
	 * Sets the defaults that the four-argument constructor passes on when no font, size or text
	 * colour is given.
	 */
	static
	{
		titleSeparator = decodeString(205, toKeyChars(""));

		defaultFont = Font.getHelvetica();
		defaultFontSize = 12.0f;
		defaultTextColor = Grayscale.getBlack();
	}

	// ====== Fields ======
	private Color borderColor;

	private Color backgroundColor;
	private float borderWidth;
	private LineStyle borderStyle = LineStyle.getSolid();
	private boolean autoLayout = true;

	private float baseOffset = 0.0f;

	private float leftPadding = 5.0f;
	private float rightPadding = 5.0f;
	private float topPadding = 5.0f;
	private float bottomPadding = 5.0f;
	private float chartLegendSpacing = 5.0f;
	/**
	 * Vertical space set aside for the legends. layoutLegends resets and recomputes it, and
	 * layoutPlotAreas takes it away from the height left for the plot areas.
	 */
	private float legendExtent = 0.0f;
	private float width;

	// ====== Properties ======
	private Font font;
	private float fontSize;
	private Color textColor;
	private PlotAreaList plotAreas;
	private TitleList footerTitles;
	private TitleList headerTitles;
	private LegendList legends;
	/**
	 * Width left for the plot areas once legends have taken their share. It starts as the full
	 * chart width and layoutLegends replaces it only when at least one legend is visible.
	 */
	private float plotAreaWidth;

	// ====== Constructors ======
	public Chart(float x, float y, float width, float height)
	{
		// Uses the class-wide defaults set in the static initializer.
		this(x, y, width, height, defaultFont, defaultFontSize, defaultTextColor);
	}

	public Chart(float x, float y, float width, float height, Font font, float size, Color textColor)
	{
		// The superclass keeps position and height. Width is held in this class and is read
		// through getWidth.
		super(x, y, height);
		this.width = width;
		this.font = font;
		this.fontSize = size;
		this.textColor = textColor;
		// Each list is given this chart as its owner, so it can reach the chart's settings.
		plotAreas = new PlotAreaList(this);
		footerTitles = new TitleList(this);
		headerTitles = new TitleList(this);
		legends = new LegendList(this);
		// Until layoutLegends runs, the whole chart width is assumed to be free for plot areas.
		plotAreaWidth = width;
		super.setRequiredLicenseLevel(3);
	}

	// ====== Methods ======
	private void applyLegendWidth(float width)
	{
		// Gives the same width to every visible legend that has at least one visible label. Hidden
		// or empty legends keep their width. When PlotAreaElement reports suppression, only the
		// first legend is considered.
		boolean active = PlotAreaElement.getSuppressed();
		for (int i = 0; i < legends.size(); i++)
		{
			Legend legend = legends.getLegend(i);
			if (legend.getVisible() && 0 < legend.countVisibleLabels())
				legend.setWidth(width);
			if (active) break;
		}
	}

	/**
	 * Must run after layoutLegends, because it reads plotAreaWidth and legendExtent. The first
	 * pass measures the y axes and titles of each plot area to find the widest left and right
	 * margins and the height taken per row. The second pass shrinks the plot width until the x
	 * axes fit. The results then go to PlotAreaList.layoutPlotAreas.
	 */
	private void layoutPlotAreas()
	{
		boolean suppressed = PlotAreaElement.getSuppressed();
		// Per plot area, the extra space above (topRows) and below (bottomRows) the plotting
		// region. Entries start at zero and are built up as titles, overhangs and axes are
		// measured.
		float[] topRows = new float[plotAreas.size()];
		float[] bottomRows = new float[plotAreas.size()];
		float remainingHeight = getHeight();
		// Only the first row gets the chart's absolute top, so index 0 must exist; layout() calls
		// this method only when there is at least one plot area.
		topRows[0] += (getY() + topPadding);
		// Example: height 300 with padding 5 top and 5 bottom, a 20-point header and a 15-point
		// footer leaves 300 - 10 - 20 - 15 = 255 for the plot areas.
		remainingHeight = remainingHeight - topPadding - bottomPadding;
		if (null != headerTitles)
		{
			float headerHeight = headerTitles.totalHeight();
			remainingHeight -= headerHeight;
			topRows[0] += headerHeight;
		}

		if (null != footerTitles)
			remainingHeight -= (footerTitles.totalHeight());

		// A legend above the chart, with horizontal layout, moves the first row down by its extent
		// plus spacing. For a 30-point extent and 5-point spacing, 255 becomes 220 and topRows[0]
		// grows by 35.
		if (((LegendPlacement.TOP_CENTER == legends.getPlacement()) || (LegendPlacement.TOP_LEFT == legends.getPlacement())
				|| (LegendPlacement.TOP_RIGHT == legends.getPlacement()))
				&& (LayOut.HORIZONTAL == legends.getLayout()))
		{
			topRows[0] += legendExtent;
			remainingHeight = remainingHeight - legendExtent - chartLegendSpacing;
			topRows[0] += chartLegendSpacing;
		}
		else if (((LegendPlacement.BOTTOM_CENTER == legends.getPlacement())
				|| (LegendPlacement.BOTTOM_LEFT == legends.getPlacement()) || (LegendPlacement.BOTTOM_RIGHT == legends
				.getPlacement())) && (LayOut.HORIZONTAL == legends.getLayout()))
			remainingHeight = remainingHeight - legendExtent - chartLegendSpacing;
		else if ((LegendPlacement.TOP_CENTER == legends.getPlacement()) && (LayOut.VERTICAL == legends.getLayout()))
		{
			topRows[0] += legendExtent;
			remainingHeight = remainingHeight - legendExtent - chartLegendSpacing;
			topRows[0] += chartLegendSpacing;
		}
		else if ((LegendPlacement.BOTTOM_CENTER == legends.getPlacement()) && (LayOut.VERTICAL == legends.getLayout()))
			remainingHeight = remainingHeight - legendExtent - chartLegendSpacing;

		float leftMargin = 0.0f;
		float rightMargin = 0.0f;
		for (int i = 0; i < plotAreas.size(); i++)
		{
			PlotArea plotArea = plotAreas.getPlotArea(i);
			float top = 0.0f;
			float bottom = 0.0f;
			plotArea.setWidth(plotAreaWidth);
			// Each plot area first gets an equal share of the height. This share is used only for
			// axis measurement, and the final share is passed at the end once all space has been
			// taken away.
			plotArea.setHeight(remainingHeight / plotAreas.size());
			plotArea.getSeries().bindAxes();
			plotArea.selectDefaultYAxis();
			plotArea.selectDefaultXAxis();
			plotArea.getYAxes().layoutAxes();
			plotArea.measureYAxisWidths();
			float leftSpace = plotArea.getLeftYAxesSpace();
			float rightSpace = plotArea.getRightYAxesSpace();
			// Keeps the largest left and right y-axis space over all plot areas, so the plot areas
			// line up in one column.
			if (leftMargin < leftSpace)
				leftMargin = leftSpace;
			if (rightMargin < rightSpace)
				rightMargin = rightSpace;
			if (null != plotArea.getTopTitles())
			{
				for (int j = 0; j < plotArea.getTopTitles().size(); j++)
				{
					top += plotArea.getTopTitles().getTitle(j).measureHeight();
					if (suppressed)
						break;
				}
				remainingHeight -= top;
				topRows[i] += top;
			}

			if (null != plotArea.getBottomTitles())
			{
				for (int k = 0; k < plotArea.getBottomTitles().size(); k++)
				{
					bottom += plotArea.getBottomTitles().getTitle(k).measureHeight();
					if (suppressed)
						break;
				}
				remainingHeight -= bottom;
				bottomRows[i] += bottom;
			}

			plotArea.measureXAxisWidths();
			// The top overhang of the y axes is reserved only for the first plot area, and only
			// when it has no top titles and no horizontal space of its own.
			if ((0 == i) && (0.0f == top) && (0.0f == plotArea.getHorizontalSpace()))
			{
				float space = plotArea.getYAxes().getTopOverhang();
				remainingHeight -= (space);
				topRows[i] += (space);
			}

			// The same rule at the bottom: only the last plot area reserves the y axes' bottom
			// overhang.
			if ((plotAreas.size() - 1 == i) && (0.0f == bottom) && (0.0f == plotArea.getVerticalSpace()))
			{
				float space = plotArea.getYAxes().getBottomOverhang();
				remainingHeight -= (space);
				bottomRows[i] += (space);
			}

			remainingHeight -= (plotArea.getLeftAxisSpace());
			topRows[i] += plotArea.getLeftAxisSpace();
			remainingHeight -= (plotArea.getTopAxisSpace());
			bottomRows[i] += plotArea.getTopAxisSpace();
			if (suppressed)
				break;
		}

		// With no y axes on the left, the largest x-axis offset serves as the left margin.
		if (0.0f == leftMargin)
			leftMargin = plotAreas.getMaxXAxisOffset();
		float adjustedWidth = plotAreaWidth;
		for (int i = 0; i < plotAreas.size(); i++)
		{
			PlotArea plotArea = plotAreas.getPlotArea(i);
			float overflow;
			// shrink the plot width until the axes fit
			do
			{
				// adjustedWidth is shared across all plot areas, so each later area starts from
				// the width the earlier ones shrank to.
				plotArea.setWidth(adjustedWidth);
				plotArea.getXAxes().layoutAxes();
				plotArea.measureXAxisHeights();
				// The needed width is the larger of each margin and the matching x-axis extent,
				// plus the plot width. Example: margins 30 and 10 with plotAreaWidth 400 gives
				// 440, an overflow of 40, and a next try of 400 - 40 - 1 = 359, which totals 399
				// and ends the loop.
				float totalWidth = ((leftMargin < plotAreas.getMaxXAxisOffset()) ? plotAreas.getMaxXAxisOffset() : leftMargin) + adjustedWidth
						+ ((rightMargin < plotAreas.getMaxXAxisSize()) ? plotAreas.getMaxXAxisSize() : rightMargin);
				if (totalWidth > plotAreaWidth)
					overflow = totalWidth - plotAreaWidth;
				else
					overflow = 0.0f;
				// The extra 1 point makes every pass shrink the width, including the last one with
				// zero overflow, so the value carried on is one point below the width last set on
				// the plot area.
				adjustedWidth = adjustedWidth - overflow - 1.0f;
			}
			while (0.0f < overflow);

			// The right and bottom axis spaces are known only after the x axes are laid out at
			// their final width, so they are taken away here rather than in the first pass.
			remainingHeight -= (plotArea.getRightAxisSpace());
			topRows[i] += plotArea.getRightAxisSpace();
			remainingHeight -= (plotArea.getBottomAxisSpace());
			bottomRows[i] += plotArea.getBottomAxisSpace();
			if (suppressed)
				break;
		}

		float left;
		float columnWidth;
		// The plot column starts after the larger of the y-axis margin and the x-axis offset,
		// inside the left padding.
		if (plotAreas.getMaxXAxisOffset() > leftMargin)
			left = plotAreas.getMaxXAxisOffset() + leftPadding + getX();
		else
			left = leftMargin + leftPadding + getX();
		// When the legend sits on the left, the column also moves right by the width the legend
		// took (chart width minus plot width minus paddings and spacing) plus one more spacing.
		if (((LegendPlacement.LEFT_CENTER == legends.getPlacement())
				|| ((LegendPlacement.TOP_LEFT == legends.getPlacement()) && (LayOut.VERTICAL == legends.getLayout())) || ((LegendPlacement.BOTTOM_LEFT == legends
				.getPlacement()) && (LayOut.VERTICAL == legends.getLayout()))))
			columnWidth = left + (width - plotAreaWidth - leftPadding - chartLegendSpacing - rightPadding) + chartLegendSpacing;
		else
			columnWidth = left;
		// remainingHeight now holds only the space for plotting regions and is split evenly across
		// the plot areas.
		plotAreas.layoutPlotAreas(columnWidth, topRows, bottomRows, adjustedWidth, remainingHeight / plotAreas.size());
	}

	/**
	 * Runs only when at least one legend is visible. The first switch sizes the legends by layout
	 * and placement value and sets plotAreaWidth and legendExtent. The second pass sets each
	 * legend's position from those sizes. The constant 10 used throughout is the gap between
	 * neighbouring legends.
	 */
	private void layoutLegends()
	{
		boolean suppressed = PlotAreaElement.getSuppressed();
		if (0 < legends.getVisibleCount())
		{
			legendExtent = 0.0f;
			// The room across and down the chart after padding and one legend spacing.
			float horizSpacing = (getWidth() - leftPadding - rightPadding - (getChartLegendSpacing()));
			float vertSpacing = (getHeight() - topPadding - bottomPadding - (getChartLegendSpacing()));
			float totalLegendWidth = 0.0f;
			int lc = legends.getVisibleCount();
			// while suppressed, each case falls through into the following ones
			switch (legends.getLayout().getValue())
			{
				case 0:
					switch (legends.getPlacement().getValue())
					{
						case 3:
						case 4:
						{
							// Example: two legends whose required widths total 180 need 180 + 10 =
							// 190. With horizSpacing 490 the cap for two legends is 49 * 4 = 196,
							// so they fit and the plot gets 490 - 190 = 300.
							float totalWidth = (lc - 1) * 10 + getTotalLegendWidth();
							float maxIdealWidth;
							if (!suppressed && 1 == lc)
								maxIdealWidth = (horizSpacing / 10) * 3.5f;
							else if (!suppressed && 2 == lc)
								maxIdealWidth = (horizSpacing / 10) * 4.0f;
							else
								maxIdealWidth = (horizSpacing / 10) * 4.5f;
							// If they don't fit, the cap is split evenly: for the same cap of 196
							// each legend gets (196 - 10) / 2 = 93 and the plot keeps 490 - 196 =
							// 294.
							if (totalWidth < maxIdealWidth)
							{
								applyLegendWidth(totalWidth);
								plotAreaWidth = horizSpacing - totalWidth;
								if (!suppressed)
									break;
							}
							applyLegendWidth((maxIdealWidth - (lc - 1) * 10) / lc);
							plotAreaWidth = horizSpacing - maxIdealWidth;
							if (!suppressed)
								break;
						}
						case 0:
						case 5:
						{
							// For these placements the legends share the full padded width. Each
							// legend is sized to its own required width if they all fit, and
							// otherwise to an equal share of that width.
							float actualWidth = getTotalLegendWidth() + ((lc - 1) * 10);
							float maxIdealWidth = getWidth() - leftPadding - rightPadding;
							boolean fits = actualWidth < maxIdealWidth;
							if (fits)
							{
								for (int j = 0; j < legends.size(); j++)
								{
									Legend legend = legends.getLegend(j);
									if ((legend.getVisible()) && (0 < legend.countVisibleLabels()))
									{
										legend.arrangeLabels(legend.getRequiredWidth());
										totalLegendWidth += legend.getWidth();
									}
									if (suppressed)
										break;
								}
							}
							if (!fits || suppressed)
							{
								float leftWidth = (maxIdealWidth - (lc - 1) * 10) / lc;
								for (int j = 0; j < legends.size(); j++)
								{
									Legend legend = legends.getLegend(j);
									if ((legend.getVisible()) && (0 < legend.countVisibleLabels()))
									{
										legend.setWidth(leftWidth);
										totalLegendWidth += legend.getWidth();
									}
									if (suppressed)
										break;
								}
							}
							// The legends take height here rather than width, so the plot areas
							// keep the full padded width.
							plotAreaWidth = (getWidth() - leftPadding - rightPadding);
							float ml = getMaxLegendHeight();
							// The legend height is capped at 35% of the vertical room, even though
							// the name suggests half.
							float halfHeight = (vertSpacing / 10) * 3.5f;
							if (ml < halfHeight)
							{
								legendExtent = ml;
								if (!suppressed)
									break;
							}
							legendExtent = halfHeight;
							if (!suppressed)
								break;
						}
						case 1:
						case 2:
						case 6:
						case 7:
						{
							// Here the space available to the legends is horizSpacing plus the
							// spacing that was taken away above, that is, the full padded width.
							if (getTotalLegendWidth() + (lc - 1) * 10 < chartLegendSpacing + horizSpacing)
							{
								for (int j = 0; j < legends.size(); j++)
								{
									Legend legend = legends.getLegend(j);
									if ((legend.getVisible()) && (0 < legend.countVisibleLabels()))
										legend.arrangeLabels(legend.getRequiredWidth());
									if (suppressed)
										break;
								}
								if (suppressed)
									applyLegendWidth((chartLegendSpacing + horizSpacing - (lc - 1) * 10) / lc);
							}
							else
								applyLegendWidth((chartLegendSpacing + horizSpacing - (lc - 1) * 10) / lc);
							plotAreaWidth = chartLegendSpacing + horizSpacing;
							float ml = getMaxLegendHeight();
							float halfHeight = (vertSpacing / 10) * 3.5f;
							if (ml < halfHeight)
							{
								legendExtent = ml;
								if (suppressed)
									legendExtent = halfHeight;
							}
							else
								legendExtent = halfHeight;
						}
						default:
							break;
					}
					if (!suppressed)
						break;
				case 1:
					switch (legends.getPlacement().getValue())
					{
						case 3:
						case 4:
						{
							// Legends stacked beside the chart: all of them use the widest
							// required width, capped at 35% of the horizontal room, and their
							// heights add up into legendExtent.
							float fifth = 3.5f * (horizSpacing / 10);
							float wl = getMaxLegendWidth();
							if (wl < fifth)
							{
								for (int j = 0; j < legends.size(); j++)
								{
									Legend legend = legends.getLegend(j);
									if ((legend.getVisible()) && (0 < legend.countVisibleLabels()))
									{
										legend.setWidth(wl);
										legendExtent = legend.getRequiredHeight() + legendExtent;
									}
									if (suppressed)
										break;
								}
								plotAreaWidth = horizSpacing - wl;
								if (!suppressed)
									break;
							}
							for (int j = 0; j < legends.size(); j++)
							{
								Legend legend = legends.getLegend(j);
								if ((legend.getVisible()) && (0 < legend.countVisibleLabels()))
								{
									legend.setWidth(fifth);
									legendExtent = legend.getRequiredHeight() + legendExtent;
								}
								if (suppressed)
									break;
							}
							plotAreaWidth = horizSpacing - fifth;
							if (!suppressed)
								break;
						}
						case 1:
						case 2:
						case 6:
						case 7:
						{
							float wl = getMaxLegendWidth();
							float fifth = (horizSpacing / 10) * 3.5f;
							if (wl < fifth)
							{
								applyLegendWidth(wl);
								plotAreaWidth = horizSpacing - wl;
								if (suppressed)
								{
									applyLegendWidth(wl);
									plotAreaWidth = horizSpacing - wl;
								}
							}
							else
							{
								wl = fifth;
								applyLegendWidth(wl);
								plotAreaWidth = horizSpacing - wl;
							}
							// Each stacked legend adds its height plus a 10-point gap, and its
							// height is set to exactly what it needs.
							for (int j = 0; j < legends.size(); j++)
							{
								Legend legend = legends.getLegend(j);
								if ((legend.getVisible()) && (0 < legend.countVisibleLabels()))
								{
									legendExtent += legend.getRequiredHeight() + 10.0f;
									legend.setHeightRaw(legend.getRequiredHeight());
								}
								if (suppressed)
									break;
							}
							if (!suppressed)
								break;
						}
						case 0:
						case 5:
						{
							float reqWidth = 0.0f;
							// Stacked legends above or below the chart: each is sized to its
							// required width if that is less than the padded width, and otherwise
							// to the padded width.
							float availableWidth = (getWidth() - leftPadding - (getRightPadding()));
							for (int j = 0; j < legends.size(); j++)
							{
								Legend legend = legends.getLegend(j);
								if ((legend.getVisible()) && (0 < legend.countVisibleLabels()))
								{
									reqWidth = legend.getRequiredWidth();
									if (reqWidth < availableWidth)
									{
										legend.arrangeLabels(reqWidth);
										if (suppressed)
											legend.setWidth(availableWidth);
									}
									else
										legend.setWidth(availableWidth);
								}
								if (suppressed)
									break;
							}
							plotAreaWidth = availableWidth;
							float hl = 0.0f;
							for (int j = 0; j < legends.size(); j++)
							{
								Legend legend = legends.getLegend(j);
								if ((legend.getVisible()) && (0 < legend.countVisibleLabels()))
								{
									float actualHeight = legend.getRequiredHeight();
									hl += 10.0f + actualHeight;
									legend.setHeight(actualHeight);
								}
								if (suppressed)
									break;
							}
							float halfHeight;
							// The height cap grows with the number of legends: 35% for one, 40%
							// for two and 45% for more. Past the cap, legendExtent is held at the
							// cap.
							if (!suppressed && 1 == lc)
								halfHeight = (vertSpacing / 10.0f) * 3.5f;
							else if (!suppressed && 2 == lc)
								halfHeight = (vertSpacing / 10) * 4.0f;
							else
								halfHeight = (vertSpacing / 10) * 4.5f;
							if (hl < halfHeight)
							{
								legendExtent = hl;
								if (suppressed)
									legendExtent = halfHeight;
							}
							else
								legendExtent = halfHeight;
						}
						default:
							break;
					}
					break;
				default:
					break;
			}

			// legendOffset moves each following legend along the row, and legendStartY moves it
			// down the column, in the positioning pass below.
			float legendOffset = 0.0f;
			float legendStartY = 0;
			if (((LegendPlacement.BOTTOM_CENTER == legends.getPlacement())
					|| (LegendPlacement.BOTTOM_LEFT == legends.getPlacement()) || (LegendPlacement.BOTTOM_RIGHT == legends.getPlacement()))
					&& ((LayOut.HORIZONTAL == legends.getLayout()) || (LayOut.VERTICAL == legends.getLayout()))
					|| ((LegendPlacement.BOTTOM_CENTER == legends.getPlacement()) && (LayOut.VERTICAL == legends.getLayout())))
			{
				// For bottom placements, the start is the top edge of the footer area inside the
				// bottom padding. Cases 5 then subtract legendExtent from it.
				legendStartY = (getY() + getHeight() - footerTitles.totalHeight() - bottomPadding);
				if (suppressed)
					legendStartY = getY() + headerTitles.totalHeight() + topPadding;
			}
			else
				legendStartY = getY() + headerTitles.totalHeight() + topPadding;
			// Simplified, this equals y + height - legendExtent - bottomPadding - footer height,
			// the same value as bottomLegendStartY. It is the start for stacked legends at
			// placement 5.
			float topLegendStartY = ((getY()) + chartLegendSpacing + topPadding + (headerTitles.totalHeight()) + ((getHeight() - legendExtent
					- topPadding - bottomPadding - (headerTitles.totalHeight()) - (footerTitles.totalHeight()) - chartLegendSpacing)));
			float bottomLegendStartY = (getY() + getHeight() - legendExtent - bottomPadding - (footerTitles.totalHeight()));
			// If the legends are taller than the chart, the bottom start is moved back to just
			// inside the top padding.
			if (bottomLegendStartY < getY())
				bottomLegendStartY = getY() + topPadding;
			for (int j = 0; j < legends.size(); j++)
			{
				Legend legend = legends.getLegend(j);
				if ((legend.getVisible()) && (0 < legend.countVisibleLabels()))
				{
					switch (legends.getLayout().getValue())
					{
						case 0:
							switch (legends.getPlacement().getValue())
							{
								case 2:
									legend.setX(getX() + rightPadding + legendOffset);
									legend.setY(getY() + (headerTitles.totalHeight()) + topPadding);
									legendOffset += legend.getWidth() + 10.0f;
									if (!suppressed)
										break;
								case 0:
								{
									legend.setY(legendStartY);
									// Legends in a row are spaced with equal gaps. Example: width
									// 500, padding 10 each side, legends 300 wide in total and two
									// legends gives (480 - 300) / 3 = 60 before each legend and
									// after the last. Negative gaps are clamped to zero.
									float legLeft = ((getWidth()) - leftPadding - rightPadding - totalLegendWidth) / (lc + 1);
									if (0.0f > legLeft)
										legLeft = 0.0f;
									legend.setX(getX() + leftPadding + legLeft + legendOffset);
									legendOffset += legLeft + legend.getWidth();
									if (!suppressed)
										break;
								}
								case 1:
									// Right-aligned rows take legends in reverse index order and
									// place them from the right edge leftward, so the first legend
									// ends up rightmost.
									legend = legends.getLegend(legends.getVisibleCount() - 1 - j);
									legend.setX(getX() + getWidth() - rightPadding - legendOffset - legend.getWidth());
									legend.setY(getY() + (headerTitles.totalHeight()) + topPadding);
									legendOffset += legend.getWidth() + 10.0f;
									if (!suppressed)
										break;
								case 6:
									legend.setX(getX() + leftPadding + legendOffset);
									legend.setY(getY() + getHeight() - bottomPadding - (footerTitles.totalHeight()) - legendExtent);
									legendOffset += legend.getWidth() + 10.0f;
									if (!suppressed)
										break;
								case 5:
								{
									legend.setY(legendStartY - legendExtent);
									float legLeft = ((getWidth()) - leftPadding - rightPadding - totalLegendWidth) / (lc + 1);
									legend.setX(getX() + leftPadding + legLeft + legendOffset);
									legendOffset += legLeft + legend.getWidth();
									if (!suppressed)
										break;
								}
								case 7:
									legend = legends.getLegend(legends.getVisibleCount() - 1 - j);
									legend.setX(getX() + getWidth() - rightPadding - legendOffset - legend.getWidth());
									legend.setY(getY() + getHeight() - (footerTitles.totalHeight()) - bottomPadding - legendExtent);
									legendOffset += legend.getWidth() + 10.0f;
									if (!suppressed)
										break;
								case 3:
								{
									// Half the height between header and footer. The legend is
									// centred on it by subtracting half its required height.
									float legStart = (getHeight() - (topPadding + bottomPadding + (headerTitles.totalHeight()) + (footerTitles
											.totalHeight()))) / 2.0f;
									legend.setX(getX() + leftPadding + legendOffset);
									legend.setY(legStart + (getY() + topPadding + (headerTitles.totalHeight())) - legend.getRequiredHeight() / 2.0f);
									legendOffset = legendOffset + legend.getWidth() + 10.0f;
									if (!suppressed)
										break;
								}
								case 4:
								{
									float legStart = (getHeight() - (topPadding + bottomPadding + (headerTitles.totalHeight()) + (footerTitles
											.totalHeight()))) / 2.0f;
									legend.setX(getX() + plotAreaWidth + leftPadding + legendOffset + chartLegendSpacing);
									legend.setY(legStart + (getY() + topPadding + (headerTitles.totalHeight())) - legend.getRequiredHeight() / 2.0f);
									legendOffset = legendOffset + legend.getWidth() + 10.0f;
								}
								default:
									break;
							}
							if (!suppressed)
								break;
						case 1:
							switch (legends.getPlacement().getValue())
							{
								case 2:
									legend.setX(getX() + rightPadding);
									legend.setY(legendStartY);
									legendStartY += legend.getHeight() + 10.0f;
									if (!suppressed)
										break;
								case 0:
									legend.setY(legendStartY);
									legend.setX((getWidth() - leftPadding - rightPadding - legend.getWidth()) / 2.0f + (getX() + leftPadding));
									legendStartY += legend.getHeight() + 10.0f;
									if (!suppressed)
										break;
								case 1:
									legend.setX(getX() + plotAreaWidth + chartLegendSpacing + leftPadding);
									legend.setY(legendStartY);
									legendStartY += legend.getHeight() + 10.0f;
									if (!suppressed)
										break;
								case 6:
									legend.setX(getX() + rightPadding);
									legend.setY(bottomLegendStartY);
									bottomLegendStartY += legend.getHeight() + 10.0f;
									if (!suppressed)
										break;
								case 5:
									legend.setY(topLegendStartY);
									legend.setX((getWidth() - leftPadding - rightPadding - legend.getWidth()) / 2.0f + (getX() + leftPadding));
									topLegendStartY += legend.getHeight() + 10.0f;
									if (!suppressed)
										break;
								case 7:
									legend.setX(getX() + plotAreaWidth + chartLegendSpacing + leftPadding);
									legend.setY(bottomLegendStartY);
									bottomLegendStartY += legend.getHeight() + 10.0f;
									if (!suppressed)
										break;
								case 3:
								{
									// Stacked legends at the side are spread with equal gaps: the
									// height left after titles, padding and legendExtent, divided
									// by lc + 1. The first gap is added only before the first
									// legend.
									float legline = (getHeight() - (topPadding + bottomPadding + (headerTitles.totalHeight())
											+ (footerTitles.totalHeight()) + legendExtent)) / (lc + 1);
									if (0 > legline)
										legline = 0;
									if (0 == j)
										legendStartY += legline;
									legend.setX(getX() + leftPadding);
									legend.setY(legendStartY);
									legendStartY = legendStartY + legend.getHeight() + legline;
									if (!suppressed)
										break;
								}
								case 4:
								{
									float legline = (getHeight() - (topPadding + bottomPadding + (headerTitles.totalHeight())
											+ (footerTitles.totalHeight()) + legendExtent)) / (lc + 1);
									if (0 > legline)
										legline = 0;
									legend.setX(getX() + plotAreaWidth + leftPadding + chartLegendSpacing);
									if (0 == j)
										legendStartY += legline;
									legend.setY(legendStartY);
									legendStartY = legendStartY + legend.getHeight() + legline;
								}
								default:
									break;
							}
							break;
						default:
							break;
					}
				}
				if (suppressed)
					break;
			}
		}
	}

	/**
	 * Adds up the required widths of visible legends, whether or not they have visible labels.
	 * Only the first legend counts while suppression is reported.
	 */
	private float getTotalLegendWidth()
	{
		float totalWidth = 0;
		boolean suppressed = PlotAreaElement.getSuppressed();
		for (int i = 0; i < legends.size(); i++)
		{
			Legend legend = legends.getLegend(i);
			if (legend.getVisible())
				totalWidth += legend.getRequiredWidth();
			if (suppressed)
				break;
		}
		return totalWidth;
	}

	/**
	 * Unlike its neighbours, this checks PlotAreaElement.isActive() and stops after the first
	 * legend when that is false.
	 */
	private float getMaxLegendHeight()
	{
		float maxHeight = 0;
		boolean active = PlotAreaElement.isActive();
		for (int i = 0; i < legends.size(); i++)
		{
			Legend legend = legends.getLegend(i);
			if ((legend.getVisible()) && (0 < legend.countVisibleLabels()))
			{
				float requiredHeight = legend.getRequiredHeight();
				if (maxHeight < requiredHeight)
					maxHeight = requiredHeight;
			}
			if (!active)
				break;
		}
		return maxHeight;
	}

	/**
	 * Largest required width among visible legends that have labels; zero if there are none.
	 */
	private float getMaxLegendWidth()
	{
		float maxWidth = 0;
		boolean active = PlotAreaElement.getSuppressed();
		for (int i = 0; i < legends.size(); i++)
		{
			Legend legend = legends.getLegend(i);
			if ((legend.getVisible()) && (0 < legend.countVisibleLabels()))
			{
				float requiredWidth = legend.getRequiredWidth();
				if (maxWidth < requiredWidth)
					maxWidth = requiredWidth;
			}
			if (active)
				break;
		}
		return maxWidth;
	}

	/**
	 * Layout runs before any output, so the background and border use the current size while
	 * titles, legends and plot areas use fresh positions. With auto layout off, only the series
	 * are refreshed, and earlier or manual positions are kept.
	 */
	@Override
	protected void drawRotated(PageWriter pageWriter)
	{
		// ====== Locals ======
		TagOptions tagOptions = null;
		boolean active = PlotAreaElement.isActive();

		// ====== Logic ======
		if (autoLayout)
		{
			layout();
			if (!active)
				plotAreas.refreshSeries();
		}
		else
			plotAreas.refreshSeries();

		// establish graphics mode
		pageWriter.setGraphicsMode();

		// tagged PDF
		if (null != pageWriter.getDocument().getTag())
		{
			// A tag set on the chart takes precedence. Otherwise a Figure structure element is
			// made, and its title becomes the alternate text.
			if (null != getTag())
				getTag().drawElement(pageWriter, this);
			else
			{
				StructureElement se = new StructureElement(TagType.getFigure(), true);
				se.setOrder(getTagOrder());
				se.drawElement(pageWriter, this);

				String altRep = null;
				// The alternate text is the header titles joined with titleSeparator, or the
				// footer titles if there are no headers. It stays null when neither list has
				// entries.
				if ((null != headerTitles) && (0 != headerTitles.size()))
				{
					if (1 != headerTitles.size())
					{
						altRep = headerTitles.getTitle(0).getTitle();
						for (int l = 1; headerTitles.size() > l; l++)
						{
							altRep = new StringBuffer().append(altRep).append(titleSeparator).append(headerTitles.getTitle(l).getTitle())
									.toString();
							if (!active)
								break;
						}
					}
					else
						altRep = headerTitles.getTitle(0).getTitle();
				}
				else if ((null != footerTitles) && (0 != footerTitles.size()))
				{
					if (1 != footerTitles.size())
					{
						altRep = footerTitles.getTitle(0).getTitle();
						for (int l = 1; footerTitles.size() > l; l++)
						{
							altRep = new StringBuffer().append(altRep).append(titleSeparator).append(footerTitles.getTitle(l).getTitle())
									.toString();
							if (!active)
								break;
						}
					}
					else
						altRep = footerTitles.getTitle(0).getTitle();
				}
				se.setTitle(altRep);
				if (!active)
					getTag().drawElement(pageWriter, this);
			}

			// The document's tag options are saved and then cleared, so the titles, legends and
			// plot areas drawn next do not open structure elements of their own inside the figure.
			tagOptions = pageWriter.getDocument().getTag();

			pageWriter.getDocument().setTag(null);
		}

		// draw background
		if (null != backgroundColor)
		{
			// Background and border are drawn first so the rest of the chart is painted over them.
			// They use the chart's full width and height, not the padded area.
			pageWriter.setFillColor(backgroundColor);
			pageWriter.write_re(getX(), getY(), width, getHeight());
			pageWriter.write_f();
		}

		// draw border
		if ((null != borderColor) && (LineStyle.getNone() != borderStyle))
		{
			// The border is skipped when there is no colour or the style is the none line style.
			pageWriter.setLineStyle(borderStyle);
			pageWriter.setStrokeColor(borderColor);
			pageWriter.setLineWidth(borderWidth);
			pageWriter.write_re(getX(), getY(), width, getHeight());
			pageWriter.write_S();
		}

		// headers and footers
		if (null != headerTitles)
			headerTitles.drawChartTitles(pageWriter, DataLabelAlignment.JUSTIFY2);

		if (null != footerTitles)
			footerTitles.drawChartTitles(pageWriter, DataLabelAlignment.POSITION_AUTO2);

		// draw legends
		legends.draw(pageWriter);

		// each plot area
		plotAreas.drawPlotAreas(pageWriter);

		// tagged PDF
		if (null != tagOptions)
		{
			// Restores the saved tag options and closes the chart's structure element. This runs
			// only when the options were saved above.
			pageWriter.getDocument().setTag(tagOptions);
			getTag().endStructure(pageWriter);
		}
	}

	public Legend getFirstLegend()
	{
		// Returns the legend at index 0; the null branch covers a missing list, which the
		// constructors always create.
		return (null != legends) ? legends.getLegend(0) : null;
	}

	@Override
	protected void checkLicense(long timestamp)
	{
	}

	// ====== Properties ======
	public boolean getAutoLayout()
	{
		return autoLayout;
	}

	public Color getBackgroundColor()
	{
		return backgroundColor;
	}

	public Color getBorderColor()
	{
		return borderColor;
	}

	public LineStyle getBorderStyle()
	{
		return borderStyle;
	}

	public float getBorderWidth()
	{
		return borderWidth;
	}

	public float getBottomPadding()
	{
		return bottomPadding;
	}

	public float getChartLegendSpacing()
	{
		return chartLegendSpacing;
	}

	public Font getFont()
	{
		return font;
	}

	public float getFontSize()
	{
		return fontSize;
	}

	public TitleList getFooterTitles()
	{
		return footerTitles;
	}

	public TitleList getHeaderTitles()
	{
		return headerTitles;
	}

	@Override
	public float getHeight()
	{
		return super.getHeight();
	}

	public float getLeftPadding()
	{
		return leftPadding;
	}

	public LegendList getLegends()
	{
		return legends;
	}

	public PlotAreaList getPlotAreas()
	{
		return plotAreas;
	}

	public PlotArea getPrimaryPlotArea()
	{
		return plotAreas.getDefaultPlotArea();
	}

	public float getRightPadding()
	{
		return rightPadding;
	}

	public Color getTextColor()
	{
		return textColor;
	}

	public float getTopPadding()
	{
		return topPadding;
	}

	public float getWidth()
	{
		return width;
	}

	@Override
	public float getX()
	{
		return super.getX();
	}

	@Override
	public float getY()
	{
		return super.getY();
	}

	@Override
	public byte getKind()
	{
		return 68;
	}

	/**
	 * Order matters: series are refreshed first, and legends are laid out before plot areas
	 * because the plot layout reads the plotAreaWidth and legendExtent they set. With no plot
	 * areas only the legends are laid out.
	 */
	public void layout()
	{
		plotAreas.refreshSeries();
		layoutLegends();
		if (0 < plotAreas.size())
			layoutPlotAreas();
	}

	public void setAutoLayout(boolean value)
	{
		autoLayout = value;
	}

	public void setBackgroundColor(Color value)
	{
		backgroundColor = value;
	}

	public void setBorderColor(Color borderColor)
	{
		this.borderColor = borderColor;
	}

	public void setBorderStyle(LineStyle value)
	{
		borderStyle = value;
	}

	public void setBorderWidth(float value)
	{
		borderWidth = value;
	}

	public void setBottomPadding(float value)
	{
		bottomPadding = value;
	}

	public void setChartLegendSpacing(float value)
	{
		chartLegendSpacing = value;
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	public void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
	}

	@Override
	public void setHeight(float height)
	{
		super.setHeight(height);
	}

	public void setLeftPadding(float value)
	{
		leftPadding = value;
	}

	public void setRightPadding(float value)
	{
		rightPadding = value;
	}

	public void setTopPadding(float value)
	{
		topPadding = value;
	}

	/**
	 * Only stores the width. Plot and legend sizes are recomputed on the next layout or draw with
	 * auto layout on.
	 */
	public void setWidth(float value)
	{
		width = value;
	}

	@Override
	public void setX(float value)
	{
		super.setX(value);
	}

	@Override
	public void setY(float value)
	{
		super.setY(value);
	}
}
