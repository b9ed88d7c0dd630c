/*
 * Holds one x/y data point of a scatter series, with an optional data label, and turns it into
 * page positions for drawing. drawPoint maps the value through the series' x and y axes into the
 * plot area and writes one path step for it. drawSegment maps this value and a second value,
 * stores both page positions, and writes the part of the connecting line that it clips to the
 * plot-area edges. The series must be set through setSeries before either draw method runs,
 * because both read the axes, plot area and line style from it. The pixel fields keep the last
 * computed positions for package code to read back, and two private helpers solve the straight
 * line through two page points for its crossing with a given edge.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.XYScatterDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;

/**
*	Represents the XYScatterValue class.	
*	
* 	<p>
*   This class is used to specify data for a scatter chart series using an x and y value.
*	</p>
*
**/
public class XYScatterValue
{
	// Private Instance Fields
	private XYScatterDataLabel dataLabel = null;
	/**
	 * Data values in axis units, as given to the constructors; drawPoint and drawSegment scale
	 * them by each axis's minimum, length and range into page positions.
	 */
	private float scatterYValue;
	private float scatterXValue;

	/**
	 * Page positions from the most recent drawPoint or drawSegment call; drawSegment also sets
	 * them on the value it receives as the second end. They hold 0 until one of those runs.
	 */
	private float pixelY;
	private float pixelX;

	// Internal Copy Of Series
	private XYScatterSeries series;

    /**
     *	<p>
     *	Initializes a new instance of the
     *	<CODE>XYScatterValue</CODE> class. 
     *	</p>
     *
     *	@param pintScatterYValue <b>float</b>: The y value of the scatter series.
     *  @param pintScatterXValue <b>float</b>: The x value of the scatter series.
     */
	public XYScatterValue( float pintScatterYValue, float pintScatterXValue )
	{
		// The parameter order is y first, then x, so new XYScatterValue(5, 2) stores y 5 and x 2.
		this.scatterYValue = pintScatterYValue;
		this.scatterXValue = pintScatterXValue;
	}
    
    
    /**
     *	<p>
     *	Initializes a new instance of the
     *	<CODE>XYScatterValue</CODE> class. 
     *	</p>
     *
     *	@param pintScatterYValue <b>float</b>: The y value of the scatter series.
     *  @param pintScatterXValue <b>float</b>: The x value of the scatter series.
     *  @param poXYScatterDataLabel <b>XYScatterDataLabel</b>: Specifies the data point data label. 
     */
	public XYScatterValue( float pintScatterYValue, float pintScatterXValue, XYScatterDataLabel poXYScatterDataLabel )
	{
		// Same as the two-value constructor, with the label stored as given; a null label stays
		// null.
		this.dataLabel = poXYScatterDataLabel;
		this.scatterYValue = pintScatterYValue;
		this.scatterXValue = pintScatterXValue;
	}
	
	// fixedXValue is not used
	private float getXforYIntercept( float dependentXValue1, float dependentYValue1, float dependentXValue2, float dependentYValue2, float fixedXValue, float fixedYValue )
	{
		float fltYStartPoint;
		float fltXStartPoint;
						
		// Solves the line through (dependentXValue1, dependentYValue1) and (dependentXValue2,
		// dependentYValue2) for the x where it reaches fixedYValue. Example: points (0, 0) and
		// (10, 20) give slope 2, so fixedYValue 10 returns 10 / 2 + 0 = 5.
		fltXStartPoint = dependentXValue1;
		fltYStartPoint = dependentYValue1;
		// Float division: equal x values give an infinite slope and the result collapses to
		// dependentXValue1, while equal y values give slope 0 and an infinite or NaN result rather
		// than an exception.
		float slope = ((dependentYValue2 - dependentYValue1)) / ((dependentXValue2 - dependentXValue1));
							
		return (((fixedYValue - fltYStartPoint) / slope) + fltXStartPoint);
	}
	
	// fixedYValue is not used
	private float getYforXIntercept( float dependentXValue1, float dependentYValue1, float dependentXValue2, float dependentYValue2, float fixedXValue, float fixedYValue )
	{
		float fltYStartPoint;
		float fltXStartPoint;
						
		// Point-slope form evaluated at fixedXValue, slope * (fixedXValue - x1) + y1. Example:
		// points (0, 0) and (10, 20) with fixedXValue 5 give 2 * 5 - 0 + 0 = 10.
		fltXStartPoint = dependentXValue1;
		fltYStartPoint = dependentYValue1;
		// Equal x values make this slope infinite or NaN, so a vertical segment yields no finite y
		// here.
		float slope = ((dependentYValue2 - dependentYValue1)) / ((dependentXValue2 - dependentXValue1));
							
		return ((slope * fixedXValue) - (slope * fltXStartPoint) + fltYStartPoint);
	}
	
	float getPixelY()
	{
		return pixelY;
	}

	/**
	 * Package-level setters let drawSegment record the second value's position on another
	 * instance.
	 */
	void setPixelY( float pixelY )
	{
		this.pixelY = pixelY;
	}

	float getPixelX()
	{
		return pixelX;
	}

	void setPixelX( float pixelX )
	{
		this.pixelX = pixelX;
	}
	
	/**
	 * Must be called before drawPoint or drawSegment, which dereference this field for the plot
	 * area, axes and line style; without it they throw NullPointerException.
	 */
	void setSeries( XYScatterSeries series )
	{
		this.series = series;
	}
	
	public XYScatterDataLabel getDataLabel()
	{
		return this.dataLabel;
	}
	
	public float getScatterXValue()
	{
		return this.scatterXValue;
	}
	
	public float getScatterYValue()
	{
		return this.scatterYValue;
	}

	/**
	 * Replaces any label given to the constructor; null clears it.
	 */
	public void setDataLabel( XYScatterDataLabel dataLabel )
	{
		this.dataLabel = dataLabel;
	}
	
	void drawPoint( PageWriter pageWriter, int i, int count, boolean drawLines )
	{
		// The returned value is only compared with 0: when it is 0 the first point writes just
		// write_m_, otherwise it also writes write_l_ to the same position.
		int intFlag = StackedLineValue.getFlag();
					
		PlotArea internalPlotArea = this.series.getPlotArea();
		
		XAxis hAxis = this.series.getXAxis();
		YAxis vAxis = this.series.getYAxis();

		// A getRange() of 0 gives an infinite or NaN position instead of an exception.
		float xBase = ((this.scatterXValue - hAxis.getMinimum()) * hAxis.getLength())/hAxis.getRange();
		// Example: vertical axis minimum 0, length 100, range 50 and value 10 give 10 * 100 / 50 =
		// 20 units up from the bottom.
		float yAxisInterval =  ((this.scatterYValue - vAxis.getMinimum()) * vAxis.getLength())/vAxis.getRange();
		// Page y grows downward, so the offset is subtracted from the plot area's bottom (Y +
		// height); with plot Y 5 and height 100 the example lands at 105 - 20 = 85.
		float y = ((internalPlotArea.getHeight() + internalPlotArea.getY()) ) - yAxisInterval;
		// Horizontal offsets add to the left edge: x minimum 0, length 200, range 100 and value 25
		// give xBase 50, so plot X 10 places the point at 60.
		float x = internalPlotArea.getX() + xBase;
		// The position is stored before any drawing test, so it is set even when drawLines is
		// false or the line style is none.
		this.setPixelY( y );
		this.setPixelX( x );
		
		// No path output at all when drawLines is false or the series line style equals
		// LineStyle.getNone().
		if( 
			drawLines 
			&&  this.series.getLineStyle() != LineStyle.getNone()
		  )
		{
			// Begin Path
			if( i == 0 )
			{	
				// With i == 0 the path begins at this point; every other index adds write_l_ from
				// the current path position.
				pageWriter.write_m_( x, y );
				if( intFlag == 0 )
				{
					return;
				}
			}
			pageWriter.write_l_( x, y );
		}
	}
		
	void drawSegment( PageWriter pageWriter, int i, int count, boolean axisAlign, XYScatterValue scatterValueTwo )
	{
		// The value from StackedLineValue.getFlagCheck() steers two things below: if nonzero, the
		// first matching classification wins and each switch case returns after its output; if 0,
		// every classification test runs, so the last match wins, and cases continue into later
		// ones.
		int intFlagCheck = StackedLineValue.getFlagCheck();

		// clipped start (clipX1, clipY1) and end (clipX2, clipY2) of the line
		float clipX1 = 0.0F;
		// Some cases set these after writing, so with a zero flag a later case receives those
		// values in its helper calls.
		float clipY1 = 0.0F;
		float clipX2 = 0.0F;
		float clipY2 = 0.0F;
				    		   		
   		// get the axes
        XAxis hAxis = this.series.getXAxis();
        YAxis vAxis = this.series.getYAxis();
        
        // get the min, max of the axes
        float xMin = hAxis.getMinimum();
        // Axis bounds in data units; the classification compares raw data values with these, while
        // the edge tests and clipping use page positions.
        float xMax = hAxis.getMaximum();
        float yMin = vAxis.getMinimum();
        float yMax = vAxis.getMaximum();
        
        // 0 means no classification matched, which leads to the default branch and no output.
        int quadrant = 0;
        
        // get the plot area object
		PlotArea internalPlotArea = this.series.getPlotArea();
		
		// initialize the plotarea properties for local use	
		float plotAreaX = internalPlotArea.getX();
		// plotAreaY is the top edge in page units and plotAreaY + plotAreaHeight the bottom,
		// because the mapping subtracts upward offsets from the bottom.
		float plotAreaY = internalPlotArea.getY();
		float plotAreaWidth = internalPlotArea.getWidth();
		float plotAreaHeight = internalPlotArea.getHeight();

		// calculate initial values
		float xBase = ((this.scatterXValue - xMin) * hAxis.getLength())/hAxis.getRange(); 
 		// Maps this value with the same formula as drawPoint, giving the segment's start in page
 		// units.
 		float yAxisInterval =  ((this.scatterYValue - yMin) * vAxis.getLength())/vAxis.getRange();
		float y = (plotAreaHeight + plotAreaY) - yAxisInterval;
		float x = internalPlotArea.getX() + xBase;

		// set the pixel values
		this.setPixelY( y );
		this.setPixelX( x );

		// tempX and tempY keep the start position because x and y are reused for the end position
		// of scatterValueTwo.
		float tempY = y;
		float tempX = x;

		// calculate ending values
		xBase = ((scatterValueTwo.getScatterXValue() - xMin) * hAxis.getLength()) / hAxis.getRange() ;
		// The second value is mapped through this series' axes, not through any series
		// scatterValueTwo may hold.
		yAxisInterval =  ((scatterValueTwo.getScatterYValue() - yMin) * vAxis.getLength())/vAxis.getRange();
		y = (plotAreaHeight + plotAreaY) - yAxisInterval;
		x = plotAreaX + xBase;
		
		// set the pixel values
		scatterValueTwo.setPixelY( y );
		// Recording the second position here means both ends carry positions even when the guard
		// below skips all drawing.
		scatterValueTwo.setPixelX( x );
	
		// nothing is drawn when both points lie beyond the same side of the plot area
		if( 
			axisAlign 
			&&  this.series.getLineStyle() != LineStyle.getNone()
			&& !(tempX < plotAreaX && x < plotAreaX)
			&& !(tempX > (plotAreaX + plotAreaWidth) && x > (plotAreaWidth + plotAreaX))
			&& !(tempY < plotAreaY && y < plotAreaY)
			&& !(tempY > (plotAreaY + plotAreaHeight) && y > (plotAreaY + plotAreaHeight))
		  )
		{   
			// the next datapoints y and x values to check the quadrant
			float tempSci = scatterValueTwo.getScatterYValue();
			float nextSci = scatterValueTwo.getScatterXValue();		

			// classify where both data points lie relative to the axis ranges
			findQuadrant:
			{
				// 1: both values inside both ranges, bounds included. The tests overlap, so the
				// flag decides the result: a first value with x above xMax and y in range and a
				// second with y below yMin and x below xMin matches 3 and also 28; a nonzero flag
				// keeps 3, a zero flag ends on 28.
				if( this.scatterYValue >= yMin && this.scatterYValue <= yMax && this.scatterXValue <= xMax && this.scatterXValue >= xMin
					&& tempSci <= yMax && tempSci >= yMin && nextSci >= xMin && nextSci <= xMax )
				{
					quadrant = 1;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 2: first right of xMax, second left of xMin, both y values in range.
				if( this.scatterXValue > xMax && nextSci < xMin && this.scatterYValue <= yMax && this.scatterYValue >= yMin
					&& tempSci >= yMin && tempSci <= yMax )
				{
					quadrant = 2;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 3: first right of xMax and second below yMin, with the other coordinates
				// untested.
				if( this.scatterXValue > xMax && tempSci < yMin )
				{
					quadrant = 3;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 4: first right of xMax and second above yMax.
				if( this.scatterXValue > xMax && tempSci > yMax )
				{
					quadrant = 4;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 5: first right of xMax with y in range, second inside both ranges.
				if( this.scatterXValue > xMax && this.scatterYValue <= yMax && this.scatterYValue >= yMin && tempSci <= yMax
					&& tempSci >= yMin && nextSci >= xMin && nextSci <= xMax )
				{
					quadrant = 5;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 6: first left of xMin, second right of xMax, both y values in range.
				if( this.scatterXValue < xMin && nextSci > xMax && this.scatterYValue <= yMax && this.scatterYValue >= yMin
					&& tempSci >= yMin && tempSci <= yMax )
				{
					quadrant = 6;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 7: first left of xMin with y in range, second below yMin with x in range.
				if( this.scatterXValue < xMin && tempSci < yMin && this.scatterYValue >= yMin && this.scatterYValue <= yMax
					&& nextSci <= xMax && nextSci >= xMin )
				{
					quadrant = 7;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 8: first left of xMin and second above yMax.
				if( this.scatterXValue < xMin && tempSci > yMax )
				{
					quadrant = 8;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 9: first left of xMin with y in range, second inside.
				if( this.scatterXValue < xMin && this.scatterYValue <= yMax && this.scatterYValue >= yMin && tempSci <= yMax
					&& tempSci >= yMin && nextSci >= xMin && nextSci <= xMax )
				{
					quadrant = 9;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 10: first below yMin and second right of xMax.
				if( this.scatterYValue < yMin && nextSci > xMax )
				{
					quadrant = 10;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 11: first below yMin and second left of xMin.
				if( this.scatterYValue < yMin && nextSci < xMin )
				{
					quadrant = 11;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 12: first below yMin, second above yMax, both x values in range.
				if( this.scatterYValue < yMin && tempSci > yMax && this.scatterXValue <= xMax && this.scatterXValue >= xMin
					&& nextSci <= xMax && nextSci >= xMin )
				{
					quadrant = 12;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 13: first below yMin, second inside; the first x is not tested, so case 13 of
				// the switch handles it being left, right or within the x range.
				if( this.scatterYValue < yMin && tempSci <= yMax && tempSci >= yMin && nextSci >= xMin && nextSci <= xMax )
				{
					quadrant = 13;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 14: first above yMax with x in range, second right of xMax.
				if( this.scatterYValue > yMax && this.scatterXValue <= xMax && this.scatterXValue >= xMin && nextSci > xMax )
				{
					quadrant = 14;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 15: first above yMax with x in range, second left of xMin with y in range.
				if( this.scatterYValue > yMax && nextSci < xMin && this.scatterXValue <= xMax && this.scatterXValue >= xMin
					&& tempSci <= yMax && tempSci >= yMin )
				{
					quadrant = 15;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 16: first above yMax, second below yMin, both x values in range.
				if( this.scatterYValue > yMax && tempSci < yMin && this.scatterXValue <= xMax && this.scatterXValue >= xMin
					&& nextSci <= xMax && nextSci >= xMin )
				{
					quadrant = 16;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 17: first above yMax, second inside, first x untested.
				if( this.scatterYValue > yMax && tempSci <= yMax && tempSci >= yMin && nextSci >= xMin && nextSci <= xMax )
				{
					quadrant = 17;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 18: first inside, second right of xMax with y in range.
				if( this.scatterYValue <= yMax && this.scatterYValue >= yMin && this.scatterXValue <= xMax && this.scatterXValue >= xMin
					&& nextSci > xMax && tempSci >= yMin && tempSci <= yMax )
				{
					quadrant = 18;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 19: first inside, second left of xMin with y in range.
				if( this.scatterYValue <= yMax && this.scatterYValue >= yMin && this.scatterXValue <= xMax && this.scatterXValue >= xMin
					&& nextSci < xMin && tempSci >= yMin && tempSci <= yMax )
				{
					quadrant = 19;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 20: first inside, second above yMax, second x untested.
				if( this.scatterYValue <= yMax && this.scatterYValue >= yMin && this.scatterXValue <= xMax && this.scatterXValue >= xMin
					&& tempSci > yMax )
				{
					quadrant = 20;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 21: first inside, second below yMin, second x untested.
				if( this.scatterYValue <= yMax && this.scatterYValue >= yMin && this.scatterXValue <= xMax && this.scatterXValue >= xMin
					&& tempSci < yMin )
				{
					quadrant = 21;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 22 to 25 put the two values beyond opposite corners; here the first is above and
				// left, the second below and right.
				if( this.scatterYValue > yMax && this.scatterXValue < xMin && tempSci < yMin && nextSci > xMax )
				{
					quadrant = 22;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 23: first above and right, second below and left.
				if( this.scatterYValue > yMax && this.scatterXValue > xMax && tempSci < yMin && nextSci < xMin )
				{
					quadrant = 23;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 24: first below and right, second above and left.
				if( tempSci > yMax && nextSci < xMin && this.scatterYValue < yMin && this.scatterXValue > xMax )
				{
					quadrant = 24;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 25: first below and left, second above and right.
				if( tempSci > yMax && nextSci > xMax && this.scatterYValue < yMin && this.scatterXValue < xMin )
				{
					quadrant = 25;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 26: first below yMin with x in range, second above yMax with x outside on either
				// side.
				if( this.scatterXValue <= xMax && this.scatterXValue >= xMin && this.scatterYValue < yMin
					&& (nextSci > xMax || nextSci < xMin) && tempSci > yMax )
				{
					quadrant = 26;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 27: first above yMax with x in range, second below yMin with x outside.
				if( this.scatterXValue <= xMax && this.scatterXValue >= xMin && this.scatterYValue > yMax
					&& (nextSci > xMax || nextSci < xMin) && tempSci < yMin )
				{
					quadrant = 27;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 28: first right of xMax with y in range, second left of xMin with y outside on
				// either side.
				if( this.scatterYValue <= yMax && this.scatterYValue >= yMin && this.scatterXValue > xMax
					&& (tempSci > yMax || tempSci < yMin) && nextSci < xMin )
				{
					quadrant = 28;
					if( intFlagCheck != 0 ) { break findQuadrant; }
				}
				// 29: first left of xMin with y in range, second right of xMax with y outside.
				if( this.scatterYValue <= yMax && this.scatterYValue >= yMin && this.scatterXValue < xMin
					&& (tempSci > yMax || tempSci < yMin) && nextSci > xMax )
				{
					quadrant = 29;
				}
			}

			float plotRight = plotAreaX + plotAreaWidth;
			float plotBottom = plotAreaY + plotAreaHeight;
			// Segment slope in page units, compared below with slopes from an end to a plot corner
			// to pick which edge is crossed; a vertical segment makes it infinite or NaN, and
			// Float.compare orders NaN above every other value.
			float lineSlope = (tempY - y) / (tempX - x);

			// Begin Path
			// when the flag is clear, each case continues into the next one
			switch( quadrant )
			{
				// Both ends inside: with i == 0 the path starts at the first value and runs to the
				// second, otherwise write_l_ just extends to the second. Only cases 1 and 18 to 21
				// look at i, the ones starting at the first value itself; the others always begin
				// with write_m_ at a clipped edge point.
				case 1:
					if( i == 0 )
					{
						pageWriter.write_m_( tempX, tempY );
						pageWriter.write_l_( x, y );
						if( intFlagCheck != 0 ) { return; }
					}
					pageWriter.write_l_( x, y );
					if( intFlagCheck != 0 ) { return; }
				// Right edge to left edge, each end point being the segment's y at that edge from
				// getYforXIntercept.
				case 2:
				{
					clipY1 = getYforXIntercept( tempX, tempY, x, y, plotRight, 0.0F );
					float edgeY = getYforXIntercept( tempX, tempY, x, y, plotAreaX, 0.0F );
					pageWriter.write_m_( plotRight, clipY1 );
					pageWriter.write_l_( plotAreaX, edgeY );
					if( intFlagCheck != 0 ) { return; }
					clipX2 = plotAreaX;
				}
				// Right edge to bottom edge. If either crossing lies outside the plot area, or is
				// NaN because every comparison with NaN is false, the method returns without
				// output.
				case 3:
					clipY1 = getYforXIntercept( tempX, tempY, x, y, plotRight, clipY1 );
					clipX2 = getXforYIntercept( tempX, tempY, x, y, clipX2, plotBottom );
					if( !(clipX2 <= plotRight) || !(clipX2 >= plotAreaX) || !(clipY1 >= plotAreaY) || !(clipY1 <= plotBottom) )
					{
						return;
					}
					pageWriter.write_m_( plotRight, clipY1 );
					pageWriter.write_l_( clipX2, plotBottom );
					if( intFlagCheck != 0 ) { return; }
				// Right edge to top edge, with the same bounds check on the top-edge x and
				// right-edge y.
				case 4:
				{
					clipY1 = getYforXIntercept( tempX, tempY, x, y, plotRight, clipY1 );
					float edgeX = getXforYIntercept( tempX, tempY, x, y, clipX2, plotAreaY );
					if( !(edgeX <= plotRight) || !(edgeX >= plotAreaX) || !(clipY1 >= plotAreaY) || !(clipY1 <= plotBottom) )
					{
						return;
					}
					pageWriter.write_m_( plotRight, clipY1 );
					pageWriter.write_l_( edgeX, plotAreaY );
					if( intFlagCheck != 0 ) { return; }
					clipY2 = plotAreaY;
				}
				// Right-edge crossing to the second value's position; it returns unless the first
				// y is within range, a test that matters when earlier cases continue into this
				// one.
				case 5:
					if( !(this.scatterYValue <= yMax) || !(this.scatterYValue >= yMin) )
					{
						return;
					}
					clipY1 = getYforXIntercept( tempX, tempY, x, y, plotRight, clipY1 );
					pageWriter.write_m_( plotRight, clipY1 );
					pageWriter.write_l_( x, y );
					if( intFlagCheck != 0 ) { return; }
				// Left edge to right edge, each y taken from the segment's line at that edge.
				case 6:
				{
					clipX2 = plotRight;
					clipY1 = getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY1 );
					float edgeY = getYforXIntercept( tempX, tempY, x, y, clipX2, clipY2 );
					pageWriter.write_m_( plotAreaX, clipY1 );
					pageWriter.write_l_( clipX2, edgeY );
					if( intFlagCheck != 0 ) { return; }
				}
				// Left edge to bottom edge, returning without output when either crossing lies
				// outside the plot area.
				case 7:
					clipY1 = getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY1 );
					clipX2 = getXforYIntercept( tempX, tempY, x, y, clipX2, plotBottom );
					if( !(clipX2 <= plotRight) || !(clipX2 >= plotAreaX) || !(clipY1 >= plotAreaY) || !(clipY1 <= plotBottom) )
					{
						return;
					}
					pageWriter.write_m_( plotAreaX, clipY1 );
					pageWriter.write_l_( clipX2, plotBottom );
					if( intFlagCheck != 0 ) { return; }
				// Left edge to top edge with the same bounds check.
				case 8:
				{
					clipY1 = getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY1 );
					float edgeX = getXforYIntercept( tempX, tempY, x, y, clipX2, plotAreaY );
					if( !(edgeX <= plotRight) || !(edgeX >= plotAreaX) || !(clipY1 >= plotAreaY) || !(clipY1 <= plotBottom) )
					{
						return;
					}
					pageWriter.write_m_( plotAreaX, clipY1 );
					pageWriter.write_l_( edgeX, plotAreaY );
					if( intFlagCheck != 0 ) { return; }
					clipY2 = plotAreaY;
				}
				// Left-edge crossing to the second value's position.
				case 9:
					pageWriter.write_m_( plotAreaX, getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY1 ) );
					pageWriter.write_l_( x, y );
					if( intFlagCheck != 0 ) { return; }
					clipX1 = plotAreaX;
				// Bottom edge to right edge: the start x solves for plotBottom, the end y solves
				// for plotRight, and both are bounds-checked.
				case 10:
					clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotBottom );
					clipY2 = getYforXIntercept( tempX, tempY, x, y, plotRight, clipY2 );
					if( !(clipX1 <= plotRight) || !(clipX1 >= plotAreaX) || !(clipY2 >= plotAreaY) || !(clipY2 <= plotBottom) )
					{
						return;
					}
					pageWriter.write_m_( clipX1, plotBottom );
					pageWriter.write_l_( plotRight, clipY2 );
					if( intFlagCheck != 0 ) { return; }
				// Bottom edge to left edge, bounds-checked like case 10.
				case 11:
				{
					clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotBottom );
					float edgeY = getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY2 );
					if( !(clipX1 <= plotRight) || !(clipX1 >= plotAreaX) || !(edgeY >= plotAreaY) || !(edgeY <= plotBottom) )
					{
						return;
					}
					pageWriter.write_m_( clipX1, plotBottom );
					pageWriter.write_l_( plotAreaX, edgeY );
					if( intFlagCheck != 0 ) { return; }
					clipX2 = plotAreaX;
				}
				// Bottom edge to top edge, writing both crossings without a bounds check.
				case 12:
				{
					clipY1 = plotBottom;
					clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, clipY1 );
					float edgeX = getXforYIntercept( tempX, tempY, x, y, clipX2, plotAreaY );
					pageWriter.write_m_( clipX1, clipY1 );
					pageWriter.write_l_( edgeX, plotAreaY );
					if( intFlagCheck != 0 ) { return; }
					clipY2 = plotAreaY;
				}
				// Enters from below toward an inside second value. With the first x past xMax, the
				// segment slope is compared with the line from the second value to the
				// bottom-right corner: larger picks the bottom edge, smaller the right edge, equal
				// the corner. One branch writes, since every other outcome reaches a return.
				case 13:
					if( this.scatterXValue > xMax )
					{
						float cornerSlope = (plotBottom - y) / (plotRight - x);
						if( Float.compare( lineSlope, cornerSlope ) > 0 )
						{
							clipY1 = plotBottom;
							clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, clipY1 );
							pageWriter.write_m_( clipX1, clipY1 );
							pageWriter.write_l_( x, y );
							if( intFlagCheck != 0 ) { return; }
						}
						if( Float.compare( lineSlope, cornerSlope ) < 0 )
						{
							clipX1 = plotRight;
							clipY1 = getYforXIntercept( tempX, tempY, x, y, clipX1, clipY1 );
							pageWriter.write_m_( clipX1, clipY1 );
							pageWriter.write_l_( x, y );
							if( intFlagCheck != 0 ) { return; }
						}
						// An unequal slope reaching this test has already written its crossing
						// with a zero flag, so only an exact match goes on to draw through the
						// corner.
						if( Float.compare( lineSlope, cornerSlope ) != 0 )
						{
							return;
						}
						pageWriter.write_m_( plotRight, plotBottom );
						pageWriter.write_l_( x, y );
						if( intFlagCheck != 0 ) { return; }
					}
					// First x before xMin: against the bottom-left corner line, a larger segment
					// slope picks the left edge and a smaller one the bottom edge.
					if( this.scatterXValue < xMin )
					{
						float cornerSlope = (plotBottom - y) / (plotAreaX - x);
						if( Float.compare( lineSlope, cornerSlope ) > 0 )
						{
							pageWriter.write_m_( plotAreaX, getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY1 ) );
							pageWriter.write_l_( x, y );
							if( intFlagCheck != 0 ) { return; }
							clipX1 = plotAreaX;
						}
						if( Float.compare( lineSlope, cornerSlope ) < 0 )
						{
							clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotBottom );
							pageWriter.write_m_( clipX1, plotBottom );
							pageWriter.write_l_( x, y );
							if( intFlagCheck != 0 ) { return; }
						}
						if( Float.compare( lineSlope, cornerSlope ) != 0 )
						{
							return;
						}
						pageWriter.write_m_( plotAreaX, plotBottom );
						pageWriter.write_l_( x, y );
						if( intFlagCheck != 0 ) { return; }
					}
					// First x within range: the path starts at the bottom-edge crossing.
					if( !(this.scatterXValue <= xMax) || !(this.scatterXValue >= xMin) )
					{
						return;
					}
					clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotBottom );
					pageWriter.write_m_( clipX1, plotBottom );
					pageWriter.write_l_( x, y );
					if( intFlagCheck != 0 ) { return; }
				// Top edge to right edge, bounds-checked.
				case 14:
					clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotAreaY );
					clipY2 = getYforXIntercept( tempX, tempY, x, y, plotRight, clipY2 );
					if( !(clipX1 <= plotRight) || !(clipX1 >= plotAreaX) || !(clipY2 >= plotAreaY) || !(clipY2 <= plotBottom) )
					{
						return;
					}
					pageWriter.write_m_( clipX1, plotAreaY );
					pageWriter.write_l_( plotRight, clipY2 );
					if( intFlagCheck != 0 ) { return; }
				// Top edge to left edge, bounds-checked.
				case 15:
				{
					clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotAreaY );
					float edgeY = getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY2 );
					if( !(clipX1 <= plotRight) || !(clipX1 >= plotAreaX) || !(edgeY >= plotAreaY) || !(edgeY <= plotBottom) )
					{
						return;
					}
					pageWriter.write_m_( clipX1, plotAreaY );
					pageWriter.write_l_( plotAreaX, edgeY );
					if( intFlagCheck != 0 ) { return; }
					clipX2 = plotAreaX;
				}
				// Top edge to bottom edge without a bounds check; clipY1 is set to the top edge
				// afterwards for the next case.
				case 16:
					clipY2 = plotBottom;
					clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotAreaY );
					clipX2 = getXforYIntercept( tempX, tempY, x, y, clipX2, clipY2 );
					pageWriter.write_m_( clipX1, plotAreaY );
					pageWriter.write_l_( clipX2, clipY2 );
					if( intFlagCheck != 0 ) { return; }
					clipY1 = plotAreaY;
				// Enters from above toward an inside second value: past xMax a larger slope than
				// the top-right corner line picks the right edge and a smaller one the top edge;
				// before xMin a larger slope than the top-left line picks the top edge and a
				// smaller one the left edge.
				case 17:
					if( this.scatterXValue > xMax )
					{
						float cornerSlope = (plotAreaY - y) / (plotRight - x);
						if( Float.compare( lineSlope, cornerSlope ) > 0 )
						{
							clipX1 = plotRight;
							clipY1 = getYforXIntercept( tempX, tempY, x, y, clipX1, clipY1 );
							pageWriter.write_m_( clipX1, clipY1 );
							pageWriter.write_l_( x, y );
							if( intFlagCheck != 0 ) { return; }
						}
						if( Float.compare( lineSlope, cornerSlope ) < 0 )
						{
							clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotAreaY );
							pageWriter.write_m_( clipX1, plotAreaY );
							pageWriter.write_l_( x, y );
							if( intFlagCheck != 0 ) { return; }
							clipY1 = plotAreaY;
						}
						if( Float.compare( lineSlope, cornerSlope ) != 0 )
						{
							return;
						}
						pageWriter.write_m_( plotRight, plotAreaY );
						pageWriter.write_l_( x, y );
						if( intFlagCheck != 0 ) { return; }
					}
					if( this.scatterXValue < xMin )
					{
						float cornerSlope = (plotAreaY - y) / (plotAreaX - x);
						if( Float.compare( lineSlope, cornerSlope ) > 0 )
						{
							clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotAreaY );
							pageWriter.write_m_( clipX1, plotAreaY );
							pageWriter.write_l_( x, y );
							if( intFlagCheck != 0 ) { return; }
							clipY1 = plotAreaY;
						}
						if( Float.compare( lineSlope, cornerSlope ) < 0 )
						{
							pageWriter.write_m_( plotAreaX, getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY1 ) );
							pageWriter.write_l_( x, y );
							if( intFlagCheck != 0 ) { return; }
							clipX1 = plotAreaX;
						}
						if( Float.compare( lineSlope, cornerSlope ) != 0 )
						{
							return;
						}
						pageWriter.write_m_( plotAreaX, plotAreaY );
						pageWriter.write_l_( x, y );
						if( intFlagCheck != 0 ) { return; }
					}
					if( !(this.scatterXValue <= xMax) || !(this.scatterXValue >= xMin) )
					{
						return;
					}
					pageWriter.write_m_( getXforYIntercept( tempX, tempY, x, y, clipX1, plotAreaY ), plotAreaY );
					pageWriter.write_l_( x, y );
					if( intFlagCheck != 0 ) { return; }
					clipY1 = plotAreaY;
				// First inside, second off the right: with i == 0 the path starts at the first
				// value, then write_l_ runs to the right-edge crossing, so the line stops at the
				// edge and never reaches the second value.
				case 18:
					clipY1 = getYforXIntercept( tempX, tempY, x, y, plotRight, clipY1 );
					if( i == 0 )
					{
						pageWriter.write_m_( tempX, tempY );
						pageWriter.write_l_( plotRight, clipY1 );
						if( intFlagCheck != 0 ) { return; }
					}
					pageWriter.write_l_( plotRight, clipY1 );
					if( intFlagCheck != 0 ) { return; }
				// Same as case 18 against the left edge.
				case 19:
					clipY1 = getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY1 );
					if( i == 0 )
					{
						pageWriter.write_m_( tempX, tempY );
						pageWriter.write_l_( plotAreaX, clipY1 );
						if( intFlagCheck != 0 ) { return; }
					}
					pageWriter.write_l_( plotAreaX, clipY1 );
					if( intFlagCheck != 0 ) { return; }
					clipX1 = plotAreaX;
				// First inside, second above yMax, with corner lines from the first value: toward
				// top-right when the second x is past xMax (larger slope picks the right edge,
				// smaller the top), toward top-left when before xMin (larger picks the top edge,
				// smaller the left); otherwise the path ends at the top-edge crossing.
				case 20:
					if( nextSci > xMax )
					{
						float cornerSlope = (plotAreaY - tempY) / (plotRight - tempX);
						if( Float.compare( lineSlope, cornerSlope ) > 0 )
						{
							clipX1 = plotRight;
							clipY1 = getYforXIntercept( tempX, tempY, x, y, clipX1, clipY1 );
							if( i == 0 )
							{
								pageWriter.write_m_( tempX, tempY );
								pageWriter.write_l_( clipX1, clipY1 );
								if( intFlagCheck != 0 ) { return; }
							}
							pageWriter.write_l_( clipX1, clipY1 );
							if( intFlagCheck != 0 ) { return; }
						}
						if( Float.compare( lineSlope, cornerSlope ) < 0 )
						{
							clipY1 = plotAreaY;
							clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, clipY1 );
							if( i == 0 )
							{
								pageWriter.write_m_( tempX, tempY );
								pageWriter.write_l_( clipX1, clipY1 );
								if( intFlagCheck != 0 ) { return; }
							}
							pageWriter.write_l_( clipX1, clipY1 );
							if( intFlagCheck != 0 ) { return; }
						}
						if( Float.compare( lineSlope, cornerSlope ) != 0 )
						{
							return;
						}
						if( i == 0 )
						{
							pageWriter.write_m_( tempX, tempY );
							pageWriter.write_l_( plotRight, plotAreaY );
							if( intFlagCheck != 0 ) { return; }
						}
						pageWriter.write_l_( plotRight, plotAreaY );
						if( intFlagCheck != 0 ) { return; }
					}
					if( nextSci < xMin )
					{
						float cornerSlope = (plotAreaY - tempY) / (plotAreaX - tempX);
						if( Float.compare( lineSlope, cornerSlope ) > 0 )
						{
							clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotAreaY );
							if( i == 0 )
							{
								pageWriter.write_m_( tempX, tempY );
								pageWriter.write_l_( clipX1, plotAreaY );
								if( intFlagCheck != 0 ) { return; }
							}
							pageWriter.write_l_( clipX1, plotAreaY );
							if( intFlagCheck != 0 ) { return; }
							clipY1 = plotAreaY;
						}
						if( Float.compare( lineSlope, cornerSlope ) < 0 )
						{
							float edgeY = getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY1 );
							if( i == 0 )
							{
								pageWriter.write_m_( tempX, tempY );
								pageWriter.write_l_( plotAreaX, edgeY );
								if( intFlagCheck != 0 ) { return; }
							}
							pageWriter.write_l_( plotAreaX, edgeY );
							if( intFlagCheck != 0 ) { return; }
							clipX1 = plotAreaX;
						}
						if( Float.compare( lineSlope, cornerSlope ) != 0 )
						{
							return;
						}
						if( i == 0 )
						{
							pageWriter.write_m_( tempX, tempY );
							pageWriter.write_l_( plotAreaX, plotAreaY );
							if( intFlagCheck != 0 ) { return; }
						}
						pageWriter.write_l_( plotAreaX, plotAreaY );
						if( intFlagCheck != 0 ) { return; }
					}
					if( !(nextSci <= xMax) || !(nextSci >= xMin) )
					{
						return;
					}
					clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotAreaY );
					if( i == 0 )
					{
						pageWriter.write_m_( tempX, tempY );
						pageWriter.write_l_( clipX1, plotAreaY );
						if( intFlagCheck != 0 ) { return; }
					}
					pageWriter.write_l_( clipX1, plotAreaY );
					if( intFlagCheck != 0 ) { return; }
					clipY1 = plotAreaY;
				// First inside, second below yMin: bottom-right corner when the second x is past
				// xMax (larger slope picks the bottom edge, smaller the right), bottom-left when
				// before xMin (larger picks the left edge, smaller the bottom), else the
				// bottom-edge crossing, each preceded by write_m_ at the first value when i == 0.
				case 21:
					if( nextSci > xMax )
					{
						float cornerSlope = (plotBottom - tempY) / (plotRight - tempX);
						if( Float.compare( lineSlope, cornerSlope ) > 0 )
						{
							clipY1 = plotBottom;
							clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, clipY1 );
							if( i == 0 )
							{
								pageWriter.write_m_( tempX, tempY );
								pageWriter.write_l_( clipX1, clipY1 );
								if( intFlagCheck != 0 ) { return; }
							}
							pageWriter.write_l_( clipX1, clipY1 );
							if( intFlagCheck != 0 ) { return; }
						}
						if( Float.compare( lineSlope, cornerSlope ) < 0 )
						{
							clipX1 = plotRight;
							clipY1 = getYforXIntercept( tempX, tempY, x, y, clipX1, clipY1 );
							if( i == 0 )
							{
								pageWriter.write_m_( tempX, tempY );
								pageWriter.write_l_( clipX1, clipY1 );
								if( intFlagCheck != 0 ) { return; }
							}
							pageWriter.write_l_( clipX1, clipY1 );
							if( intFlagCheck != 0 ) { return; }
						}
						if( Float.compare( lineSlope, cornerSlope ) != 0 )
						{
							return;
						}
						if( i == 0 )
						{
							pageWriter.write_m_( tempX, tempY );
							pageWriter.write_l_( plotRight, plotBottom );
							if( intFlagCheck != 0 ) { return; }
						}
						pageWriter.write_l_( plotRight, plotBottom );
						if( intFlagCheck != 0 ) { return; }
					}
					if( nextSci < xMin )
					{
						float cornerSlope = (plotBottom - tempY) / (plotAreaX - tempX);
						if( Float.compare( lineSlope, cornerSlope ) > 0 )
						{
							float edgeY = getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY1 );
							if( i == 0 )
							{
								pageWriter.write_m_( tempX, tempY );
								pageWriter.write_l_( plotAreaX, edgeY );
								if( intFlagCheck != 0 ) { return; }
							}
							pageWriter.write_l_( plotAreaX, edgeY );
							if( intFlagCheck != 0 ) { return; }
							clipX1 = plotAreaX;
						}
						if( Float.compare( lineSlope, cornerSlope ) < 0 )
						{
							clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotBottom );
							if( i == 0 )
							{
								pageWriter.write_m_( tempX, tempY );
								pageWriter.write_l_( clipX1, plotBottom );
								if( intFlagCheck != 0 ) { return; }
							}
							pageWriter.write_l_( clipX1, plotBottom );
							if( intFlagCheck != 0 ) { return; }
						}
						if( Float.compare( lineSlope, cornerSlope ) != 0 )
						{
							return;
						}
						if( i == 0 )
						{
							pageWriter.write_m_( tempX, tempY );
							pageWriter.write_l_( plotAreaX, plotBottom );
							if( intFlagCheck != 0 ) { return; }
						}
						pageWriter.write_l_( plotAreaX, plotBottom );
						if( intFlagCheck != 0 ) { return; }
					}
					if( !(nextSci <= xMax) || !(nextSci >= xMin) )
					{
						return;
					}
					clipY1 = plotBottom;
					clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, clipY1 );
					if( i == 0 )
					{
						pageWriter.write_m_( tempX, tempY );
						pageWriter.write_l_( clipX1, clipY1 );
						if( intFlagCheck != 0 ) { return; }
					}
					pageWriter.write_l_( clipX1, clipY1 );
					if( intFlagCheck != 0 ) { return; }
				// First above-left, second below-right. Entry compares the line from the second
				// value to the top-left corner with the segment slope: larger picks the left edge,
				// smaller the top, equal the corner. Exit uses the line from the first value to
				// the bottom-right corner: larger picks the right edge, smaller the bottom. Both
				// points are found before one write_m_ and write_l_.
				case 22:
				{
					float firstCornerSlope = (plotAreaY - y) / (plotAreaX - x);
					if( Float.compare( firstCornerSlope, lineSlope ) > 0 )
					{
						clipY1 = getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY1 );
						clipX1 = plotAreaX;
					}
					else if( Float.compare( firstCornerSlope, lineSlope ) < 0 )
					{
						clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotAreaY );
						clipY1 = plotAreaY;
					}
					else
					{
						clipY1 = plotAreaY;
						clipX1 = plotAreaX;
					}
					float secondCornerSlope = (plotBottom - tempY) / (plotRight - tempX);
					if( Float.compare( secondCornerSlope, lineSlope ) > 0 )
					{
						clipX2 = plotRight;
						clipY2 = getYforXIntercept( tempX, tempY, x, y, clipX2, clipY2 );
					}
					else if( Float.compare( secondCornerSlope, lineSlope ) < 0 )
					{
						clipY2 = plotBottom;
						clipX2 = getXforYIntercept( tempX, tempY, x, y, clipX2, clipY2 );
					}
					else
					{
						clipX2 = plotRight;
						clipY2 = plotBottom;
					}
					pageWriter.write_m_( clipX1, clipY1 );
					pageWriter.write_l_( clipX2, clipY2 );
					if( intFlagCheck != 0 ) { return; }
				}
				// First above-right, second below-left: the first value's line to the bottom-left
				// corner picks the bottom edge when larger and the left edge when smaller; the
				// second value's line to the top-right corner picks the top edge when larger and
				// the right edge when smaller.
				case 23:
				{
					float firstCornerSlope = (plotBottom - tempY) / (plotAreaX - tempX);
					if( Float.compare( firstCornerSlope, lineSlope ) > 0 )
					{
						clipY1 = plotBottom;
						clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, clipY1 );
					}
					else if( Float.compare( firstCornerSlope, lineSlope ) < 0 )
					{
						clipY1 = getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY1 );
						clipX1 = plotAreaX;
					}
					else
					{
						clipY1 = plotBottom;
						clipX1 = plotAreaX;
					}
					float secondCornerSlope = (plotAreaY - y) / (plotRight - x);
					if( Float.compare( secondCornerSlope, lineSlope ) > 0 )
					{
						clipX2 = getXforYIntercept( tempX, tempY, x, y, clipX2, plotAreaY );
						clipY2 = plotAreaY;
					}
					else if( Float.compare( secondCornerSlope, lineSlope ) < 0 )
					{
						clipX2 = plotRight;
						clipY2 = getYforXIntercept( tempX, tempY, x, y, clipX2, clipY2 );
					}
					else
					{
						clipX2 = plotRight;
						clipY2 = plotAreaY;
					}
					pageWriter.write_m_( clipX1, clipY1 );
					pageWriter.write_l_( clipX2, clipY2 );
					if( intFlagCheck != 0 ) { return; }
				}
				// First below-right, second above-left: top-left corner from the first value
				// (larger gives the left edge, smaller the top), bottom-right from the second
				// value (larger gives the right edge, smaller the bottom); output runs from the
				// bottom-right point to the top-left one.
				case 24:
				{
					float firstCornerSlope = (plotAreaY - tempY) / (plotAreaX - tempX);
					if( Float.compare( firstCornerSlope, lineSlope ) > 0 )
					{
						clipY1 = getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY1 );
						clipX1 = plotAreaX;
					}
					else if( Float.compare( firstCornerSlope, lineSlope ) < 0 )
					{
						clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotAreaY );
						clipY1 = plotAreaY;
					}
					else
					{
						clipY1 = plotAreaY;
						clipX1 = plotAreaX;
					}
					float secondCornerSlope = (plotBottom - y) / (plotRight - x);
					if( Float.compare( secondCornerSlope, lineSlope ) > 0 )
					{
						clipX2 = plotRight;
						clipY2 = getYforXIntercept( tempX, tempY, x, y, clipX2, clipY2 );
					}
					else if( Float.compare( secondCornerSlope, lineSlope ) < 0 )
					{
						clipY2 = plotBottom;
						clipX2 = getXforYIntercept( tempX, tempY, x, y, clipX2, clipY2 );
					}
					else
					{
						clipX2 = plotRight;
						clipY2 = plotBottom;
					}
					pageWriter.write_m_( clipX2, clipY2 );
					pageWriter.write_l_( clipX1, clipY1 );
					if( intFlagCheck != 0 ) { return; }
				}
				// First below-left, second above-right: bottom-left corner from the second value
				// (larger gives the bottom edge, smaller the left), top-right from the first value
				// (larger gives the top edge, smaller the right).
				case 25:
				{
					float firstCornerSlope = (plotBottom - y) / (plotAreaX - x);
					if( Float.compare( firstCornerSlope, lineSlope ) > 0 )
					{
						clipY1 = plotBottom;
						clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, clipY1 );
					}
					else if( Float.compare( firstCornerSlope, lineSlope ) < 0 )
					{
						clipY1 = getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY1 );
						clipX1 = plotAreaX;
					}
					else
					{
						clipY1 = plotBottom;
						clipX1 = plotAreaX;
					}
					float secondCornerSlope = (plotAreaY - tempY) / (plotRight - tempX);
					if( Float.compare( secondCornerSlope, lineSlope ) > 0 )
					{
						clipX2 = getXforYIntercept( tempX, tempY, x, y, clipX2, plotAreaY );
						clipY2 = plotAreaY;
					}
					else if( Float.compare( secondCornerSlope, lineSlope ) < 0 )
					{
						clipX2 = plotRight;
						clipY2 = getYforXIntercept( tempX, tempY, x, y, clipX2, clipY2 );
					}
					else
					{
						clipX2 = plotRight;
						clipY2 = plotAreaY;
					}
					pageWriter.write_m_( clipX1, clipY1 );
					pageWriter.write_l_( clipX2, clipY2 );
					if( intFlagCheck != 0 ) { return; }
				}
				// Output starts at the bottom-edge crossing. Toward the top-right corner, a corner
				// slope below the segment's picks the right edge and above it the top edge; toward
				// the top-left, below picks the top edge and above the left edge. Unless the
				// second x is below xMin, the method returns after the first branch.
				case 26:
					if( nextSci > xMax )
					{
						float cornerSlope = (plotAreaY - tempY) / (plotRight - tempX);
						if( Float.compare( cornerSlope, lineSlope ) < 0 )
						{
							clipX1 = plotRight;
							clipY1 = getYforXIntercept( tempX, tempY, x, y, clipX1, clipY1 );
						}
						else if( Float.compare( cornerSlope, lineSlope ) > 0 )
						{
							clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotAreaY );
							clipY1 = plotAreaY;
						}
						else
						{
							clipY1 = plotAreaY;
							clipX1 = plotRight;
						}
						clipX2 = getXforYIntercept( tempX, tempY, x, y, clipX2, plotBottom );
						pageWriter.write_m_( clipX2, plotBottom );
						pageWriter.write_l_( clipX1, clipY1 );
						if( intFlagCheck != 0 ) { return; }
					}
					if( !(nextSci < xMin) )
					{
						return;
					}
					{
						float cornerSlope = (plotAreaY - tempY) / (plotAreaX - tempX);
						if( Float.compare( cornerSlope, lineSlope ) < 0 )
						{
							clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotAreaY );
							clipY1 = plotAreaY;
						}
						else if( Float.compare( cornerSlope, lineSlope ) > 0 )
						{
							clipY1 = getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY1 );
							clipX1 = plotAreaX;
						}
						else
						{
							clipY1 = plotAreaY;
							clipX1 = plotAreaX;
						}
						clipX2 = getXforYIntercept( tempX, tempY, x, y, clipX2, plotBottom );
						pageWriter.write_m_( clipX2, plotBottom );
						pageWriter.write_l_( clipX1, clipY1 );
						if( intFlagCheck != 0 ) { return; }
					}
				// Output starts at the top-edge crossing: toward the bottom-left corner a larger
				// corner slope picks the bottom edge and a smaller one the left edge; toward the
				// bottom-right a larger one picks the right edge and a smaller one the bottom
				// edge.
				case 27:
					if( nextSci < xMin )
					{
						float cornerSlope = (plotBottom - tempY) / (plotAreaX - tempX);
						if( Float.compare( cornerSlope, lineSlope ) > 0 )
						{
							clipY1 = plotBottom;
							clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, clipY1 );
						}
						else if( Float.compare( cornerSlope, lineSlope ) < 0 )
						{
							clipY1 = getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY1 );
							clipX1 = plotAreaX;
						}
						else
						{
							clipY1 = plotBottom;
							clipX1 = plotAreaX;
						}
						clipX2 = getXforYIntercept( tempX, tempY, x, y, clipX2, plotAreaY );
						pageWriter.write_m_( clipX2, plotAreaY );
						pageWriter.write_l_( clipX1, clipY1 );
						if( intFlagCheck != 0 ) { return; }
					}
					if( !(nextSci > xMax) )
					{
						return;
					}
					{
						float cornerSlope = (plotBottom - tempY) / (plotRight - tempX);
						if( Float.compare( cornerSlope, lineSlope ) > 0 )
						{
							clipX1 = plotRight;
							clipY1 = getYforXIntercept( tempX, tempY, x, y, clipX1, clipY1 );
						}
						else if( Float.compare( cornerSlope, lineSlope ) < 0 )
						{
							clipY1 = plotBottom;
							clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, clipY1 );
						}
						else
						{
							clipY1 = plotBottom;
							clipX1 = plotRight;
						}
						pageWriter.write_m_( getXforYIntercept( tempX, tempY, x, y, clipX2, plotAreaY ), plotAreaY );
						pageWriter.write_l_( clipX1, clipY1 );
						if( intFlagCheck != 0 ) { return; }
						clipY2 = plotAreaY;
					}
				// Output starts at the right-edge crossing: toward the top-left a corner slope
				// below the segment's picks the top edge and above it the left edge; toward the
				// bottom-left a larger corner slope picks the bottom edge and a smaller one the
				// left edge.
				case 28:
					if( tempSci > yMax )
					{
						float cornerSlope = (plotAreaY - tempY) / (plotAreaX - tempX);
						if( Float.compare( cornerSlope, lineSlope ) < 0 )
						{
							clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotAreaY );
							clipY1 = plotAreaY;
						}
						else if( Float.compare( cornerSlope, lineSlope ) > 0 )
						{
							clipY1 = getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY1 );
							clipX1 = plotAreaX;
						}
						else
						{
							clipY1 = plotAreaY;
							clipX1 = plotAreaX;
						}
						clipY2 = getYforXIntercept( tempX, tempY, x, y, plotRight, clipY2 );
						pageWriter.write_m_( plotRight, clipY2 );
						pageWriter.write_l_( clipX1, clipY1 );
						if( intFlagCheck != 0 ) { return; }
					}
					if( !(tempSci < yMin) )
					{
						return;
					}
					{
						float cornerSlope = (plotBottom - tempY) / (plotAreaX - tempX);
						if( Float.compare( cornerSlope, lineSlope ) > 0 )
						{
							clipY1 = plotBottom;
							clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, clipY1 );
						}
						else if( Float.compare( cornerSlope, lineSlope ) < 0 )
						{
							clipY1 = getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY1 );
							clipX1 = plotAreaX;
						}
						else
						{
							clipY1 = plotBottom;
							clipX1 = plotAreaX;
						}
						clipY2 = getYforXIntercept( tempX, tempY, x, y, plotRight, clipY2 );
						pageWriter.write_m_( plotRight, clipY2 );
						pageWriter.write_l_( clipX1, clipY1 );
						if( intFlagCheck != 0 ) { return; }
					}
				// Output starts at the left-edge crossing: toward the bottom-right a larger corner
				// slope picks the right edge and a smaller one the bottom edge; toward the
				// top-right a smaller one picks the right edge and a larger one the top edge. As
				// the last case it ends with break.
				case 29:
					if( tempSci < yMin )
					{
						float cornerSlope = (plotBottom - tempY) / (plotRight - tempX);
						if( Float.compare( cornerSlope, lineSlope ) > 0 )
						{
							clipX1 = plotRight;
							clipY1 = getYforXIntercept( tempX, tempY, x, y, clipX1, clipY1 );
						}
						else if( Float.compare( cornerSlope, lineSlope ) < 0 )
						{
							clipY1 = plotBottom;
							clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, clipY1 );
						}
						else
						{
							clipY1 = plotBottom;
							clipX1 = plotRight;
						}
						clipY2 = getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY2 );
						pageWriter.write_m_( plotAreaX, clipY2 );
						pageWriter.write_l_( clipX1, clipY1 );
						if( intFlagCheck != 0 ) { return; }
					}
					if( tempSci > yMax )
					{
						float cornerSlope = (plotAreaY - tempY) / (plotRight - tempX);
						if( Float.compare( cornerSlope, lineSlope ) < 0 )
						{
							clipX1 = plotRight;
							clipY1 = getYforXIntercept( tempX, tempY, x, y, clipX1, clipY1 );
						}
						else if( Float.compare( cornerSlope, lineSlope ) > 0 )
						{
							clipX1 = getXforYIntercept( tempX, tempY, x, y, clipX1, plotAreaY );
							clipY1 = plotAreaY;
						}
						else
						{
							clipX1 = plotRight;
							clipY1 = plotAreaY;
						}
						pageWriter.write_m_( plotAreaX, getYforXIntercept( tempX, tempY, x, y, plotAreaX, clipY2 ) );
						pageWriter.write_l_( clipX1, clipY1 );
					}
					break;
				// Reached for quadrant 0, when no classification matched, and writes nothing.
				default:
					return;
			}
		}
	}
		

}
