/*
 * Keeps the ordered series of one plot area and wires each new series into the chart. add rejects
 * a series already present, sets its plot area, gives it a legend and a default look, numbers it
 * within its kind and, for XY series, binds X and Y axes. Axes then query the collection through
 * the min/max value, date, position and percentage methods, which look only at series bound to
 * that axis and make stacked series recompute first. draw paints the behind-axis series, then the
 * axes, then the other series, then every data label. The colour, marker and per-kind counters
 * persist across adds, so defaults and indexes depend on the order of add calls.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.LegendLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Represents a collection of Series.
 * 
 */
public class SeriesList {

   /**
    * Position in the 40-step colour cycle used by nextColor; it wraps to 0 after 39 and can be
    * reset through setColorIndex.
    */
   private int colorIndex;
   /**
    * Running counters, one per kind of column and bar series, handed out by assignSeriesIndex as
    * each series is added; the 100%-stacked kinds share the counters of the matching stacked
    * kinds.
    */
   private int indexedColumnCount;
   private int dateTimeColumnCount;
   private int indexedBarCount;
   private int dateTimeBarCount;
   private int indexedStackedColumnCount;
   private int dateTimeStackedColumnCount;
   /**
    * Position in the eight-step marker cycle used by nextMarker for scatter series without a
    * marker.
    */
   private int markerIndex;
   private int indexedStackedBarCount;
   private int dateTimeStackedBarCount;
   /**
    * Counts the pie series added so far; it supplies each pie's slice index, and draw treats any
    * value above zero as a sign that pie radii must be normalized.
    */
   private float piePosition;

   //colors palette
   private byte palette[][];
   private PlotArea plotArea;
   private ArrayList series;

   /**
    * Creates a Series collection.
    * 
    * @param        plotArea PlotArea which holds the series data.
    */
   public SeriesList(PlotArea plotArea) {
      this.colorIndex = 0;
      this.indexedColumnCount = 0;
      this.dateTimeColumnCount = 0;
      this.indexedBarCount = 0;
      this.dateTimeBarCount = 0;
      this.indexedStackedColumnCount = 0;
      this.dateTimeStackedColumnCount = 0;
      this.markerIndex = 0;
      this.indexedStackedBarCount = 0;
      this.dateTimeStackedBarCount = 0;
      this.piePosition = 0;
      // Bytes are signed in Java, so values above 127 are cast here and masked back with 0xff when
      // read in nextColor.
      this.palette = new byte[][] { {0, 0, (byte)255}, {(byte)255, 0, 0}, {0, (byte)160, 0}, {(byte)255, (byte)160, 0}, {(byte)160, 0, (byte)160}, {0, (byte)160, (byte)160}, {(byte)128, (byte)128, 0}, {96, 96, 96} };
      this.plotArea = plotArea;
      this.series = new ArrayList();
      // When Resource.getNames() returns null, XYSeries gets its cached format from entry 2 of the
      // message table decoded in the static initializer.
      if (Resource.getNames() == null) {
         XYSeries.setCachedFormat(SeriesList.messages[2]);
      }
      
   }

   
   /**
    * Gets the bin position of a pie series.
    * 
    * <ul><li>
    * float getPiePosition() [read-only]
    * </li></ul>
    *
    *
    * @return float Bin position of a pie series.
    *
    */
   public float getPiePosition() {
      return this.piePosition;
   }

   /**
    * Gets the minimum StartDate in a series collection.
    * 
    * @param        axis The X axis.
    * @return Calendar value representing the minimum StartDate.
    */
   public Calendar getMinDate(Axis axis) {
      // Starts at null, so an axis with no bound XY series yields null; otherwise the earliest
      // non-null start date among the series on this axis wins.
      Calendar date = null;
      for (int index = 0; index < this.series.size(); index++) {
         if (this.series.get(index) instanceof XYSeries) {
            XYSeries xySeries = (XYSeries)this.series.get(index);
            if (belongsToAxis(xySeries, axis)) {
               // Stacked series refresh their X axes before being asked for a date, so the value
               // reflects their current elements.
               if (xySeries instanceof StackedSeries) {
                  ((StackedSeries)xySeries).updateXAxes();
               }
               if (date == null) {
                  date = xySeries.getMinDate(); 
               }
               else if (xySeries.getMinDate() != null && xySeries.getMinDate().before(date)) {
                  date = xySeries.getMinDate();
               }
            }
         }
      }
      return date; 
   }

   void setColorIndex(int value) {
      this.colorIndex = value;
   }
    
   /**
    * Draws the series collection.
    * 
    * @param        writer PageWriter instance used to draw the series collection.
    */
   public void draw(PageWriter writer) {
      // A positive piePosition means at least one pie series was added; the radii are evened out
      // before any pie is drawn.
      if (this.piePosition > 0.0f) {
         this.normalizePieRadii();
      }

      // Draw Series DrawBehindAxis
      for (int index = 0; index < this.series.size(); index++) {
         SeriesBase series = (SeriesBase)this.series.get(index);
         if (series.getDrawBehindAxis()) {
            series.drawSeries(writer);
         }
      }

      // Axes are drawn between the two series passes so that behind-axis series end up under the
      // axis lines and the others on top of them.
      this.plotArea.getYAxes().drawAxes(writer);
      this.plotArea.getXAxes().drawAxes(writer);

      // Draw Series NOT DrawBehindAxis
      for (int index = 0; index < this.series.size(); index++) {
         SeriesBase series = (SeriesBase)this.series.get(index);
         if (!series.getDrawBehindAxis()) {
            series.drawSeries(writer);
         }
      }

      // Draw Data Labels
      for (int index = 0; index < this.series.size(); index++) {
         ((SeriesBase)this.series.get(index)).drawDataLabels(writer);
      }
   }

   void attachLegend(PlotAreaElement element) {
      // A series with no legend takes the chart's first legend, or a new one if the chart has
      // none; this reads the plot area, so the plot area must be set before this call.
      if (element instanceof SeriesBase && element.getLegend() == null) {
         if (element.getPlotArea().getChart().getLegends().size() > 0) {
            Legend legend = element.getPlotArea().getChart().getLegends().getLegend(0);
            element.setLegend(legend);
         }
         else {
            element.setLegend(element.getPlotArea().getChart().getLegends().add());
         }
      }
                
      // Stacked and pie series keep the legend but get no label of their own here; their labels
      // come through their elements.
      if (element instanceof StackedSeries) {
         return;
      }

      if (element instanceof PieSeries) {
         return;
      }

      Legend legend = element.getLegend();
      LegendLabel legendLabel = null;
      if (element instanceof LegendXYSeries) {
         // The label copies font, size, colour and alignment from the legend at this moment, so
         // later changes to the legend do not reach it.
         legendLabel = new LegendLabel(((LegendXYSeries)element).getName(), element.getLegend().getFont(), element.getLegend().getFontSize(), element.getLegend().getTextColor(), element.getLegend().getAlign());
         ((LegendXYSeries)element).setLegendLabel(legendLabel);
      }
      else if (element instanceof SeriesElement) {
         legendLabel = new LegendLabel(((SeriesElement)element).getName(), element.getLegend().getFont(), element.getLegend().getFontSize(), element.getLegend().getTextColor(), element.getLegend().getAlign());
         ((SeriesElement)element).setLegendLabel(legendLabel);
      }
      // The label points back to its element so that the legend can draw the element's colour or
      // marker.
      legendLabel.setPlotAreaElement(element);
      legend.getLegendLabelList().addLabel(legendLabel);
   }

   /**
    * Each kind numbers its series from 0 in order of adding, which sets a series' slot among
    * others of the same kind; e.g. the second IndexedColumnSeries added gets index 1. 100%-stacked
    * series take their stack index from the counter of the matching stacked kind, so the two kinds
    * share one sequence.
    */
   void assignSeriesIndex(SeriesBase series) {
      if (series instanceof IndexedColumnSeries) {
         ((IndexedColumnSeries)series).setSeriesIndex(indexedColumnCount++);
      }
      else if (series instanceof DateTimeColumnSeries) {
         ((DateTimeColumnSeries)series).setSeriesIndex(dateTimeColumnCount++);
      }
      else if (series instanceof IndexedBarSeries) {
         ((IndexedBarSeries)series).setSeriesIndex(indexedBarCount++);
      }
      else if (series instanceof DateTimeBarSeries) {
         ((DateTimeBarSeries)series).setSeriesIndex(dateTimeBarCount++);
      }
      else if (series instanceof IndexedStackedColumnSeries) {
         ((IndexedStackedColumnSeries)series).setSeriesIndex(indexedStackedColumnCount++);
      }
      else if (series instanceof DateTimeStackedColumnSeries) {
         ((DateTimeStackedColumnSeries)series).setSeriesIndex(dateTimeStackedColumnCount++);
      }
      else if (series instanceof IndexedStackedBarSeries) {
         ((IndexedStackedBarSeries)series).setSeriesIndex(indexedStackedBarCount++);
      }
      else if (series instanceof DateTimeStackedBarSeries) {
         ((DateTimeStackedBarSeries)series).setSeriesIndex(dateTimeStackedBarCount++);
      }
      else if (series instanceof Indexed100PercentStackedColumnSeries) {
         ((Indexed100PercentStackedColumnSeries)series).setStackIndex(indexedStackedColumnCount++);
      }
      else if (series instanceof DateTime100PercentStackedColumnSeries) {
         ((DateTime100PercentStackedColumnSeries)series).setStackIndex(dateTimeStackedColumnCount++);
      }
      else if (series instanceof Indexed100PercentStackedBarSeries) {
         ((Indexed100PercentStackedBarSeries)series).setStackIndex(indexedStackedBarCount++);
      }
      else if (series instanceof DateTime100PercentStackedBarSeries) {
         ((DateTime100PercentStackedBarSeries)series).setStackIndex(dateTimeStackedBarCount++);
      }
      else if (series instanceof PieSeries) {
         ((PieSeries)series).setSliceIndex((int)this.piePosition++);
      }
   }

   /**
    * An axis already set on the series is registered with the plot area; otherwise a default is
    * picked by kind. Bar series, drawn horizontally, take a numeric X axis and an indexed or date
    * Y axis; scatter series take a numeric X axis; stacked series reset axes of their own; and the
    * rest take a date or indexed X axis and a numeric Y axis.
    */
   void attachAxes(XYSeries xySeries) {
      // Attach XAxis
      if (xySeries.getXAxis() != null) {
         this.plotArea.getXAxes().add(xySeries.getXAxis());
      }
      else if ((xySeries instanceof BarSeries || xySeries instanceof XYScatterSeries)) {
         xySeries.setXAxis(this.plotArea.getXAxes().getDefaultNumericAxis());
      }
      else if (xySeries instanceof StackedSeries) {
            ((StackedSeries)xySeries).resetXAxes();
      }
      else if (isDateTimeSeries(xySeries)) {
         xySeries.setXAxis(this.plotArea.getXAxes().getDefaultDateTimeAxis());
      }
      else {
         xySeries.setXAxis(this.plotArea.getXAxes().getDefaultIndexedAxis());
      }
   
      // Attach YAxis
      if (xySeries.getYAxis() != null) {
         this.plotArea.getYAxes().add(xySeries.getYAxis());
      }
      else if (xySeries instanceof BarSeries) {
         if (isDateTimeSeries(xySeries)) {
            xySeries.setYAxis(this.plotArea.getYAxes().getDefaultDateTimeAxis());
         }
         else {
            xySeries.setYAxis(this.plotArea.getYAxes().getDefaultIndexedAxis());
         }
      }
      else if (xySeries instanceof StackedSeries) {
         ((StackedSeries)xySeries).resetYAxes();
      }
      else {
         xySeries.setYAxis(this.plotArea.getYAxes().getDefaultNumericAxis());
      }
      
      // Linking comes after both axes are chosen, since the stacked series joins its X and Y axes.
      if (xySeries instanceof StackedSeries) {
         ((StackedSeries)xySeries).linkAxes();
      }

      // Each axis is initialized before its numeric scale, and numeric scaling is done only for
      // numeric or percentage axes.
      xySeries.getXAxis().initialize();
      if (xySeries.getXAxis() instanceof NumericXAxis || xySeries.getXAxis() instanceof PercentageXAxis) {
         xySeries.getXAxis().initializeNumericScale();
      }

      xySeries.getYAxis().initialize();
      if (xySeries.getYAxis() instanceof NumericYAxis || xySeries.getYAxis() instanceof PercentageYAxis) {
         xySeries.getYAxis().initializeNumericScale();
      }

      // Column kinds space their categories along X; bar kinds space theirs along Y.
      if (xySeries instanceof ColumnSeries || xySeries instanceof StackedColumnSeries || xySeries instanceof Stacked100PercentColumnSeries) {
         xySeries.getXAxis().applyDefaultSpacing();
      }

      if (xySeries instanceof BarSeries || xySeries instanceof StackedBarSeries || xySeries instanceof Stacked100PercentBarSeries) {
         xySeries.getYAxis().applyDefaultSpacing();
      }
   }

   /**
    * Matching is by reference, so an equal but different axis object does not count.
    */
   boolean belongsToAxis(XYSeries xySeries, Axis axis) {
      return ( xySeries.getXAxis() == axis || xySeries.getYAxis() == axis );
   }

   /**
    * Adds a series to the collection.
    * 
    * @param        series Series to be added.
    */
   public void add(SeriesBase series) {
      // contains tests with equals, so adding the same series twice throws a GeneratorException
      // carrying message 0 and leaves the list unchanged.
      if (this.series.contains(series)) {
         throw new GeneratorException(SeriesList.messages[0]); 
      }

      this.series.add(series);
      // The plot area is set before attachLegend, which reaches the chart's legends through the
      // series' plot area.
      series.setPlotArea(this.plotArea);
      this.attachLegend((PlotAreaElement)series);
      // Styling runs before indexing and axis binding, so the default colour or marker is in place
      // when axes are set up.
      this.applyDefaultStyle(series);
      this.assignSeriesIndex(series);

      // Attach axes
      if (series instanceof XYSeries) {
         this.attachAxes((XYSeries)series);
      }

      // Pie elements get their legend and plot area only after the pie itself holds both.
      if (series instanceof PieSeries) {
         ((PieSeries)series).getElements().syncLegendAndPlotArea();
      }
   }

   /**
    * Adds a series to the collection.
    * 
    * @param        series Series to be added.
    */
   public void add(StackedSeries series) {
      // Stacked series skip applyDefaultStyle here; their elements are styled one by one through
      // registerElement.
      if (this.series.contains(series)) {
         throw new GeneratorException(SeriesList.messages[1]); 
      }

      this.series.add(series);
      series.setPlotArea(this.plotArea);
      this.attachLegend((PlotAreaElement)series);
      this.assignSeriesIndex((SeriesBase)series);

      // Attach axes
      this.attachAxes(series);
      // Elements are synced last, once the plot area, legend and axes are all set.
      series.syncElements();
   }

   int getIndexedColumnCount() {
      return this.indexedColumnCount;
   }

   /**
    * Gets the maximum EndDate in a series collection.
    * 
    * @param        axis Axis containing the series.
    *
    * @return Calendar value representing the maximum EndDate.
    */
   public Calendar getMaxDate(Axis axis) {
      // Same scan as getMinDate: null when no series is on the axis, else the latest non-null end
      // date.
      Calendar date = null;
      for (int index = 0; index < this.series.size(); index++) {
         if (this.series.get(index) instanceof XYSeries) {
            XYSeries xySeries = (XYSeries)this.series.get(index);
            if (belongsToAxis(xySeries, axis)) {
               if (xySeries instanceof StackedSeries) {
                  ((StackedSeries)xySeries).updateYAxes();
               }
               if (date == null) {
                  date = xySeries.getMaxDate(); 
               }
               else if (xySeries.getMaxDate() != null && xySeries.getMaxDate().after(date)) {
                  date = xySeries.getMaxDate();
               }
            }
         }
      }
      return date; 
   }

   /**
    * Applies styles to series based on the previous series added.
    * 
    * @param        element Instance of a series.
    */
   public void applyDefaultStyle(PlotAreaElement element) {
      // Only missing values are filled in, so a colour or marker set by the caller is kept and the
      // colour or marker cycle does not advance for it.
      if (element instanceof LegendXYSeries) {
         Color seriesColor = ((LegendXYSeries)element).getColor();
         if (seriesColor == null) {
            ((LegendXYSeries)element).setColor(nextColor());
         }
         if (element instanceof XYScatterSeries) {
            if (((XYScatterSeries)element).getMarker() == null) {
               ((XYScatterSeries)element).setMarker(nextMarker());
            }
         }
      }

      else if (element instanceof SeriesElement && !(element instanceof PieSeriesElement)) {
         Color seriesColor = ((SeriesElement)element).getColor();
         if (seriesColor != null) { return; }
         ((SeriesElement)element).setColor(nextColor());
      }

      else if (element instanceof PieSeries) {
         if (((PieSeries)element).getBorderWidth() > 0) {
            Color borderColor = ((PieSeries)element).getBorderColor();
            if (borderColor == null) {
               ((PieSeries)element).setBorderColor(com.dravomex.dynamicpdf.RgbColor.getBlack());
            }
         }
      }
   }

   /**
    * Decides which series take a date axis by default in attachAxes and a date Y axis for bar
    * kinds.
    */
   boolean isDateTimeSeries(XYSeries series) {
      return (series instanceof DateTimeColumnSeries || 
         series instanceof DateTimeBarSeries || 
         series instanceof DateTimeLineSeries || 
         series instanceof DateTimeAreaSeries || 
         series instanceof DateTimeStackedColumnSeries || 
         series instanceof DateTimeStackedBarSeries || 
         series instanceof DateTimeStackedAreaSeries || 
         series instanceof DateTimeStackedLineSeries || 
         series instanceof DateTime100PercentStackedAreaSeries || 
         series instanceof DateTime100PercentStackedLineSeries || 
         series instanceof DateTime100PercentStackedBarSeries || 
         series instanceof DateTime100PercentStackedColumnSeries);
   }

   int getDateTimeColumnCount() {
      return this.dateTimeColumnCount;
   }

   /**
    * Gets the minimum XPosition of numeric series.
    * 
    * @param        axis Axis containing the series.
    *
    * @return Minimum XPosition of numeric series.
    */
   public int getMinPosition(Axis axis) {
      // Starts at Integer.MAX_VALUE, which is what an axis with no bound XY series gets back.
      int position = Integer.MAX_VALUE;
      for (int index = 0; index < this.series.size(); index++) {
         if (this.series.get(index) instanceof XYSeries) {
            XYSeries xySeries = (XYSeries)this.series.get(index);
            if (belongsToAxis(xySeries, axis)) {
               // Stacked series compute their position range before it is read.
               if (xySeries instanceof StackedSeries) {
                  ((StackedSeries)xySeries).calculateMinPosition();
               }
               if (xySeries.getMaxLimit() < position) {
                  position = (int) xySeries.getMaxLimit();
               }
            }
         }
      }
      return position;
   }

   int getIndexedBarCount() {
      return this.indexedBarCount;
   }

   /**
    * Gets the maximum XPosition of numeric series.
    * 
    * @param        axis Axis containing the series.
    *
    * @return Maximum XPosition of numeric series.
    */
   public int getMaxPosition(Axis axis) {
      // Starts at -2147483647, which is what an axis with no bound XY series gets back.
      int position = -2147483647;
      for (int index = 0; index < this.series.size(); index++) {
         if (this.series.get(index) instanceof XYSeries) {
            XYSeries xySeries = (XYSeries)this.series.get(index);
            if (belongsToAxis(xySeries, axis)) {
               if (xySeries instanceof StackedSeries) {
                  ((StackedSeries)xySeries).calculateMaxPosition();
               }
               if (xySeries.getMinLimit() > position) {
                  position = (int)xySeries.getMinLimit();
               }
            }
         }
      }
      return position;
   }

   /**
    * Gets the minimum value in a series collection.
    * 
    * @param        axis Axis containing the series.
    *
    * @return minimum series value.
    */
   public float getMinValue(Axis axis) {
      // Starts at Float.MAX_VALUE, so an axis with no bound series gets that value back.
      float value = Float.MAX_VALUE;
      for (int index = 0; index < this.series.size(); index++) {
         if (this.series.get(index) instanceof XYSeries) {
            XYSeries xySeries = (XYSeries)this.series.get(index);
            if (belongsToAxis(xySeries, axis)) {
               // Stacked series lay out their elements first so their minimum reflects the stacked
               // totals.
               if (xySeries instanceof StackedSeries) {
                  ((StackedSeries)xySeries).layoutElements();
               }
               // On a numeric X axis a scatter series contributes its limit rather than its data
               // value, because X then carries positions.
               if ( (xySeries instanceof XYScatterSeries) && (axis instanceof NumericXAxis) ) {
                  if (xySeries.getMaxLimit() < value) {
                     value = xySeries.getMaxLimit();
                  }
               }
               else if (xySeries.getMinValue() < value) {
                  value = xySeries.getMinValue();
               }
            }
         }
      }
      return value;
   }

   int getDateTimeBarCount() {
      return this.dateTimeBarCount;
   }

   /**
    * Gets the maximum value in a series collection.
    * 
    * @param        axis Axis containing the series.
    *
    * @return Maximum series value.
    */
   public float getMaxValue(Axis axis) {
      // Starts at the most negative float, returned when no series is bound to the axis.
      float value = -3.4028235E+038f;
      for (int index = 0; index < this.series.size(); index++) {
         if (this.series.get(index) instanceof XYSeries) {
            XYSeries xySeries = (XYSeries)this.series.get(index);
            if (belongsToAxis(xySeries, axis)) {
               // Stacked series render their elements first so that the maximum includes the
               // stacked sums.
               if (xySeries instanceof StackedSeries) {
                  ((StackedSeries)xySeries).renderElements();
               }
               if ( (xySeries instanceof XYScatterSeries) && (axis instanceof NumericXAxis) ) {
                  if (xySeries.getMinLimit() > value) {
                     value = xySeries.getMinLimit();
                  }
               }
               else if (xySeries.getMaxValue() > value) {
                  value = xySeries.getMaxValue();
               }
            }
         }
      }
      return value;
   }

   int getIndexedStackedColumnCount() {
      return this.indexedStackedColumnCount;
   }

   /**
    * Gets the minimum percentage value in a series collection.
    * 
    * @param        axis Axis containing series.
    *
    * @return Minimum percentage value in a series collection.
    */
   public float getMinPercentValue(Axis axis) {
      // Only 100%-stacked series count, after their percentage values are recomputed; with none on
      // the axis the result stays Float.MAX_VALUE.
      float value = Float.MAX_VALUE;
      for (int index = 0; index < this.series.size(); index++) {
         if (this.series.get(index) instanceof XYSeries) {
            XYSeries xySeries = (XYSeries)this.series.get(index);
            if (belongsToAxis(xySeries, axis)) { 
               if (xySeries instanceof Stacked100PercentSeries) {
                  ((Stacked100PercentSeries)xySeries).calculatePercentValues();
                  if (xySeries.getMinValue() < value) {
                     value = xySeries.getMinValue();
                  }
               }
            }
         }
      }
      return value;
   }

   int getDateTimeStackedColumnCount() {
      return this.dateTimeStackedColumnCount;
   }

   /**
    * Gets SeriesBase instance given its index.
    * 
    * @param        index Index of the series to return.
    *
    * @return SeriesBase instance.
    */
   public SeriesBase getSeries(int index) {
      return (SeriesBase)this.series.get(index);
   }

   /**
    * Gets the stacked percentage of a series collection.
    * 
    * <p>If any of the series is of type StackedSeries, it returns 100.</p>
    * 
    * @param        axis Axis containing the series.
    *
    * @return Float value representing maximum stacked percentage.
    */
   public float getStackedPercentage(Axis axis) {
      // Gives 100 if any stacked series is bound to the axis, else 0; the loop keeps going but
      // cannot change the result once it is 100.
      float value = 0;
      for (int index = 0; index < this.series.size(); index++) {
         if (this.series.get(index) instanceof XYSeries) {
            XYSeries xySeries = (XYSeries)this.series.get(index);
            if (belongsToAxis(xySeries, axis)) {
               if (xySeries instanceof StackedSeries) {
                  value = 100.0f; 
               }
            }
         }
      }
      return value;
   }

   int getIndexedStackedBarCount() {
      return this.indexedStackedBarCount;
   }

   int getDateTimeStackedBarCount() {
      return this.dateTimeStackedBarCount;
   }

   /**
    * Returns the list itself, so callers that change it change this collection and skip the checks
    * in add.
    */
   ArrayList getSeries2() {
      return this.series;
   }

   /**
    * Two passes: the first lays out every pie and finds the smallest positive radius among pies
    * whose radius is not fixed; the second gives that radius to each of those pies so they draw at
    * one size. E.g. free pies of radius 80 and 60 both end up at 60.
    */
   void normalizePieRadii() {
      float minimumRadius = Float.MAX_VALUE;
      for (int index = 0; index < this.series.size(); index++) {
         if (this.series.get(index) instanceof PieSeries) {
            PieSeries pieSeries = (PieSeries)this.series.get(index);
            pieSeries.layoutElements();
            // A fixed-radius pie keeps its own radius and does not shrink the others.
            if (pieSeries.isRadiusFixed()) { continue; }
            if (pieSeries.getRadius() > 0) {
               if (minimumRadius > pieSeries.getRadius()) {
                  minimumRadius = pieSeries.getRadius();
               }
            }
         }
      }

      for (int index = 0; index < this.series.size(); index++) {
         if (this.series.get(index) instanceof PieSeries) {
            PieSeries pieSeries = (PieSeries)this.series.get(index);
            if (!pieSeries.isRadiusFixed()) {
               pieSeries.setLayoutRadius(minimumRadius);
            }
         }
      }
   }

   /**
    * Binds each XY series to its X and Y axes.
    */
   public void bindAxes() {
      // Each XY series must already have both axes, as set by attachAxes, before this is called.
      for (int index = 0; index < this.series.size(); index++) {
         SeriesBase series = (SeriesBase)this.series.get(index);
         if (series instanceof XYSeries) {
            XYSeries xySeries = (XYSeries)series;
            XAxis xAxis = xySeries.getXAxis();
            YAxis yAxis = xySeries.getYAxis();
            xAxis.initializeFromSeries(xySeries);
            yAxis.initializeFromSeries(xySeries);
         }
      }
   }


   /**
    * Clears series elements of type pie.
    */
   public void clearPieElements() {
      // Only pies that still have elements are cleared.
      for (int index = 0; index < this.series.size(); index++) {
         if (this.series.get(index) instanceof PieSeries && ((PieSeries)this.series.get(index)).getElements().size() > 0) {
            ((PieSeries)this.series.get(index)).getElements().clearElements();
         }
      }
   }

   /**
    * Hands out markers in a fixed cycle of eight steps, all of size 4.
    */
   Marker nextMarker() {
      Marker marker = null;
      switch (this.markerIndex) {
         case 0:
            marker = Marker.getCircle(4.0f);
            break;
         case 1:
            marker = Marker.getDiamond(4.0f);
            break;
         case 2:
            marker = Marker.getSquare(4.0f);
            break;
         case 3:
            marker = Marker.getSquare(4.0f);
            break;
         case 4:
            marker = Marker.getAsterisk(4.0f);
            break;
         case 5:
            marker = Marker.getCross(4.0f);
            break;
         case 6:
            marker = Marker.getPlus(4.0f);
            break;
         case 7:
            marker = Marker.getDash(4.0f);
            break;
      }
      // The post-increment compares the old value, so after step 7 the index goes back to 0 and
      // the next scatter series gets a circle again.
      if ((this.markerIndex++) == 7) { this.markerIndex = 0; }
      return marker;
   }

   /**
    * Colours cycle in 40 steps: five passes over the eight palette colours, each pass with its own
    * shade factor s. The result mixes a grey of 255 × (1 − s) with the palette colour scaled by s,
    * so a smaller s gives a paler colour. E.g. at colorIndex 16, s is 1.0, the grey part is 0 and
    * the colour is palette row 0 as it stands, (0, 0, 255).
    */
   Color nextColor() {
      float shadeFactor = 0.0f;
      if (this.colorIndex < 8) {
         shadeFactor = 0.8f;
      }
      else if (this.colorIndex > 7 && this.colorIndex < 16) {
         shadeFactor = 0.4f;
      }
      else if (this.colorIndex > 15 && this.colorIndex < 24) {
         shadeFactor = 1.0f;
      }
      else if (this.colorIndex > 23 && this.colorIndex < 32) {
         shadeFactor = 0.6f;
      }
      else if (this.colorIndex > 31 && this.colorIndex < 40) {
         shadeFactor = 0.2f;
      }
      byte red1 = (byte)(255.0f * (1.0f - shadeFactor)); 
      byte green1 = (byte)(255.0f * (1.0f - shadeFactor)); 
      byte blue1 = (byte)(255.0f * (1.0f - shadeFactor));
      // colorIndex % 8 picks the palette row, so indexes 0, 8, 16, 24 and 32 share a hue and
      // differ only in shade.
      int colorIndex2 = this.colorIndex % 8;

      byte red2 = (byte)((this.palette[colorIndex2][0] & 0xff) * shadeFactor); 
      byte green2 = (byte)((this.palette[colorIndex2][1] & 0xff) * shadeFactor); 
      byte blue2 = (byte)((this.palette[colorIndex2][2] & 0xff) * shadeFactor); 

      // The index moves on for every call, so each series or element that needs a colour takes the
      // next step in add order.
      this.colorIndex++;
      if (this.colorIndex == 40) {
         this.colorIndex = 0;
      }
      // Both parts are masked with 0xff to undo byte sign extension before being added.
      return new RgbColor((red1 & 0xff) + (red2 & 0xff), (green1 & 0xff) + (green2 & 0xff), (blue1 & 0xff) + (blue2 & 0xff));
   }

   /**
    * Gives a pie element that has a border the border colour of its series, or black.
    * 
    * @param        element The pie element.
    */
   public void updateBorderColor(PieSeriesElement element) {
      if (element.getBorderColor() == null) {
         Color borderColor = element.getSeries().getBorderColor();
         element.setBorderColor(borderColor != null ? borderColor : RgbColor.getBlack());
      }
   }

   // Gives an element of a series its legend and its default colour
   void registerElement(PlotAreaElement element) {
      this.attachLegend(element);
      this.applyDefaultStyle(element);
   }

   // Whether a stacked series or element takes date axes
   boolean checkAxisType(PlotAreaElement element) {
      if (element instanceof XYSeries) {
         return this.isDateTimeSeries((XYSeries)element);
      }
      return element instanceof DateTime100PercentStackedAreaSeriesElement;
   }

   // Hands the plot area on to the elements added to the series since they were attached,
   // and gives the slices of the pie series their colours
   public void update() {
      for (int index = 0; index < this.series.size(); index++) {
         if (this.series.get(index) instanceof StackedSeries) {
            ((StackedSeries)this.series.get(index)).syncElements();
         }
         else if (this.series.get(index) instanceof PieSeries) {
            ((PieSeries)this.series.get(index)).getElements().syncLegendAndPlotArea();
            ((PieSeries)this.series.get(index)).getElements().applyStyles();
         }
      }
   }

   /**
    * Gets the series count.
    * 
    * @return Series count.
    */
   public int size() {
      return this.series.size();
   }

    
    private static final String[] messages;
    
    // Decodes the message table from length-prefixed chunks.
    static {
        // Reads the encoded text as chunks: each chunk is decoded on its own, and the character
        // right after it gives the length of the next one.
        String[] strings = new String[3];
        int index = 0;
        String string = "";
        int length = string.length();
        int end = -1;
        char chunkLength = '*';
        while (length > 0) {
            int start = end + 1;
            String decoded
                = (decodeString
                   (238,
                    getChars(string.substring(start, start + chunkLength))));
            int nextIndex = index + 1;
            strings[index] = decoded;
            // end is the position right after the current chunk; reaching the end of the text
            // stops the loop.
            end = chunkLength + start;
            if (end >= length) {
                break;
            }
            chunkLength = string.charAt(end);
            index = nextIndex;
        }
        messages = strings;
    }
    
    /**
     * Each character is XORed with the key and with one of seven masks chosen by its position
     * modulo 7; the array is changed in place and the result is interned.
     */
    private static String decodeString(int key, char[] cs) {
        int length = cs.length;
        for (int index = 0; length > index; index++) {
            char c = cs[index];
            int mask;
            switch (index % 7) {
            case 0:
                mask = 82;
                break;
            case 1:
                mask = 134;
                break;
            case 2:
                mask = 164;
                break;
            case 3:
                mask = 93;
                break;
            case 4:
                mask = 110;
                break;
            case 5:
                mask = 247;
                break;
            default:
                mask = 107;
                break;
            }
            cs[index] = (char) (mask ^ key ^ c);
        }
        return new String(cs).intern();
    }
    
    /**
     * A chunk of a single character is first XORed with one more fixed mask before the shared
     * decoding.
     */
    private static char[] getChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length == 1)
            cs[0] = (char) (cs[0] ^ 0x6b);
        return cs;
    }

}
