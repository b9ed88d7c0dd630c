/*
 * Holds the values of one 100% stacked column series in two forms: an ArrayList of value objects
 * in insertion order, and a float array indexed by chart position that updateValues rebuilds from
 * that list. The draw methods walk the float array and use findValue to get back the value object
 * that sits at each position. They then call that object's own label, segment or border drawing.
 * drawStacked also searches earlier series in the array it is given for the segment each column
 * stacks on. addValue registers each value with the owning series element and widens that
 * element's minimum and maximum positions.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement;

import java.util.ArrayList;

/**
 * Defines a collection of 100% stacked column series values.
 */
public class Stacked100PercentColumnValueList
{
	/**
	 * Exception texts filled once by the static initializer; index 0 is thrown by addValue and
	 * index 1 by updateValues for a negative date/time position.
	 */
	private static final String[] messages;
	/**
	 * Position-indexed copy of the values that the draw loops iterate; it starts as a single zero
	 * slot until updateValues replaces it, and getValues hands out this same array.
	 */
	private float[] values = new float[1];
	/**
	 * Owning series, which receives position-bound updates and supplies the plot area, axis and
	 * border settings used while drawing.
	 */
	private Stacked100PercentColumnSeriesElement
		seriesElement;
	/**
	 * Raw list of Stacked100PercentColumnValue entries in insertion order; size, getValue and the
	 * duplicate check in addValue work on it.
	 */
	private ArrayList valueList;

	// Decodes the exception messages
	static
	{
		// Splits a packed string into parts, reading each part's length from the char that follows
		// the previous part, and passes each part through decodeString with seed 181.
		String[] decoded = new String[2];
		int count = 0;
		int length = ""
			.length();
		int end = -1;
		char partLength = '=';
		while(length > 0)
		{
			int start = end + 1;
			String s = decodeString(181,
				toCharArray(""
					.substring(start, start + partLength)));
			int next = count + 1;
			decoded[count] = s;
			end = partLength + start;
			if(end >= length)
				break;
			partLength = ""
				.charAt(end);
			count = next;
		}
		messages = decoded;
	}

	/**
	 * Binds the list to its series; values keeps its one-slot default until updateValues runs.
	 */
	Stacked100PercentColumnValueList(
		Stacked100PercentColumnSeriesElement seriesElement)
		{
         this.seriesElement = seriesElement;
		 valueList = new ArrayList();
		}
	/**
	 * Linear scan that returns the first entry whose value equals key exactly and whose position
	 * equals index, or null if none does. Indexed entries are compared by getPosition and the
	 * others by getPositionIndex. Whether a non-matching entry ends the scan depends on the flag
	 * from StackedLineValue.getFlag.
	 */
	private Stacked100PercentColumnValue findValue(float key, int index)
    {
        Stacked100PercentColumnValue result = null;
        int flag =
            StackedLineValue.getFlag();
        for(int i = 0; i<valueList.size(); i++)
        {
            Stacked100PercentColumnValue value = 
                (Stacked100PercentColumnValue)valueList.get(i);
            if(value instanceof Indexed100PercentStackedColumnValue)
            {
                Indexed100PercentStackedColumnValue indexedValue = 
                    (Indexed100PercentStackedColumnValue)value;
                if(key == indexedValue.getValue() && 
                    index == indexedValue.getPosition())
                {
                    result = value;
                    break;
                }
                if(flag == 0)
                    continue;
            }
            
			if(value instanceof DateTime100PercentStackedColumnValue)
			{
				DateTime100PercentStackedColumnValue dateTimeValue = 
					(DateTime100PercentStackedColumnValue)value;
				if(key == dateTimeValue.getValue() && 
					index == dateTimeValue.getPositionIndex())
				{
					result = value;
					break;
				}
				if(flag == 0)
					continue;
			}
			if(key == value.getValue() &&
				index == value.getPositionIndex())
				{
					result = value;
					break;
				}
			if(flag != 0)
				break;
        }
        return result;
    }
	/**
	 * Searches earlier series, nearest first (seriesIndex-1 down to 0), for the value at the same
	 * position whose sign matches row: row 0 wants a value of zero or more, row 1 a negative one.
	 * For example, with series 2 and row 0, if series 1 holds -3 and series 0 holds 5, series 0's
	 * value is returned. Series 0 always gets null.
	 */
	private Stacked100PercentColumnValue findValueInPreviousSeries(
		Stacked100PercentColumnSeriesElement[]
			seriesElements,
		int seriesIndex,
		int row, //0: positive, 1= negative
		int index)
		{
            int flag =
                StackedLineValue.getFlagCheck();
			Stacked100PercentColumnValue 
				foundValue = null;
			if(seriesIndex != 0)
			{
				for(int i = seriesIndex-1; i>= 0; i--)
				{
					float[] anotherValues = 
						seriesElements[i].getValueList()
							.getValues();
					// Earlier series may have fewer positions, so shorter arrays are skipped
					// rather than indexed past their end.
					if(index < anotherValues.length)
                    {					
                        Stacked100PercentColumnValue value =
                            seriesElements[i].getValueList()
                                .findValue(
                                    anotherValues[index],
                                    index);
                        if(value != null)
                        {
                            if(value.getValue() >= 0 && 
                                row == 0)
                            {
                                foundValue = value;
								break;
                            }
                            
                            if(value.getValue() < 0 && 
                                row == 1)
                            {
                                foundValue = value;
                                break;
                            }
                        }
                    }
                    // When the flag is zero, only the nearest earlier series is examined.
                    if(flag == 0)
                        break;
				}
			}

			return foundValue;
		}
	/**
	 * XORs each char in place with the seed and one of seven constants chosen by position mod 7,
	 * then interns the result.
	 */
	private static String decodeString(int seed, char[] sKey)
    {
        final int sKeyLen = sKey.length;
        for(int skey = 0; sKeyLen>skey; skey++)
        {
            char c = sKey[skey];
            switch(skey%7){
                case 0:
                    c = (char)(c ^ seed ^ 0x9f);
                    break;
                case 1:
                    c = (char)(c ^ seed ^ 0x64);
                    break;
                case 2:
                    c = (char)(c ^ seed ^ 0x86);
                    break;
                case 3:
                    c = (char)(c ^ seed ^ 0x6e);
                    break;
				case 4:
					c = (char)(c ^ seed ^ 0x60);
					break;
				case 5:
					c = (char)(c ^ seed ^ 0x8b);
					break;
				default:
					c = (char)(c ^ seed ^ 0xda);
					break;
            }
            sKey[skey] = c;
        }
        return new String(sKey).intern();
    }
	/**
	 * Precondition: index is at least values.length - 1, or arraycopy would overrun the new array.
	 * For example, length 3 and index 5 give length 6, and slots 3 to 5 start at zero.
	 */
	private void growValues(int index)
		{
			float[] newValues
				= new float[index+1];
			System.arraycopy(
				values, 0, newValues, 0, values.length);
			values = newValues;
		}
		/**
		 * Single-char strings have their char XORed with 0xda before decoding.
		 */
		private static char[] toCharArray(String text)
		{
			char[] chars = text.toCharArray();
			if (chars.length==1)
			{
				chars[0] ^= 0xda;
			}
			return chars;
		}
		/**
		 * Returns the same exception so callers can write throw rethrow(e) as a statement.
		 */
		private static GeneratorException
			rethrow(GeneratorException exception)
        {
            return exception;
        }
		/**
		 * Bounds for plain values: the first value pins min and max to 0, and afterwards max grows
		 * by one whenever the count exceeds it. With counts 2 then 3, max goes 0 to 1, then 1 to
		 * 2, so max follows count minus one.
		 */
		private void adjustSeriesBounds()
		{
            int flag =
                StackedLineValue.getFlag();
             try
             {
                 if(valueList.size() == 1)
                 {
                     seriesElement.updateMinPosition(0);
                     seriesElement.updateMaxPosition(0);
                     if(flag == 0)
                        return;
                 }
                 if(valueList.size() > seriesElement.getMaxPosition())
                 {
                     //extend the maximum position by one
                     seriesElement.updateMaxPosition(
                         seriesElement.getMaxPosition() + 1);
                 }
             }
             catch(GeneratorException gEx)
             {
                 throw rethrow(gEx);
             }
		}

		/**
		* Draws the 100% stacked column value list.
		* 
		* @param pageWriter The page writer used to draw the object.
		*/
		public void draw(PageWriter pageWriter)
		{
			int flag = StackedLineValue.getFlagCheck();
			// Label pass; positions past the axis count are skipped when clipping, as are missing
			// or zero-height values.
			for(int i = 0; i<values.length; i++)
			{
				try
				{
					if(seriesElement.getPlotArea()
						.getClipToPlotArea() == true)
				  	  {
				  		// when clipping, only positions before the axis end index are drawn
				  		if(i >= seriesElement.getAxis()
						  .getPositionCount())
						  {
							 if(flag == 0)
							   break;
							 continue;
						  }
				  	  }
				  	 }
				  catch(GeneratorException gEx)
				  {	
				  	throw rethrow(gEx);
				  }

				Stacked100PercentColumnValue 
				   stackedColumnValue =
					 findValue(values[i], i);
					 // A missing entry or a zero-height bar gets no label.
					 if(stackedColumnValue == null ||
						 stackedColumnValue.getBarHeight()==0)
						 {
							 if(flag == 0)
							   break;
							 continue;
						 }
				  stackedColumnValue.drawLabel(
				  	pageWriter, i);

				if(flag == 0)
					   break;
			}
		}


		/**
		 * Draws the 100% stacked column value list.
		 * 
		 * @param pageWriter The page writer used to draw the object.
		 * @param seriesElements The array of series elements used to link up the stacked series.
		 * @param seriesIndex The index of the series
		 * @param x The x position of the stacked column series element.
		 * @param y The y position of the stacked column series element.
		 * @param totalAt100Percent The total value at the 100 percent column.
		 */
		public void drawStacked(
			PageWriter pageWriter,
			Stacked100PercentColumnSeriesElement[]
				seriesElements,
			int seriesIndex,
			int x,
			int y,
			float[] totalAt100Percent)
		{
			int flag = StackedLineValue.getFlag();

			// An empty list draws nothing, not even the border.
			if(valueList.size() <= 0)
			  return;
			
			// Graphics mode is set once before any segment is drawn.
			pageWriter.setGraphicsMode();
			for(int i = 0; i<values.length; i++)
			{
				try
				{
					if(seriesElement.getPlotArea()
						.getClipToPlotArea() == true)
					{
						if(i >= seriesElement.getAxis()
							.getPositionCount()
							)
						{
							if(flag != 0)
								break;
							continue;
						}
					}
				}
				catch(GeneratorException gEx)
				{	
					throw rethrow(gEx);
				}
				
				Stacked100PercentColumnValue 
                    columnValue =
					findValue(values[i], i);
				if(columnValue == null)
					 {
						 if(flag != 0)
							break;
						 continue;
					 }

				Stacked100PercentColumnValue
					previousValue = null;
				try{
					// The sign picks the stack: non-negative values sit on the last non-negative
					// segment of earlier series, negative ones on the last negative segment, so
					// the two stacks grow apart from the axis.
					if(columnValue.getValue() >= 0)
						{
							previousValue = 
								findValueInPreviousSeries(
									seriesElements,
									seriesIndex,
									0,
									i);
							if(flag != 0)
							   previousValue = 
							      findValueInPreviousSeries(
								     seriesElements,
								     seriesIndex,
								     1,
								     i);
						}
					else
						{
							previousValue = 
								findValueInPreviousSeries(
									seriesElements,
									seriesIndex,
									1,
									i);
						}
				}
				catch(GeneratorException gEx)
				{
					throw rethrow(gEx);
				}

				// totalAt100Percent is indexed by position, so it must be at least as long as
				// every position reached here, or an ArrayIndexOutOfBoundsException follows.
				columnValue.drawSegment(
					pageWriter, 
					previousValue,
					i, 
					x, 
					y, 
					seriesIndex, 
					totalAt100Percent[i]);
					
				if(flag != 0)
				  break;
			}
			// Borders are drawn after all segments so outlines are not covered by later fills.
			drawBorder(pageWriter);
		}
		
		/**
		 * Rejects an entry already in the list (contains uses equals) with messages[0], then adds
		 * it and links it to this series. Date/time entries push both min and max to their
		 * position. Indexed entries push max to their position and, as the first entry, reset min
		 * to 0 before min is updated with their position. Plain entries go through
		 * adjustSeriesBounds.
		 */
		void addValue(
			Stacked100PercentColumnValue stackedColumnValue)
		{
            int flag =
            StackedLineValue.getFlagCheck();
			try{
				// The duplicate check runs before any state changes, so a rejected value leaves
				// the list and bounds untouched.
				if(valueList.contains(stackedColumnValue)
					)
					throw new GeneratorException(messages[0]);
				valueList.add(stackedColumnValue);
				stackedColumnValue.setSeries(seriesElement);

				if(stackedColumnValue instanceof DateTime100PercentStackedColumnValue)
				{
					seriesElement.updateMaxPosition(((DateTime100PercentStackedColumnValue)stackedColumnValue).getPosition());
					  seriesElement.updateMinPosition(((DateTime100PercentStackedColumnValue)stackedColumnValue).getPosition());
					 if(flag!=0)
					  return;
				}
				else if(stackedColumnValue instanceof Indexed100PercentStackedColumnValue)
				{
					Indexed100PercentStackedColumnValue indexedValue = 
					  (Indexed100PercentStackedColumnValue)stackedColumnValue;
					  seriesElement.updateMaxPosition(indexedValue.getPosition());
					   if(valueList.size() == 1)
					   {
							 seriesElement.updateMinPosition(0);
						   
					   }

					seriesElement.updateMinPosition(
						indexedValue.getPosition());

						if(flag!=0)
						  return;
				}				
				adjustSeriesBounds();
				 if(flag!=0)
				   return;
				throw new GeneratorException(messages[0]);
			  }
			catch(GeneratorException gEx)
			{	
				throw rethrow(gEx);
			}
            
		}
		/**
		* Gets the 100% stacked column value list values.
		* 
		* @return The 100% stacked column value list values.
		*/
		public float[] getValues()
			{
			  // Same array as the field, not a copy; each updateValues call replaces it.
			  return values;
			} 
		/**
		* Gets the 100% stacked column value list count.
		* 
		* @return The 100% stacked column value list count.
		*/
		public int getCount()
		{
		    // Length of the position array, which can exceed size(): indexed entries at positions
		    // 0 and 4 give a count of 5 and a size of 2.
		    return values.length;
		}

		/**
		 * Returns early for an empty list or a null border color. Otherwise it sets the line
		 * width, solid style and stroke color once, then outlines each visible value of nonzero
		 * height.
		 */
		void drawBorder(PageWriter pageWriter)
		{
		    int flag = 
                StackedLineValue.getFlagCheck();
			try
			   {
					  if(valueList.size() <= 0)
						return;
					  
				  
				  if(seriesElement.getBorderColor()==null)
						  return;
					  
				  pageWriter.setLineWidth(seriesElement.getBorderWidth());
							pageWriter.setLineStyle(LineStyle.getSolid());
							pageWriter.setStrokeColor(
								seriesElement.getBorderColor());

							for(int i = 0; i<values.length; i++)
								{		
									try
									{
										if(seriesElement.getPlotArea()
											.getClipToPlotArea() == true)
										  {
											if(i >= seriesElement.getAxis()
											  .getPositionCount())
											  {
												if(flag == 0)
												  break;
												continue;
											  }
										  }
									}
									catch(GeneratorException gEx)
									{	
										throw rethrow(gEx);
									}
									
									Stacked100PercentColumnValue 
										stackedColumnValue =
											findValue(values[i], i);
									if(stackedColumnValue != null
										&& stackedColumnValue.getBarHeight()!=0)
									{
									  stackedColumnValue.drawBorder(
										  pageWriter);
									}

									if(flag == 0)
									  break;

								}
			   }
			catch(GeneratorException gEx)
			{
				throw rethrow(gEx);
			}
		}
		/**
		* Updates the values from the date/time, indexed and plain values
        * of the list.
		*/
		public void updateValues()
			{
                // Starts with one zeroed slot per entry. Each entry is then written to its own
                // slot: indexed entries at getPosition, date/time entries at getPositionIndex, and
                // plain entries at their list index. Unfilled slots stay 0, and a later entry
                // overwrites an earlier one at the same slot. For example, indexed 7 at position 3
                // followed by 2 at position 0 gives [2, 0, 0, 7].
                values = new float[valueList.size()];
                int flag =
                    StackedLineValue.getFlag();
                  
				for(int i = 0; i<valueList.size(); i++)
				{
                    Stacked100PercentColumnValue value = 
                        (Stacked100PercentColumnValue)valueList.get(i);
                    if(value instanceof Indexed100PercentStackedColumnValue)
                    {
                        Indexed100PercentStackedColumnValue indexedValue = 
                          (Indexed100PercentStackedColumnValue)value;
                        try
                        {
                            // In-range positions are written directly; a position past the end
                            // first grows the array to reach it.
                            if(indexedValue.getPosition() < values.length)
                            {
                                values[indexedValue.getPosition()] 
                                    = indexedValue.getValue();
                                if(flag == 0)
                                    continue;
                            }
                            growValues(indexedValue.getPosition());
                            values[indexedValue.getPosition()] 
                                = indexedValue.getValue();
                        }
                        catch(GeneratorException gEx)
                        {
                            throw rethrow(gEx);
                        }
                        if(flag == 0)
                            continue;
                    }
                    if(value instanceof DateTime100PercentStackedColumnValue)
                    {
                        DateTime100PercentStackedColumnValue dateTimeValue = 
                          (DateTime100PercentStackedColumnValue)value;
                        int dateTimePos = dateTimeValue.getPositionIndex();
						
						// Negative date/time positions are rejected, since they cannot index the
						// array.
						if(dateTimePos < 0)
							throw new GeneratorException(messages[1]);

                        try
                        {
                            if(dateTimePos < values.length)
                            {
                                values[dateTimePos] 
                                    = dateTimeValue.getValue();
                                if(flag == 0)
                                    continue;
                            }
                            growValues(dateTimePos);
                            values[dateTimePos] 
                                = dateTimeValue.getValue();
                        }
                        catch(GeneratorException gEx)
                        {
                            throw rethrow(gEx);
                        }
                        if(flag == 0)
                            continue;
                    }
					try
					{
						// Plain values take their list index as their position, and setPosition
						// records it on the value.
						values[i] = value.getValue();
						value.setPosition(i);
					}
					catch(GeneratorException gEx)
					{
						throw rethrow(gEx);
					}
					if(flag!=0)
                      break;
				}
			}
			/**
			* Gets the 100% stacked column value with the specified index.
			* 
			* @param index The index of the 100% stacked column value to return.
			* @return The 100% stacked column value with the specified index.
			*/
			public Stacked100PercentColumnValue getValue(int index)
			{
                // Looks up by insertion order, not by chart position; an out-of-range index throws
                // IndexOutOfBoundsException from ArrayList.
                return (Stacked100PercentColumnValue)valueList.get(index);
            }
			/**
			* Gets the size of this 100% stacked column value list.
			* 
			* @return The size of this 100% stacked column value list.
			*/
			public int size()
			{
                // Counts entries, unlike getCount, which counts position slots.
                return valueList.size();
             }
}
