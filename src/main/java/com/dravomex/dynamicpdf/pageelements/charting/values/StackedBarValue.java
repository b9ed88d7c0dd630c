/*
 * Lays out and paints one horizontal segment of a stacked bar chart. draw converts the value to a
 * width along the value axis (computeWidth), derives the bar's height and vertical slot from the
 * position axis (layoutBar, positionBar), then moves x past the previous segment, clips to the
 * plot area and fills the rectangle (drawBar). Segments hand state forward through
 * prevStackedValue: the earlier segment's cumulativeValue and stackedWidth feed the next, so a
 * stack must be drawn in series order. drawBorder and drawDataLabel reuse the x, y, width and
 * height left by draw, so they must run after it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.DataLabelLocation;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement;

import java.text.DecimalFormat;

/**
 * A single value in a stacked bar series.
 */
public class StackedBarValue
{
	/**
	 * Explicit fill colour; when null, drawBar copies the series colour in, so after a draw
	 * getColor returns that colour.
	 */
	private Color fillColor;
	/**
	 * Must be set through setSeries before draw, since every layout step reads the plot area and
	 * axes from it.
	 */
	private StackedBarSeriesElement series;
	private BarColumnValuePositionDataLabel dataLabel;
	private int index;
	/**
	 * Running total of this and earlier stack values, set only in the clipping branches of
	 * computeWidth and clipNegative and read by the next segment.
	 */
	private float cumulativeValue;
	private float value;
	/**
	 * Page-space rectangle of the bar, rebuilt on each draw and reused by drawBorder and
	 * drawDataLabel.
	 */
	private float x = 0;
	private float y = 0;
	private float width = 0;
	private float height = 0;
	/**
	 * This segment's width plus the previous segment's stackedWidth, i.e. the distance from the
	 * stack start to this segment's far edge.
	 */
	private float stackedWidth = 0;

	StackedBarValue(float val)
	{
		this.value = val;
	}

	/**
	 * Pulls a far edge that runs past the plot area back onto its edge: the right side for
	 * non-negative values, the left side for negative ones. If the stack's end then has the same
	 * whole-number part as prevWidth, the segment is dropped, e.g. prevWidth 100.2 and trimmed
	 * width 0.5 give 100.7 and 100, both truncating to 100, so width becomes 0.
	 */
	private void clipWidth(float prevWidth) 
	{
		int i =  StackedLineValue.getFlag();
		if(this.value >= 0) 
		{
			if(this.x+width > (series.getPlotArea().getX() + series.getPlotArea().getWidth())) 
			{
				float excessX = (this.x+width)-(series.getPlotArea().getX()
					+series.getPlotArea().getWidth());   
				width -= excessX;
				Float f = new Float(width+prevWidth);
				Float f2 = new Float(prevWidth);
				if(f.intValue() == f2.intValue())
				{	
					width = (float)0;
					if(i == 0) 
					{
						return;
					}
				} 
			}
		}

		if(value < 0)
		{
			if((this.x+width) < series.getPlotArea().getX()) 
			{
				float excessX =(series.getPlotArea().getX()-(this.x + width)); 
				// excessX is positive here, so adding it brings x + width exactly onto the plot
				// area's left edge.
				width = excessX + width;
				Float f1 = new Float(width + prevWidth);
				Float f2 = new Float(prevWidth);
				if(f1.intValue() == f2.intValue())
				{
					width = (float)0;
				}
			}
		}
	}

	/**
	 * Starts x at the value axis base, plot x plus length * baseRatio. With a positive minimum and
	 * no clipping, x is first moved left by length * minimum / range, e.g. length 400, minimum 10,
	 * range 100 shifts it 40 left. y counts up from the plot bottom by index bands, the in-band
	 * offset and computeOffset.
	 */
	private void positionBar(int index,float offset) 
	{
		int i = StackedLineValue.getFlagCheck();
		x = series.getPlotArea().getX();
		if((series.getValueAxis().getMinimum() > 0) && !series.getPlotArea().getClipToPlotArea()) 
		{
			x -= (series.getValueAxis().getLength()
				* series.getValueAxis().getMinimum())
				/ series.getValueAxis().getRange();
			if(i != 0) {}
			else 
			{
				x += series.getValueAxis().getLength()
					* series.getValueAxis().getBaseRatio();
			}
		}
		else
		{
			x += series.getValueAxis().getLength()
				* series.getValueAxis().getBaseRatio();
		}
		y = series.getPlotArea().getY()
			+ series.getPlotArea().getHeight()
			- ( (height
			* index)
			+ offset 
			+ computeOffset() );

	}

	/**
	 * Splits one position interval into seriesCount + 1.5 units; the band keeps the interval minus
	 * 1.5 units and starts 0.75 units plus 1.5 units per index in. Example: interval 50, one
	 * series gives unit 20, band height 20, offset 15 for index 0.
	 */
	private void layoutBar(int index,int seriesCount) 
	{
		int i = StackedLineValue.getFlagCheck();
		height = StackedBarValue.this.series.getPositionAxis().getIntervalLength();
		float widthlevel = height
			/ (seriesCount
			+ 1.5F);
		float offset;
		if(index == 0) 
		{
			offset = widthlevel
				* 0.75F;
			if(i == 0) {
				offset = (widthlevel
					* 1.5F
					* index)
					+ (widthlevel
					* 0.75F);
			}
		}
		else {
			offset = (widthlevel
				* 1.5F
				* index)
				+ (widthlevel
				* 0.75F);
		}
		height = height
			- (widthlevel
			* 1.5F);

		StackedBarValue.this.positionBar(index, offset);
	}

	/**
	 * Scales the value to page width as value * length / range. With a positive axis minimum and
	 * clipping on, only the part above the minimum is drawn; e.g. minimum 10, length 400, range
	 * 100, first value 25 gives (25 - 10) * 4 = 60, and a value not above 10 gives 0.
	 */
	private void computeWidth(StackedBarValue prevStackedValue, int seriesIndex)
	{
		int flag = StackedLineValue.getFlag();
		width = value;
		if( (series.getValueAxis().getMinimum() > 0) &&
			(seriesIndex == 0) &&
			series.getPlotArea().getClipToPlotArea())
		{
			if ( value > series.getValueAxis().getMinimum() )
			{
				width-= series.getValueAxis().getMinimum();
				width = 
					(width	* series.getValueAxis().getLength()) 
					/ series.getValueAxis().getRange();
				if(flag != 0) {

					width = 0;
				}
			}
			else
			{
				width = 0;
			}

			cumulativeValue = value;
			if(flag == 0) {
				return;
			}
		}       

		if ((series.getValueAxis().getMinimum() > 0) &&
			(seriesIndex > 0) &&
			series.getPlotArea().getClipToPlotArea()) 
		{
			float prevValue2 = 0;
			if (prevStackedValue != null) 
			{
				prevValue2 = prevStackedValue.getCumulativeValue();
			}
			innerIf:
			{
				// Once earlier segments already pass the minimum, all of this value is visible and
				// is scaled unchanged.
				if (series.getValueAxis().getMinimum() < prevValue2) 
				{
					width = width * series.getValueAxis().getLength();
					width = width
						/ series.getValueAxis().getRange();
					break innerIf;
				}        
				// Removes only the part of the minimum still uncovered, e.g. minimum 10,
				// prevValue2 4, value 9 leaves 3, scaled to 12.
				width -= series.getValueAxis().getMinimum() - prevValue2;
				if (width > 0) 
				{
					width = width * series.getValueAxis().getLength();
					width = width
						/ series.getValueAxis().getRange();
					if(flag == 0) {
						break innerIf;
					}
				}
				width = 0;
				if(flag != 0) {
				width = width * series.getValueAxis().getLength();
				width = width
					/ series.getValueAxis().getRange();
				}
			}
             
			cumulativeValue = prevValue2 + value;
			if(flag == 0) {
				return;
			}
		}

		width = width * series.getValueAxis().getLength();
		width = width
			/ series.getValueAxis().getRange();
	}

	/**
	 * Splits the band height among the series, shifts the segment to the end of the previous one,
	 * clips it and paints it when it still has width.
	 */
	private void drawBar(PageWriter writer,
		StackedBarValue prevStackedValue,
		int dataCount,
		int seriesCount,
		int index,
		int seriesIndex) 
	{

		int i = StackedLineValue.getFlagCheck();
		height = height
			/ seriesCount;

		clip: 
		{
			if (prevStackedValue != null) 
			{

				if ((series.getValueAxis().getMinimum() < 0) && (series.getValueAxis().getMaximum() < 0) && series.getPlotArea().getClipToPlotArea()) 
				{
					clipNegative(prevStackedValue, seriesIndex);
				}
				// Starts this segment where the previous stack ended.
				x += prevStackedValue.getStackedWidth();
				if (!series.getPlotArea().getClipToPlotArea())
				{
					break clip;
				}
				clipWidth(prevStackedValue.getStackedWidth());
				if (i != 0)
				{
					break clip;
				}
			}
			if ((series.getValueAxis().getMinimum() < 0) && (series.getValueAxis().getMaximum() < 0) && series.getPlotArea().getClipToPlotArea()) 
			{
				clipNegative(prevStackedValue, seriesIndex);
			}
			if (series.getPlotArea().getClipToPlotArea())
			{
				clipWidth(0);
			}
		}
	  stackedWidth = width;
	  // Moves y down by (dataCount + 1) of the per-series heights.
	  y -= height
		+ (dataCount
		* height);
	  // Fully clipped segments have zero width and paint nothing.
	  if(width != 0) {
		if (fillColor == null) 
		{
		fillColor = series.getColor();
		}
		writer.setFillColor(fillColor);
			writer.write_re(x, y, width, height);
			writer.write_f();
	  }
	  if (prevStackedValue != null) 
	  {
		// Accumulated after painting so the next segment can offset by it.
		stackedWidth += prevStackedValue.getStackedWidth();       
	  }
    }

	/**
	 * For an axis entirely below zero with clipping on: x shifts by maximum * length / range,
	 * which is negative, and the width drops the part above the maximum. Example: maximum -10,
	 * length 400, range 100 moves x by -40; value -30 gives -120 + 40 = -80; values at or above
	 * the maximum get width 0.
	 */
	private void clipNegative(StackedBarValue prevStackedValue,
		int seriesIndex)
	{
	  int flag = StackedLineValue.getFlag();
	  x += (series.getValueAxis().getMaximum()
		* series.getValueAxis().getLength())
		/ series.getValueAxis().getRange();
	  if(seriesIndex == 0 )
	  {
		cumulativeValue = value;
		if(value < series.getValueAxis().getMaximum())
		{
		  width -= (series.getValueAxis().getMaximum()
			* series.getValueAxis().getLength())
			/ series.getValueAxis().getRange();
		  if(flag == 0) {
			return;
		  }
		}
		width = 0;
		if(flag == 0) {
			return;
		}
	  }

	  if(seriesIndex > 0 ) 
	  {
		if(prevStackedValue != null)
		{
			float prevValue = prevStackedValue.getCumulativeValue();
			cumulativeValue = prevStackedValue.getCumulativeValue() + value;
			innerIf:
			{
				// When the previous segment was clipped away, only the total beyond the maximum is
				// drawn, e.g. prev -6, value -9, maximum -10 give (-15 + 10) * 4 = -20.
				if(prevStackedValue.getWidth4() == 0
					&& (value + prevValue) < series.getValueAxis().getMaximum())
				{
					width = (((value + prevValue) * series.getValueAxis().getLength())/ series.getValueAxis().getRange())
						- ((series.getValueAxis().getMaximum() * series.getValueAxis().getLength()) / series.getValueAxis().getRange());
					if(flag == 0) {
						break innerIf;
					}

				}        
				if(prevStackedValue.getWidth4() == 0
					&& (prevValue + value) > series.getValueAxis().getMaximum())
				{
					width = 0;
				}

			}
			if(flag == 0) {
				return;
			}
		}
		cumulativeValue = value;
		if(value < series.getValueAxis().getMaximum())
		{
			width -= (series.getValueAxis().getMaximum()
				* series.getValueAxis().getLength() )
				/ series.getValueAxis().getRange();
			if(flag == 0) {
				return;
			}
		}
		width = 0;
	  }
    }

	/**
	 * Centres the band: intervalOffset * intervalLength minus half an interval.
	 */
	private float computeOffset()
	{
	  return series.getPositionAxis().getIntervalOffset()
		* series.getPositionAxis().getIntervalLength()
		- series.getPositionAxis().getIntervalLength()
		/2.0F;
	}

	StackedBarSeriesElement getSeries()
	{
	  return series;
	}

	void setIndex(int index) 
	{
	  this.index = index;
	}

	/**
	 * Insets the rectangle by half the border width so the stroke stays inside the bar; for
	 * negative widths it starts half a border left of x, and adding the border width shrinks the
	 * negative width's magnitude.
	 */
	void drawBorder(PageWriter pageWriter) 
	{
		int j = StackedLineValue.getFlagCheck();
		if(value >= 0) 
		{
			pageWriter.write_re(x + ((series.getBorderWidth())/2.0F),
			y + ((series.getBorderWidth())/2.0F),
			width - (series.getBorderWidth()),
			height - (series.getBorderWidth()));
			if(j != 0) 
			{ 
				pageWriter.write_S();
				return;
			}
		}

		pageWriter.write_re(x - ((series.getBorderWidth())/2.0F),
		y + ((series.getBorderWidth())/2.0F),
		width + (series.getBorderWidth()),
		height - (series.getBorderWidth()));
		pageWriter.write_S();
	}

	/**
	 * Uses the value's own label, falling back to the series label. Text is prefix, formatted
	 * value, position label and series name, each enabled part separated, then suffix.
	 */
	void drawDataLabel(PageWriter pageWriter,int index)
	{
		int j =  StackedLineValue.getFlag();
		if(dataLabel == null)
		{
			if (series.getDataLabel() != null)
			{
				dataLabel = series.getDataLabel();
			}  
		}  

        if(dataLabel != null) 
        {      

			StringBuffer labelBuffer = new StringBuffer();
			labelBuffer.append(dataLabel.getPrefix());
			DecimalFormat df = null;
			if(dataLabel.getShowValue()) 
			{
				df = new 
					DecimalFormat(series.getValueFormat());
				labelBuffer.append(df.format(value));
			}

			if(dataLabel.getShowPosition()) 
			{

				if(dataLabel.getShowValue()) 
				{
					labelBuffer.append(dataLabel.getSeperator());
				}

				labelBuffer.append(" ");
				labelBuffer.append(series.getPositionAxis().getLabels().getLabelText(index));
			}
			if(dataLabel.getShowSeries()) 
			{

				if( (dataLabel.getShowPosition()) ||
					(dataLabel.getShowValue()) ) 
				{
					labelBuffer.append(dataLabel.getSeperator());
				}

				labelBuffer.append(" ");
				labelBuffer.append(series.getName());
			}

			labelBuffer.append(dataLabel.getSuffix());

			dataLabel.setChart(series.getPlotArea().getChart());
			// Anchors at the bar's far end and vertical middle; case 1 moves it to the bar centre,
			// case 2 back to x.
			float ax = x
				+ width;
			float ay = y
				+ height
				/ 2;
			DataLabelLocation dataLabelLocation = dataLabel.getLocation();
			if (dataLabelLocation == DataLabelLocation.DEFAULT) 
			{
				dataLabelLocation = DataLabelLocation.MIDDLE;
			}          
			switch (dataLabelLocation.getValue()) 
			{
				case 1:
				{
					ax -= width
					/ 2;
					break;
				}
				case 2:
				{
					ax -= width;
					if(j != 0) {
						ax = ax - (width/2);
						break;
					}
				}     
				default:
			}
			boolean reverse = false;
			// A negative width means the bar grows leftward, so the label is drawn reversed.
			if (width  <0) 
			{
				reverse = true;
			}     
			dataLabel.draw(pageWriter,
				ax,
				ay,
				labelBuffer.toString(),
				true,
				true,
				reverse,
				dataLabelLocation);
		}
	} 

	/**
	 * Order matters: drawBar needs the width from computeWidth and the height and position from
	 * layoutBar, and it divides that height, so layoutBar must reset it on each call.
	 */
	void draw(PageWriter pageWriter,
	StackedBarValue prevStackedValue,
	int index,
	int dataCount,
	int seriesCount,
	int seriesIndex)
	{
		computeWidth(prevStackedValue,seriesIndex);
		layoutBar(index,seriesCount);
		drawBar(pageWriter,prevStackedValue,dataCount,seriesCount,index,seriesIndex);
	}

	void setSeries(StackedBarSeriesElement series)
	{
	  this.series = series;
	}

	/**
	 * Width after clipping; clipNegative reads the previous segment's value to see whether it was
	 * clipped away.
	 */
	float getWidth4()
	{
		return width;
	}

	int getIndex()
	{
	  return index;
	}

	float getCumulativeValue()
	{
	  return cumulativeValue;
	}

	float getStackedWidth()
	{
	  return stackedWidth;
	}

	public Color getColor()
	{
		return fillColor;
	}

	public BarColumnValuePositionDataLabel getDataLabel()
	{
		return dataLabel;
	}

	public float getValue()
	{
		return value;
	}

	public void setColor(Color color)
	{
		this.fillColor = color;
	}

	public void setDataLabel(BarColumnValuePositionDataLabel dataLabel)
	{
		this.dataLabel = dataLabel;
	}
}
