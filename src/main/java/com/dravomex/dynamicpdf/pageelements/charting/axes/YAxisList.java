/*
 * Keeps the ordered Y axes of one plot area and passes layout, drawing and measuring calls on to
 * them in list order. Axes enter through add, which first checks the chart's other plot areas so
 * an axis is not shared, then skips duplicates and gives an axis without a plot area this list's
 * one. Four fields cache one default axis per kind; the getDefault methods fill them lazily
 * through the getOrCreate methods, which reuse a matching axis already in the list or create and
 * add one. The edge and space queries tell the plot area how far axis lines anchored left or right
 * reach past its border.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaList;

import java.util.ArrayList;

public class YAxisList {
   /**
    * Built once when the class loads and used as the message of the exception thrown by
    * ensureUnique.
    */
   private static final String errorMessage = decode(142, toChars(""));
   /**
    * Raw list in insertion order; it holds only YAxis objects because add is the only method that
    * puts items in it.
    */
   private ArrayList axes;
   /**
    * Owning plot area; it is handed to added axes that have none and is the starting point for
    * reaching the other plot areas of the chart.
    */
   private PlotArea plotArea;
   private NumericYAxis numericAxis;
   private IndexedYAxis indexedAxis;
   private DateTimeYAxis dateTimeAxis;
   private PercentageYAxis percentageAxis;

   public YAxisList(PlotArea plotArea) {
      this.axes = new ArrayList();
      this.plotArea = plotArea;
   }

   // XOR-decodes an encoded string with a fixed seven-entry mask and the given key
   private static String decode(int key, char[] chars) {
      int length = chars.length;
      for (int index = 0; length > index; index++) {
         char ch = chars[index];
         int mask;
         switch (index % 7) {
            case 0:
               mask = 219;
               break;
            case 1:
               mask = 241;
               break;
            case 2:
               mask = 126;
               break;
            case 3:
               mask = 125;
               break;
            case 4:
               mask = 68;
               break;
            case 5:
               mask = 100;
               break;
            default:
               mask = 86;
               break;
         }
         chars[index] = (char)(mask ^ key ^ ch);
      }
      return new String(chars).intern();
   }

   /**
    * Single-character strings get an extra XOR with 0x56 before decode; longer ones pass through
    * unchanged.
    */
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x56;
      }
      return chars;
   }

   // an axis may belong to only one plot area of the chart
   private void ensureUnique(YAxis axis) {
      PlotAreaList plotAreas = this.plotArea.getChart().getPlotAreas();
      int[] flags = XAxis.getFlags();
      boolean usedElsewhere = false;

      for (int i = 0; i < plotAreas.size(); ++i) {
         PlotArea other = plotAreas.getPlotArea(i);
         // Plot areas are compared with equals, so this list's own plot area is skipped even when
         // it holds the axis.
         if (!other.equals(this.plotArea) && other.getYAxes().getAxes().contains(axis)) {
            usedElsewhere = true;
         }

         // without control flags only the first entry is visited
         if (flags == null) {
            break;
         }
      }

      if (usedElsewhere) {
         throw new GeneratorException(errorMessage);
      }
   }

   public YAxis getFirstAxis() {
      // Returns null rather than throwing when the list is empty.
      return this.axes.size() > 0 ? (YAxis)this.axes.get(0) : null;
   }

   public void drawAxes(PageWriter writer) {
      int[] flags = XAxis.getFlags();
      for (int i = 0; i < this.axes.size(); ++i) {
         ((YAxis)this.axes.get(i)).drawAxis(writer);
         if (flags == null) {
            break;
         }
      }
   }

   /**
    * ensureUnique runs before anything else, so an axis owned by another plot area causes a throw
    * and leaves this list unchanged.
    */
   public void add(YAxis axis) {
      this.ensureUnique(axis);
      if (!this.axes.contains(axis)) {
         this.axes.add(axis);
         // An axis that already has a plot area keeps it; only an unowned axis is bound here.
         if (axis.getPlotArea() == null) {
            axis.setPlotArea(this.plotArea);
         }
      }
   }

   /**
    * Returns the live list rather than a copy, so ensureUnique in another plot area's list can
    * look through this one.
    */
   ArrayList getAxes() {
      return this.axes;
   }

   public void drawTicks(PageWriter writer) {
      int[] flags = XAxis.getFlags();
      for (int i = 0; i < this.axes.size(); ++i) {
         ((YAxis)this.axes.get(i)).drawTicks(writer);
         if (flags == null) {
            break;
         }
      }
   }

   public void drawLabels(PageWriter writer) {
      int[] flags = XAxis.getFlags();
      for (int i = 0; i < this.axes.size(); ++i) {
         ((YAxis)this.axes.get(i)).drawLabels(writer);
         if (flags == null) {
            break;
         }
      }
   }

   /**
    * True when a visible left-anchored axis line overlaps the left edge, e.g. a line width of 2
    * with an offset of 1 gives 1 <= 1.
    */
   boolean hasLeftAnchoredAxisAtEdge() {
      int[] flags = XAxis.getFlags();
      boolean found = false;

      for (int i = 0; i < this.axes.size(); ++i) {
         YAxis axis = (YAxis)this.axes.get(i);
         if (axis.isVisible()
            && axis.getAnchorType() == YAxisAnchorType.LEFT
            && axis.getOffset() <= axis.getLineWidth() / 2.0F) {
            found = true;
         }

         if (flags == null) {
            break;
         }
      }

      return found;
   }

   /**
    * Unlike the left side, the right side compares the absolute offset, so an offset of -1 with a
    * line width of 2 also counts as touching the edge.
    */
   boolean hasRightAnchoredAxisAtEdge() {
      int[] flags = XAxis.getFlags();
      boolean found = false;

      for (int i = 0; i < this.axes.size(); ++i) {
         YAxis axis = (YAxis)this.axes.get(i);
         if (axis.isVisible()
            && axis.getAnchorType() == YAxisAnchorType.RIGHT
            && Math.abs(axis.getOffset()) <= axis.getLineWidth() / 2.0F) {
            found = true;
         }

         if (flags == null) {
            break;
         }
      }

      return found;
   }

   /**
    * Finds the widest reach of a left axis line past the edge; for a line width of 4, an offset of
    * 0 gives 2, an offset of 1 gives 2 - 1 = 1, and an offset of 3 adds nothing.
    */
   float getLeftSpace() {
      int[] flags = XAxis.getFlags();
      float space = 0.0F;

      for (int i = 0; i < this.axes.size(); ++i) {
         YAxis axis = (YAxis)this.axes.get(i);
         if (axis.getAnchorType() == YAxisAnchorType.LEFT) {
            // A zero offset is handled first so the full half width is used; the second branch
            // covers small offsets, including negative ones, which increase the reach.
            if (axis.getOffset() == 0.0F && space < axis.getLineWidth() / 2.0F) {
               space = axis.getLineWidth() / 2.0F;
            } else if (axis.getOffset() < axis.getLineWidth() / 2.0F && space < axis.getLineWidth() / 2.0F - axis.getOffset()) {
               space = axis.getLineWidth() / 2.0F - axis.getOffset();
            }
         }

         if (flags == null) {
            break;
         }
      }

      return space;
   }

   /**
    * Mirrors getLeftSpace for right-anchored axes but uses the absolute offset, so offsets of 1
    * and -1 both give 2 - 1 = 1 for a line width of 4.
    */
   float getRightSpace() {
      int[] flags = XAxis.getFlags();
      float space = 0.0F;

      for (int i = 0; i < this.axes.size(); ++i) {
         YAxis axis = (YAxis)this.axes.get(i);
         if (axis.getAnchorType() == YAxisAnchorType.RIGHT) {
            if (axis.getOffset() == 0.0F && space < axis.getLineWidth() / 2.0F) {
               space = axis.getLineWidth() / 2.0F;
            } else if (Math.abs(axis.getOffset()) < axis.getLineWidth() / 2.0F
               && space < axis.getLineWidth() / 2.0F - Math.abs(axis.getOffset())) {
               space = axis.getLineWidth() / 2.0F - Math.abs(axis.getOffset());
            }
         }

         if (flags == null) {
            break;
         }
      }

      return space;
   }

   public void layoutAxes() {
      int[] flags = XAxis.getFlags();
      for (int i = 0; i < this.axes.size(); ++i) {
         YAxis axis = (YAxis)this.axes.get(i);
         // Each axis computes its layout before applying it; the two calls are made together, one
         // axis at a time.
         axis.calculateLayout();
         axis.applyLayout();
         if (flags == null) {
            break;
         }
      }
   }

   /**
    * Ticks are written before labels, so the labels come later in the page content.
    */
   public void writeContent(PageWriter writer) {
      this.drawTicks(writer);
      this.drawLabels(writer);
   }

   public void writeGridLines(PageWriter writer) {
      // Visits every axis in the list regardless of the control flags checked by the other loops.
      for (int i = 0; i < this.axes.size(); ++i) {
         ((YAxis)this.axes.get(i)).writeGridLines(writer);
      }
   }

   // Half of the highest label reaches over the top and the bottom of the axes
   public float getTopOverhang() {
      return this.getMaxLabelHeight() / 2.0F;
   }

   /**
    * Returns the same half of the tallest label height as the top side.
    */
   public float getBottomOverhang() {
      return this.getMaxLabelHeight() / 2.0F;
   }

   /**
    * Caches the axis from getOrCreateDateTimeAxis, so later calls return the same object without
    * searching the list again.
    */
   public DateTimeYAxis getDefaultDateTimeAxis() {
      if (this.dateTimeAxis == null) {
         this.dateTimeAxis = this.getOrCreateDateTimeAxis();
      }

      return this.dateTimeAxis;
   }

   public IndexedYAxis getDefaultIndexedAxis() {
      if (this.indexedAxis == null) {
         this.indexedAxis = this.getOrCreateIndexedAxis();
      }

      return this.indexedAxis;
   }

   public NumericYAxis getDefaultNumericAxis() {
      if (this.numericAxis == null) {
         this.numericAxis = this.getOrCreateNumericAxis();
      }

      return this.numericAxis;
   }

   public PercentageYAxis getDefaultPercentageAxis() {
      if (this.percentageAxis == null) {
         this.percentageAxis = this.getOrCreatePercentageAxis();
      }

      return this.percentageAxis;
   }

   public YAxis getYAxis(int index) {
      return (YAxis)this.axes.get(index);
   }

   public float getMaxLabelWidth() {
      int[] flags = XAxis.getFlags();
      float max = 0.0F;

      for (int i = 0; i < this.axes.size(); ++i) {
         // Each axis's labels are cast to YAxisLabelList to read the widest label; with no axes
         // the result is 0.
         float width = ((YAxisLabelList)((YAxis)this.axes.get(i)).getLabels()).getMaxWidth();
         if (max < width) {
            max = width;
         }

         if (flags == null) {
            break;
         }
      }

      return max;
   }

   public float getMaxLabelHeight() {
      int[] flags = XAxis.getFlags();
      float max = 0.0F;

      for (int i = 0; i < this.axes.size(); ++i) {
         float height = ((YAxisLabelList)((YAxis)this.axes.get(i)).getLabels()).getMaxHeight();
         if (max < height) {
            max = height;
         }

         if (flags == null) {
            break;
         }
      }

      return max;
   }

   /**
    * Picks a default in a fixed order: numeric, indexed, date-time, percentage, then the first
    * axis in the list, and null when the list is empty.
    */
   public YAxis getDefaultAxis() {
      YAxis axis = null;
      if (this.numericAxis != null) {
         axis = this.numericAxis;
      } else if (this.indexedAxis != null) {
         axis = this.indexedAxis;
      } else if (this.dateTimeAxis != null) {
         axis = this.dateTimeAxis;
      } else if (this.percentageAxis != null) {
         axis = this.percentageAxis;
      } else if (this.axes.size() != 0) {
         axis = (YAxis)this.axes.get(0);
      }

      return axis;
   }

   /**
    * Does not set the numericAxis field itself; only getDefaultNumericAxis or
    * setDefaultNumericAxis stores the result.
    */
   public NumericYAxis getOrCreateNumericAxis() {
      int[] flags = XAxis.getFlags();
      if (this.numericAxis != null) {
         return this.numericAxis;
      } else {
         NumericYAxis result = null;

         YAxis axis = null;
         for (int i = 0; i < this.axes.size(); ++i) {
            axis = (YAxis)this.axes.get(i);
            if (axis instanceof NumericYAxis) {
               result = (NumericYAxis)axis;
               break;
            }

            if (flags == null) {
               break;
            }
         }

         // The loop breaks on a match, so axis is the matching one here; otherwise a new axis is
         // created and passes through add and its uniqueness check.
         if (!(axis instanceof NumericYAxis)) {
            result = new NumericYAxis();
            this.add(result);
         }

         return result;
      }
   }

   /**
    * Works like getOrCreateNumericAxis, reusing an indexed axis already in the list before
    * creating a new one.
    */
   public IndexedYAxis getOrCreateIndexedAxis() {
      int[] flags = XAxis.getFlags();
      if (this.indexedAxis != null) {
         return this.indexedAxis;
      } else {
         IndexedYAxis result = null;

         YAxis axis = null;
         for (int i = 0; i < this.axes.size(); ++i) {
            axis = (YAxis)this.axes.get(i);
            if (axis instanceof IndexedYAxis) {
               result = (IndexedYAxis)axis;
               break;
            }

            if (flags == null) {
               break;
            }
         }

         if (!(axis instanceof IndexedYAxis)) {
            result = new IndexedYAxis();
            this.add(result);
         }

         return result;
      }
   }

   /**
    * Works like getOrCreateNumericAxis for date-time axes, and likewise leaves the cache field
    * untouched.
    */
   public DateTimeYAxis getOrCreateDateTimeAxis() {
      int[] flags = XAxis.getFlags();
      if (this.dateTimeAxis != null) {
         return this.dateTimeAxis;
      } else {
         DateTimeYAxis result = null;

         YAxis axis = null;
         for (int i = 0; i < this.axes.size(); ++i) {
            axis = (YAxis)this.axes.get(i);
            if (axis instanceof DateTimeYAxis) {
               result = (DateTimeYAxis)axis;
               break;
            }

            if (flags == null) {
               break;
            }
         }

         if (!(axis instanceof DateTimeYAxis)) {
            result = new DateTimeYAxis();
            this.add(result);
         }

         return result;
      }
   }

   /**
    * Works like getOrCreateNumericAxis for percentage axes; a newly created axis is bound to this
    * plot area by add.
    */
   public PercentageYAxis getOrCreatePercentageAxis() {
      int[] flags = XAxis.getFlags();
      if (this.percentageAxis != null) {
         return this.percentageAxis;
      } else {
         PercentageYAxis result = null;

         YAxis axis = null;
         for (int i = 0; i < this.axes.size(); ++i) {
            axis = (YAxis)this.axes.get(i);
            if (axis instanceof PercentageYAxis) {
               result = (PercentageYAxis)axis;
               break;
            }

            if (flags == null) {
               break;
            }
         }

         if (!(axis instanceof PercentageYAxis)) {
            result = new PercentageYAxis();
            this.add(result);
         }

         return result;
      }
   }

   /**
    * Replaces the cached default but does not remove the previous default from the list; add
    * ignores the axis if it is already present.
    */
   public void setDefaultDateTimeAxis(DateTimeYAxis axis) {
      this.dateTimeAxis = axis;
      this.add(this.dateTimeAxis);
   }

   public void setDefaultIndexedAxis(IndexedYAxis axis) {
      this.indexedAxis = axis;
      this.add(this.indexedAxis);
   }

   public void setDefaultNumericAxis(NumericYAxis axis) {
      this.numericAxis = axis;
      this.add(this.numericAxis);
   }

   public void setDefaultPercentageAxis(PercentageYAxis axis) {
      this.percentageAxis = axis;
      this.add(this.percentageAxis);
   }

   /**
    * Counts every axis in the list, defaults included, each counted once since add skips
    * duplicates.
    */
   public int size() {
      return this.axes.size();
   }
}
