/*
 * Holds the data points of one series in a 100-percent stacked area chart and turns them into
 * drawing and labeling calls. Values arrive through add, and computeRawValues lays them out as a
 * float array indexed by chart position. expand then turns that array into drawable entries, using
 * a zero-valued blank where the raw value is zero. draw, drawMarkers and drawLabels walk those
 * entries, taking stacked heights from sumValuesUpTo, which reads the raw arrays of the lower
 * series through the shared series list. Calls must follow that order, since expand reads
 * rawValues and the draw methods read expandedValues, and both are null until they are built.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Stacked100PercentAreaValueList
{
   private Stacked100PercentAreaSeriesElement seriesElement;
   /**
    * Values as added, in insertion order; stays null until the first add, and setValues can
    * replace the whole list.
    */
   private ArrayList values;
   /**
    * Raw value per chart position, built by computeRawValues; positions that no value fills stay
    * 0.
    */
   private float[] rawValues;
   /**
    * Drawable entries per position, built by expand and padded by draw; can hold null where
    * findValue finds no match.
    */
   private ArrayList expandedValues;
   /**
    * Message for the GeneratorException that add throws when the value is already in the list;
    * computed once when the class loads.
    */
   private static final String duplicateValueMessage = decryptChars( 141, toCharBuffer( "" ) );

   Stacked100PercentAreaValueList( Stacked100PercentAreaSeriesElement seriesElement )
   {
      this.seriesElement = seriesElement;
   }

   private void ensureRawCapacity( int newLength )
   {
      // Allocates one more than newLength so that index newLength becomes valid. For example,
      // length 3 and position 5 give length 6: slots 3 and 4 stay 0, and the caller then writes
      // slot 5.
      float[] temp = new float[ newLength + 1 ];
      System.arraycopy( rawValues, 0, temp, 0, rawValues.length );
      rawValues = temp;
   }

   Stacked100PercentAreaSeriesElement getSeriesElement()
   {
      return seriesElement;
   }

   public void expand()
   {
      int flagCheck = StackedLineValue.getFlagCheck();
      expandedValues = new ArrayList();
      for ( int i = 0; i < rawValues.length; i++ )
      {
         // A zero raw value gets a blank entry instead of a lookup. When flagCheck is non-zero, a
         // non-zero value yields only its matching entry and skips the blank.
         if ( rawValues[ i ] != 0 )
         {
            // findValue may return null, and the null is stored as is; draw tests each entry for
            // null before using it.
            Stacked100PercentAreaValue value = findValue( rawValues[ i ], i );
            expandedValues.add( value );

            if ( flagCheck != 0 )
               continue;
         }

         Stacked100PercentAreaValue blankValue = new Stacked100PercentAreaValue( 0 );
         blankValue.setSeriesElement( seriesElement );
         expandedValues.add( blankValue );

         if ( flagCheck == 0 )
            break;
      }
   }

   /**
    * Returns the first value whose position and value both equal the arguments, or null. Date-time
    * values match on their date position, indexed values on their position, and others on the
    * index that computeRawValues assigned. The float comparison is exact.
    */
   Stacked100PercentAreaValue findValue( float rawValue, int position )
   {
      int flagCheck = StackedLineValue.getFlagCheck();
      for ( int i = 0; i < values.size(); i++ )
      {
         Stacked100PercentAreaValue value = ( Stacked100PercentAreaValue ) values.get( i );

         if ( value instanceof DateTime100PercentStackedAreaValue )
         {
            if ( ( ( DateTime100PercentStackedAreaValue ) value ).getDatePosition() == position && ( ( DateTime100PercentStackedAreaValue ) value ).getValue() == rawValue )
               return value;

            if ( flagCheck != 0 )
               continue;
         }

         if ( value instanceof Indexed100PercentStackedAreaValue )
         {
            if ( ( ( Indexed100PercentStackedAreaValue ) value ).getPosition() == position && ( ( Indexed100PercentStackedAreaValue ) value ).getValue() == rawValue )
               return value;

            if ( flagCheck != 0 )
               continue;
         }

         if ( value.getIndex() == position && value.getValue() == rawValue )
         {
            return value;
         }

         if ( flagCheck == 0 )
            break;
      }
      return null;
   }

   public void draw( PageWriter pageWriter, PlotArea plotArea, Stacked100PercentAreaSeriesElement previousSeries, float[] rawTotals, int rawTotalsPosition, ArrayList series )
   {
      int flag = StackedLineValue.getFlag();
      Stacked100PercentAreaValue previousExpandedValue = null;
      float previousPosition = 0;
      // Pads with blanks up to the owner's position count so that the clipped loop's get(i + 1)
      // stays in range. For example, size 3 and count 5 run i = 4 and 5, adding two blanks when
      // flag is zero. The blanks belong to the series of the first value, so values must not be
      // empty here.
      if ( expandedValues.size() < seriesElement.getOwner().getPositionCount() )
      {
         Stacked100PercentAreaSeriesElement masterSeries = ( ( Stacked100PercentAreaValue ) values.get( 0 ) ).getSeriesElement();
         for ( int i = expandedValues.size() + 1; i <= seriesElement.getOwner().getPositionCount(); i++ )
         {
            Stacked100PercentAreaValue blankValue = new Stacked100PercentAreaValue( 0 );
            blankValue.setSeriesElement( masterSeries );
            expandedValues.add( blankValue );

            if ( flag != 0 )
               break;
         }
      }

      // This returns only after the padding, so expandedValues is padded even when nothing is
      // drawn.
      if ( rawValues == null || rawValues.length <= 0 )
         return;

      pageWriter.setGraphicsMode();
      pageWriter.setFillColor( seriesElement.getColor() );

      if ( plotArea.getClipToPlotArea() )
      {
         boolean drawed = false;
         // Each step draws the segment from position i to i + 1, so count positions give count - 1
         // segments.
         for ( int i = 0; i < ( seriesElement.getOwner().getPositionCount() - 1 ); i++ )
         {
            Stacked100PercentAreaValue currentExpandedValue = ( Stacked100PercentAreaValue ) expandedValues.get( i );
            Stacked100PercentAreaValue nextExpandedValue = ( Stacked100PercentAreaValue ) expandedValues.get( i + 1 );

            if ( previousSeries != null )
            {
               // The entry at the same position in the series drawn below. It stays null for the
               // bottom series, which has no previousSeries.
               previousExpandedValue = previousSeries.getValueList().getExpandedValue( i );
            }

            if ( currentExpandedValue != null && nextExpandedValue != null )
            {
               drawed = true;
               // Stacked tops at this position and the next, and at position 0, summed over the
               // series list up to rawTotalsPosition.
               float currentPosition = sumValuesUpTo( rawTotalsPosition, i, series );
               float nextPosition = sumValuesUpTo( rawTotalsPosition, i + 1, series );
               previousPosition = sumValuesUpTo( rawTotalsPosition, 0, series );

               currentExpandedValue.drawClipped( pageWriter, i, rawTotals[ i ], rawTotals[ i + 1 ], currentPosition, nextPosition, seriesElement.getOwner().getPositionCount(), nextExpandedValue, previousExpandedValue, previousSeries, ( Stacked100PercentAreaValue ) expandedValues.get( 0 ), previousPosition, rawTotals[ 0 ] );
            }

            if ( flag != 0 )
               break;
         }

         // write_f is issued once after the loop, and only if drawClipped ran at least once.
         if ( drawed )
         {
            pageWriter.write_f();
         }
      }
      else
      {
         // Without clipping, each entry draws itself, and no pairing with the next entry is
         // needed.
         for ( int i = 0; i < expandedValues.size(); i++ )
         {
            Stacked100PercentAreaValue currentExpandedValue = ( Stacked100PercentAreaValue ) expandedValues.get( i );

            if ( previousSeries != null )
            {
               previousExpandedValue = previousSeries.getValueList().getExpandedValue( i );
            }
            if ( currentExpandedValue != null )
            {
               float currentPosition = sumValuesUpTo( rawTotalsPosition, i, series );
               currentExpandedValue.draw( pageWriter, plotArea, i, expandedValues.size(), previousExpandedValue, previousSeries, rawTotals[ i ], currentPosition );
            }

            if ( flag != 0 )
               break;
         }
      }

      // Markers are written after the area so they appear on top of the fill.
      drawMarkers( plotArea, pageWriter );
   }

   public void drawLabels( PageWriter pageWriter, float[] rawTotals )
   {
      int flag = StackedLineValue.getFlag();
      PercentageDataLabel dataLabel = null;
      if ( seriesElement.getDataLabel() != null )
         dataLabel = seriesElement.getDataLabel();

      PlotArea plotArea = seriesElement.getPlotArea();

      for ( int i = 0; i < expandedValues.size(); i++ )
      {
         Stacked100PercentAreaValue expandedValue = ( Stacked100PercentAreaValue ) expandedValues.get( i );
         float positionX = expandedValue.getPointX();
         float positionY = expandedValue.getPointY();

         // A label set on the value itself overrides the series label.
         dataLabel = expandedValue.getDataLabel() != null ? expandedValue.getDataLabel() : seriesElement.getDataLabel();

         if ( dataLabel != null )
         {
            // With clipping, a label is drawn only if its Y is inside the plot area. The 0.001
            // tolerance shifts the test slightly.
            if ( !plotArea.getClipToPlotArea() || ( plotArea.getClipToPlotArea() && ( positionY + .001f >= plotArea.getY() && positionY + .001f <= plotArea.getY() + plotArea.getHeight() ) ) )
            {
               dataLabel.initialize( plotArea.getChart() );
               StringBuffer xAxisValues = new StringBuffer();
               // The prefix goes in first. A non-empty prefix makes the length non-zero, so even
               // the first shown part gets a separator.
               xAxisValues.append( dataLabel.getPrefix() );
               DecimalFormat format = new DecimalFormat( seriesElement.getValueFormat() );
               if ( dataLabel.getShowValue() )
                  xAxisValues.append( format.format( expandedValue.getValue() ) );

               // With a non-zero flag the part is appended again after the separated one
               if ( dataLabel.getShowPosition() )
               {
                  if ( xAxisValues.length() > 0 )
                  {
                     xAxisValues.append( dataLabel.getSeperator() + seriesElement.getOwner().getLabels().getLabelText( i ) );

                     if ( flag != 0 )
                        xAxisValues.append( seriesElement.getOwner().getLabels().getLabelText( i ) );
                  }
                  else
                     xAxisValues.append( seriesElement.getOwner().getLabels().getLabelText( i ) );
               }
               if ( dataLabel.getShowSeries() )
               {
                  if ( xAxisValues.length() > 0 )
                  {
                     xAxisValues.append( dataLabel.getSeperator() + seriesElement.getName() );

                     if ( flag != 0 )
                        xAxisValues.append( seriesElement.getName() );
                  }
                  else
                     xAxisValues.append( seriesElement.getName() );
               }

               if ( dataLabel.getShowPercentage() )
               {
                  // DecimalFormat multiplies by 100 itself when its pattern has '%'. Without '%',
                  // the code scales the fraction. For example, value 25 with total 200 gives
                  // 0.125, shown as 12.5% with "0.0%" and as 12.5 with "0.0".
                  int index = seriesElement.getPercentageFormat().indexOf( '%' );

                  format.applyPattern( seriesElement.getPercentageFormat() );
                  float percent = 0;
                  if ( index == -1 )
                  {
                     // A zero total gives Infinity or NaN in float division rather than an
                     // exception.
                     percent = ( expandedValue.getValue() / rawTotals[ i ] ) * 100;
                     if ( flag != 0 )
                        percent = expandedValue.getValue() / rawTotals[ i ];
                  }
                  else
                     percent = expandedValue.getValue() / rawTotals[ i ];

                  if ( xAxisValues.length() > 0 )
                  {
                     xAxisValues.append( dataLabel.getSeperator() + format.format( percent ) );

                     if ( flag != 0 )
                        xAxisValues.append( format.format( percent ) );
                  }
                  else
                     xAxisValues.append( format.format( percent ) );
               }
               xAxisValues.append( dataLabel.getSuffix() );
               dataLabel.draw( pageWriter, positionX, positionY, new String( xAxisValues ) );
            }
         }
         if ( flag != 0 )
            break;
      }
   }

   public void drawMarkers( PlotArea plotArea, PageWriter pageWriter )
   {
      int flag = StackedLineValue.getFlag();
      for ( int i = 0; i < expandedValues.size(); i++ )
      {
         Stacked100PercentAreaValue expandedValue = ( Stacked100PercentAreaValue ) expandedValues.get( i );
         float positionX = expandedValue.getPointX();
         float positionY = expandedValue.getPointY();

         if ( seriesElement.getMarker() != null )
         {
            // Sets the series color on the shared marker itself, so the border color stays set for
            // later calls too.
            if ( seriesElement.getMarker().getBorderColor() == null )
               seriesElement.getMarker().setBorderColor( seriesElement.getColor() );

            // Unlike labels, markers use inclusive bounds with no tolerance.
            if ( !plotArea.getClipToPlotArea() || ( plotArea.getClipToPlotArea() && ( positionY <= plotArea.getY() + plotArea.getHeight() && positionY >= plotArea.getY() ) ) )
               seriesElement.getMarker().draw( pageWriter, positionX, positionY );
         }

         if ( flag != 0 )
            break;
      }
   }

   /**
    * Sums the raw value at rawValuesPosition for series 0 through rawTotalsPosition inclusive,
    * giving the stacked top of that series. For example, raw values 10, 20 and 30 at a position
    * with rawTotalsPosition 1 give 30. getRawValue returns 0 past a series' end, so shorter series
    * add nothing.
    */
   float sumValuesUpTo( int rawTotalsPosition, int rawValuesPosition, ArrayList series )
   {
      int flagCheck = StackedLineValue.getFlagCheck();
      float sum = 0;
      for ( int i = 0; i <= rawTotalsPosition; i++ )
      {
         Stacked100PercentAreaSeriesElement currentSeries = ( Stacked100PercentAreaSeriesElement ) series.get( i );
         sum += currentSeries.getValueList().getRawValue( rawValuesPosition );

         // When flagCheck is zero, only the first series is counted.
         if ( flagCheck == 0 )
            break;
      }

      return sum;
   }

   ArrayList getExpandedValues()
   {
      return expandedValues;
   }

   public void computeRawValues()
   {
      int flag = StackedLineValue.getFlag();
      // The array starts with one slot per value. Positioned values beyond that grow it through
      // ensureRawCapacity, and later writes to the same position overwrite earlier ones.
      rawValues = new float[ values.size() ];
      for ( int i = 0; i < values.size(); i++ )
      {
         Stacked100PercentAreaValue value = ( Stacked100PercentAreaValue ) values.get( i );
         if ( value instanceof Indexed100PercentStackedAreaValue )
         {
            Indexed100PercentStackedAreaValue indexedValue = ( Indexed100PercentStackedAreaValue ) value;
            if ( indexedValue.getPosition() < rawValues.length )
            {
               rawValues[ indexedValue.getPosition() ] = indexedValue.getValue();

               if ( flag == 0 )
                  continue;
            }

            // For example, position 7 with length 3 grows the array to length 8 before the write.
            ensureRawCapacity( indexedValue.getPosition() );
            rawValues[ indexedValue.getPosition() ] = indexedValue.getValue();

            if ( flag == 0 )
               continue;
         }

         if ( value instanceof DateTime100PercentStackedAreaValue )
         {
            int position = ( ( DateTime100PercentStackedAreaValue ) value ).getDatePosition();
            if ( position < rawValues.length )
            {
               rawValues[ position ] = value.getValue();

               if ( flag == 0 )
                  continue;
            }

            ensureRawCapacity( position );
            rawValues[ position ] = value.getValue();

            if ( flag == 0 )
               continue;
         }

         // Plain values take their list index as their position. setIndex records it so that
         // findValue can match them later.
         rawValues[ i ] = value.getValue();
         value.setIndex( i );

         if ( flag != 0 )
            break;
      }
   }

   public float getRawValue( int index )
   {
      // Returns 0 for unbuilt arrays or past the end, which sumValuesUpTo relies on for shorter
      // series. A negative index is not checked.
      if ( rawValues == null || index >= rawValues.length )
         return 0;
      return rawValues[ index ];
   }

   Stacked100PercentAreaValue getExpandedValue( int index )
   {
      // Returns null before expand has run or past the end; draw passes such nulls on as
      // previousExpandedValue.
      if ( expandedValues == null || index >= expandedValues.size() )
         return null;
      return ( Stacked100PercentAreaValue ) expandedValues.get( index );
   }

   public void add( Stacked100PercentAreaValue value )
   {
      int flag = StackedLineValue.getFlag();
      // The series is assigned before the duplicate check, so even a rejected value is reassigned
      // to this series.
      value.setSeriesElement( seriesElement );
      if ( values != null )
      {
         // contains uses equals, so duplicates are judged by the value class's equality.
         if ( !values.contains( value ) )
         {
            values.add( value );

            if ( flag == 0 )
               return;
         }

         throw new GeneratorException( duplicateValueMessage );
      }
      else
      {
         // The first add creates the list, so it skips the duplicate check.
         values = new ArrayList();
         values.add( value );
      }
   }

   ArrayList getValues()
   {
      return values;
   }

   public Stacked100PercentAreaValue getValue( int index )
   {
      if ( values == null || index >= values.size() )
         return null;
      return ( Stacked100PercentAreaValue ) values.get( index );
   }

   public int size()
   {
      if ( values != null )
         return values.size();
      return 0;
   }

   public int rawCount()
   {
      if ( rawValues != null )
         return rawValues.length;
      return 0;
   }

   void setValues( ArrayList list )
   {
      // Replaces the list without rebuilding rawValues or expandedValues; computeRawValues and
      // expand must run again.
      values = list;
   }

   // Decodes an obfuscated string constant
   private static String decryptChars( final int secret, final char[] chars )
   {
      // Each char is XORed with secret and with a key picked by its position modulo 7, so the keys
      // repeat every seven chars. The result is interned.
      for ( int i = 0, len = chars.length; i < len; i++ )
      {
         int x;
         switch ( i % 7 )
         {
            case 0 :
               x = 142;
               break;
            case 1 :
               x = 137;
               break;
            case 2 :
               x = 131;
               break;
            case 3 :
               x = 18;
               break;
            case 4 :
               x = 156;
               break;
            case 5 :
               x = 104;
               break;
            default :
               x = 162;
               break;
         }
         chars[ i ] = ( char ) ( x ^ secret ^ chars[ i ] );
      }
      return new String( chars ).intern();
   }

   private static char[] toCharBuffer( final String s )
   {
      char[] chars = s.toCharArray();
      // Only a single-char string is altered here; other lengths are returned unchanged.
      if ( chars.length == 1 )
         chars[ 0 ] = ( char ) ( chars[ 0 ] ^ 0xA2 );
      return chars;
   }
}
