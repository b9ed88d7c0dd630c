package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Base class for a vertical stacked column series.
 */
public abstract class StackedColumnSeries extends StackedSeries {
	/**
	 * Position of this series among its owner's series. Each element's draw call receives it, and
	 * it is 0 until setSeriesIndex is called.
	 */
	private int seriesIndex;

	/**
	 * Initializes a new instance of the StackedColumnSeries class.
	 * 
	 * @param xAxis
	 *            The X Axis
	 * @param yAxis
	 *            The Y Axis
	 */
	StackedColumnSeries(XAxis xAxis, YAxis yAxis) {

		super(xAxis, yAxis, false);

		// Column series are flagged to draw behind the axes, as bar series are.
		super.setDrawBehindAxis(true);
	}

	/**
	 * Internal method to get access to the elements array.
	 * 
	 * @return Array of StackedColumnSeriesElement objects
	 */
	private StackedColumnSeriesElement[] getColumnElements() {

		StackedColumnSeriesElement[] array = new StackedColumnSeriesElement[this.getElements().size()];
		String cachedFormat = XYSeries.getCachedFormat();
		int index = 0;
		while (index < this.getElements().size()) {
			array[index] = (StackedColumnSeriesElement) this.getElements().get(index);
			// Updating values while copying the elements means every caller of this method sees
			// refreshed column values.
			array[index].getValueList().fillValues();
			index++;
			if (cachedFormat != null) {
				break;
			}
		}
		return array;
	}

	/**
	 * Internal method used to set the index of a series with respect to its
	 * owner.
	 * 
	 * @param seriesIndex
	 *            The series index
	 */
	void setSeriesIndex(final int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	/**
	 * Writes the graphics associated with a column series to the PDF page
	 * description stream.
	 * 
	 * @param pageWriter
	 *            The page writer
	 */
	@Override
	public void drawSeries(PageWriter pageWriter) {

		StackedColumnSeriesElement[] array = this.getColumnElements();

		int maxColumnCount = 0;

		String cachedFormat = XYSeries.getCachedFormat();
		if (this instanceof DateTimeStackedColumnSeries) {
			// A date-time column series sizes its slots from the date-time stacked column count.
			// Any other column series uses the general stacked column count.
			maxColumnCount = this.getPlotArea().getSeries().getDateTimeStackedColumnCount();
			if (cachedFormat != null) {
				maxColumnCount = this.getPlotArea().getSeries().getIndexedStackedColumnCount();
			}
		} else
			maxColumnCount = this.getPlotArea().getSeries().getIndexedStackedColumnCount();

		int index = 0;
		while (index < array.length) {
			array[index].draw(pageWriter, array, index, this.seriesIndex, maxColumnCount);
			index++;
			if (cachedFormat != null) {
				break;
			}
		}

	}

	/**
	 * Writes the data labels for a column series to the PDF page description
	 * stream.
	 * 
	 * @param pageWriter
	 *            The page writer
	 */
	@Override
	public void drawDataLabels(PageWriter pageWriter) {

		String cachedFormat = XYSeries.getCachedFormat();
		int index = 0;
		while (index < this.getElements().size()) {
			((StackedColumnSeriesElement) this.getElements().get(index))
					.drawLabel(pageWriter);
			index++;
			if (cachedFormat != null) {
				break;
			}
		}
	}

	/**
	 * Sums the negative values of each stack and updates the minimum value
	 * with the smallest sum.
	 */
	@Override
	public void layoutElements() {

		StackedColumnSeriesElement[] array = this.getColumnElements();
		int maxStackedColumnCount = this.getMaxStackedColumnCount();
		// Negative totals, one per stack position, all starting at 0. Positions with only positive
		// values leave 0, which keeps the minimum at or below 0.
		float[] array2 = new float[maxStackedColumnCount];

		String cachedFormat = XYSeries.getCachedFormat();
		int index = 0;
		while (index < maxStackedColumnCount) {
			int index2 = 0;
			while (index2 < array.length) {
				float[] array3;
				// The length check skips positions past the end of a shorter element's values.
				if ((array3 = array[index2].getValueList().getValues())
						.length > index && array3[index] < 0.0f) {
					float[] array4;
					(array4 = array2)[index] = array4[index] + array3[index];
				}
				index2++;
				if (cachedFormat != null) {
					break;
				}
			}
			index++;
			if (cachedFormat != null) {
				break;
			}
		}

		// An empty array means no stack positions, and the minimum is left unchanged.
		if (maxStackedColumnCount > 0) {
			// Sorting ascending brings the smallest total to index 0. For example, {-2, -9, 0}
			// sorts to {-9, -2, 0}, giving -9.
			Arrays.sort(array2);
			this.updateMinValue(array2[0]);
		}
	}

	/**
	 * Sums the positive values of each stack and updates the maximum value
	 * with the largest sum.
	 */
	@Override
	public void renderElements() {

		StackedColumnSeriesElement[] array = this.getColumnElements();

		String cachedFormat = XYSeries.getCachedFormat();
		int maxStackedColumnCount = this.getMaxStackedColumnCount();
		float[] array2 = new float[maxStackedColumnCount];
		int index = 0;
		while (index < maxStackedColumnCount) {
			int index2 = 0;
			while (index2 < array.length) {
				float[] array3;
				if ((array3 = array[index2].getValueList().getValues())
						.length > index && array3[index] > 0.0f) {
					float[] array4;
					(array4 = array2)[index] = array4[index] + array3[index];
				}
				index2++;
				if (cachedFormat != null) {
					break;
				}
			}
			index++;
			if (cachedFormat != null) {
				break;
			}
		}
		if (maxStackedColumnCount > 0) {
			Arrays.sort(array2);

			// The largest positive total sits last after sorting. For example, {4, 0, 11} yields
			// 11.
			this.updateMaxValue(array2[maxStackedColumnCount - 1]);
		}
	}
}
