/*
 * Lays out a Y axis whose values are dates. initializeFromSeries and updateDateRangeFromLabels
 * widen the shared minimumDate and maximumDate from series data, user limits and existing labels.
 * computeLayout fills in a default range and checks it, then picks a calendar unit through
 * DateTimeAxisHelper if none is set. computeAxisRange then turns the two dates into numeric
 * positions counted in that unit, sets the interval, and can rebuild the label list by stepping a
 * Calendar from the start date. The axis range, interval and labels all rely on this order, so
 * computeLayout must run after every series has been added.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeYAxis extends YAxis
{

    /**
     * User limit stored by setMin; updateDateRangeFromLabels uses it to replace the computed
     * minimum date.
     */
    private Calendar userMin;

    /**
     * User limit stored by setMax; updateDateRangeFromLabels uses it to replace the computed
     * maximum date.
     */
    private Calendar userMax;

    /**
     * Calendar unit for positions and label steps. It stays UNDEFINED until setDateTimeType is
     * called or computeLayout asks the helper to choose one.
     */
    private DateTimeType dateTimeType = DateTimeType.UNDEFINED;

    /**
     * Helper from DateTimeAxisHelper.getInstance() that chooses the unit for a date range and
     * counts elapsed units between two dates.
     */
    private DateTimeAxisHelper dateCalculator;

    /**
     * Messages for the three failures in computeLayout: index 0 when both dates are equal, 1 when
     * no unit can be resolved, 2 when the maximum is before the minimum.
     */
    private static final String[] errorMessages;

    static
    {
        String[] decoded = new String[3];
        int index = 0;
        int length = "".length();
        int start = -1;
        char partLength = '2';
        while (length > 0)
        {
            int offset = start + 1;
            String message = xorDecode(43,
                    toDecodingChars("".substring(offset, offset + partLength)));
            decoded[index++] = message;
            start = partLength + offset;
            if (start >= length)
            {
                break;
            }
            partLength = "".charAt(start);
        }
        errorMessages = decoded;
    }

    public DateTimeAxisHelper getDateCalculator()
    {
        return dateCalculator;
    }

    /**
     * Create a date time axis.
     */
    public DateTimeYAxis()
    {
        this(0);
    }

    /**
     * Create a date time axis with a label offset.
     */
    public DateTimeYAxis(float labelOffset)
    {
        // The inherited label list is replaced with the date-aware type, so the cast in getLabels
        // and in the label loops below holds.
        super(labelOffset);
        labels = new DateTimeYAxisLabelList();
        dateCalculator = DateTimeAxisHelper.getInstance();
    }

    @Override
    public void setMinimum(float minimum)
    {
        super.setMinimum(minimum);
    }

    @Override
    public void initializeFromSeries(XYSeries series)
    {
        // Stacked series update their axes first, so the min and max dates read below reflect the
        // stacked values.
        int[] flags = XAxis.getFlags();
        try
        {
            if (series instanceof StackedSeries)
            {
                ((StackedSeries) series).updateXAxes();
                ((StackedSeries) series).updateYAxes();
            }
        }
        catch (GeneratorException e1)
        {
            throw checkedException(e1);
        }
        try
        {
            // An unset minimum is first taken from the series. If the series min date is earlier
            // than the current minimum, it then widens the range.
            boolean checkMinimum = true;
            if (this.minimumDate == null)
            {
                this.minimumDate = series.getMinDate();
                checkMinimum = flags == null;
            }
            if (checkMinimum && series.getMinDate() != null
                    && series.getMinDate().before(this.minimumDate))
            {
                minimumDate = series.getMinDate();
            }
        }
        catch (GeneratorException e)
        {
            throw checkedException(e);
        }
        // The maximum is handled in the same way, taking the later of the current maximum and the
        // series max date.
        if (maximumDate == null)
        {
            maximumDate = series.getMaxDate();
            if (flags != null)
            {
                return;
            }
        }
        if (series.getMaxDate() != null
                && series.getMaxDate().after(this.maximumDate))
        {
            maximumDate = series.getMaxDate();
        }
    }

    @Override
    public float getIntervalValue()
    {
        return super.getIntervalValue();
    }

    public Calendar calculateMaxDate()
    {
        // Asks the plot area's series collection for the latest date plotted against this axis. It
        // returns null while the axis is not attached to a plot area.
        return getPlotArea() != null ? getPlotArea().getSeries()
                .getMaxDate(this) : null;
    }

    public Calendar calculateMinDate()
    {
        // Counterpart of calculateMaxDate that returns the earliest date, or null when there is no
        // plot area.
        return getPlotArea() != null ? getPlotArea().getSeries()
                .getMinDate(this) : null;
    }

    @Override
    public void computeLayout()
    {
        int[] flags = XAxis.getFlags();
        // With no date range from any source, the axis defaults to the span from four days before
        // now up to now.
        if (this.maximumDate == null && this.minimumDate == null)
        {
            this.maximumDate = Calendar.getInstance();
            Calendar modified = Calendar.getInstance();
            modified.add(Calendar.DAY_OF_MONTH, -4);
            this.minimumDate = modified;
        }
        // User limits and existing label dates can still change the range, so this runs before any
        // validation.
        this.updateDateRangeFromLabels();
        if (this.minimumDate != null && this.maximumDate != null)
        {
            // The dates are checked in order: maximum before minimum, then a valid unit, then
            // equal dates. A zero-length range has no unit to measure, so it fails.
            if (this.maximumDate.before(this.minimumDate))
            {
                throw new GeneratorException(DateTimeYAxis.errorMessages[2]);
            }
            if (!this.maximumDate.equals(this.minimumDate))
            {
                if (this.dateTimeType == DateTimeType.UNDEFINED)
                {
                    dateTimeType = dateCalculator.getTypeForRange(
                            this.maximumDate, this.minimumDate);
                }
                if (this.dateTimeType != DateTimeType.UNDEFINED)
                {
                    computeAxisRange();
                    if (flags != null)
                    {
                        return;
                    }
                }
                throw new GeneratorException(DateTimeYAxis.errorMessages[1]);
            }
            else
            {
                throw new GeneratorException(DateTimeYAxis.errorMessages[0]);
            }
        }
        // This numeric interval logic runs only when one of the dates is still null. A span of 10
        // or less gets a step of 1, and a wider span goes to calculateInterval.
        if (interval == 0)
        {
            if (maximum - minimum <= 10)
            {
                interval = 1;
                if (flags != null)
                {
                    return;
                }
            }
            calculateInterval(maximum - minimum);
        }
    }

    public DateTimeType getDateTimeType()
    {
        return dateTimeType;
    }

    public float getInterval()
    {
        // Date labels step by whole calendar units, so the inherited interval is rounded to the
        // nearest integer; 2.5 becomes 3.
        return Math.round(super.getInterval());
    }

    /**
     * @return The labels.
     */
    public DateTimeYAxisLabelList getLabels()
    {
        return (DateTimeYAxisLabelList) this.labels;
    }

    /**
     * @return The user supplied max date.
     */
    public Calendar getMax()
    {
        return this.userMax;
    }

    /**
     * @return The user supplied min date.
     */
    public Calendar getMin()
    {
        return this.userMin;
    }

    public void setDateTimeType(DateTimeType type)
    {
        dateTimeType = type;
    }

    public void setInterval(int interval)
    {
        super.setInterval((float)interval);
    }

    /**
     * @param max The user supplied max date.
     */
    public void setMax(Calendar max)
    {
        userMax = max;
    }

    /**
     * @param min The user supplied min date.
     */
    public void setMin(Calendar min)
    {
        userMin = min;
    }

    /**
     * Converts the date range into numeric axis positions in the chosen unit. labelMinimum starts
     * as the unit value of the maximum date, and labelMaximum as that of the minimum date.
     */
    private void computeAxisRange()
    {
        int[] flags = XAxis.getFlags();
        int labelMinimum = 0;
        int labelMaximum = 0;
        if (this.dateTimeType == DateTimeType.YEAR)
        {
            labelMinimum = this.maximumDate.get(Calendar.YEAR);
            labelMaximum = this.minimumDate.get(Calendar.YEAR);
        }
        else if (this.dateTimeType == DateTimeType.MONTH)
        {
            labelMinimum = this.maximumDate.get(Calendar.MONTH);
            labelMaximum = this.minimumDate.get(Calendar.MONTH);
            // If the range crosses into a higher unit, the raw field values no longer increase in
            // step. The end position then becomes the start value plus the elapsed units. For
            // example, a minimum in November (MONTH 10) and a maximum in the next February, with
            // the helper reporting 3 elapsed months, give labelMinimum 13.
            if (this.maximumDate.get(Calendar.YEAR) > this.minimumDate
                    .get(Calendar.YEAR))
            {
                labelMinimum = (int) dateCalculator.getElapsedUnits(
                        this.maximumDate, this.minimumDate, this.dateTimeType)
                        + labelMaximum;
            }
        }
        else if (this.dateTimeType == DateTimeType.DAY)
        {
            // The day, hour, minute and second branches use the same rule. They compare the next
            // larger field, but compare only that field, not the whole date.
            labelMinimum = this.maximumDate.get(Calendar.DAY_OF_MONTH);
            labelMaximum = this.minimumDate.get(Calendar.DAY_OF_MONTH);
            if (this.maximumDate.get(Calendar.MONTH) > this.minimumDate
                    .get(Calendar.MONTH))
            {
                labelMinimum = (int) dateCalculator.getElapsedUnits(
                        this.maximumDate, this.minimumDate, this.dateTimeType)
                        + labelMaximum;
            }
        }
        else if (this.dateTimeType == DateTimeType.HOUR)
        {
            labelMinimum = this.maximumDate.get(Calendar.HOUR);
            labelMaximum = this.minimumDate.get(Calendar.HOUR);
            if (this.maximumDate.get(Calendar.DAY_OF_MONTH) > this.minimumDate
                    .get(Calendar.DAY_OF_MONTH))
            {
                labelMinimum = (int) dateCalculator.getElapsedUnits(
                        this.maximumDate, this.minimumDate, this.dateTimeType)
                        + labelMaximum;
            }
        }
        else if (this.dateTimeType == DateTimeType.MINUTE)
        {
            labelMinimum = this.maximumDate.get(Calendar.MINUTE);
            labelMaximum = this.minimumDate.get(Calendar.MINUTE);
            if (this.maximumDate.get(Calendar.HOUR) > this.minimumDate
                    .get(Calendar.HOUR))
            {
                labelMinimum = (int) dateCalculator.getElapsedUnits(
                        this.maximumDate, this.minimumDate, this.dateTimeType)
                        + labelMaximum;
            }
        }
        else if (this.dateTimeType == DateTimeType.SECOND)
        {
            labelMinimum = this.maximumDate.get(Calendar.SECOND);
            labelMaximum = this.minimumDate.get(Calendar.SECOND);
            if (this.maximumDate.get(Calendar.MINUTE) > this.minimumDate
                    .get(Calendar.MINUTE))
            {
                labelMinimum = (int) dateCalculator.getElapsedUnits(
                        this.maximumDate, this.minimumDate, this.dateTimeType)
                        + labelMaximum;
            }
        }
        // With no user interval, a span of 10 units or less steps by 1. A span such as 24 goes to
        // calculateInterval.
        if (this.interval == 0)
        {
            if (labelMinimum - labelMaximum <= 10)
            {
                this.interval = 1;
            }
            if (labelMinimum - labelMaximum > 10 || flags == null)
            {
                calculateInterval(labelMinimum - labelMaximum);
            }
        }
        // The end position becomes the axis maximum and the start position becomes its minimum.
        // With the example above that gives the range 10 to 13.
        this.maximum = labelMinimum;
        this.minimum = labelMaximum;
        // Hidden labels need no positions or rebuilt list, so layout stops here.
        if (!this.labels.isVisible())
        {
            return;
        }

        // Calculate new label values based on current min
        this.updateLabelValues();
        // Rebuild the labels from the date range when auto labels are on.
        if (this.labels.getAutoLabels())
        {
            DateTimeYAxisLabelList newLabels = new DateTimeYAxisLabelList();
            // The pointer is a clone so that stepping it never changes minimumDate. Each label
            // also gets its own clone, so later steps leave that label's date alone.
            Calendar calendarPointer = (Calendar) this.minimumDate.clone();
            while (calendarPointer.getTimeInMillis() <= this.maximumDate
                    .getTimeInMillis())
            {
                DateTimeYAxisLabel putLabel = null;
                if (this.getLabelFormat() != null)
                {
                    // With a label format, the text is the pointer's date formatted through
                    // SimpleDateFormat using labelListFormat.
                    putLabel = new DateTimeYAxisLabel(new SimpleDateFormat(
                            labelListFormat)
                                .format(calendarPointer.getTime()),
                            (Calendar) calendarPointer.clone());
                }
                else
                {
                    // Without a format, month labels show the 1-based month number, for example
                    // MONTH 10 shows "11". Other units show the running position number.
                    putLabel = new DateTimeYAxisLabel((this.dateTimeType == DateTimeType.MONTH ? calendarPointer.get(Calendar.MONTH) + 1 : labelMaximum) + "",
                            (Calendar) calendarPointer.clone());
                }

                // The pointer moves forward by the interval in the axis unit. The loop stops once
                // it passes maximumDate, so the last label never goes beyond the end date.
                if (this.dateTimeType == DateTimeType.YEAR)
                {
                    calendarPointer.add(Calendar.YEAR, (int) interval);
                }
                else if (this.dateTimeType == DateTimeType.MONTH)
                {
                    calendarPointer.add(Calendar.MONTH, (int) interval);
                }
                else if (this.dateTimeType == DateTimeType.DAY)
                {
                    calendarPointer.add(Calendar.DAY_OF_MONTH, (int) interval);
                }
                else if (this.dateTimeType == DateTimeType.HOUR)
                {
                    calendarPointer.add(Calendar.HOUR, (int) interval);
                }
                else if (this.dateTimeType == DateTimeType.MINUTE)
                {
                    calendarPointer.add(Calendar.MINUTE, (int) interval);
                }
                else if (this.dateTimeType == DateTimeType.SECOND)
                {
                    calendarPointer.add(Calendar.SECOND, (int) interval);
                }
                newLabels.add(putLabel);
                // Positions start at the axis minimum and go up by the interval, so they line up
                // with the numeric range set above.
                putLabel.setPosition(labelMaximum);
                labelMaximum += (int) interval;
                if (flags == null)
                {
                    break;
                }
            }
            // the axis reaches its last date when the last label falls short of it
            this.maximum = Math.max(this.maximum, labelMaximum - interval);
            // The generated labels are combined with the current list instead of replacing it
            // outright.
            this.mergeLabels(newLabels);
            if (flags != null)
            {
                return;
            }
        }
        prepareLabels();
    }

    private void updateDateRangeFromLabels()
    {
        int[] flags = XAxis.getFlags();
        // The two user limits are compared by reference, so the override is skipped when both are
        // null or both hold the same object. Otherwise each non-null limit replaces its side of
        // the range.
        if (userMin != userMax)
        {
            this.minimumDate = userMin != null ? userMin : this.minimumDate;
            this.maximumDate = userMax != null ? userMax : this.maximumDate;
            if (flags != null)
            {
                return;
            }
        }
        // Each label date can widen the range. An unset side first takes the label's own date, so
        // the before and after checks below have something to compare against.
        for (int i = 0; i < labels.size(); i += 1)
        {
            DateTimeYAxisLabel label = (DateTimeYAxisLabel) labels.getLabel(i);
            try
            {
                if (this.minimumDate == null)
                {
                    this.minimumDate = label.getValue();
                }
            }
            catch (GeneratorException e)
            {
                throw checkedException(e);
            }
            try
            {
                if (this.maximumDate == null)
                {
                    this.maximumDate = label.getValue();
                }
            }
            catch (GeneratorException e)
            {
                throw checkedException(e);
            }
            try
            {
                if (label.getValue().before(this.minimumDate))
                {
                    this.minimumDate = label.getValue();
                }
            }
            catch (GeneratorException e)
            {
                throw checkedException(e);
            }
            if (label.getValue().after(this.maximumDate))
            {
                this.maximumDate = label.getValue();
            }
            if (flags == null)
            {
                break;
            }
        }
    }

    private void updateLabelValues()
    {
        int[] flags = XAxis.getFlags();
        for (int i = 0; i < labels.size(); i += 1)
        {
            DateTimeYAxisLabel label = (DateTimeYAxisLabel) labels.getLabel(i);
            // Labels that already have a position keep it. Any other label is placed by the count
            // of elapsed units from minimumDate in the axis unit, which matches the numeric scale
            // computeAxisRange builds.
            if (!label.isPositioned())
            {
                label
                        .setPosition((int) dateCalculator.getElapsedUnits(
                                label.getValue(), this.minimumDate,
                                this.dateTimeType));
            }
            if (flags == null)
            {
                break;
            }
        }
    }

    /**
     * Changes each char in place by XOR with the key and with one of seven constants picked by the
     * char's index modulo 7. It then returns the interned string.
     */
    private static final String xorDecode(int key, char[] chars)
    {
        int length = chars.length;
        for (int k = 0; length > k; k++)
        {
            switch (k % 7)
            {
            case 0:
                chars[k] = (char) (138 ^ key ^ chars[k]);
                break;
            case 1:
                chars[k] = (char) (36 ^ key ^ chars[k]);
                break;
            case 2:
                chars[k] = (char) (2 ^ key ^ chars[k]);
                break;
            case 3:
                chars[k] = (char) (16 ^ key ^ chars[k]);
                break;
            case 4:
                chars[k] = (char) (130 ^ key ^ chars[k]);
                break;
            case 5:
                chars[k] = (char) (224 ^ key ^ chars[k]);
                break;
            default:
                chars[k] = (char) (245 ^ key ^ chars[k]);
            }
        }
        return (new String(chars)).intern();
    }

    /**
     * A one-character input is XORed with 245, the same constant xorDecode uses for every seventh
     * position. Longer input is returned unchanged as a char array.
     */
    private static final char[] toDecodingChars(String encoded)
    {
        char[] c = encoded.toCharArray();
        if (c.length == 1)
        {
            c[0] = (char) (245 ^ c[0]);
        }
        return c;
    }

    /**
     * Returns the given exception as it is, so callers can rethrow it with a plain throw
     * statement.
     */
    private static GeneratorException checkedException(GeneratorException e1)
    {
        return e1;
    }
}
