/*
 * Holds the range, step, padding and labels of a chart axis and turns values into distances along
 * it. A numeric axis starts with an inverted range, so includeValues takes the first values it
 * sees as both ends; scaleNumeric then pulls zero into the range, picks a step with
 * calculateInterval unless one was set, and rounds both ends to whole steps. Indexed and date-time
 * axes instead place one position at each whole value, padded by spacing at both ends. The
 * geometry methods divide the page length from the subclass's getLength by these figures, and
 * prepareLabels must run before a label merge, since it fills the list style that new labels
 * inherit.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.axes.AxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.AxisLabelList;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelList;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class Axis {
   /**
    * Set by setInterval and setIntervalValue; scaleNumeric then keeps a positive interval instead
    * of computing one, and getStep reports it.
    */
   protected boolean changeInterval;
   protected AxisLabelList labels;
   protected float interval;
   protected float offset;
   /**
    * Starts at the largest float so the first included value replaces it; on indexed and date-time
    * axes the span from minimum to maximum counts positions.
    */
   protected float minimum;
   protected float maximum;
   protected Calendar minimumDate;
   protected Calendar maximumDate;
   /**
    * Padding, in positions, before the first and after the last position on indexed and date-time
    * axes.
    */
   private float spacing;
   private PlotArea plotArea;
   private Color lineColor;
   private LineStyle lineStyle;
   private float lineWidth;
   private boolean visible;
   protected String labelListFormat;
   private float labelOffset;

   // Labels match when they carry the same value; date and index labels also when closer than the interval
   private boolean isDuplicateLabel(AxisLabel first, AxisLabel second) {
      boolean suppressed = PlotAreaElement.getSuppressed();
      boolean duplicate = false;
      if(first instanceof NumericYAxisLabel && second instanceof NumericYAxisLabel) {
         if(((NumericYAxisLabel)first).getValue() != ((NumericYAxisLabel)second).getValue()) {
            return duplicate;
         }

         if(!suppressed) {
            return true;
         }

         duplicate = true;
      }

      if(first instanceof NumericXAxisLabel && second instanceof NumericXAxisLabel) {
         if(((NumericXAxisLabel)first).getValue() != ((NumericXAxisLabel)second).getValue()) {
            return duplicate;
         }

         if(!suppressed) {
            return true;
         }

         duplicate = true;
      }

      if(first instanceof DateTimeXAxisLabel && second instanceof DateTimeXAxisLabel) {
         int secondIndex = ((DateTimeXAxisLabel)second).getIndex();
         int firstIndex = ((DateTimeXAxisLabel)first).getIndex();
         if(firstIndex == secondIndex && ((DateTimeXAxisLabel)second).getValue().equals(((DateTimeXAxisLabel)first).getValue())) {
            if(!suppressed) {
               return true;
            }

            duplicate = true;
         }

         if((float)(firstIndex - secondIndex) < this.interval && ((DateTimeXAxisLabel)second).getValue().equals(((DateTimeXAxisLabel)first).getValue())) {
            duplicate = true;
         }

         if(!suppressed) {
            return duplicate;
         }
      }

      if(first instanceof DateTimeYAxisLabel && second instanceof DateTimeYAxisLabel) {
         int secondIndex = ((DateTimeYAxisLabel)second).getIndex();
         int firstIndex = ((DateTimeYAxisLabel)first).getIndex();
         if(firstIndex == secondIndex && ((DateTimeYAxisLabel)second).getValue().equals(((DateTimeYAxisLabel)first).getValue())) {
            if(!suppressed) {
               return true;
            }

            duplicate = true;
         }

         if((float)(firstIndex - secondIndex) < this.interval && ((DateTimeYAxisLabel)second).getValue().equals(((DateTimeYAxisLabel)first).getValue())) {
            duplicate = true;
         }

         if(!suppressed) {
            return duplicate;
         }
      }

      if(first instanceof PercentageXAxisLabel && second instanceof PercentageXAxisLabel) {
         if(((PercentageXAxisLabel)first).getValue() != ((PercentageXAxisLabel)second).getValue()) {
            return duplicate;
         }

         if(!suppressed) {
            return true;
         }

         duplicate = true;
      }

      if(first instanceof PercentageYAxisLabel && second instanceof PercentageYAxisLabel) {
         if(((PercentageYAxisLabel)first).getValue() != ((PercentageYAxisLabel)second).getValue()) {
            return duplicate;
         }

         if(!suppressed) {
            return true;
         }

         duplicate = true;
      }

      if(first instanceof IndexedXAxisLabel && second instanceof IndexedXAxisLabel) {
         int firstValue = ((IndexedXAxisLabel)first).getValue();
         int secondValue = ((IndexedXAxisLabel)second).getValue();
         if(firstValue == secondValue) {
            if(!suppressed) {
               return true;
            }

            duplicate = true;
         }

         if((float)(firstValue - secondValue) < this.interval) {
            duplicate = true;
         }

         if(!suppressed) {
            return duplicate;
         }
      }

      if(first instanceof IndexedYAxisLabel && second instanceof IndexedYAxisLabel) {
         int firstValue = ((IndexedYAxisLabel)first).getValue();
         int secondValue = ((IndexedYAxisLabel)second).getValue();
         if(firstValue == secondValue) {
            if(!suppressed) {
               return true;
            }

            duplicate = true;
         }

         if((float)(firstValue - secondValue) < this.interval) {
            duplicate = true;
         }

         if(!suppressed) {
            return duplicate;
         }
      }

      return duplicate;
   }

   public abstract void computeLayout();

   public AxisLabelList getLabels() {
      return this.labels;
   }

   public void setSpacing(float spacing) {
      this.spacing = spacing;
   }

   public void setPlotArea(PlotArea plotArea) {
      this.plotArea = plotArea;
   }

   /**
    * The new list takes the current list's color, font and size where it has none, and always
    * takes its maximum label size; each label then gets the list's style and is marked generated.
    * It reads this.labels, so that list must already be styled.
    */
   private void initializeLabels(AxisLabelList list) {
      boolean suppressed = PlotAreaElement.getSuppressed();
      list.setAxis(this);
      if(list.getTextColor() == null) {
         list.setTextColor(this.labels.getTextColor());
      }

      if(list.getFont() == null) {
         list.setFont(this.labels.getFont());
      }

      if(list.getFontSize() <= 0.0F) {
         list.setFontSize(this.labels.getFontSize());
      }

      list.setMaxLabelWidth(this.labels.getMaxLabelWidth());
      list.setMaxLabelHeight(this.labels.getMaxLabelHeight());

      for(int i = 0; i < list.size(); ++i) {
         AxisLabel label = list.getLabel(i);
         label.setFont(list.getFont());
         label.setFontSize(list.getFontSize());
         label.setTextColor(list.getTextColor());
         label.setGenerated(true);
         if(suppressed) {
            break;
         }
      }

   }

   /**
    * prepareLabels first reduces the current list to user labels, when there are any, and
    * completes their styles; then the new generated list is styled. Because the merged list
    * replaces the current one, a later merge compares against it.
    */
   public void mergeLabels(AxisLabelList newLabels) {
      boolean duplicate = false;
      this.prepareLabels();
      this.initializeLabels(newLabels);
      boolean active = PlotAreaElement.isActive();
      ArrayList unmatched = new ArrayList();

      // Copy text and style of matching labels onto the new list and keep the unmatched ones
      for(int i = 0; i < this.labels.size(); ++i) {
         AxisLabel label = this.labels.getLabel(i);

         for(int j = 0; j < newLabels.size(); ++j) {
            AxisLabel other = newLabels.getLabel(j);
            duplicate = this.isDuplicateLabel(label, other);
            // A user label matching a generated one hands over its text and style, and its
            // generated flag, so the user text shows at the computed position.
            if(!label.isGenerated() && duplicate) {
               other.setText(label.getText());
               other.setFont(label.getFont());
               other.setFontSize(label.getFontSize());
               other.setTextColor(label.getTextColor());
               other.setGenerated(label.isGenerated());
               if(active) {
                  break;
               }
            }

            if(!active) {
               break;
            }
         }

         // A user label with no generated match is carried over once into the new list.
         if(!label.isGenerated() && !duplicate) {
            unmatched.add(label);
         }

         if(!active) {
            break;
         }
      }

      for(int i = 0; i < unmatched.size(); ++i) {
         AxisLabel label = (AxisLabel)unmatched.get(i);
         if(!newLabels.getItems().contains(label)) {
            newLabels.getItems().add(label);
         }

         if(!active) {
            break;
         }
      }

      // The current list is cast to XAxisLabelList too, so both lists must be of the x kind here.
      if(newLabels instanceof XAxisLabelList) {
         ((XAxisLabelList)newLabels).setAngle(((XAxisLabelList)this.labels).getAngle());
      }

      newLabels.setWidth(this.labels.getWidth());
      newLabels.setWrapText(this.labels.getWrapText());
      this.labels = newLabels;
   }

   public abstract void initializeFromSeries(XYSeries series);

   public void setMinimumDate(Calendar minimumDate) {
      this.minimumDate = minimumDate;
   }

   public float getSpacing() {
      return this.spacing;
   }

   public void setInterval(float interval) {
      this.interval = interval;
      this.changeInterval = true;
   }

   public void setMaximumDate(Calendar maximumDate) {
      this.maximumDate = maximumDate;
   }

   public float getInterval() {
      return this.interval;
   }

   public float getIntervalValue() {
      return this.interval;
   }

   public void setIntervalValue(float interval) {
      this.setInterval(interval);
   }

   public void setMinimum(float minimum) {
      this.minimum = minimum;
   }

   public void setMaximum(float maximum) {
      this.maximum = maximum;
   }

   public PlotArea getPlotArea() {
      return this.plotArea;
   }

   /**
    * Chooses 1, 2 or 5 times a power of ten, whichever cuts the range closest to ten parts. A
    * range between 0 and 1 is first scaled up by ten to the number of decimals in its text form
    * (46 is '.'), and the chosen step is scaled back down at the end.
    */
   public void calculateInterval(float range) {
      boolean active = PlotAreaElement.isActive();
      float scaled = range;
      double scale;
      if(range > 0.0F && range < 1.0F) {
         scale = Math.pow(10.0D, (double)String.valueOf(range).substring(String.valueOf(range).indexOf(46) + 1).length());
         scaled = (int)scale * range;
      }

      // digits counts the integer digits of the rounded range; a range of zero or less leaves it
      // 0, so the candidate steps become 0.1, 0.05 and 0.02.
      int digits = 0;
      if(scaled > 0.0F) {
         digits = String.valueOf(Math.round(scaled)).length();
      }

      float oneStep = (float)Math.pow(10.0D, (double)(digits - 1));
      float fiveStep = 5.0F * (float)Math.pow(10.0D, (double)(digits - 2));
      float twoStep = 2.0F * (float)Math.pow(10.0D, (double)(digits - 2));
      // For 73 the steps are 10, 5 and 2, with quotients 7.3, 14.6 and 36.5, so 10 wins. For 0.25,
      // scaled to 25, the same steps give 2.5, 5 and 12.5, so 2 wins and becomes 0.02.
      float oneDistance = Math.abs(scaled / oneStep - 10.0F);
      float fiveDistance = Math.abs(scaled / fiveStep - 10.0F);
      float twoDistance = Math.abs(scaled / twoStep - 10.0F);
      float closest = Math.min(Math.min(oneDistance, fiveDistance), twoDistance);
      // Pick the step that splits the range into about ten parts
      select: {
         if(closest == oneDistance) {
            this.interval = oneStep;
            if(active) {
               break select;
            }
         }

         if(closest == fiveDistance) {
            this.interval = fiveStep;
            if(active) {
               break select;
            }
         }

         if(closest == twoDistance) {
            this.interval = twoStep;
         }
      }

      if(range > 0.0F && range < 1.0F) {
         scale = Math.pow(10.0D, (double)String.valueOf(range).substring(String.valueOf(range).indexOf(46) + 1).length());
         this.interval /= (float)scale;
      }

   }

   public float getMinimum() {
      return this.minimum;
   }

   public float getMaximum() {
      return this.maximum;
   }

   public String getLabelFormat() {
      return this.labelListFormat;
   }

   public float getLabelOffset() {
      return this.labelOffset;
   }

   public Color getLineColor() {
      return this.lineColor;
   }

   public LineStyle getLineStyle() {
      return this.lineStyle;
   }

   public float getLineWidth() {
      return this.lineWidth;
   }

   public float getOffset() {
      return this.offset;
   }

   public Calendar getMinimumDate() {
      return this.minimumDate;
   }

   public Calendar getMaximumDate() {
      return this.maximumDate;
   }

   public boolean isVisible() {
      return this.visible;
   }

   /**
    * A spacing of 0.5 leaves half a position at each end, so five positions span five position
    * lengths.
    */
   public void applyDefaultSpacing() {
      if(this.spacing == 0.0F) {
         this.spacing = 0.5F;
      }

   }

   /**
    * Missing list style comes from the chart, so the plot area must be set first. User labels get
    * any missing style from the list. Generated labels are dropped only when at least one user
    * label exists; otherwise the list is left as it was.
    */
   public void prepareLabels() {
      boolean active = PlotAreaElement.isActive();
      this.labels.setAxis(this);
      if(this.labels.getTextColor() == null) {
         this.labels.setTextColor(this.plotArea.getChart().getTextColor());
      }

      if(this.labels.getFont() == null) {
         this.labels.setFont(this.plotArea.getChart().getFont());
      }

      if(this.labels.getFontSize() <= 0.0F) {
         this.labels.setFontSize(this.plotArea.getChart().getFontSize());
      }

      ArrayList kept = new ArrayList();

      for(int i = 0; i < this.labels.size(); ++i) {
         AxisLabel label = this.labels.getLabel(i);
         if(!label.isGenerated()) {
            if(label.getFont() == null) {
               label.setFont(this.labels.getFont());
            }

            if(label.getFontSize() <= 0.0F) {
               label.setFontSize(this.labels.getFontSize());
            }

            if(label.getTextColor() == null) {
               label.setTextColor(this.labels.getTextColor());
            }

            kept.add(label);
         }

         if(!active) {
            break;
         }
      }

      if(!kept.isEmpty()) {
         this.labels.setItems(kept);
      }

   }

   public void setLabelFormat(String labelListFormat) {
      this.labelListFormat = labelListFormat;
   }

   public void setLabelOffset(float labelOffset) {
      this.labelOffset = labelOffset;
   }

   public void setLineColor(Color lineColor) {
      this.lineColor = lineColor;
   }

   public void setLineStyle(LineStyle lineStyle) {
      this.lineStyle = lineStyle;
   }

   public void setLineWidth(float lineWidth) {
      this.lineWidth = lineWidth;
   }

   public void setOffset(float offset) {
      this.offset = offset;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   // Category axes place their values at whole positions; the others scale numbers
   private boolean hasPositions() {
      return this instanceof IndexedXAxis || this instanceof IndexedYAxis || this instanceof DateTimeXAxis || this instanceof DateTimeYAxis;
   }

   // The length of the axis on the page
   public abstract float getLength();

   /**
    * A range of zero or less becomes 1, so the divisions by it below stay defined.
    */
   public float getRange() {
      float range = this.maximum - this.minimum;
      return range > 0.0F ? range : 1.0F;
   }

   /**
    * A range from 0 to 4 gives 5 positions; fractional ends are truncated, and an inverted range
    * gives 0.
    */
   public int getPositionCount() {
      return this.maximum < this.minimum ? 0 : (int)(this.maximum - this.minimum) + 1;
   }

   // Tick marks along the axis: one a position on category axes, one an interval boundary on the others
   public int getTickCount() {
      // A numeric range of 100 with interval 20 gives 6 ticks; without an interval the position
      // count is used.
      return this.hasPositions() || this.interval <= 0.0F ? this.getPositionCount() : Math.round(this.getRange() / this.interval) + 1;
   }

   // The length on the page of one interval, or of one position on category axes
   public float getIntervalLength() {
      if(this.hasPositions()) {
         // Five positions with spacing 0.5 make 4 + 1 = 5 cells, so a 200-point axis gives 40 a
         // position.
         float cells = (float)(this.getPositionCount() - 1) + 2.0F * this.spacing;
         return cells > 0.0F ? this.getLength() / cells : this.getLength();
      }

      // A length of 200, interval 20 and range 100 give 40 an interval.
      return this.interval > 0.0F ? this.getLength() * this.interval / this.getRange() : this.getLength();
   }

   public float getIntervalOffset() {
      return this.spacing;
   }

   // Intervals from the start of the axis to its zero value
   public float getMinimumIntervals() {
      if(this.hasPositions() || this.interval <= 0.0F) {
         return 0.0F;
      }

      // With minimum -40, range 140 and interval 20, zero lies 2 intervals in; a positive minimum
      // gives 0, and the distance is capped at the range.
      return Math.max(0.0F, Math.min(-this.minimum, this.getRange())) / this.interval;
   }

   public float getBaseRatio() {
      // The share of the axis below zero: in the example above, 2 * 20 / 140, about 0.29.
      return this.getMinimumIntervals() * this.getIntervalLength() / this.getLength();
   }

   public float getLowerRatio() {
      // The share taken by the leading padding: 0.5 * 40 / 200 = 0.1 for the five-position axis.
      return this.getIntervalOffset() * this.getIntervalLength() / this.getLength();
   }

   // Position of a value on the axis, measured from its start
   public float getValueOffset(float value) {
      if(this.hasPositions()) {
         // Value 0 on an axis from 0 with spacing 0.5 and 40 a position lands at 20, the middle of
         // the first cell.
         return (value - this.minimum + this.spacing) * this.getIntervalLength();
      }

      // Value 50 on a 0 to 100 axis that is 200 long lands at 100.
      return (value - this.minimum) * this.getLength() / this.getRange();
   }

   // The date step set on the axis, 0 when it is computed
   public float getStep() {
      return this.changeInterval ? this.interval : 0.0F;
   }

   // Readies the labels of the axis for the layout
   public void initialize() {
      this.labels.setAxis(this);
   }

   // Starts the numeric scale of the axis from the values of its series
   public void initializeNumericScale() {
      if(this.getPlotArea() != null) {
         // The series collection supplies its minimum and maximum for this axis.
         this.includeValues(this.getPlotArea().getSeries().getMinValue(this), this.getPlotArea().getSeries().getMaxValue(this));
      }
   }

   // Readies the elements of a stacked series and takes its values into the range of a numeric axis
   protected void includeSeries(XYSeries series) {
      // A stacked series is laid out and rendered before its minimum and maximum are read.
      if(series instanceof StackedSeries) {
         ((StackedSeries)series).layoutElements();
         ((StackedSeries)series).renderElements();
      }

      this.includeValues(series.getMinValue(), series.getMaxValue());
   }

   // Takes the values of a series into the range of a numeric axis
   protected void includeValues(float min, float max) {
      // Only widens the range; on a fresh axis the first call sets both ends.
      if(min < this.minimum) {
         this.minimum = min;
      }

      if(max > this.maximum) {
         this.maximum = max;
      }
   }

   // Widens the range of a numeric axis to take in zero and whole intervals
   protected void scaleNumeric() {
      // An inverted range means no values were included, so the axis falls back to 0 to 1.
      if(this.minimum > this.maximum) {
         this.minimum = 0.0F;
         this.maximum = 1.0F;
      }

      if(this.minimum > 0.0F) {
         this.minimum = 0.0F;
      }

      if(this.maximum < 0.0F) {
         this.maximum = 0.0F;
      }

      // Equal ends would give a zero range to divide into steps.
      if(this.maximum == this.minimum) {
         this.maximum = this.minimum + 1.0F;
      }

      // For minimum 3 and maximum 47, the minimum has just become 0; calculateInterval(47) picks 5
      // (quotients 4.7, 9.4 and 23.5), and the ends round to 0 and 50.
      if(!this.changeInterval || this.interval <= 0.0F) {
         this.calculateInterval(this.maximum - this.minimum);
      }

      this.minimum = (float)Math.floor(this.minimum / this.interval) * this.interval;
      this.maximum = (float)Math.ceil(this.maximum / this.interval) * this.interval;
   }

   // The text of an automatic label
   protected String formatValue(float value) {
      // A set pattern goes through DecimalFormat; otherwise the float's exact binary value is
      // rounded.
      if(this.labelListFormat != null) {
         return new java.text.DecimalFormat(this.labelListFormat).format(value);
      }

      // to the seven digits a float holds, so that 9 * 0.05 reads 0.45
      return new java.math.BigDecimal(value).round(new java.math.MathContext(7)).stripTrailingZeros().toPlainString();
   }

   /**
    * A black, solid, 1-point visible line with no interval and the inverted range that
    * includeValues relies on.
    */
   public Axis() {
      this.lineColor = Grayscale.getBlack();
      this.lineStyle = LineStyle.getSolid();
      this.lineWidth = 1.0F;
      this.spacing = 0.0F;
      this.visible = true;
      this.interval = 0.0F;
      this.offset = 0.0F;
      this.minimum = Float.MAX_VALUE;
      this.maximum = -3.4028235E38F;
      this.maximumDate = null;
      this.minimumDate = null;
      this.changeInterval = false;
   }

   /**
    * Same defaults as the no-argument constructor, but with the given offset.
    */
   public Axis(float offset) {
      this.lineColor = Grayscale.getBlack();
      this.lineStyle = LineStyle.getSolid();
      this.lineWidth = 1.0F;
      this.spacing = 0.0F;
      this.visible = true;
      this.interval = 0.0F;
      this.offset = 0.0F;
      this.minimum = Float.MAX_VALUE;
      this.maximum = -3.4028235E38F;
      this.maximumDate = null;
      this.minimumDate = null;
      this.changeInterval = false;
      this.offset = offset;
   }
}
