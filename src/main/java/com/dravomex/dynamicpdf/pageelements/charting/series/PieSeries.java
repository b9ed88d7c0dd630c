package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;

/**
 * Defines the data series of a pie chart.
 */
public class PieSeries  extends com.dravomex.dynamicpdf.pageelements.charting.SeriesBase {private int sliceIndex;
private float xOffset = -1;
private float yOffset = -1;
private float radius = -1;
private boolean radiusSet;
private ScalarDataLabelPosition dataLabelPosition = ScalarDataLabelPosition.OUTSIDE;
private ScalarDataLabel dataLabel;
private java.lang.String valueFormat;
private java.lang.String percentageFormat;
private float startAngle = 0;
private Color borderColor;
private float borderWidth;
private SeriesLabel label;
private PieSeriesElementList elements;
private float x = -1;
private float y = -1;
private float width = -1;
private float height = -1;
private static final String[] defaultFormats;

/** Creates a PieSeries object. */
public PieSeries() {
    this(null, 0, null, null);
}

/**
 * Initializes a new instance of the PieSeries
 * 
 * @param borderwidth The width of the border line
 * @param bordercolor The color of the border line
 */
public PieSeries(float borderwidth, com.dravomex.dynamicpdf.Color bordercolor) {
    this(null, borderwidth, bordercolor, null);
}

/**
 * Initializes a new instance of the PieSeries
 * 
 * @param borderwidth The width of the border line
 * @param bordercolor The color of the border line
 * @param legend The legend to associate with this pie series
 */
public PieSeries(float borderwidth, com.dravomex.dynamicpdf.Color bordercolor,
        com.dravomex.dynamicpdf.pageelements.charting.Legend legend) {
    this(null, borderwidth, bordercolor, legend);
}

/**
 * Initializes a new instance of the PieSeries
 * 
 * @param legend The legend to associate with this pie series
 */
public PieSeries(com.dravomex.dynamicpdf.pageelements.charting.Legend legend) {
    this(null, 0, null, legend);
}

/**
 * Initializes a new instance of the PieSeries
 * 
 * @param label The label of the series
 */
public PieSeries(SeriesLabel label) {
    this(label, 0, null, null);
}

/**
 * Initializes a new instance of the PieSeries
 * 
 * @param label The label of the series
 * @param borderwidth The width of the slice border
 * @param bordercolor The color of the slice border
 * @param legend The legend to associate with this pie series
 */
public PieSeries(SeriesLabel label, float borderwidth,
        com.dravomex.dynamicpdf.Color bordercolor,
        com.dravomex.dynamicpdf.pageelements.charting.Legend legend) {
    this.valueFormat = defaultFormats[1];
    this.percentageFormat = defaultFormats[0];
    this.radiusSet = false;
    this.label = label;
    super.setDrawBehindAxis(true);

    if (legend != null) {
        super.setLegend(legend);
    }

    this.borderWidth = borderwidth;
    this.borderColor = bordercolor;
    this.elements = new PieSeriesElementList(this);
}

/** @hide */
void computeSliceSize(float pieitems) {
    float NumColDisp;

    float NumRowDisp;

    java.lang.String cachedFormat = com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries.getCachedFormat();

    if ((pieitems == 1) && (cachedFormat == null)) {
        this.width = this.getPlotArea().getWidth();
        this.height = this.getPlotArea().getHeight();
        return;
    }

    if (pieitems == 2) {
        if (this.getPlotArea().getWidth() >= this.getPlotArea().getHeight()) {
            NumColDisp = (1 / pieitems);
            NumRowDisp = 1;

            if (cachedFormat == null) {
                this.width = this.getPlotArea().getWidth() * NumColDisp;
                this.height = this.getPlotArea().getHeight() * NumRowDisp;
                return;
            }
        }

        NumColDisp = 1;
        NumRowDisp = (1 / pieitems);

        if (cachedFormat == null) {
            this.width = this.getPlotArea().getWidth() * NumColDisp;
            this.height = this.getPlotArea().getHeight() * NumRowDisp;
            return;
        }
    }

    if (this.getPlotArea().getWidth() >= this.getPlotArea().getHeight()) {
        // Pie is width major
        if ((pieitems % 2) == 0) {
            NumColDisp = (1 / (pieitems / 2));

            // row is fixed to 2, but depending upon if the N is odd or even,
            // the column number can vary.
            if (cachedFormat != null) {
                NumColDisp = (1f / ((int) pieitems / 2 + 1));
            }
        } else {
            NumColDisp = (1f / ((int) pieitems / 2 + 1));
        }

        NumRowDisp = (float) .5;

        if (cachedFormat == null) {
            this.width = this.getPlotArea().getWidth() * NumColDisp;
            this.height = this.getPlotArea().getHeight() * NumRowDisp;
            return;
        }
    }

    if ((pieitems % 2) == 0) {
        NumRowDisp = (1 / (pieitems / 2));

        // row is fixed to 2, but depending upon if the N is odd or even,
        // the column number can vary.
        if (cachedFormat != null) {
            NumRowDisp = (1f / ((int) pieitems / 2 + 1));
        }
    } else {
        NumRowDisp = (1f / ((int) pieitems / 2 + 1));
    }

    NumColDisp = (float) .5;

    this.width = this.getPlotArea().getWidth() * NumColDisp;
    this.height = this.getPlotArea().getHeight() * NumRowDisp;
}

/** @hide */
void setLayoutRadius(float value) {
    this.radius = value;
}

/** @hide */
void setSliceIndex(int index) {
    this.sliceIndex = index;
}

/**
 * Draws all items in the series
 * 
 * @param writer The page writer to use for drawing
 */
@Override
public void drawSeries(com.dravomex.dynamicpdf.io.PageWriter writer) {
    this.elements.drawElements(writer);
}

/** @hide */
boolean isRadiusSet() {
    return this.radiusSet;
}

/**
 * Draws labels of the series
 * 
 * @param writer The page writer to use for drawing
 */
@Override
public void drawDataLabels(com.dravomex.dynamicpdf.io.PageWriter writer) {
    this.elements.drawLabels(writer);

    if ((this.label != null) && (this.label.getText() != null)) {
        this.label.drawText(writer, x, y, width, height);
    }
}

/** @hide */
boolean isRadiusFixed() {
    return this.radiusSet;
}

/** @hide */
void layoutElements() {
    float x_org = 0, y_org = 0;

    java.lang.String cachedFormat = com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries.getCachedFormat();

    float pieitems = this.getPlotArea().getSeries().getPiePosition();

    if ((x == -1) || (y == -1) || (this.width == -1) || (this.height == -1)) {
        computeSliceSize(pieitems);

        if (pieitems == 2) {
            if (this.getPlotArea().getWidth() >= this.getPlotArea().getHeight()) {
                x_org = (this.width * sliceIndex);
            } else {
                y_org = (this.height * sliceIndex);
            }

            if (cachedFormat != null) {
                x_org = (this.width * 1);
                y_org = (this.height * (sliceIndex % (int) Math
                        .ceil(pieitems / 2)));
            }
        } else {
            if (this.getPlotArea().getWidth() >= this.getPlotArea().getHeight()) {
                // Pie is width major
                if (sliceIndex < (pieitems / 2)) {
                    x_org = (this.width * sliceIndex);

                    if (cachedFormat != null) {
                        x_org = (this.width * 1);
                        y_org = (this.height * (sliceIndex % (int) Math
                                .ceil(pieitems / 2)));
                    }
                } else {
                    x_org = (this.width * (sliceIndex % (int) Math
                            .ceil(pieitems / 2)));
                    y_org = (this.height * 1);

                    if (cachedFormat != null) {
                        x_org = (this.width * 1);
                        y_org = (this.height * (sliceIndex % (int) Math
                                .ceil(pieitems / 2)));
                    }
                }
            } else {
                if (sliceIndex < (pieitems / 2)) {
                    y_org = (this.height * sliceIndex);

                    if (cachedFormat != null) {
                        x_org = (this.width * 1);
                        y_org = (this.height * (sliceIndex % (int) Math
                                .ceil(pieitems / 2)));
                    }
                } else {
                    x_org = (this.width * 1);
                    y_org = (this.height * (sliceIndex % (int) Math
                            .ceil(pieitems / 2)));
                }
            }
        }

        x = x_org + this.getPlotArea().getX();
        y = this.getPlotArea().getY() + y_org;
    }

    if ((this.xOffset != -1) || (this.yOffset != -1)) {
        if (radius == -1) {
            if ((this.height / 2) < (this.width / 2)) {
                setRadius((this.height / 2) - 5);

                if (cachedFormat != null) {
                    setRadius((this.width / 2) - 5);
                }
            } else {
                setRadius((this.width / 2) - 5);
            }
        }
    }

    if (this.xOffset == -1) {
        xOffset = x + (this.width / 2);
    }

    if (this.yOffset == -1) {
        yOffset = y + (this.height / 2);
    }

    if ((label != null) && (label.getText() != null)) {
        label.applyChartDefaults(this.getPlotArea().getChart());
    }

    float x_center = xOffset;

    if (radius == -1) {
        if ((this.dataLabelPosition == ScalarDataLabelPosition.OutsideWithConnectors)) {
            float origHeight = 0;
            origHeight = this.height;

            if ((label != null) && (label.getText() != null)) { // leave space for (series name );
                this.height -= label.measureTextHeight(this.width);
            }

            if ((this.height / 2) < (this.width / 2)) {
                radius = (this.height / 2) - 5;

                if (cachedFormat != null) {
                    radius = (this.width / 2) - 5;
                }
            } else {
                radius = (this.width / 2) - 5;
            }

            this.elements.adjustRadius(); // adjust each one's label at max

            // distance
            // compute angles
            this.elements.assignAngles();

            if (this.elements.hasOverlap()) { // find overlaps
                this.elements.updateLabelAngles();

                this.elements.arrangeLabels();

                float layoutMax;
                float topOverflow;
                float bottomOverflow;
                topOverflow = this.elements.getTopOverflow();
                bottomOverflow = this.elements.getBottomOverflow();
                layoutMax = Math.max(bottomOverflow, topOverflow);
                layoutMax /= 2;

                float x_start = x_center + ((radius + 10 + layoutMax) * (float) Math
                        .cos(((1 * Math.PI) / 1)));
                float x_end = x_center + ((radius + 10 + layoutMax) * (float) Math
                        .cos(((0 * Math.PI) / 1)));
                this.elements.layoutElements(x_start, x_end);
            }

            this.height = origHeight;

            if (cachedFormat == null) {
                return;
            }
        }

        float origHeight = 0;
        origHeight = this.height;

        if ((label != null) && (label.getText() != null)) { // leave space for
            // (series name );
            this.height -= label.measureTextHeight(this.width);
        }

        if ((this.height / 2) < (this.width / 2)) {
            radius = (this.height / 2) - 5;

            if (cachedFormat != null) {
                radius = (this.width / 2) - 5;
            }
        } else {
            radius = (this.width / 2) - 5;
        }

        this.elements.adjustRadius(); // adjust each one's label at max distance
        this.height = origHeight;

        if (cachedFormat == null) {
            return;
        }
    }

    if ((this.dataLabelPosition == ScalarDataLabelPosition.OutsideWithConnectors)) {
        this.elements.adjustRadius(); // adjust each one's label at max
        // distance
        // compute angles
        this.elements.assignAngles();

        if (this.elements.hasOverlap()) { // find overlaps
            this.elements.updateLabelAngles();

            this.elements.arrangeLabels();
        }

        float x_start = x_center + ((radius + 10) * (float) Math
                .cos(((1 * Math.PI) / 1)));
        float x_end = x_center + ((radius + 10) * (float) Math
                .cos(((0 * Math.PI) / 1)));
        this.elements.layoutElements(x_start, x_end);
    }
}

/**
 * Gets the border color
 * 
 * @return the border color
 */
public com.dravomex.dynamicpdf.Color getBorderColor() {
    return this.borderColor;
}

/**
 * Sets the border color.
 * 
 * @param value the color of the border line
 */
public void setBorderColor(com.dravomex.dynamicpdf.Color value) {
    this.borderColor = value;
}

/**
 * Gets the border width
 * 
 * @return The width of the border line
 */
public float getBorderWidth() {
    return this.borderWidth;
}

/**
 * Sets the border width.
 * 
 * @param value the width of the border line
 */
public void setBorderWidth(float value) {
    this.borderWidth = value;
}

/**
 * Sets the data label for this series.
 * 
 * @param value value The ScalarDataLabel for this series.
 */
public void setDataLabel(ScalarDataLabel value) {
    this.dataLabel = value;
}

/**
 * Gets the ScalarDataLabel for this series
 * 
 * @return The ScalarDataLabel that displays for this series.
 */
public ScalarDataLabel getDataLabel() {
    return this.dataLabel;
}

/**
 * Gets a value indicating where the scalar data is drawn.
 * 
 * @return the ScalarDataLabelPosition of the data label
 */
public ScalarDataLabelPosition getDataLabelPosition() {
    return this.dataLabelPosition;
}

/**
 * Sets the DataLabelPosition for this series.
 * 
 * @param value value The ScalarDataLabelPosition for this series.
 */
public void setDataLabelPosition(ScalarDataLabelPosition value) {
    this.dataLabelPosition = value;
}

public PieSeriesElementList getElements() {
    return this.elements;
}

/** @hide */
public float getHeight() {
    return this.height;
}

/** @hide */
public void setArea(float x, float y, float width, float height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
}

/**
 * Gets layout information of the pie series label
 * 
 * @return The layout information of the pie series label
 */
public SeriesLabel getLabel() {
    return this.label;
}

/**
 * Set layout information for the pie series label
 * 
 * @param value The layout information of the pie series label
 */
public void setLabel(SeriesLabel value) {
    this.label = value;
}

/**
 * Gets the percentage format for the labels of the individual slices.
 * 
 * @return the percentage format.
 */
public java.lang.String getPercentageFormat() {
    return this.percentageFormat;
}

/**
 * Sets the percentage format for the labels of the individual slices.
 * 
 * @param value the percentage format.
 */
public void setPercentageFormat(java.lang.String value) {
    this.percentageFormat = value;
}

/**
 * Gets the Radius property of a pie series. A value of -1 indicates the
 * radius is computed automatically.
 * 
 * @return The value of the radius
 */
public float getRadius() {
    return this.radius;
}

/**
 * Sets the radius value for this PieSeries.
 * 
 * @param value the radius of the pie
 */
public void setRadius(float value) {
    this.radius = value;
    this.radiusSet = true;
}

/**
 * Gets the starting angle for the first slice in this series.
 * 
 * @return The starting angle for the first slice
 */
public float getStartAngle() {
    return this.startAngle;
}

/**
 * Set the starting angle for the first slice in this series.
 * 
 * @param value the starting angle for this series.
 */
public void setStartAngle(float value) {
    this.startAngle = value;
}

/**
 * Gets the value label format.
 * 
 * @return the value label format
 */
public java.lang.String getValueFormat() {
    return this.valueFormat;
}

/**
 * Sets the value label format.
 * 
 * @param value the value label format
 */
public void setValueFormat(java.lang.String value) {
    this.valueFormat = value;
}

/** @hide */
public float getWidth() {
    return this.width;
}

/** @hide */
public float getX() {
    return this.x;
}

/**
 * X Offset of the center point in the plotarea for the PieSeries. Value of
 * -1 indicates that the center of the series area is used.
 * 
 * @return the offset x
 */
public float getXOffset() {
    return this.xOffset;
}

/**
 * Sets offsetx
 * 
 * @param value the offset x
 */
public void setXOffset(float value) {
    this.xOffset = value;
}

/** @hide */
public float getY() {
    return this.y;
}

/**
 * Y Offset of the center point in the plotarea for the PieSeries. Value of
 * -1 indicates that the center of the series area is used.
 * 
 * @return the offset y
 */
public float getYOffset() {
    return this.yOffset;
}

/**
 * Sets offsety
 * 
 * @param value the offset y
 */
public void setYOffset(float value) {
    this.yOffset = value;
}

private static String decodeString(int key, char[] chars) {
    for (int i = 0, l = chars.length; i < l; i++) {
        chars[i] = (char) (chars[i] ^ key ^ (i % 7 == 0 ? 226 : i % 7 == 1 ? 170
                : i % 7 == 2 ? 18 : i % 7 == 3 ? 216 : i % 7 == 4 ? 250
                        : i % 7 == 5 ? 252 : 200));
    }
    return new String(chars).intern();
}private static char[] toCharsPadded(String value) {
char[] results = value.toCharArray();
if (results.length == 1) {
    results[0] = (char) (results[0] ^ 200);
}
return results;
}static {
    // Each chunk is preceded by a character holding its length.
    String[] formats = new String[2];
    java.util.Arrays.fill(formats, "");
    int index = 0;
    int length = "".length();
    int start = -1;
    char chunkLength = '\u0005';
    while (length > 0) {
        int offset = start + 1;
        formats[index++] = decodeString(18,
                toCharsPadded("".substring(offset, offset + chunkLength)));
        start = chunkLength + offset;
        if (start >= length) {
            break;
        }
        chunkLength = "".charAt(start);
    }
    defaultFormats = formats;
}
}
