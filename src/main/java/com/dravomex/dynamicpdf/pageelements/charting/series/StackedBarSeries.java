package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Base class for a horizontal stacked bar series.
 */
public abstract class StackedBarSeries extends StackedSeries {
	/**
	 * Position of this series among its owner's series. It is passed to every element's draw call
	 * and stays 0 until setSeriesIndex is called.
	 */
	private int seriesIndex;

	/**
	 * Initializes a new instance of the StackedBarSeries class.
	 * 
	 * @param xAxis
	 *            The X Axis
	 * @param yAxis
	 *            The Y Axis
	 */
	StackedBarSeries(XAxis xAxis, YAxis yAxis) {

		super(xAxis, yAxis, false);
		// Bar series are flagged to draw behind the axes. StackedLineSeries sets this flag to
		// false.
		super.setDrawBehindAxis(true);
	}

	/**
	 * Internal method to get access to the elements array.
	 * 
	 * @return Array of StackedBarSeriesElement objects
	 */
	private StackedBarSeriesElement[] getBarElements() {

		StackedBarSeriesElement[] array = new StackedBarSeriesElement[this.getElements().size()];
		String cachedFormat = XYSeries.getCachedFormat();
		int index = 0;
		while (index < this.getElements().size()) {
			array[index] = (StackedBarSeriesElement) this.getElements().get(index);
			// Each element's values are updated here, so draw, layoutElements and renderElements
			// all read current bar values without a separate update step.
			array[index].getValueList().updateValues();
			index++;
			if (cachedFormat != null) {
				break;
			}
		}
		return array;
	}

	/**
	 * Internal method used to set the index of a series with respect to its
	 * owner
	 * 
	 * @param seriesIndex
	 *            The series index
	 */
	void setSeriesIndex(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	/**
	 * Writes the graphics associated with a bar series to the PDF page description
	 * stream.
	 * 
	 * @param pageWriter
	 *            The page writer
	 */
	@Override
	public void drawSeries(PageWriter pageWriter) {

		StackedBarSeriesElement[] array = this.getBarElements();
		int maxBarCount = 0;
		String cachedFormat = XYSeries.getCachedFormat();
		if (this instanceof DateTimeStackedBarSeries) {
			// Date-time bar series take their slot count from the date-time stacked bar count. All
			// other bar series use the plain stacked bar count.
			maxBarCount = this.getPlotArea().getSeries().getDateTimeStackedBarCount();
			if (cachedFormat != null) {
				maxBarCount = this.getPlotArea().getSeries().getIndexedStackedBarCount();
			}
		} else
			maxBarCount = this.getPlotArea().getSeries().getIndexedStackedBarCount();

		int index = 0;
		while (index < array.length) {
			array[index].draw(pageWriter, array, index, this.seriesIndex, maxBarCount);
			index++;
			if (cachedFormat != null) {
				break;
			}
		}
	}

	/**
	 * Writes the data labels for a bar series to the PDF page description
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
			((StackedBarSeriesElement) this.getElements().get(index)).drawLabel(pageWriter);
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

		StackedBarSeriesElement[] array = this.getBarElements();
		int maxStackedColumnCount = this.getMaxStackedColumnCount();
		// One total per stack position, starting at 0. A position with no negative values stays at
		// 0, so the minimum passed on is never above 0.
		float[] array2 = new float[maxStackedColumnCount];
		String cachedFormat = XYSeries.getCachedFormat();
		int index = 0;
		while (index < maxStackedColumnCount) {
			int index2 = 0;

			while (index2 < array.length) {
				float[] array3 = array[index2].getValueList().getValues();
				// An element with fewer values than the stack count adds nothing at the positions
				// it lacks.
				if (index < array3.length && array3[index] < 0.0f) {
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
			// The ascending sort puts the most negative total first. For example, totals {-3, 0,
			// -7} become {-7, -3, 0}, and -7 becomes the minimum.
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

		StackedBarSeriesElement[] array = this.getBarElements();
		int maxStackedColumnCount = this.getMaxStackedColumnCount();
		float[] array2 = new float[maxStackedColumnCount];
		String cachedFormat = XYSeries.getCachedFormat();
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

			// After the ascending sort, the last entry is the largest positive total. It is 0 when
			// no element has a positive value.
			this.updateMaxValue(array2[maxStackedColumnCount - 1]);
		}
	}

}
