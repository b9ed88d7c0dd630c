package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Represents a axis in a chart area that has date time labels.
 */
public class DateTimeXAxis extends XAxis
{

	private static final String[] messages;
	private Calendar max;
	private Calendar min;
	private DateTimeType dateTimeType = DateTimeType.UNDEFINED;
	private DateTimeAxisHelper scale;

	/*
	 * Builds the message table from length-prefixed encoded chunks.
	 */
	static
	{
		final String[] decoded = new String[3];
		int index = 0;
		final int length = ""
				.length();
		int offset = -1;
		char chunkLength = '2';
		while (length > 0)
		{
			final int start = offset + 1;
			final String message = decode(232,
					toChars(""
					.substring(start, start + chunkLength)));
			final int nextIndex = index + 1;
			decoded[index] = message;
			offset = chunkLength + start;
			if (offset >= length)
			{
				break;
			}
			chunkLength = ""
					.charAt(offset);
			index = nextIndex;
		}
		messages = decoded;
	}

	/*
	 * Computes the numeric range and the automatic labels of the axis from
	 * the date bounds.
	 */
	private void computeLabelRange()
	{
		int startLabelRange = 0;
		int endLabelRange = 0;
		if (dateTimeType == DateTimeType.YEAR)
		{
			endLabelRange = maximumDate.get(Calendar.YEAR);
			startLabelRange = minimumDate.get(Calendar.YEAR);
		}

		if (dateTimeType == DateTimeType.MONTH)
		{
			endLabelRange = maximumDate.get(Calendar.MONTH);
			startLabelRange = minimumDate.get(Calendar.MONTH);

			if (maximumDate.get(Calendar.YEAR) > minimumDate.get(Calendar.YEAR))
			{
				endLabelRange
						= (int) scale.getElapsedUnits(
							maximumDate, minimumDate, dateTimeType)
								+ startLabelRange;
			}
		}

		if (dateTimeType == DateTimeType.DAY)
		{
			endLabelRange = maximumDate.get(Calendar.DAY_OF_MONTH);
			startLabelRange = minimumDate.get(Calendar.DAY_OF_MONTH);
			if (maximumDate.get(Calendar.MONTH) > minimumDate.get(Calendar.MONTH))
			{
				endLabelRange
						= (int) scale.getElapsedUnits(
							maximumDate, minimumDate, dateTimeType)
								+ startLabelRange;
			}
		}

		if (dateTimeType == DateTimeType.HOUR)
		{
			endLabelRange = maximumDate.get(Calendar.HOUR);
			startLabelRange = minimumDate.get(Calendar.HOUR);
			if (maximumDate.get(Calendar.DAY_OF_MONTH) 
					> minimumDate.get(Calendar.DAY_OF_MONTH))
			{
				endLabelRange = (int) scale.getElapsedUnits(
					maximumDate, minimumDate, dateTimeType) + startLabelRange;
			}
		}

		if (dateTimeType == DateTimeType.MINUTE)
		{
			endLabelRange = maximumDate.get(Calendar.MINUTE);
			startLabelRange = minimumDate.get(Calendar.MINUTE);
			if (maximumDate.get(Calendar.HOUR) > minimumDate.get(Calendar.HOUR))
			{
				endLabelRange = (int) scale.getElapsedUnits(
					maximumDate, minimumDate, dateTimeType) + startLabelRange;
			}
		}

		if (dateTimeType == DateTimeType.SECOND)
		{
			endLabelRange = maximumDate.get(Calendar.SECOND);
			startLabelRange = minimumDate.get(Calendar.SECOND);

			if (maximumDate.get(Calendar.MINUTE) > minimumDate.get(Calendar.MINUTE))
			{
				endLabelRange = (int) scale.getElapsedUnits(
					maximumDate, minimumDate, dateTimeType) + startLabelRange;
			}
		}

		if (interval == 0)
		{
			if (endLabelRange - startLabelRange > 10)
			{
				calculateInterval(endLabelRange - startLabelRange);
			}
			else
			{
				interval = (float) 1;
			}
		}

		// Populate auto label list
		minimum = startLabelRange;
		maximum = endLabelRange;
		if (labels.isVisible())
		{
			positionLabels();

			if (labels.getAutoLabels())
			{
				final DateTimeXAxisLabelList autoLabelList = new DateTimeXAxisLabelList();

				final Calendar tempCal = (Calendar) minimumDate.clone();

				while (tempCal.getTimeInMillis() 
						<= maximumDate.getTimeInMillis())
				{
					DateTimeXAxisLabel label = null;
					if (getLabelFormat() == null)
					{
						label = new DateTimeXAxisLabel(
								String.valueOf(dateTimeType == DateTimeType.MONTH ? tempCal.get(Calendar.MONTH) + 1 : startLabelRange),
								(Calendar) tempCal.clone());
					}
					else
					{
						final SimpleDateFormat sdf
								= new SimpleDateFormat(labelListFormat);
						label = new DateTimeXAxisLabel(
								sdf.format(tempCal.getTime()),
								(Calendar) tempCal.clone());
					}

					if (dateTimeType == DateTimeType.YEAR)
					{
						tempCal.add(Calendar.YEAR, (int) interval);
					}

					if (dateTimeType == DateTimeType.MONTH)
					{
						tempCal.add(Calendar.MONTH, (int) interval);
					}

					if (dateTimeType == DateTimeType.DAY)

					{
						tempCal.add(Calendar.DAY_OF_MONTH,
								(int) interval);
					}

					if (dateTimeType == DateTimeType.HOUR)
					{
						tempCal.add(Calendar.HOUR, (int) interval);
					}

					if (dateTimeType == DateTimeType.MINUTE)
					{
						tempCal.add(Calendar.MINUTE, (int) interval);
					}

					if (dateTimeType == DateTimeType.SECOND)
					{
						tempCal.add(Calendar.SECOND, (int) interval);
					}
					autoLabelList.add(label);
					label.setPosition(startLabelRange);
					startLabelRange += (int) interval;
				}
				// the axis reaches its last date when the last label falls short of it
				maximum = Math.max(maximum, (float) startLabelRange - interval);
				mergeLabels(autoLabelList);
			}
			else
			{
				prepareLabels();
			}
		}
	}

	/*
	 * Computes the date range to display on the axis from the set minimum and
	 * maximum dates or else from the values of the axis labels.
	 */
	private void computeDateBounds()
	{
		// Explicitly set bounds take precedence over the label values; an unset one keeps the series' date.
		if (min != max)
		{
			minimumDate = min != null ? min : minimumDate;
			maximumDate = max != null ? max : maximumDate;
			return;
		}

		/*
		 * Loop through labels
		 */
		for (int i = 0; i < labels.size(); i++)
		{
			final DateTimeXAxisLabel controlAxisLabel = (DateTimeXAxisLabel) labels
					.getLabel(i);
			/*
			 * If no minimum bound is set yet, use the label value.
			 */
			if (minimumDate == null)
			{
				minimumDate = controlAxisLabel.getValue();
			}
			/*
			 * If no maximum bound is set yet, use the label value.
			 */
			if (maximumDate == null)
			{
				maximumDate = controlAxisLabel.getValue();
			}

			if (controlAxisLabel.getValue().before(minimumDate))
			{
				minimumDate = controlAxisLabel.getValue();
			}

			if (controlAxisLabel.getValue().after(maximumDate))
			{
				maximumDate = controlAxisLabel.getValue();
			}
		}
	}

	/*
	 * Positions the label relative to the axis if the label has not been
	 * positioned individually.
	 */
	private void positionLabels()
	{
		for (int i = 0; i < labels.size(); i++)
		{
			final DateTimeXAxisLabel label = (DateTimeXAxisLabel)labels
					.getLabel(i);
			if (!label.isPositioned())
			{
				/*
				 * If it has not been positioned individually then position the
				 * lable by getting the coordinate on the axis that corresponds
				 * to the location on the plot of the label value.
				 */
				label.setPosition((int) Math.round(scale.getElapsedUnits(
					label.getValue(), minimumDate, dateTimeType)));
			}
		}
	}

	private static String decode(final int key, final char[] chars)
	{
		final int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			final char c = chars[i];
			int mask;
			switch (i % 7)
			{
			case 0:
				mask = 46;
				break;
			case 1:
				mask = 69;
				break;
			case 2:
				mask = 216;
				break;
			case 3:
				mask = 59;
				break;
			case 4:
				mask = 100;
				break;
			case 5:
				mask = 198;
				break;
			default:
				mask = 128;
				break;
			}
			chars[i] = (char) (mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(final String s)
	{
		final char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x80;
		}
		return chars;
	}

	/**
	 * Initializes an axis with default properties.
	 */
	public DateTimeXAxis()
	{
		this(0);
	}

	/**
	 * Initializes an axis that has a numeric interval on the axis.
	 * 
	 * @param interval Numeric interval between axis labels.
	 */
	public DateTimeXAxis(float interval)
	{
		super(interval);
		labels = new DateTimeXAxisLabelList();
		scale = DateTimeAxisHelper.getInstance();
	}

	/**
	 * Gets the calendar value from a min value in a series.
	 * 
	 * @return Smallest calendar object in the given series
	 */
	public Calendar getMinimumFromSeries()
	{
		Calendar defaultVal = null;

		if (getPlotArea() != null)
		{
			defaultVal = getPlotArea().getSeries().getMinDate(this);
		}
		return defaultVal;
	}

	/**
	 * Gets the largest calendar object from a given series.
	 * 
	 * @return Largest calendar objects in a given series
	 */
	public Calendar getMaximumFromSeries()
	{
		Calendar defaultVal = null;

		if (getPlotArea() != null)
		{
			defaultVal = getPlotArea().getSeries().getMaxDate(this);
		}
		return defaultVal;
	}

	/**
	 * Gets the scale measurments for the axis.
	 * 
	 * @return DateTimeAxisHelper instance to get the scale measurements from.
	 */
	public DateTimeAxisHelper getDateCalculator()
	{
		return scale;
	}

	/**
	 * Sets the numeric interval for the axis.
	 * 
	 * @param interval The numeric interval to set the axis to.
	 */
	@Override
	public void setIntervalValue(float interval)
	{
		super.setIntervalValue(interval);
	}

	/**
	 * Sets the minimum and maximum date for the axis determined from adding
	 * the dates passed in.
	 * 
	 * @param series The collection of dates to inspect and assign to the axis.
	 */
	@Override
	public void initializeFromSeries(XYSeries series)
	{
		if (series instanceof StackedSeries)
		{
			((StackedSeries) series).updateYAxes();
			((StackedSeries) series).updateXAxes();
		}

		if (minimumDate == null)
		{
			minimumDate = series.getMinDate();
		}
		else
		{
			if (series.getMinDate() != null 
					&& series.getMinDate().before(minimumDate))
			{
				minimumDate = series.getMinDate();
			}
		}

		if (maximumDate == null)
		{
			maximumDate = series.getMaxDate();
		}
		else
		{
			if (series.getMaxDate() != null
						&& series.getMaxDate().after(maximumDate))
			{
				maximumDate = series.getMaxDate();
			}
		}
	}

	/**
	 * Gets the numeric interval of the axis.
	 * 
	 * @return The numeirc interval
	 */
	@Override
	public float getIntervalValue()
	{
		return super.getIntervalValue();
	}

	/**
	 * Prepares the axis for presentation on a chart area be computing
	 * extremes for the axis if it is set to automatic.
	 */
	@Override
	public void computeLayout()
	{
		if (maximumDate == null && minimumDate == null)
		{
			maximumDate = Calendar.getInstance();
			final Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, -4);
			minimumDate = cal;
		}

		computeDateBounds();

		if (minimumDate != null && maximumDate != null)
		{
			if (maximumDate.before(minimumDate))
			{
				throw new GeneratorException(messages[1]);
			}

			if (maximumDate.equals(minimumDate))
			{
				throw new GeneratorException(messages[0]);
			}

			if (dateTimeType == DateTimeType.UNDEFINED)
			{
				dateTimeType = scale.getTypeForRange(
					maximumDate, minimumDate);
			}

			if (dateTimeType != DateTimeType.UNDEFINED)
			{
				computeLabelRange();
				return;
			}
			else
			{
				throw new GeneratorException(messages[2]);
			}
		}

		if (interval == 0)
		{
			if (maximum - minimum > 10)
			{
				calculateInterval(maximum - minimum);
			}
			else
			{
				interval = (float) 1;
			}
		}
	}

	/**
	 * Gets the date and time component that is being represented by the tick
	 * marks on the axis.
	 * 
	 * @return The date time component represented on the axis
	 */
	public DateTimeType getDateTimeType()
	{
		return dateTimeType;
	}

	/**
	 * Gets the integer interval that tick marks will be placed on the axis.
	 * 
	 * @return The integer interval
	 */
	public float getInterval()
	{
		return Math.round(super.getInterval());
	}

	/**
	 * Gets the list of labels used on the control.
	 * 
	 * @return Collection of labels used on the control.
	 */
	public DateTimeXAxisLabelList getLabels()
	{
		return (DateTimeXAxisLabelList) labels;
	}

	/**
	 * Gets the maximum date that is representable on the axis based on the
	 * date values supplied.
	 * 
	 * @return The highest date on the axis
	 */
	public Calendar getMax()
	{
		return max;
	}

	/**
	 * Gets the minimum date that is representable on the axis based on the
	 * date values provided.
	 * 
	 * @return The lowest date on the axis
	 */
	public Calendar getMin()
	{
		return min;
	}

	/**
	 * Sets tile date tiem component to display on the axis.
	 * 
	 * @param dateTimeType Date and time component to represent.
	 */
	public void setDateTimeType(DateTimeType dateTimeType)
	{
		this.dateTimeType = dateTimeType;
	}

	/**
	 * Sets the integer interval to space tick marks on the axis.
	 * 
	 * @param interval Integer value to set the interval to.
	 */
	public void setInterval(int interval)
	{
		super.setInterval((float)interval);
	}

	/**
	 * Sets the maximum date for representing on the axis.
	 * 
	 * @param max Calendar object that represents the maximum date range for
	 * the axis.
	 */
	public void setMax(Calendar max)
	{
		this.max = max;
	}

	/**
	 * Sets the minimum date for representing on the axis.
	 * 
	 * @param min Calendar object that represents the minimum date range for
	 * the axis.
	 */
	public void setMin(Calendar min)
	{
		this.min = min;
	}

}
