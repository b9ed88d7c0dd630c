package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;

/**
 * Class used to base stacked charts.
 */
public abstract class StackedSeries extends XYSeries {
  private ArrayList elements;
  /**
   * Flag indicating whether the series is stacked.
   */
  private boolean stacked = false;
  private float minimumPosition = Float.MAX_VALUE;
  private float maximumPosition = -Float.MAX_VALUE;
  /**
   * Constructs a new stacked series object.
   *
   * @param xAxis  The XAxis object of the series.
   * @param yAxis  The YAxis object of the series.
   * @param stacked Flag indicating whether the series is stacked.
   */
  StackedSeries (XAxis xAxis, YAxis yAxis, boolean stacked) {
    super (xAxis,yAxis);

    this.stacked = stacked;

    elements = new ArrayList ();
  }

  /**
   * Adds a StackedSeriesElementBase object to the series.
   * 
   * @param elementBase The StackedSeriesElementBase object to add to the series.
   * @throws GeneratorException If the element is already part of the series.
   */
  void addElement (StackedSeriesElementBase elementBase) {
    if (!elements.contains (elementBase)) {
        elements.add (elementBase);

        this.linkAxes ();
        this.syncElements ();
    } else {
        throw new GeneratorException (errorMessage);
    }
  }

  /**
   * Calculates the max position of the series from its elements.
   */
  public void calculateMaxPosition () {
    StackedSeriesElementBase elementBase;

    for (int i = 0; i < elements.size (); i++) {
      elementBase = (StackedSeriesElementBase) elements.get (i);

        if (elementBase.getMaxPosition () > this.getMaximumPosition ()) {
            this.setMaximumPosition (elementBase.getMaxPosition ());
        }
    }
  }

  /**
   * Calculates the min position of the series from its elements.
   */
  public void calculateMinPosition () {
    StackedSeriesElementBase elementBase;

    for (int i = 0; i < elements.size (); i++) {
      elementBase = (StackedSeriesElementBase) elements.get (i);

        if (elementBase.getMinPosition () < this.getMinimumPosition ()) {
            this.setMinimumPosition (elementBase.getMinPosition ());
        }
    }
  }

  float getMaximumPosition () {
    return maximumPosition;
  }

  void setMaximumPosition (float position) {
    maximumPosition = position;
  }

  float getMinimumPosition () {
    return minimumPosition;
  }

  void setMinimumPosition (float position) {
    minimumPosition = position;
  }

  /**
   * Gets the highest position of the elements, read by the category axes.
   *
   * @return The highest position.
   */
  public float getMinLimit () {
    return maximumPosition;
  }

  /**
   * Gets the lowest position of the elements, read by the category axes.
   *
   * @return The lowest position.
   */
  public float getMaxLimit () {
    return minimumPosition;
  }

  /**
   * Gets a StackedSeriesElementBase object in the series.
   *
   * @param index The index of the StackedSeriesElementBase object.
   * @return The StackedSeriesElementBase object indicated.
   */
  public StackedSeriesElementBase getElement (int index) {
    return (StackedSeriesElementBase) elements.get (index);
  }

  /**
   * Gets the collection of StackedSeriesElementBase objects for the series.
   *
   * @return The collection of StackedSeriesElementBase objects.
   */
  ArrayList getElements () {
    return elements;
  }

  /**
   * Performs layout of the elements of the series.
   */
  public abstract void layoutElements ();

  /**
   * Renders the elements of the series.
   */
  public abstract void renderElements ();

  /**
   * Updates XAxis mins and maxes.
   */
  public void updateXAxes () {
    StackedSeriesElementBase elementBase;

    for (int i = 0; i < elements.size (); i++) {
      elementBase = (StackedSeriesElementBase) elements.get (i);
      if (elementBase.getMaxDate () != null) {
        this.onMaxDate (elementBase.getMaxDate ());
      }
    }
  }

  /**
   * Updates YAxis mins and maxes.
   */
  public void updateYAxes () {
    StackedSeriesElementBase elementBase;

    for (int i = 0; i < elements.size (); i++) {
      elementBase = (StackedSeriesElementBase) elements.get (i);
      if (elementBase.getMinDate () != null) {
        this.onMinDate (elementBase.getMinDate ());
      }

    }
  }

  /**
   * Resets the XAxis for the series.
   */
  void resetXAxes () {
    if ((this instanceof StackedBarSeries) || (this instanceof Stacked100PercentBarSeries)) {
      if (this.stacked) {
        super.setXAxis (this.getPlotArea ().getXAxes ().getDefaultPercentageAxis ());
      } else {
        super.setXAxis (this.getPlotArea ().getXAxes ().getDefaultNumericAxis ());
      }
    } else if (this.getPlotArea ().getSeries ().checkAxisType (this)) {
      super.setXAxis (this.getPlotArea ().getXAxes ().getDefaultDateTimeAxis ());
    } else {
      super.setXAxis (this.getPlotArea ().getXAxes ().getDefaultIndexedAxis ());
    }
  }

  /**
   * Resets the YAxis for the series.
   */
  void resetYAxes () {
    if ((this instanceof StackedBarSeries) || (this instanceof Stacked100PercentBarSeries)) {
      if (this.getPlotArea ().getSeries ().checkAxisType (this)) {
        super.setYAxis (this.getPlotArea ().getYAxes ().getDefaultDateTimeAxis ());
      } else {
        super.setYAxis (this.getPlotArea ().getYAxes ().getDefaultIndexedAxis ());
      }
    } else if (this.stacked) {
      super.setYAxis (this.getPlotArea ().getYAxes ().getDefaultPercentageAxis ());
    } else {
      super.setYAxis (this.getPlotArea ().getYAxes ().getDefaultNumericAxis ());
    }
  }

  /**
   * Adds the axes of the series to the plot area and links them to the elements of the series.
   */
  void linkAxes () {
    StackedSeriesElementBase seriesElementBase;

    if ((super.getXAxis () != null) && (this.getPlotArea () != null)) {
        this.getPlotArea ().getXAxes ().add (super.getXAxis ());
    }

    if ((super.getYAxis () != null) && (this.getPlotArea () != null)) {
        this.getPlotArea ().getYAxes ().add (super.getYAxis ());
    }

    for (int i = 0; i < elements.size (); i++) {
        seriesElementBase = (StackedSeriesElementBase) elements.get (i);

          if ((this.stacked) && (seriesElementBase instanceof StackedBarSeriesElement)) {
              if (super.getXAxis () != null) {
                  seriesElementBase.setXAxis (super.getXAxis ());
              }

              if ((super.getYAxis () != null) && (seriesElementBase.getYAxis () != super.getYAxis ())) {
                    seriesElementBase.setYAxis (super.getYAxis ());
              }
          } else if (this.stacked) {
            if (super.getYAxis () != null) {
                seriesElementBase.setYAxis (super.getYAxis ());
            }

            if ((super.getXAxis () != null) && (seriesElementBase.getXAxis () != super.getXAxis ())) {
                seriesElementBase.setXAxis (super.getXAxis ());
            }
          } else {
            if ((super.getXAxis () != null) && (seriesElementBase.getXAxis () != super.getXAxis ())) {
                seriesElementBase.setXAxis (super.getXAxis ());
            }

            if ((super.getYAxis () != null) && (seriesElementBase.getYAxis () != super.getYAxis ())) {
                seriesElementBase.setYAxis (super.getYAxis ());
            }
          }
    }
  }

  /**
   * Gets the count of StackedSeriesElementBase objects in the series.
   *
   * @return The count of StackedSeriesElementBase objects in the series.
   */
  public int size () {
    return elements.size ();
  }

  /**
   * Synchronizes the properties of the StackedSeriesElementBase objects.
   */
  void syncElements () {
    StackedSeriesElementBase seriesElement;

    if (super.getLegend () == null) {
      for (int i = 0; i < elements.size (); i++) {
        seriesElement = (StackedSeriesElementBase) elements.get (i);
          if (seriesElement.getLegend () != null) {
            super.setLegend (seriesElement.getLegend ());
            break;
          }
      }
    }

    for (int i = 0; i < elements.size (); i++) {
        seriesElement = (StackedSeriesElementBase) elements.get (i);

        if ((seriesElement.getLegend () == null) && (super.getLegend () != null)) {
            seriesElement.setLegend (super.getLegend ());
        }

        if ((seriesElement.getPlotArea () == null) && (super.getPlotArea () != null)) {
            seriesElement.setPlotArea (super.getPlotArea ());
            super.getPlotArea ().getSeries ().registerElement (seriesElement);
            super.getPlotArea ().getSeries ().checkAxisType (seriesElement);
        }
      }
  }

  /**
   * Gets the largest count among the StackedColumnSeriesElement and StackedBarSeriesElement 
   * objects in the series.
   *
   * @return The largest count among the StackedColumnSeriesElement and StackedBarSeriesElement 
   * objects in the series.
   */
  int getMaxStackedColumnCount () {
    int max = 0;

    for (int i = 0; i < elements.size (); i++) {
        if ((SeriesElement) elements.get (i) instanceof StackedColumnSeriesElement) {
            max = Math.max (max, ((StackedColumnSeriesElement) elements.get (i)).getValueList ().getValueCount ());
        } else if ((SeriesElement) elements.get (i) instanceof StackedBarSeriesElement) {
            max = Math.max (max, ((StackedBarSeriesElement) elements.get (i)).getValueList ().getValueCount ());
        }
    }

    return max;
  }

  /**
   * Gets the largest count among the Stacked100PercentColumnSeriesElement and 
   * Stacked100PercentBarSeriesElement objects in the series.
   *
   * @return The largest count among the Stacked100PercentColumnSeriesElement and 
   * Stacked100PercentBarSeriesElement objects in the series.
   */
  int getMaxStacked100PercentCount () {
    int max = 0;

    for (int i = 0; i < elements.size (); i++) {
        if ((SeriesElement) elements.get (i) instanceof Stacked100PercentColumnSeriesElement) {
            max = Math.max (max, ((Stacked100PercentColumnSeriesElement) elements.get (i)).getValueList ().getCount ());
        } else if ((SeriesElement) elements.get (i) instanceof Stacked100PercentBarSeriesElement) {
            max = Math.max (max, ((Stacked100PercentBarSeriesElement) elements.get (i)).getValueList ().getLength ());
        }
    }

    return max;
  }

  private static String decrypt(int seed, final char[] chars) {
    final int length = chars.length;

    for (int i = 0; length > i; ++i) {
      int key;
      switch (i % 7) {
        case 0:
          key = 210;
          break;
        case 1:
          key = 216;
          break;
        case 2:
          key = 101;
          break;
        case 3:
          key = 1;
          break;
        case 4:
          key = 188;
          break;
        case 5:
          key = 197;
          break;
        default:
          key = 204;
          break;
      }
      chars[i] = (char) (key ^ seed ^ chars[i]);
    }

    return new String(chars).intern();
  }

  private static char[] toChars(final String s) {
    final char[] ch = s.toCharArray();

    if (ch.length == 1)
      ch[0] ^= 0xcc;

    return ch;
  }

  private static final String errorMessage = StackedSeries.decrypt(
          0x1A, StackedSeries.toChars(""));

  private static GeneratorException rethrow(GeneratorException e) {
    return e;
  }
}
