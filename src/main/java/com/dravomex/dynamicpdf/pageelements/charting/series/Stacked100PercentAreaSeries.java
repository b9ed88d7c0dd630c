/*
 * Draws a stacked area series whose layers are scaled against each point's total, and supplies its
 * axis range. drawSeries expands every element's value list, builds per-index totals with
 * computeStackTotals, and draws each element's area against the nearest earlier element that has
 * values. It then draws the markers through drawValues. drawDataLabels rebuilds the same totals
 * for the labels. updateMinimum, updateMaximum and checkPercentThreshold read raw values by index,
 * and they size their loops with getMaxPointCount, which computes and expands the value lists
 * first.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import java.util.Arrays;

/**
 * Defines the data series of stacked area chart. Represents the base class for
 * area charts that share the same axis.
 * 
 */
public abstract class Stacked100PercentAreaSeries  extends com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentSeries {private float[] areaPoints;

/**
 * Initializes a new instance of the Stacked100PercentAreaSeries class
 * 
 * @param xaxis The x axis to use for the series
 * @param yaxis The y axis to use for the series
 */
Stacked100PercentAreaSeries(
        com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis xaxis,
        com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis yaxis) {
    super(xaxis, yaxis);
    // The whole series is flagged to draw behind the axes, as the pie series is.
    super.setDrawBehindAxis(true);
}

/** @hide */
@Override
public void drawSeries(com.dravomex.dynamicpdf.io.PageWriter writer) {
    java.lang.String cachedFormat = com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries.getCachedFormat();
    Stacked100PercentAreaSeriesElement e;
    Stacked100PercentAreaSeriesElement le;

    int x = 0;
    int m = 0;
    // Despite the name, this holds the largest raw count among the elements, not a sum; for
    // example, lists of 3 and 5 raw values give 5, which sizes the totals array.
    int y_val_Total = 0;

    for (x = 0; x < this.getElements().size(); x++) {
        e = (Stacked100PercentAreaSeriesElement) this.getElements().get(x);

        // Only non-empty lists compute raw values and expand, but every list's rawCount still
        // takes part in the maximum.
        if (e.getValueList().size() > 0) {
            e.getValueList().computeRawValues();

            e.getValueList().expand();
        }

        if (e.getValueList().rawCount() > y_val_Total) {
            y_val_Total = e.getValueList().rawCount();
        }

        if (cachedFormat != null) {
            break;
        }
    }

    // totals[i] is the stacked magnitude at index i; for example, values 2, -3 and 5 give 10.
    float[] totals = this.computeStackTotals(y_val_Total);

    for (m = 0; m < this.getElements().size(); m++) {
        e = (Stacked100PercentAreaSeriesElement) this.getElements().get(m);

        // The first element keeps a null predecessor; later ones get the nearest earlier element
        // to draw against.
        le = null;

        if (m != 0) {
            // i starts at 2 because m - 1 was already taken; for m = 3 the walk tries elements 2,
            // 1 and then 0, and it stops at element 0 even if that one is empty.
            int i = 2;

            le = (Stacked100PercentAreaSeriesElement) this.getElements().get(m - 1);

            // Walk back to the nearest preceding element that has values.
            while ((le.getValueList().size() <= 0) && ((m - i) >= 0)) {
                le = (Stacked100PercentAreaSeriesElement) this.getElements().get(
                        m - i);
                i++;

                if (cachedFormat != null) {
                    break;
                }
            }
        }

        e.drawArea(writer, le, totals, m, this.getElements());

        if (cachedFormat != null) {
            break;
        }
    }

    // Markers are drawn after every area, so later page content places them over the filled
    // shapes.
    this.drawValues(writer);
}

/** @hide */
public float[] computeStackTotals(int count) {
    // A count of 0 returns an empty array.
    float[] totals = new float[count];

    java.lang.String cachedFormat = com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries.getCachedFormat();

    for (int i = 0; i < count; i++) {
        float total = 0;

        for (int j = 0; j < this.getElements().size(); j++) {
            Stacked100PercentAreaSeriesElement e = (Stacked100PercentAreaSeriesElement) this
                    .getElements().get(j);

            if (e.getValueList().size() > 0) {
                float val;

                // Negative values are added by magnitude, so each total is a sum of absolute
                // values unless getCachedFormat returns non-null, in which case the signed value
                // is added.
                if (e.getValueList().getRawValue(i) < 0) {
                    val = (e.getValueList().getRawValue(i) * -1);

                    if (cachedFormat != null) {
                        val = e.getValueList().getRawValue(i);
                    }

                    total += val;
                } else {
                    total += e.getValueList().getRawValue(i);
                }
            }

            if (cachedFormat != null) {
                break;
            }
        }

        totals[i] = total;

        if (cachedFormat != null) {
            break;
        }
    }

    return totals;
}

/** @hide */
@Override
public void drawDataLabels(com.dravomex.dynamicpdf.io.PageWriter writer) {
    int i = 0;

    java.lang.String cachedFormat = com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries.getCachedFormat();

    // This reads rawCount without computing raw values itself, so it sees the lists as the last
    // computeRawValues and expand calls left them.
    int y_val_count = 0;

    for (i = 0; i < this.getElements().size(); i++) {
        Stacked100PercentAreaSeriesElement e = (Stacked100PercentAreaSeriesElement) this
                .getElements().get(i);

        if (e.getValueList().rawCount() > y_val_count) {
            y_val_count = e.getValueList().rawCount();
        }

        if (cachedFormat != null) {
            break;
        }
    }

    float[] totals = this.computeStackTotals(y_val_count);

    for (i = 0; i < this.getElements().size(); i++) {
        Stacked100PercentAreaSeriesElement e = (Stacked100PercentAreaSeriesElement) this
                .getElements().get(i);

        // Elements that are null or have no values draw no labels.
        if ((e != null) && (e.getValueList().size() > 0)) {
            e.drawLabels(writer, totals);
        }

        if (cachedFormat != null) {
            break;
        }
    }
}

/** @hide */
public void drawValues(com.dravomex.dynamicpdf.io.PageWriter writer) {
    java.lang.String cachedFormat = com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries.getCachedFormat();

    for (int i = 0; i < this.getElements().size(); i++) {
        Stacked100PercentAreaSeriesElement e = (Stacked100PercentAreaSeriesElement) this
                .getElements().get(i);

        if (e.getValueList().size() > 0) {
            // Each element draws its markers in its own plot area.
            e.getValueList().drawMarkers(e.getPlotArea(), writer);
        }

        if (cachedFormat != null) {
            break;
        }
    }
}

/** @hide */
@Override
public float getMaxValue() {
    java.lang.String cachedFormat = com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries.getCachedFormat();
    float maxYValue = 0;

    for (int i = 0; i < this.getElements().size(); i++) {
        // Elements of other types are skipped. The result is the largest rawCount returned as a
        // float; for example, counts of 4 and 7 give 7.0.
        if (this.getElements().get(i) instanceof Stacked100PercentAreaSeriesElement) {
            ((Stacked100PercentAreaSeriesElement) this.getElements().get(i)).getValueList().computeRawValues();

            if (maxYValue < ((Stacked100PercentAreaSeriesElement) this.getElements().get(i))
                    .getValueList().rawCount()) {
                maxYValue = ((Stacked100PercentAreaSeriesElement) this.getElements().get(i))
                        .getValueList().rawCount();
            }
        }

        if (cachedFormat != null) {
            return maxYValue;
        }
    }

    return maxYValue;
}

/** @hide */
@Override
public void updateMinimum() {
    int j, i;
    // getMaxPointCount computes and expands every non-empty value list before any getRawValue(i)
    // below is read.
    int count = this.getMaxPointCount();

    java.lang.String cachedFormat = com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries.getCachedFormat();

    float[] totals = new float[count];

    for (i = 0; i < count; i++) {
        // The running sum is signed and min starts at 0, so each entry is at most 0; for example,
        // 3, -5, 1 gives running sums 3, -2, -1 and a minimum of -2.
        float runningtotal = 0;
        float min = 0;

        for (j = 0; j < this.getElements().size(); j++) {
            runningtotal += ((Stacked100PercentAreaSeriesElement) this.getElements().get(
                    j)).getValueList().getRawValue(i);

            if (runningtotal < min) {
                min = runningtotal;
            }

            if (cachedFormat != null) {
                break;
            }
        }

        totals[i] = min;

        if (cachedFormat != null) {
            break;
        }
    }

    // Sorting ascending puts the lowest stack minimum at index 0; with no points the minimum is
    // left unchanged.
    if (count > 0) {
        Arrays.sort(totals);

        super.updateMinValue(totals[0]);
    }
}

/** @hide */
@Override
public void updateMaximum() {
    int j, i;
    int count = this.getMaxPointCount();

    java.lang.String cachedFormat = com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries.getCachedFormat();
    float[] totals = new float[count];

    for (i = 0; i < count; i++) {
        float runningtotal = 0;
        // max starts at 0, so each entry is at least 0; for example, 3, -5, 1 gives 3.
        float max = 0;

        for (j = 0; j < this.getElements().size(); j++) {
            runningtotal += ((Stacked100PercentAreaSeriesElement) this.getElements().get(
                    j)).getValueList().getRawValue(i);

            if (runningtotal > max) {
                max = runningtotal;
            }

            if (cachedFormat != null) {
                break;
            }
        }

        totals[i] = max;

        if (cachedFormat != null) {
            break;
        }
    }

    if (count > 0) {
        Arrays.sort(totals);

        // After the ascending sort, the last entry is the highest stack maximum.
        super.updateMaxValue(totals[count - 1]);
    }
}

/** @hide */
@Override
public void checkPercentThreshold() {
    int count = this.getMaxPointCount();
    float[] totals = new float[count];
    float[] totals2 = new float[count];

    java.lang.String cachedFormat = com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries.getCachedFormat();

    for (int i = 0; i < count; i++) {
        float min = 0, max = 0;
        float runningtotal = 0;

        for (int j = 0; j < this.getElements().size(); j++) {
            Stacked100PercentAreaSeriesElement s = (Stacked100PercentAreaSeriesElement) this
                    .getElements().get(j);

            // When getCachedFormat returns null, only non-negative amounts are added, so
            // runningtotal never drops below 0 and min stays 0.
            if (s.getValueList().getRawValue(i) < 0) {
                runningtotal += (s.getValueList().getRawValue(i) * -1);

                if (cachedFormat != null) {
                    runningtotal += s.getValueList().getRawValue(i);
                }
            } else {
                runningtotal += s.getValueList().getRawValue(i);
            }

            if (runningtotal < min) {
                min = runningtotal;
            }

            if (runningtotal > max) {
                max = runningtotal;
            }

            if (cachedFormat != null) {
                break;
            }
        }

        totals[i] = min;
        totals2[i] = max;

        // The ratio is the stack minimum as a percent of the stack maximum. With min at 0 and max
        // above 0 it is 0, which lowers a positive minimum value to 0. When every value at the
        // index is 0, the float division 0/0 gives NaN, the comparison is false, and nothing
        // changes.
        if (((totals[i] / totals2[i]) * 100) < super.getMinValue()) {
            super.updateMinValue((totals[i] / totals2[i]) * 100);
        }

        if (cachedFormat != null) {
            break;
        }
    }
}

/**
 * This has side effects: besides returning the largest rawCount, it computes raw values and
 * expands each non-empty list, and the scaling methods rely on that before indexing.
 */
public int getMaxPointCount() {
    int tmp = 0;

    java.lang.String cachedFormat = com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries.getCachedFormat();

    for (int i = 0; i < this.getElements().size(); i++) {
        Stacked100PercentAreaSeriesElement e = (Stacked100PercentAreaSeriesElement) this
                .getElements().get(i);

        // Empty lists are neither computed nor expanded, but their rawCount still counts toward
        // the maximum.
        if (e.getValueList().size() > 0) {
            e.getValueList().computeRawValues();

            e.getValueList().expand();
        }

        if (e.getValueList().rawCount() > tmp) {
            tmp = e.getValueList().rawCount();
        }

        if (cachedFormat != null) {
            return tmp;
        }
    }

    return tmp;
}
}
