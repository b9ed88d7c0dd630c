/*
 * Defines a y axis with whole-number position labels. initializeFromSeries pulls the float minimum
 * and maximum towards each series' limits. computeLayout first calls setupRange to fix the
 * minimum, maximum and step, then either generates one IndexedYAxisLabel per step for mergeLabels
 * or calls prepareLabels for labels set by hand. The maxValue and minValue fields, both -1 when
 * unset, override the range only when they differ.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

public class IndexedYAxis extends YAxis
{
  public IndexedYAxis()
  {
    this(0.0F);
  }

  public IndexedYAxis(float value)
  {
    super(value);
    // Later casts in getLabels and updateMaxFromLabels depend on this list holding only indexed y
    // labels.
    this.labels = new IndexedYAxisLabelList();
  }

  @Override
  public void setIntervalValue(float value) {
    super.setIntervalValue(value);
  }

  @Override
  public void initializeFromSeries(XYSeries series) {
    if ((series instanceof StackedSeries)) {
      ((StackedSeries)series).calculateMinPosition();
      ((StackedSeries)series).calculateMaxPosition();
    }

    // Values are truncated to int. The minimum can only drop to the series' max limit, and the
    // maximum can only rise to its min limit.
    if (this.minimum > series.getMaxLimit())
    {
      this.minimum = (int)series.getMaxLimit();
    }
    if (this.maximum < series.getMinLimit())
    {
      this.maximum = (int)series.getMinLimit();
    }
  }

  @Override
  public float getIntervalValue() {
    return super.getIntervalValue();
  }

  public int calculateMaxIndexed()
  {
    // Returns 0 when the axis has no plot area.
    if (getPlotArea() != null) {
      return getPlotArea().getSeries().getMaxPosition(this); 
    }
    return 0;
  }

  public int calculateMinIndexed()
  {
    if (getPlotArea() != null) {
      return getPlotArea().getSeries().getMinPosition(this); 
    }
    return 0;
  }

  @Override
  public void computeLayout() {
    // The range and interval must be settled before they are checked and used below.
    setupRange();

    if (this.labels.isVisible())
    {
      if (this.labels.getAutoLabels()) {
        IndexedYAxisLabelList labelList = new IndexedYAxisLabelList();

        // An interval of zero or less would never let the loop reach its end, so it is refused.
        if (this.interval <= 0.0F) {
          throw new GeneratorException(altered[1]);
        }

        // For example, 0.3 becomes 1, 3.5 rounds up to 4, and 1.0 is unchanged.
        if ((this.interval > 0.0F) && (this.interval < 1.0F)) {
          this.interval = 1;
        }
        else if ( this.interval > 1.0F) {
            this.interval = Math.round(this.interval);
        }

        if ( this.maximum < this.minimum) {
            throw new GeneratorException(altered[0]);
        }

        // The step is cast to int, which works because the interval is already whole. A minimum of
        // 1, a maximum of 6 and an interval of 2 give labels 1, 3 and 5.
        for (int index = (int)this.minimum; index <= (int)this.maximum; )
        {
          labelList.add(new IndexedYAxisLabel(String.valueOf(index), index));
          index += (int)this.interval;
        }

        mergeLabels(labelList);
      } else {
        prepareLabels();
      }
    } 
  }

  /**
   * A max that differs from minValue replaces the computed maximum in setupRange.
   */
  public void setMax(int max) { this.maxValue = max;   }

  public int getMin() { return this.minValue; }

  public int getMax()  { return this.maxValue; }

  public IndexedYAxisLabelList getLabels() { return ((IndexedYAxisLabelList)this.labels); }

  /**
   * Only ever raises the maximum, up to the largest label value.
   */
  private void updateMaxFromLabels()  {      
    for (int i = 0; i < this.labels.size(); i++)
    {
      IndexedYAxisLabel label = (IndexedYAxisLabel)this.labels.getLabel(i);

      if (label.getValue() > this.maximum) {
        this.maximum = label.getValue();
      }
    }
  }

  // Falls back to 0..5 when nothing set the range; distinct max/min values override it, an unset min (-1) keeping the series' first position.
  private void setupRange()
  {
    if ((this.maximum == -3.4028235E+38F) && (this.minimum == 3.4028235E+38F))
    {
      this.maximum = 5;
      this.minimum = 0;
    }
    
    // With both fields at -1 the range stays computed, and only existing labels can widen it.
    if (this.maxValue != this.minValue)
    {
      this.maximum = this.maxValue;
      this.minimum = this.minValue != -1 ? this.minValue : this.minimum;

      // The interval is forced to 1 in both branches unless changeInterval is set.
      if (!this.changeInterval) {
        this.interval = 1;
      }
    } else {
      updateMaxFromLabels();
  
      if (!this.changeInterval) {
          this.interval = 1;
      }
    }
  }

private int maxValue = -1;
    private int minValue = -1;
private static final String[] altered;

    private static char[] toDecryptChars(String keys) {
        char chars[] = keys.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) ((int)chars[0] ^ 0x50);
        }
        return chars;
    }   

    // Decodes one packed exception message string.
    private static String decrypt(int key, char[] chars) {
        int len = chars.length;

        for (int i = 0; i < len; i++) {
            char k;

            switch (i % 7) {
                case 0: k = 0x51;break;
                case 1: k = 0x10;break;
                case 2: k = 0x02;break;
                case 3: k = 0xe8;break;
                case 4: k = 0xf2;break;
                case 5: k = 0x3f;break;
                default: k = 0x50;
            }
            chars[i] = (char) ((int)chars[i] ^ k ^ key);
        }

        return new String(chars).intern();
    }

  static
  {
    String str = "";
    String[] strings = new String[2];
    int i = 0;
    
    int j = str.length();
    
    for (int k = -1, m = '<'; j > 0; m = str.charAt(k))
    {
      String s = str.substring(k + 1, k + 1 + m);
      char[] c = toDecryptChars(s);
      s = decrypt(0x1d, c);
      
      strings[(i++)] = s;
      k += m + 1;
      if (k >= j) {
        break;
      }
    }
    altered = strings;
  }   
}
