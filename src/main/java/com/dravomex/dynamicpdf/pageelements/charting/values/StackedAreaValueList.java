/*
 * Holds one stacked-area series' values and turns them into the arrays that drawing uses. Values
 * enter through addValue or setValueList. updateRawValues then lays them out by position in
 * rawValues, and buildPaddedValues builds one value object per raw slot. paint, drawMarkers and
 * drawDataLabels read those padded objects, so that order of calls must hold. paint stacks each
 * point by summing the raw values of this series and every earlier series in the shared series
 * list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StackedAreaValueList
{
   /**
    * Message for the GeneratorException that addValue throws on a duplicate; it is set once, in
    * the static block when the class loads.
    */
   private static final String errorMessage;
   /**
    * Values in the order they were added; null until the first addValue or setValueList call.
    */
   private ArrayList valueList;
   /**
    * Value per position, where slots that no value fills stay 0; null until updateRawValues runs.
    */
   private float[] rawValues;
   /**
    * One StackedAreaValue per raw slot, padded in paint up to the owner's position count.
    */
   private ArrayList paddedValues;
   private StackedAreaSeriesElement series;
   
   StackedAreaValueList(StackedAreaSeriesElement series)
   {
      this.series = series;
   }
   
   
   /**
    * Grows rawValues to index + 1 slots and keeps the old contents. Callers pass only an index at
    * or past the current length, so the copy always fits.
    */
   private void resizeRawValues(int index)
   {
      float[] values = new float [index + 1];
      System.arraycopy(rawValues,0,values,0,rawValues.length);  
      
      rawValues = values;
   }
   
   // Sum of the raw values at valueIndex over the series 0..seriesIndex
   float sumSeriesValues(int seriesIndex, int valueIndex, ArrayList seriesList)
   {
      int i = 0;
      float total = 0;
      
      // The loop is inclusive, so the series at seriesIndex itself is counted. For example, raw
      // values 3, 5 and 4 at one position with seriesIndex 1 give 8. A series too short for
      // valueIndex adds 0 through getRawValue.
      while (i <= seriesIndex)
      {
         StackedAreaSeriesElement s = (StackedAreaSeriesElement) seriesList.get(i);
         float f = s.getStackedValues().getRawValue(valueIndex);
         total += f;
         i++;
      }
      
      return total;
   }
   
   StackedAreaSeriesElement getSeries()
   {
      return series;
   }
   
   /**
    * Linear search for the first value with this value at this position, or null if none matches.
    * Each subtype keeps its position in a different getter, and plain values use the index that
    * updateRawValues stored.
    */
   StackedAreaValue findValue(float value, int position)
   {
      int i=0;
      
      while(i < valueList.size())
      {
         StackedAreaValue ssv = (StackedAreaValue)valueList.get(i);
         
         if (ssv instanceof DateTimeStackedAreaValue)
         {
            if ((((DateTimeStackedAreaValue) ssv).getPositionIndex() == position) && 
                  (((DateTimeStackedAreaValue) ssv).getValue() == value))
            {
               return ssv;
            }
         }
         else if (ssv instanceof IndexedStackedAreaValue)
         {
            if ((((IndexedStackedAreaValue) ssv).getPosition() == position) &&
                  (((IndexedStackedAreaValue) ssv).getValue() == value))
            {
               return ssv;
            }
         }
         else if( ssv.getIndex()== position && ssv.getValue() == value)
         {
            return ssv;
         }
         
         i++;
      }
      
      return null;
   }
   
   public void paint(PageWriter writer,
                      PlotArea plotArea, 
                      StackedAreaSeriesElement prevSeries, 
                      float[] prevValues, 
                      int seriesIndex, 
                      ArrayList seriesList
                      )
   {
      // Pads with zero values up to the owner's position count. For example, 3 padded values and 5
      // positions add entries 4 and 5. This keeps paddedValues.get(i + 1) in range in the clipped
      // loop, and it needs a non-empty valueList.
      if (paddedValues.size() < series.getOwner().getPositionCount())
      {
         StackedAreaSeriesElement appendSeries = ((StackedAreaValue) valueList.get(0)).getSeries(); 
         for (int i = (paddedValues.size() + 1); i <= series.getOwner().getPositionCount(); i++)
         {
            StackedAreaValue ssv = new StackedAreaValue(0);
            ssv.setSeries(appendSeries);
            paddedValues.add(ssv);
         }
      }
      
      // The early return comes after the padding, so a series with no raw values still gets padded
      // entries.
      if (rawValues == null)
      {
         return;
      }
      
      if (rawValues.length <= 0)
      {
         return;
      }
      
      StackedAreaValue sv;
      StackedAreaValue psv = null;
      
      writer.setGraphicsMode();
      writer.setFillColor(series.getColor());
      
      if (plotArea.getClipToPlotArea() == false)
      {
         for(int i =0; i < paddedValues.size(); i++)
         {
            sv = (StackedAreaValue) paddedValues.get(i);
            
            if (prevSeries != null)
            {
               // Takes the point at the same position in the previous series as the base of this
               // band. It stays null for the first series, or when the previous series has no
               // padded value at that position.
               psv = prevSeries.getStackedValues().getPaddedValue(i);
            }
            
            if (sv != null)
            {
               float sumValue = sumSeriesValues(seriesIndex, i, seriesList);

               sv.draw(writer,
                          plotArea, 
                          i,
                          paddedValues.size(),
                          psv,
                          prevSeries,
                          sumValue 
                          );
               
            }
         }
      }
      else
      {
         boolean drawPrev = false;
         // Walks adjacent pairs (i, i + 1), so with N positions it draws N - 1 segments. Each call
         // also gets the first padded value and its stacked sum.
         for(int i =0; i < (series.getOwner().getPositionCount() - 1); i++)
         {
            StackedAreaValue nsv = null;
            sv = (StackedAreaValue) paddedValues.get(i);
            nsv = (StackedAreaValue) paddedValues.get(i + 1);
           
            if (prevSeries != null)
            {
               psv = prevSeries.getStackedValues().getPaddedValue(i);
            }
            
            if (sv != null && nsv != null)
            {
               
               float sumValue = sumSeriesValues(seriesIndex, i, seriesList);
               float sumValueNext = sumSeriesValues(seriesIndex, (i + 1), seriesList);
               float sumValueInitialValue = sumSeriesValues(seriesIndex, 0, seriesList);
               
               sv.drawClipped(writer,
                              i,
                              series.getOwner().getPositionCount(), 
                              nsv,
                              prevSeries,
                              sumValue, 
                              sumValueNext,
                              psv,
                              (StackedAreaValue) paddedValues.get(0),
                              sumValueInitialValue
                              );
               
               drawPrev = true;
            }
         }
         
         // The fill is issued once, after all segments are drawn, and only if at least one segment
         // was drawn.
         if (drawPrev == true)
         {
            try 
            {
               writer.write_f();
            }
            catch( GeneratorException ge)
            {
               throw ge;
            }
         }
      }
      
      drawMarkers(plotArea, writer);
   }

   public void drawDataLabels(PageWriter writer, float[] previousValues)
   {

      float x;
      float y;
      
      ValuePositionDataLabel tempLabel=null;

      if (series.getDataLabel() != null)
      {
         tempLabel = series.getDataLabel();
      }
      
      PlotArea plotArea = series.getPlotArea();

       // Label coordinates are read from each padded value's stored point.
       for (int i = 0; i < paddedValues.size(); i++)
       {
          StackedAreaValue sv = (StackedAreaValue) paddedValues.get(i);
          x = sv.getPointX();
          y = sv.getPointY();

          tempLabel = sv.getDataLabel() != null ? sv.getDataLabel() : series.getDataLabel();

          if (tempLabel == null)
          {
             continue;
          }

          if (plotArea.getClipToPlotArea() == true)
          {
             // When clipping is on, a point is skipped if its y, plus a 0.001 tolerance, falls
             // outside the plot area's range from getY to getY + getHeight.
             if ((!((y + 0.001f) >= plotArea.getY())) || (!((y + 0.001f) <= (plotArea.getY() + plotArea.getHeight()))))
             {
                continue;
             }
          }

          tempLabel.setChart(plotArea.getChart());

          StringBuffer labelText = new StringBuffer();
          labelText.append(tempLabel.getPrefix());

          DecimalFormat df;

          // A new formatter is built from the series' value format for each label.
          df = new DecimalFormat(series.getValueFormat());

          try
          {
             if (tempLabel.getShowValue())
             {
                labelText.append(df.format(sv.getValue()));
             }
          }
          catch (GeneratorException ge)
          {
             throw ge;
          }

          try
          {
             if (tempLabel.getShowPosition())
             {
                // The separator goes in whenever any text comes before it, and that includes a
                // non-empty prefix. So a prefix with showValue off still gets a separator before
                // the position text.
                if (labelText.length() > 0)
                {
                   labelText.append(tempLabel.getSeperator() + series.getOwner().getLabels().getLabelText(i));
                }
                else
                {
                   labelText.append(series.getOwner().getLabels().getLabelText(i));
                }
             }
          }
          catch (GeneratorException ge)
          {
             throw ge;
          }

          try
          {
             if (tempLabel.getShowSeries())
             {
                if (labelText.length() > 0)
                {
                   labelText.append(tempLabel.getSeperator() + series.getName());
                }
                else
                {
                   labelText.append(series.getName());
                }
             }
          }
          catch (GeneratorException ge)
          {
             throw ge;
          }

          labelText.append(tempLabel.getSuffix());
          tempLabel.draw(writer, x, y, new String(labelText));

       }
   }
    
    /**
     * Draws the series marker at each padded point, with the same vertical clip test as the data
     * labels.
     */
    public void drawMarkers(PlotArea plotArea,PageWriter writer)
    {
       float x;
       float y;
       
       for(int i = 0; i < paddedValues.size(); i++)
       {
          StackedAreaValue sv = (StackedAreaValue) paddedValues.get(i);          
          x = sv.getPointX();
          y = sv.getPointY();
          
          if (series.getMarker() != null)
          {
             // Sets the series color on the shared marker object itself when it has no border
             // color. The change stays on the marker after this call.
             if (series.getMarker().getBorderColor() == null)
             {
                series.getMarker().setBorderColor(series.getColor());
             }
             
             if (plotArea.getClipToPlotArea() == true) 
             {
                if (!((y + .001f ) >= plotArea.getY()) || !((y + .001f) <= (plotArea.getY() + plotArea.getHeight()))) 
                {
                   continue;  
                }   
                
             }
             
             series.getMarker().draw(writer, x, y);
          }
       }
    }
    
    /**
     * Attaches the value to this series before any check, then adds it only if the list does not
     * already contain an equal value. The list is created lazily on the first add.
     */
    void addValue(StackedAreaValue value)
    {
       value.setSeries(series);
       if (valueList != null)
       {
          if (!valueList.contains(value) == true)
          {
             valueList.add(value);
          }
          else
          {
             throw new GeneratorException(errorMessage);
          }
       }
       else
       {
          valueList = new ArrayList();
          valueList.add(value);
       }
    }
    
    /**
     * Replaces the list outright; raw and padded values stay stale until they are rebuilt.
     */
    void setValueList(ArrayList values)
    {
       valueList = values;
    }
    
    /**
     * Returns null when the padded values are not yet built or the index is past their end.
     */
    StackedAreaValue getPaddedValue(int valueIndex)
    {
       StackedAreaValue sv = null;
       
       if (paddedValues != null)
       {
          if (valueIndex < paddedValues.size())
          {
             sv = (StackedAreaValue) paddedValues.get(valueIndex);
          }
       }
       
       return sv;
    }
    
    public void updateRawValues()
    {
       // Starts with one slot per value. Indexed and date-time values go to their own positions
       // and grow the array as needed. For example, indexed values at positions 0 and 4 start with
       // 2 slots, grow to 5, and leave slots 1 to 3 at 0. A later value at the same position
       // overwrites an earlier one.
       rawValues = new float[valueList.size()];
       
       for (int i = 0; i < valueList.size(); i++)
       {
          
          StackedAreaValue ssv = (StackedAreaValue) valueList.get(i);
          
          if (ssv instanceof IndexedStackedAreaValue)
          {
             IndexedStackedAreaValue isav  = (IndexedStackedAreaValue) ssv;
             
             if (isav.getPosition() < rawValues.length)
             {
                rawValues[isav.getPosition()] = isav.getValue();
             }
             else
             {
                resizeRawValues(isav.getPosition());
                rawValues[isav.getPosition()] = isav.getValue();
             }
          }
          else if (ssv instanceof DateTimeStackedAreaValue)
          {

             DateTimeStackedAreaValue dsav = (DateTimeStackedAreaValue) ssv;
             
             int index = dsav.getPositionIndex();
             
             if (index < rawValues.length)
             {
                rawValues[index] = dsav.getValue();
             }
             else
             {
                resizeRawValues(index);
                rawValues[index] = dsav.getValue();
             }
          }
          else 
          {
             // A plain value takes its list order as its position. Its index is recorded here so
             // that findValue can match it later.
             rawValues[i] = ssv.getValue();
             ssv.setIndex(i);
          }  
       }
    }
    
    /**
     * Returns 0 for a position that was never filled, for one past the end, or when
     * updateRawValues has not run yet.
     */
    public float getRawValue(int valueIndex)
    {
       float value = 0;
       
       if (rawValues != null)
       {
          if (valueIndex < rawValues.length)
          {
             value = rawValues[valueIndex];
          }
       }
       
       return value;
    }
    
    ArrayList getValueList()
    {
       return valueList;
    }
    
    public int getRawLength()
    {
       if (rawValues != null)
       {
    	   return rawValues.length;
       }
       else
       {
    	   return 0;
       }
    }
    
    /**
     * Needs updateRawValues to have run first. A non-zero slot maps back to its original value
     * object through findValue. A zero slot, including one whose value really is 0, gets a new
     * zero value owned by this series.
     */
    public void buildPaddedValues()
    {
       paddedValues = new ArrayList();
       
       for(int i = 0; i < rawValues.length; i++)
       {        
          if (rawValues[i] != 0)
          {
             StackedAreaValue ssv = findValue(rawValues[i], i);
             paddedValues.add(ssv);
          }
          else
          {
             StackedAreaValue ssv = new StackedAreaValue(0);
             ssv.setSeries(series);
             paddedValues.add(ssv);
          }
       }
    }
    
    ArrayList getPaddedValues()
    {
       return paddedValues;
    }
    
    /**
     * Looks up by insertion order, not by position, and returns null when the index is past the
     * end.
     */
    public StackedAreaValue getValue(int valueIndex)
    {
       StackedAreaValue sv = null;
       
       if (valueList != null)
       {
          if (valueIndex < valueList.size())
          {
             sv = (StackedAreaValue) valueList.get(valueIndex);
          }
       }
       
       return sv;
    }
    
    public int size()
    {
       if (valueList != null)
       {
          return valueList.size();
       }
       else
       {
          return 0;
       }
    }
    
    
    /**
     * Runs once when the class loads, to fill the final errorMessage field.
     */
    static
    {
       // Decode the duplicate-value error message
       String em = new String(StackedAreaValueList.toCharBuffer(""));
       errorMessage = StackedAreaValueList.decrypt(66,em.toCharArray());
    }
    
    /**
     * Converts the string to chars, and XORs the character with 200 only when there is exactly
     * one.
     */
    private static char[] toCharBuffer(String proxyStr)
    {
        char[] arrayBuffer = proxyStr.toCharArray();
       
        if(arrayBuffer.length == 1)
           arrayBuffer[0] = (char)(arrayBuffer[0]^200);
       
       return arrayBuffer;
    }
    
    /**
     * XORs each character in place with k and with one of seven values chosen by its index modulo
     * 7, then returns the interned string.
     */
    private static String decrypt(int k, char[] buf)
    {
        
        int e = buf.length;
        
        for (int i = 0; e > i; i++)
        {
            int n;
            switch (i % 7)
            {
                case 0: n = 245; break;
                case 1: n = 142; break;
                case 2: n = 143; break;
                case 3: n = 215; break;
                case 4: n = 233; break;
                case 5: n = 13; break;
                default: n = 200;
            }
            buf[i] = (char) (n ^ k ^ (int) buf[i]);
        }
        
        return new String(buf).intern();
    }
}
