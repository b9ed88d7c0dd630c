/*
 * Holds one data point of a 100 percent stacked line chart and turns its share of the stack into
 * page coordinates. Each draw method converts the cumulative value over the stack total to a
 * percentage and maps it through the y axis scale and the point's slot on the x axis. It stores
 * the result as the top coordinates of this point and of the next one, then writes moveto and
 * lineto operators for the segment between them. drawStackedLine also clips that segment to the
 * plot's bottom and top edges by interpolating where it crosses them. The series element must be
 * set before either draw method runs, because both read the plot area and axes from it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;

/** Represents a value of a stacked 100 percent line series and draws its line segment. */
public class Stacked100PercentLineValue {
  private float value;
  /**
   * The draw methods write these page coordinates, both for this value and, through the previous
   * value's draw call, for its successor.
   */
  private float topY;
  private float topX;
  private float baseY;
  private Stacked100PercentLineSeriesElement seriesElement;
  private int index;
  private PercentageDataLabel dataLabel;

  Stacked100PercentLineValue(float value) {
    this.value = value;
  }

  /** Returns the x coordinate where the line through (x0, y0) and (x1, y1) reaches yref. */
  private float interpolate(float x0, float y0, float x1, float y1, float reference, float yref) {
    // The result is the x where the line through both points reaches yref. For example, with
    // points (0,100) and (10,50) the slope is -5, so yref 80 gives (80-100)/-5+0 = 4.
    float m = (y1 - y0) / (x1 - x0);
    return ((yref - y0) / m) + x0;
  }

  int getIndex() {
    return index;
  }

  void setTopY(float top) {
    this.topY = top;
  }

  void setIndex(int index) {
    this.index = index;
  }

  /** Returns the position of the value on the category axis; index is its place among the values. */
  int positionOf(int index) {
    // Returns the argument unchanged and does not read the index field.
    return index;
  }

  void drawLine(
      PageWriter pw,
      int seriesIndex,
      Stacked100PercentLineValue nextLineValue,
      float stackSum,
      float stackNextSum,
      float stackedLineAggregate,
      float stackedNextLineAggregate,
      boolean draw) {

    PlotArea pa = seriesElement.getPlotArea();
    XAxis xAxis = seriesElement.getXAxis();
    YAxis yAxis = seriesElement.getYAxis();

    // Multiplying seriesIndex by the x interval length makes it the point's slot on the x axis.
    // With plot x 40, interval length 30, interval offset 0.5 and seriesIndex 2, X is 40+15+60 =
    // 115.
    float xOffset = seriesIndex * xAxis.getIntervalLength();
    // The ratio becomes a percent and each y interval spans intervalLength points; the result is
    // measured up from the plot bottom. With plot y 50, height 200, interval length 20, interval
    // 10, minimum 0 and ratio 30/60, the height is 20*100/10*0.5 = 100, so Y = 250-100 = 150.
    float _Y =
        (pa.getHeight() + pa.getY())
            - yAxis.getIntervalLength() * 100f / yAxis.getInterval() * (stackedLineAggregate / stackSum)
            + yAxis.getIntervalLength() * yAxis.getMinimum() / yAxis.getInterval();
    float _X = ((pa.getX() + (xAxis.getIntervalLength() * xAxis.getIntervalOffset())) + xOffset);

    setTopY(_Y);
    setTopX(_X);

    // With no following value there is no segment, so only this point's coordinates are stored.
    if (nextLineValue != null) {
      float nextXOffset = (seriesIndex + 1) * xAxis.getIntervalLength();
      float _nextY =
          (pa.getHeight() + pa.getY())
              - yAxis.getIntervalLength() * 100f / yAxis.getInterval()
                  * (stackedNextLineAggregate / stackNextSum);
      _nextY += yAxis.getIntervalLength() * yAxis.getMinimum() / yAxis.getInterval();
      float _nextX = (pa.getX() + (xAxis.getIntervalOffset() * xAxis.getIntervalLength()) + nextXOffset);

      nextLineValue.setTopY(_nextY);
      nextLineValue.setTopX(_nextX);

      // A line style of none still stores both points but writes no path.
      if (seriesElement.getLineStyle() != LineStyle.getNone()) {
        pw.write_m_(_X, _Y);
        pw.write_l_(_nextX, _nextY);
      }
    }
  }

  void drawStackedLine(
      PageWriter pw,
      int seriesIndex,
      Stacked100PercentLineValue nextLineValue,
      float stackSum,
      float stackNextSum,
      float stackedLineAggregate,
      float stackedNextLineAggregate,
      boolean draw,
      char predecessorOp,
      char nextpredecessorOp) {

    // When this flag is non-zero, each case returns right after its own writes. When it is zero,
    // some cases write extra operators, such as a zero-length lineto after a moveto.
    int flag = StackedLineValue.getFlagCheck();
    float _nextXAxisX = 0.0F;
    PlotArea pa = seriesElement.getPlotArea();
    XAxis xAxis = seriesElement.getXAxis();
    YAxis yAxis = seriesElement.getYAxis();

    // The axis extent is in the same units as lineHeight, so the point heights below can be
    // compared directly with the visible range.
    float yAxisTop = yAxis.getIntervalLength() * yAxis.getMaximum() / yAxis.getInterval();
    float yAxisBottom = yAxis.getIntervalLength() * yAxis.getMinimum() / yAxis.getInterval();

    float xOffset = seriesIndex * xAxis.getIntervalLength();
    float lineHeight =
        yAxis.getIntervalLength() * 100f / yAxis.getInterval() * (stackedLineAggregate / stackSum);
    float _Y =
        (pa.getHeight() + pa.getY())
            - lineHeight
            + yAxis.getIntervalLength() * yAxis.getMinimum() / yAxis.getInterval();
    float _X = (xOffset + (pa.getX() + (xAxis.getIntervalLength() * xAxis.getIntervalOffset())));

    float _nextY;
    float _nextX;
    int condition = 0;

    setTopY(_Y);
    setTopX(_X);

    if (nextLineValue != null) {
      float nextXOffset = (seriesIndex + 1) * xAxis.getIntervalLength();
      float nextLineHeight =
          yAxis.getIntervalLength() * 100F / yAxis.getInterval()
              * (stackedNextLineAggregate / stackNextSum);
      _nextY = (pa.getHeight() + pa.getY()) - nextLineHeight;
      _nextY += yAxis.getIntervalLength() * yAxis.getMinimum() / yAxis.getInterval();
      _nextX = (pa.getX() + (xAxis.getIntervalOffset() * xAxis.getIntervalLength()) + nextXOffset);

      nextLineValue.setTopY(_nextY);
      nextLineValue.setTopX(_nextX);

      // This is the plot's bottom edge in page coordinates. A height equal to yAxisBottom lands
      // exactly here, because the minimum term added to Y cancels it.
      float yAxisX = (pa.getHeight() + pa.getY());
      float yAxisY = pa.getY();
      // This is the x where the segment meets the bottom edge, used by the cases where one end
      // lies below the axis minimum.
      float _thisXAxisX = interpolate(_X, _Y, _nextX, _nextY, 0F, yAxisX);

      // Classify how the segment lies relative to the visible range of the y axis.
      if (((lineHeight < yAxisBottom)
          && (nextLineHeight >= yAxisBottom)
          && (nextLineHeight <= yAxisTop))) {
        // The seven tests are mutually exclusive, so at most one condition is set. If both ends
        // lie below the range, or both above it, condition stays 0 and nothing is written.
        condition = 1;
      }
      if (((lineHeight >= yAxisBottom) && (lineHeight <= yAxisTop))
          && ((nextLineHeight >= yAxisBottom) && (nextLineHeight <= yAxisTop))) {
        condition = 2;
      }
      if (((lineHeight >= yAxisBottom) && (lineHeight <= yAxisTop))
          && (nextLineHeight < yAxisBottom)) {
        condition = 3;
      }
      if (((lineHeight < yAxisBottom) && (nextLineHeight > yAxisTop))) {
        condition = 4;
        // The segment rises through the whole range, so it is drawn from its bottom-edge crossing
        // to its top-edge crossing.
        _nextXAxisX = interpolate(_X, _Y, _nextX, _nextY, 0F, yAxisY);
      }
      if (((lineHeight > yAxisTop) && (nextLineHeight < yAxisBottom))) {
        // This is the reverse case, falling from above the range to below it.
        condition = 7;
        _nextXAxisX = interpolate(_X, _Y, _nextX, _nextY, _nextXAxisX, yAxisY);
      }
      if (((lineHeight >= yAxisBottom) && (lineHeight <= yAxisTop))
          && (nextLineHeight > yAxisTop)) {
        _nextXAxisX = interpolate(_X, _Y, _nextX, _nextY, _nextXAxisX, yAxisY);
        condition = 5;
      }
      if (((lineHeight > yAxisTop)
          && ((nextLineHeight >= yAxisBottom) && (nextLineHeight <= yAxisTop)))) {
        _nextXAxisX = interpolate(_X, _Y, _nextX, _nextY, _nextXAxisX, yAxisY);
        condition = 6;
      }

      if (seriesElement.getLineStyle() != LineStyle.getNone()) {
        // The segment starts below the range, so its path begins at the bottom-edge crossing
        // instead of at this point.
        if (condition == 1) {
          draw = true;
          if (stackedNextLineAggregate == yAxisBottom) {
            pw.write_m_(_thisXAxisX, yAxisX);
            if (flag != 0) {
              return;
            }
          }
          pw.write_m_(_thisXAxisX, yAxisX);
          pw.write_l_(_nextX, _nextY);
          if (flag != 0) {
            return;
          }
        }
        if (condition == 2) {
          // draw decides whether this point is written at all. A predecessorOp of 'm' starts a new
          // subpath here, and any other value extends the current path.
          if (draw) {
            if (predecessorOp == 'm') {
              pw.write_m_(_X, _Y);
              if (flag == 0) {
                pw.write_l_(_X, _Y);
              }
            } else {
              pw.write_l_(_X, _Y);
            }
          }
          // A nextpredecessorOp of 'm' makes the endpoint a moveto. With a zero flag, execution
          // then falls through to the lineto that follows.
          if (nextpredecessorOp == 'm') {
            pw.write_m_(_nextX, _nextY);
            if (flag != 0) {
              return;
            }
          }
          pw.write_l_(_nextX, _nextY);
          if (flag != 0) {
            return;
          }
        }
        if (condition == 3) {
          if (draw) {
            if (predecessorOp == 'm') {
              pw.write_m_(_X, _Y);
              if (flag == 0) {
                pw.write_l_(_X, _Y);
              }
            } else {
              pw.write_l_(_X, _Y);
            }
          }
          if (nextpredecessorOp == 'm') {
            // The segment leaves through the bottom edge, so it ends at that crossing instead of
            // at the next point.
            pw.write_m_(_thisXAxisX, yAxisX);
            if (flag != 0) {
              return;
            }
          }
          pw.write_l_(_thisXAxisX, yAxisX);
          if (flag != 0) {
            return;
          }
        }
        if (condition == 4) {
          pw.write_m_(_thisXAxisX, yAxisX);
          pw.write_l_(_nextXAxisX, yAxisY);
          if (flag != 0) {
            return;
          }
        }
        if (condition == 7) {
          pw.write_m_(_nextXAxisX, yAxisY);
          pw.write_l_(_thisXAxisX, yAxisX);
          if (flag != 0) {
            return;
          }
        }
        if (condition == 5) {
          if (draw) {
            if (predecessorOp == 'm') {
              pw.write_m_(_X, _Y);
              if (flag == 0) {
                pw.write_l_(_X, _Y);
              }
            } else {
              pw.write_l_(_X, _Y);
            }
          }
          if (nextpredecessorOp == 'm') {
            // The segment leaves through the top edge, so it ends where it crosses yAxisY.
            pw.write_m_(_nextXAxisX, yAxisY);
            if (flag != 0) {
              return;
            }
          }
          pw.write_l_(_nextXAxisX, yAxisY);
          if (flag != 0) {
            return;
          }
        }
        if (condition == 6) {
          // The segment enters from above, so the path starts at the top-edge crossing and runs
          // down to the next point.
          if (stackedNextLineAggregate == yAxisTop) {
            pw.write_m_(_nextXAxisX, yAxisY);
            if (flag != 0) {
              return;
            }
          }
          pw.write_m_(_nextXAxisX, yAxisY);
          pw.write_l_(_nextX, _nextY);
        }
      }
    }
  }

  void setSeriesElement(Stacked100PercentLineSeriesElement seriesElement) {
    this.seriesElement = seriesElement;
  }

  float getTopY() {
    return topY;
  }

  void setTopX(float topX) {
    this.topX = topX;
  }

  float getTopX() {
    return topX;
  }

  void setBaseY(float baseY) {
    this.baseY = baseY;
  }

  float getBaseY() {
    return baseY;
  }

  Stacked100PercentLineSeriesElement getSeriesElement() {
    // Returns the field as is, which is null until setSeriesElement is called.
    return this.seriesElement != null ? this.seriesElement : null;
  }

  /** Returns the percentage data label for this instance. */
  public PercentageDataLabel getDataLabel() {
    return dataLabel;
  }

  /** Returns the value of this instance. */
  public float getValue() {
    return value;
  }

  /**
   * Sets the percentage data label for this instance.
   *
   * @param percentageDataLabel the percentage data label
   */
  public void setDataLabel(PercentageDataLabel percentageDataLabel) {
    this.dataLabel = percentageDataLabel;
  }
}
