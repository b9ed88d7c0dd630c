/*
 * Works out the stacked extents of a line chart and passes per-point totals to its elements for
 * drawing and labelling. Value lists are rebuilt before their counts are read: drawSeries also
 * computes path commands, getPointCount and getMinLimit only rebuild values. The point count is
 * the largest value count among the elements, so a shorter list simply has no value at later
 * points. layoutElements and renderElements walk running sums down each point's stack and pass the
 * lowest and highest to updateMinValue and updateMaxValue. computeStackedTotals sums absolute
 * values per point, and drawSeries and drawDataLabels hand that array to every element.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Base class for a stacked line series.
 */
public abstract class StackedLineSeries extends StackedSeries {
	/**
	 * Initializes a new instance of the StackedLineSeries class.
	 * 
	 * @param xAxis
	 *            The x-axis
	 * @param yAxis
	 *            The y-axis
	 */
	StackedLineSeries(XAxis xAxis, YAxis yAxis) {

		super(xAxis, yAxis, false);

		// Unlike the stacked bar and column series, lines are drawn in front of the axis rather
		// than behind it.
		super.setDrawBehindAxis(false);
	}

	/**
	 * Writes the graphics associated with a line series to the PDF page
	 * description stream.
	 * 
	 * @param pageWriter
	 *            The page writer
	 */
	@Override
	public void drawSeries(PageWriter pageWriter) {

		// The first pass rebuilds each non-empty value list and its path commands, and records the
		// largest value count as the number of points.
		float[] computeStackedTotals = null;
		int maxRuns = 0;
		String cachedFormat = XYSeries.getCachedFormat();
		int index = 0;
		while (index < this.getElements().size()) {
			StackedLineSeriesElement stackedLineSeriesElement = (StackedLineSeriesElement) this
					.getElements().get(index);
			if (stackedLineSeriesElement.getValueList().size() > 0) {
				stackedLineSeriesElement.getValueList().rebuildValues();
				stackedLineSeriesElement.getValueList().computePathCommands();
			}

			if (stackedLineSeriesElement.getValueList().countValues() > maxRuns) {
				maxRuns = stackedLineSeriesElement.getValueList().countValues();
			}
			index++;
			if (cachedFormat != null) {
				break;
			}
		}

		// Totals are computed only after the rebuild loop, so they read current values and cover
		// every point of the longest list.
		computeStackedTotals = this.computeStackedTotals(maxRuns);
		int index2 = 0;
		while (index2 < this.getElements().size()) {
			// Each element gets the shared totals, its own position and the whole element list, so
			// it can relate its values to the other elements.
			if (index2 != 0) {
				((StackedLineSeriesElement) this.getElements().get(index2))
						.draw(pageWriter, computeStackedTotals, index2,
								this.getElements());
				if (cachedFormat != null) {
					((StackedLineSeriesElement) this.getElements().get(index2))
							.draw(pageWriter, computeStackedTotals, index2,
									this.getElements());
				}
			} else
				((StackedLineSeriesElement) this.getElements().get(index2)).draw(
						pageWriter, computeStackedTotals, index2,
						this.getElements());
			index2++;
			if (cachedFormat != null) {
				break;
			}
		}
	}

	/**
	 * Sums the absolute values of all elements at each point.
	 * 
	 * @param maxRuns
	 *            The number of points
	 * @return The summed values per point
	 */
	float[] computeStackedTotals(int maxRuns) {

		// Each entry is the sum of the absolute values at that point; for values 3, -2 and 5 the
		// total is 10. getValueOrZero makes a list shorter than maxRuns add nothing past its end.
		float[] array = new float[maxRuns];
		String cachedFormat = XYSeries.getCachedFormat();
		int index = 0;
		while (index < maxRuns) {
			int index2 = 0;
			float num = 0.0f;

			while (index2 < this.getElements().size()) {
				StackedLineSeriesElement stackedLineSeriesElement = (StackedLineSeriesElement) this
						.getElements().get(index2);
				float num2;
				// Negative values are flipped so they add to the total's magnitude instead of
				// cancelling positive ones.
				if (stackedLineSeriesElement.getValueList().getValueOrZero(index) < 0.0f) {
					num2 = stackedLineSeriesElement.getValueList().getValueOrZero(index) * -1.0f;
					if (cachedFormat != null) {
						num2 = stackedLineSeriesElement.getValueList().getValueOrZero(index);
					}
				} else
					num2 = stackedLineSeriesElement.getValueList().getValueOrZero(index);
				num += num2;
				index2++;
				if (cachedFormat != null) {
					break;
				}
			}
			array[index] = num;
			index++;
			if (cachedFormat != null) {
				break;
			}
		}
		return array;
	}

	/**
	 * Writes the data labels for a line series to the PDF page description
	 * stream.
	 * 
	 * @param pageWriter
	 *            The page writer
	 */
	@Override
	public void drawDataLabels(PageWriter pageWriter) {

		// Unlike drawSeries, this pass does not rebuild the value lists, so the counts are those
		// of the last rebuild.
		int maxRuns = 0;
		String cachedFormat = XYSeries.getCachedFormat();
		float[] computeStackedTotals = null;
		int index = 0;
		while (index < this.getElements().size()) {
			StackedLineSeriesElement stackedLineSeriesElement = (StackedLineSeriesElement) this
					.getElements().get(index);
			if (stackedLineSeriesElement.getValueList().countValues() > maxRuns) {
				maxRuns = stackedLineSeriesElement.getValueList().countValues();
			}
			index++;
			if (cachedFormat != null) {
				break;
			}
		}

		computeStackedTotals = this.computeStackedTotals(maxRuns);
		int index2 = 0;
		while (index2 < this.getElements().size()) {
			StackedLineSeriesElement stackedLineSeriesElement = (StackedLineSeriesElement) this
					.getElements().get(index2);
			// Null elements and elements with empty value lists get no labels.
			if (stackedLineSeriesElement != null
					&& stackedLineSeriesElement.getValueList().size() > 0) {
				stackedLineSeriesElement.drawLabel(pageWriter,
						computeStackedTotals);
			}
			index2++;
			if (cachedFormat != null) {
				break;
			}
		}
	}

	/**
	 * Gets the largest run count among the stacked line elements.
	 * 
	 * @return The largest run count.
	 */
	@Override
	public float getMinLimit() {

		// Returns the largest value count as a float, not a value limit; elements of other types
		// are ignored, and 0 is returned when there are none.
		float num = 0.0f;
		String cachedFormat = XYSeries.getCachedFormat();
		int index = 0;
		while (index < this.getElements().size()) {
			if ((SeriesElement) this.getElements().get(index) instanceof StackedLineSeriesElement) {
				((StackedLineSeriesElement) this.getElements().get(index)).getValueList()
						.rebuildValues();
				if (num < ((StackedLineSeriesElement) this.getElements().get(
						index)).getValueList().countValues()) {
					num = ((StackedLineSeriesElement) this.getElements().get(
							index)).getValueList().countValues();
				}
			}
			index++;
			if (cachedFormat != null) {
				break;
			}
		}
		return num;
	}

	/**
	 * Finds the lowest running sum at each point and updates the minimum value
	 * with the smallest one.
	 */
	@Override
	public void layoutElements() {

		// For each point the values are added in element order, and the lowest running sum is
		// kept. Values 4, -6 and 1 give sums 4, -2 and -1, so -2 is kept.
		int pointCount = this.getPointCount();
		String cachedFormat = XYSeries.getCachedFormat();
		float[] array = new float[pointCount];

		int index = 0;
		while (index < pointCount) {
			float num = 0.0f;
			int index2 = 0;
			// Starting at 0 means a point whose sums are all positive contributes 0, so the
			// minimum never rises above 0.
			float num2 = 0.0f;

			while (index2 < this.getElements().size()) {
				num += ((StackedLineSeriesElement) this.getElements().get(index2)).getValueList().getValueOrZero(
						index);
				if (num < num2) {
					num2 = num;
				}
				index2++;
				if (cachedFormat != null) {
					break;
				}
			}
			array[index] = num2;
			index++;
			if (cachedFormat != null) {
				break;
			}
		}

		if (pointCount > 0) {
			// After sorting, the first entry is the smallest; the guard keeps an empty array from
			// being indexed.
			Arrays.sort(array);
			super.updateMinValue(array[0]);
		}
	}

	/**
	 * Finds the highest running sum at each point and updates the maximum
	 * value with the largest one.
	 */
	@Override
	public void renderElements() {

		// Same running sum as layoutElements but keeps the highest; values 4, -6 and 1 give 4.
		int pointCount = this.getPointCount();
		String cachedFormat = XYSeries.getCachedFormat();
		float[] array = new float[pointCount];

		int index = 0;
		while (index < pointCount) {
			float num = 0.0f;
			int index2 = 0;
			// Starting at 0 keeps a point with only negative sums at 0, so the maximum never drops
			// below 0.
			float num2 = 0.0f;

			while (index2 < this.getElements().size()) {
				num += ((StackedLineSeriesElement) this.getElements().get(index2)).getValueList().getValueOrZero(
						index);
				if (num > num2) {
					num2 = num;
				}
				index2++;
				if (cachedFormat != null) {
					break;
				}
			}
			array[index] = num2;
			index++;
			if (cachedFormat != null) {
				break;
			}
		}

		if (pointCount > 0) {
			Arrays.sort(array);
			super.updateMaxValue(array[pointCount - 1]);
		}
	}

	/**
	 * Rebuilds each non-empty value list and returns the largest value count, or 0 when there are
	 * no elements.
	 */
	int getPointCount() {

		int maxRuns = 0;
		String cachedFormat = XYSeries.getCachedFormat();
		int index = 0;
		while (index < this.getElements().size()) {
			StackedLineSeriesElement stackedLineSeriesElement = (StackedLineSeriesElement) this
					.getElements().get(index);
			if (stackedLineSeriesElement.getValueList().size() > 0) {
				stackedLineSeriesElement.getValueList().rebuildValues();
			}

			if (stackedLineSeriesElement.getValueList().countValues() > maxRuns) {
				maxRuns = stackedLineSeriesElement.getValueList().countValues();
			}
			index++;
			if (cachedFormat != null) {
				break;
			}
		}
		return maxRuns;
	}

}
