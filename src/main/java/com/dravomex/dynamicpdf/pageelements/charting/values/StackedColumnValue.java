/*
 * Lays out and draws one segment of a stacked column chart as a filled rectangle, with an optional
 * border and data label. render runs computeHeight, which turns the data value into a page-unit
 * height. It then runs layoutBar and placeBar, which set the column width and its baseline. Last
 * comes drawSegment, which narrows the column for this bar, stacks the segment on the previous
 * sibling's running height, clips it to the plot area and fills it. Segments of one column must be
 * rendered in stacking order, because each one reads its predecessor's cumulative, segmentHeight,
 * height and positionY. Page y grows downward here, so moving up a segment means subtracting.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.DataLabelLocation;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;

import java.text.DecimalFormat;

public class StackedColumnValue {
  private float value;
  /**
   * Running data total of this segment plus all earlier segments in the stack, set by
   * computeHeight or clipBottom and read by the next sibling.
   */
  private float cumulative;
  private int index;
  private Color fillColor;
  /**
   * Page-unit geometry, overwritten on every render; height is negative for negative values, so
   * the rectangle then extends downward from positionY.
   */
  private float positionX = 0;
  private float positionY = 0;
  private float height = 0;
  private float width = 0;
  /**
   * Unclipped page height of this segment plus that of every earlier segment, so the next sibling
   * can start at baseline minus this total.
   */
  private float segmentHeight = 0;
  /**
   * Read by almost every method, so setSeries must be called before render or any draw method.
   */
  private StackedColumnSeriesElement series;
  private BarColumnValuePositionDataLabel dataLabel;

  StackedColumnValue(float value) {
    this.value = value;
  }

  /**
   * Trims a segment that crosses the plot edge while keeping its inner edge (positionY + height)
   * fixed. A segment whose start was already on the edge, compared after truncating to int, gets
   * zero height.
   */
  private void clipTop(float originalStartY) {
    int flag = StackedLineValue.getFlag();
    if (value >= 0) {
      // Positive segment poking above the plot top: for example, top 50 and positionY 40 moves
      // positionY to 50 and cuts 10 from height, clamped at zero.
      if (positionY < series.getPlotArea().getY()) {
        height = height
            - (series.getPlotArea().getY() - positionY);
        positionY = positionY
            + (series.getPlotArea().getY() - positionY);
        if (height < 0)
          height = 0;

        if (new Float(positionY).intValue() == new Float(originalStartY)
            .intValue())
          height = 0;
      } else {
        if (flag == 0)
          return;
      }
    }
    if (value < 0) {
      // Negative segment extending below the plot bottom: height is negative, so adding the
      // overshoot shortens it, and it is capped at zero.
      if (positionY > series.getPlotArea().getY()
          + series.getPlotArea().getHeight()) {
        height = height
            + (positionY - (series.getPlotArea().getY() + series
                .getPlotArea().getHeight()));
        positionY = positionY
            - (positionY - (series.getPlotArea().getY() + series
                .getPlotArea().getHeight()));
        if (height > 0)
          height = 0;
        if (new Float(positionY).intValue() == new Float(originalStartY)
            .intValue())
          height = 0;
      }
    }
  }

  /**
   * positionX is the plot left edge, plus n widths, plus the spacing offset, plus
   * computeBarOffset. positionY starts at the plot bottom and is shifted by the axis minimum.
   */
  private void placeBar(int n, float offset) {
    positionX = series.getPlotArea().getX()
        + (width * n)
        + offset
        + computeBarOffset();
    int flag = StackedLineValue.getFlagCheck();
    positionY = series.getPlotArea().getY()
        + series.getPlotArea().getHeight();

    // With a positive minimum and no clipping, the baseline drops below the plot bottom by the
    // minimum's page length. For example, minimum 10, interval 10 and interval length 20 give 20
    // units.
    if (series.getYAxis().getMinimum() > 0
        && series.getPlotArea().getClipToPlotArea() == false) {
      positionY = positionY
          + (series.getYAxis().getIntervalLength()
              * series.getYAxis().getMinimum() / series.getYAxis().getInterval());
      if (flag != 0)
        return;
    }

    positionY = positionY
        - (series.getYAxis().getIntervalLength() * series.getYAxis()
            .getMinimumIntervals());
  }

  /**
   * Splits one x-axis interval into gaps and bar width. For example, interval length 60 and
   * barCount 2 give space 60/3.5 ≈ 17.14, so width becomes 60 - 25.71 = 34.29. The offset for n =
   * 0 is 12.86, and for n = 1 it is 38.57.
   */
  private void layoutBar(int n, int barCount) {
    int flag = StackedLineValue.getFlag();
    float offset;
    width = series.getXAxis().getIntervalLength();
    float spaceRequiredForAllBars = width
        / (barCount + 1.5f);
    if (n == 0) {
      offset = spaceRequiredForAllBars * 0.75f;
      // For n of zero this sum reduces to 0.75 * space, so both branches give the same offset.
      if (flag != 0)
        offset = (n * spaceRequiredForAllBars * 1.5f)
            + (spaceRequiredForAllBars * 0.75f);
    } else
      offset = (n * spaceRequiredForAllBars * 1.5f)
          + (spaceRequiredForAllBars * 0.75f);
    width = width
        - (spaceRequiredForAllBars * 1.5f);
    placeBar(n, offset);
  }

  /**
   * Converts the data value to page units by multiplying by intervalLength / interval. For
   * example, value 25, interval 10 and length 20 give 50. With a positive axis minimum and
   * clipping, only the part above the minimum is kept.
   */
  private void computeHeight(StackedColumnValue previousSibling,
      int seriesIndex) {
    float lengthToDisplay;
    int flag = StackedLineValue.getFlagCheck();
    height = value;
    if (series.getYAxis().getMinimum() > 0
        && seriesIndex == 0
        && series.getPlotArea().getClipToPlotArea() == true) {
      // First series: value 30 with minimum 10 leaves (30 - 10) * 20 / 10 = 40 units. Values at or
      // below the minimum show nothing.
      if (value > series.getYAxis().getMinimum()) {
        lengthToDisplay = value
            - series.getYAxis().getMinimum();
        height = lengthToDisplay
            * series.getYAxis().getIntervalLength()
            / series.getYAxis().getInterval();
        if (flag == 0)
          height = 0;
      } else {
        height = 0;
      }
      cumulative = value;
      if (flag != 0)
        return;
    }

    if (series.getYAxis().getMinimum() > 0 && seriesIndex > 0
        && series.getPlotArea().getClipToPlotArea() == true) {
      lengthToDisplay = height;

      float previousCumulative;
      if (previousSibling != null)
        previousCumulative = previousSibling.getCumulative();
      else
        previousCumulative = 0;
      cumulative = previousCumulative + value;

      // When the earlier stack ends below the minimum, the gap up to the minimum is cut off. For
      // example, minimum 10, previous cumulative 4 and value 8 leave 2 data units; if nothing is
      // left, the height is 0.
      if (series.getYAxis().getMinimum() >= previousCumulative) {
        lengthToDisplay = lengthToDisplay
            - (series.getYAxis().getMinimum() - previousCumulative);
        if (lengthToDisplay > 0) {
          height = lengthToDisplay
              * series.getYAxis().getIntervalLength()
              / series.getYAxis().getInterval();
          if (flag != 0)
            return;
        }
        height = 0;
        if (flag == 0)
          height = height
              * series.getYAxis().getIntervalLength()
              / series.getYAxis().getInterval();
      } else {
        height = height
            * series.getYAxis().getIntervalLength()
            / series.getYAxis().getInterval();
      }
      if (flag != 0)
        return;
    }
    height = height
        * series.getYAxis().getIntervalLength() / series.getYAxis().getInterval();
  }

  /**
   * Used only when both axis bounds are negative, where the part between zero and the maximum lies
   * above the plot. For example, value -30, maximum -10 and scale 2 give -60 - (-20) = -40.
   */
  private void clipBottom(StackedColumnValue previousSibling,
      int seriesIndex) {
    int flag = StackedLineValue.getFlagCheck();
    if (seriesIndex == 0) {
      cumulative = value;
      if (value < series.getYAxis().getMaximum()) {
        height = height
            - (series.getYAxis().getMaximum()
                * series.getYAxis().getIntervalLength() / series.getYAxis()
                .getInterval());
        if (flag == 0)
          height = 0;
      } else
        height = 0;
    }

    if (seriesIndex > 0) {
      if (previousSibling != null) {
        float lastCumulativeHeight = previousSibling.getCumulative();
        cumulative = previousSibling.getCumulative()
            + value;
        // A predecessor that was clipped away entirely means this segment may start off-plot. For
        // example, previous cumulative -5, value -20 and maximum -10 give -50 + 20 = -30.
        if (previousSibling.getHeight2() == 0
            && value + lastCumulativeHeight < series.getYAxis().getMaximum()) {
          height = ((value + lastCumulativeHeight)
              * series.getYAxis().getIntervalLength() / series.getYAxis().getInterval())
              - (series.getYAxis().getMaximum()
                  * series.getYAxis().getIntervalLength() / series.getYAxis()
                  .getInterval());
        }
        if (previousSibling.getHeight2() == 0
            && lastCumulativeHeight + value > series.getYAxis().getMaximum()) {
          height = 0;
        }
      }
      if (previousSibling == null || flag == 0) {
        cumulative = value;
        if (value < series.getYAxis().getMaximum()) {
          height = height
              - (series.getYAxis().getMaximum()
                  * series.getYAxis().getIntervalLength() / series.getYAxis()
                  .getInterval());
          if (flag == 0)
            height = 0;
        } else
          height = 0;
      }
    }

    // When the predecessor already reaches the plot bottom, nothing of this segment can be
    // visible.
    if (previousSibling != null
        && new Float(previousSibling.getPositionY()).intValue() == new Float(
            series.getPlotArea().getY() + series.getPlotArea().getHeight())
            .intValue()) {
      positionY = series.getPlotArea().getY() + series.getPlotArea().getHeight();
      height = 0;
      if (flag != 0)
        return;
    }

    // Pulls a segment that ends below the plot bottom back to the edge, keeping positionY + height
    // unchanged.
    if (positionY > series.getPlotArea().getY() + series.getPlotArea().getHeight()) {
      float diff = positionY - (series.getPlotArea().getY() + series.getPlotArea().getHeight());
      positionY -= diff;
      if (height != 0)
        height += diff;
    }
  }

  /**
   * Centres bars on a tick when the x axis interval offset is 0.5, since 0.5 * L - L / 2 is 0; an
   * offset of 0 shifts them left by half an interval.
   */
  private float computeBarOffset() {
    return (series.getXAxis().getIntervalOffset() * series.getXAxis()
        .getIntervalLength()) - (series.getXAxis().getIntervalLength() / 2f);
  }

  StackedColumnSeriesElement getSeries() {
    return series;
  }

  void setIndex(int idx) {
    index = idx;
  }

  /**
   * Insets the outline by half the border width so the stroke stays inside the fill. For negative
   * heights, y moves up and height grows by the border width instead, since the rectangle extends
   * downward.
   */
  void drawBorder(PageWriter pageWriter) {
    int flag = StackedLineValue.getFlag();
    if (value >= 0) {
      pageWriter.write_re((positionX + (series.getBorderWidth() / 2f)), (positionY + (series
          .getBorderWidth() / 2f)), (width - series.getBorderWidth()),
          (height - series.getBorderWidth()));
      if (flag == 0) {
        pageWriter.write_S();
        return;
      }
    }
    pageWriter.write_re((positionX + (series.getBorderWidth() / 2f)), (positionY - (series
        .getBorderWidth() / 2f)), (width - series.getBorderWidth()),
        (height + series.getBorderWidth()));
    pageWriter.write_S();
  }

  /**
   * Builds the label text from the prefix, the formatted value, the x-axis label chosen by
   * seriesIndex, the series name and the suffix. Separators appear only between the parts that are
   * shown.
   */
  void drawDataLabel(PageWriter pageWriter, int seriesIndex) {
    int flag = StackedLineValue.getFlag();
    // Falls back to the series label and stores it, so getDataLabel returns it after the first
    // draw.
    if (dataLabel == null && series.getDataLabel() != null) {
      dataLabel = series.getDataLabel();
    }
    if (dataLabel != null) {
      StringBuffer padString = new StringBuffer();
      padString.append(dataLabel.getPrefix());
      if (dataLabel.getShowValue()) {
        DecimalFormat df = new DecimalFormat(series.getValueFormat());
        String val = df.format(value);
        padString.append(val);
      }
      if (dataLabel.getShowPosition()) {
        if (dataLabel.getShowValue())
          padString.append(dataLabel.getSeperator());
        padString.append(" "
            + series.getXAxis().getLabels().getLabelText(seriesIndex));
      }
      if (dataLabel.getShowSeries()) {
        if (dataLabel.getShowPosition() || dataLabel.getShowValue())
          padString.append(dataLabel.getSeperator());
        padString.append(" " + series.getName());
      }
      padString.append(dataLabel.getSuffix());
      dataLabel.setChart(series.getPlotArea().getChart());
      DataLabelLocation placement = dataLabel.getLocation();
      if (placement == DataLabelLocation.DEFAULT) {
        placement = DataLabelLocation.MIDDLE;
      }
      float labelOriginX = positionX + (width / 2f);
      float labelOriginY = positionY;
      // 1: middle of the segment, 2: end of the segment
      switch (placement.getValue()) {
        case 1: {
          labelOriginX = positionX + (width / 2f);
          labelOriginY = positionY + (height / 2f);
          if (flag == 0)
            break;
        }
        case 2: {
          labelOriginX = positionX + (width / 2f);
          labelOriginY = positionY + (height);
        }
          break;
      }
      // A negative height marks a segment below zero.
      boolean isClippedMin = height < 0;
      dataLabel.draw(pageWriter, labelOriginX, labelOriginY, padString.toString(),
          false, true, isClippedMin, placement);
    }
  }

  /**
   * The order matters: layoutBar and drawSegment use the height that computeHeight sets, and the
   * previous sibling must already be rendered for stacking.
   */
  void render(PageWriter pageWriter, StackedColumnValue previousSibling,
              int position, int barIndex, int barCount, int seriesIndex) {
    computeHeight(previousSibling, seriesIndex);
    layoutBar(position, barCount);
    drawSegment(pageWriter, previousSibling, barIndex, barCount,
        position, seriesIndex);
  }

  private void drawSegment(PageWriter pageWriter,
      StackedColumnValue previousSibling, int barIndex,
      int barCount, int position, int seriesIndex) {
    // The interval's bar width is shared by barCount bars side by side, and barIndex picks this
    // one's slot.
    width = width / barCount;
    int flag = StackedLineValue.getFlagCheck();
    positionX += barIndex * width;
    // stack on top of the segments drawn before this one
    if (previousSibling != null)
      positionY = positionY
          - previousSibling.getSegmentHeight();
    float originalStartPositionY = positionY;

    positionY = positionY - height;
    // Recorded before clipping, so stacking uses full heights even when a segment is partly
    // hidden.
    segmentHeight = height;

    // Columns below an all-negative axis are clipped at both edges; otherwise only clipTop
    // applies.
    if (series.getYAxis().getMinimum() < 0
        && series.getYAxis().getMaximum() < 0
        && series.getPlotArea().getClipToPlotArea()) {
      clipBottom(previousSibling, seriesIndex);
      if (flag == 0)
        clipTop(originalStartPositionY);
    } else if (series.getPlotArea().getClipToPlotArea())
      clipTop(originalStartPositionY);
    if (height != 0) {
      // The series colour is stored as this value's colour, so getColor returns it after drawing.
      if (fillColor == null)
        fillColor = series.getColor();
      pageWriter.setFillColor(fillColor);
      pageWriter.write_re(positionX, positionY, width, height);
      pageWriter.write_f();

    }
    // Adds the running total so the next segment starts above every earlier one.
    if (previousSibling != null) {
      segmentHeight = segmentHeight
          + previousSibling.getSegmentHeight();
    }
  }

  void setSeries(StackedColumnSeriesElement series) {
    this.series = series;
  }

  int getIndex() {
    return index;
  }

  /**
   * Page-unit height after clipping; clipBottom of the next segment checks it for zero.
   */
  float getHeight2() {
    return height;
  }

  float getCumulative() {
    return cumulative;
  }

  float getSegmentHeight() {
    return segmentHeight;
  }

  float getPositionY() {
    return positionY;
  }

  /**
   * Returns the Color for the value.
   * 
   * @return The Color for the value.
   */
  public Color getColor() {
    return fillColor;
  }

  /**
   * Returns the BarColumnValuePositionDataLabel for the value.
   * 
   * @return The BarColumnValuePositionDataLabel for the value.
   */
  public BarColumnValuePositionDataLabel getDataLabel() {
    return dataLabel;
  }

  /**
   * Gets the floating point value represented by the StackedColumnValue object.
   * 
   * @return Floating point value.
   */
  public float getValue() {
    return value;
  }

  /**
   * Sets the Color for the value.
   * 
   * @param color
   *          The Color for the value.
   */
  public void setColor(Color color) {
    fillColor = color;
  }

  /**
   * Sets the BarColumnValuePositionDataLabel for the value.
   * 
   * @param dataLabel
   *          The BarColumnValuePositionDataLabel for the value.
   */
  public void setDataLabel(BarColumnValuePositionDataLabel dataLabel) {
    this.dataLabel = dataLabel;
  }

}
