package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisList;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisList;
import com.dravomex.dynamicpdf.pageelements.charting.series.SeriesList;

/**
 * <p>
 * Represents an area bounded by axes onto which the chart's series are drawn.
 * </p>
 *
 */
public class PlotArea 
{
	private Chart chart;
	private Color backgroundColor;	
	private float reservedWidth;
	private float reservedHeight;	
	private float leftAxisSpace;
	private float rightAxisSpace;
	private float bottomAxisSpace;
	private float topAxisSpace;
	private float leftYAxesSpace;
	private float rightYAxesSpace;
	private YAxis primaryYAxis;
	private XAxis xAxis;
	private boolean clipToPlotArea = true;
	private float x;
	private float y;
	private float width;
	private float height;
	private SeriesList series;
	private XAxisList xAxes;
	private YAxisList yAxes;
	private TitleList bottomTitles;
	private TitleList topTitles;	
		
	/**
	 * <p>
	 * Creates a new instance of the {@link PlotArea} class.
	 * </p>
	 * @param x X coordinate of the upper left corner of the plot area.
	 * @param y Y coordinate of the upper left corner of the plot area.
	 * @param width Width of the plot area.
	 * @param height Height of the plot area.
	 */
	PlotArea(float x, float y, float width, float height)
	{
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;		
		this.series = new SeriesList(this);
		this.xAxes = new XAxisList(this);
		this.yAxes = new YAxisList(this);
		this.bottomTitles = new TitleList(this.getChart());
		this.topTitles = new TitleList(this.getChart());
	}
	private void drawTitles(PageWriter stream)
	{
		//Render top titles		
		if (this.topTitles != null)
			topTitles.drawStacked(
				stream, this, 
				DataLabelAlignment.AUTO2, this.getHorizontalSpace());
		//Render bottom titles		
		if (this.bottomTitles != null)
			bottomTitles.drawAligned(
				stream, this, 
				DataLabelAlignment.LEFT2, this.getVerticalSpace());
	}	
	/**
	 * <p>
	 * Gets the XAxis to use with the series.
	 * </p>
	 * @return The assigned XAxis, or the first XAxis of the XAxes collection if none is assigned.
	 */
	public XAxis resolveXAxis()
	{
		return this.xAxis != null ? xAxis : this.xAxes.getFirstAxis();
	}
	void setChart(Chart value)
	{
		this.chart = value;
		this.topTitles.setChart(value);
		this.bottomTitles.setChart(value);
	}
	/**
	 * <p>
	 * Specifies the XAxis that the series will measure against and adds it to this plot area.
	 * </p>
	 * @param value
	 */
	public void setXAxis(XAxis value)
	{
		this.xAxis = value;
		this.xAxes.add(value);
	}
	/**
	 * <p>
	 * Specifies the YAxis that the series will measure against and adds it to this plot area.
	 * </p>
	 * @param value
	 */
	public void setYAxis(YAxis value)
	{
		this.primaryYAxis = value;
		this.yAxes.add(value);
	}
	
	/**
	 * <p>
	 * Gets the YAxis to use with the series.
	 * </p>
	 * @return The assigned YAxis, or the first YAxis of the YAxes collection if none is assigned.
	 */
	public YAxis resolveYAxis()
	{
		return this.primaryYAxis != null ? this.primaryYAxis : this.yAxes.getFirstAxis();
	}
	float getHorizontalSpace()
	{
		return leftAxisSpace + rightAxisSpace;
	}
	float getVerticalSpace()
	{
		return topAxisSpace + bottomAxisSpace;
	}
	/**
	 * <p>
	 * Renders the {@link PlotArea} and its series, titles, and axes.
	 * </p>
	 * @param stream The output stream.
	 */
	public void draw(PageWriter stream)
	{   
		//Draw the background
		if (this.backgroundColor != null)
		{
			stream.setGraphicsMode();
			stream.setFillColor(this.backgroundColor);
			stream.write_re(this.x, this.y, this.width, this.height);
			stream.write_f();
		}
		if (!this.chart.getAutoLayout())
		{
			//Associate the series with axes
			this.series.bindAxes();
			//Find a default YAxis
			this.selectDefaultYAxis();
			//Find a default XAxis
			this.selectDefaultXAxis();
		}
		//Layout all of the YAxes
		this.yAxes.layoutAxes();
		//Layout all of the XAxes
		this.xAxes.layoutAxes();		
		//Compute the horizontal and vertical text spaces
		this.measureYAxisWidths();
		this.measureXAxisWidths();
		this.measureXAxisHeights();
		//Draw titles.
		drawTitles(stream);
		//Draw the content of each YAxis
		this.yAxes.writeContent(stream);		
		//Draw the content of each XAxis
		this.xAxes.writeContent(stream);
		//Draw the series of the chart.
		this.series.draw(stream);
		//Draw the gridlines for each YAxis
		this.yAxes.writeGridLines(stream);
		//Draw the gridlines for each XAxis
		this.xAxes.writeGridLines(stream);
	}
	float getRightAxisSpace()
	{
		return rightAxisSpace;
	}
	float getBottomAxisSpace()
	{
		return bottomAxisSpace;
	}
	float getLeftAxisSpace()
	{
		return leftAxisSpace;
	}
	/**
	 * <p>
	 * The background color.
	 * </p>
	 */
	public Color getBackgroundColor()
	{
		return backgroundColor;
	}
	/**
	 * <p>
	 * Gets the collection of titles occuring below the plot area.
	 * </p>
	 */
	public TitleList getBottomTitles()
	{
		return bottomTitles;
	}
	/**
	 * <p>
	 * The chart of which this plot area is a member.
	 * </p>
	 */
	public Chart getChart()
	{
		return chart;
	}
	/**
	 * <p>
	 * Gets a value indicating whether drawing is clipped to the plot area's boundaries.
	 * </p>
	 * @return <b>true</b> if drawing is clipped to the plot area; otherwise <b>false</b>.
	 * Default is <b>true</b>.
	 */
	public boolean getClipToPlotArea() {

		return this.clipToPlotArea;
	}
	/**
	 * <p>
	 * Sets a value indicating whether drawing is clipped to the plot area's boundaries.
	 * </p>
	 * @param value <b>true</b> to clip drawing to the plot area; otherwise <b>false</b>.
	 */
	public void setClipToPlotArea(boolean value) 
	{		
		this.clipToPlotArea = value;
	}
	/**
	 * <p>
	 * Gets a value indicating the height of the plot area rectangle.
	 * </p>
	 * @return A float value indicating the height of the plot area rectangle. 
	 */
	public float getHeight() 
	{
		return this.height;
	}
	/**
	 * <p>
	 * Sets a value indicating the height of the plot area rectangle.
	 * </p>
	 * @param value A float value indicating the height of the plot area rectangle. 
	 */
	public void setHeight(float value) 
	{
		this.height = value;
	}
	/**
	 * <p>
	 * A list of the series that belong to this plot area.
	 * </p>
	 */
	public SeriesList getSeries()
	{
		return this.series;
	}
	/**
	 * <p>
	 * Gets the collection of titles occuring above the plot area.
	 * </p>
	 */
	public TitleList getTopTitles()
	{
		return topTitles;
	}
	/**
	 * <p>
	 * Gets a value indicating the width of the plot area rectangle.
	 * </p>
	 * @return A float value indicating the width of the plot area rectangle.
	 */
	public float getWidth()
	{
		return this.width;
	}
	/**
	 * <p>
	 * Sets a value indicating the width of the plot area rectangle.
	 * </p>
	 * @param value A float value indicating the width of the plot area rectangle.
	 */
	public void setWidth(float value) 
	{
		this.width = value;
	}
	/**
	 * <p>
	 * Gets a value indicating the x coordinate of the upper left corner of the plot area.
	 * </p>
	 * @return A float value indicating the x coordinate of the upper left corner of the plot area.
	 */
	public float getX() 
	{
		return this.x;
	}
	/**
	 * <p>
	 * Sets a value indicating the x coordinate of the upper left corner of the plot area.
	 * </p>
	 * @param value A float value indicating the x coordinate of the upper left corner of the plot area.
	 */
	public void setX(float value) 
	{
		this.x = value;
	}
	/**
	 * <p>
	 * A list of the {@link XAxis} elements used to measure the chart's series.
	 * </p>
	 */
	public XAxisList getXAxes()
	{
		return this.xAxes;
	}
	/**
	 * <p>
	 * Gets a value indicating the y coordinate of the upper left corner of the plot area.
	 * </p>
	 * @return A float value indicating the y coordinate of the upper left corner of the plot area.
	 */
	public float getY() 
	{
		return this.y;
	}	
	/**
	 * <p>
	 * Sets a value indicating the y coordinate of the upper left corner of the plot area.
	 * </p>
	 * @param value A float value indicating the y coordinate of the upper left corner of the plot area.
	 */
	public void setY(float value) 
	{
		this.y = value;
	}
	/**
	 * <p>
	 * A list of the {@link YAxis} elements used to measure the chart's series.
	 * </p>
	 */
	public YAxisList getYAxes()
	{
		return this.yAxes;
	}
	float getTopAxisSpace()
	{
		return topAxisSpace;
	}
	float getLeftYAxesSpace()
	{
		return leftYAxesSpace;
	}
	float getRightYAxesSpace()
	{
		return rightYAxesSpace;
	}
	/**
	 * <p>
	 * Gets the XAxis assigned to this plot area.
	 * </p>
	 */
	public XAxis getXAxis()
	{
		return this.xAxis;
	}
	/**
	 * <p>
	 * Gets the YAxis assigned to this plot area.
	 * </p>
	 */
	public YAxis getYAxis()
	{
		return this.primaryYAxis;
	}
	void selectDefaultXAxis()
	{
		this.xAxis = this.xAxes.getDefaultAxis();
	}
	void selectDefaultYAxis()
	{
		this.primaryYAxis = this.yAxes.getDefaultAxis();
	}
	void measureYAxisWidths()
	{
			    
		//Calculate the space needed on each side by the YAxes
		float margin;
		this.leftYAxesSpace = 0;
		this.rightYAxesSpace = 0;
		
		for (int i = 0, lim = this.yAxes.size(); i < lim; i++)
		{			
			YAxis yAxis = this.yAxes.getYAxis(i);
			margin = yAxis.getLeftLabelSpace() + yAxis.getLeftTickSpace();
			//Save the needed left margin
			if (this.leftYAxesSpace < margin)
				this.leftYAxesSpace = margin;
			margin = yAxis.getRightLabelSpace() + yAxis.getRightTickSpace();
			//Save the needed right margin			
			if (this.rightYAxesSpace < margin)
				this.rightYAxesSpace = margin;	
			
			if(PlotAreaElement.getSuppressed()) break;
		}
	}
	void measureXAxisWidths()
	{
		//Calculate the left and top space needed by the XAxes.
		float axisSpace;
		this.leftAxisSpace = 0;
		this.topAxisSpace = 0;
		
		for (int i = 0, lim = this.xAxes.size(); i < lim; i++)
		{
			XAxis axis = this.xAxes.getXAxis(i);
			//Compute the needed left margin
			axisSpace = axis.getLeftSpace();
			if (this.leftAxisSpace < axisSpace)
				this.leftAxisSpace = axisSpace;
			//Compute the needed top margin
			axisSpace = axis.getTopSpace();
			if (this.topAxisSpace < axisSpace)
				this.topAxisSpace = axisSpace;
			
			if(PlotAreaElement.getSuppressed()) break;
		}
	}
	void measureXAxisHeights()
	{
		//Calculate the right and bottom space needed by the XAxes.

		float axisSpace;
		this.rightAxisSpace = 0;
		this.bottomAxisSpace = 0;
	    
		for (int i = 0, lim = this.xAxes.size(); i < lim; i++)
		{
			XAxis axis = this.xAxes.getXAxis(i);
			//Compute the needed right margin
			axisSpace = axis.getRightSpace();
			if (this.rightAxisSpace < axisSpace)
				this.rightAxisSpace = axisSpace;
			//Compute the needed bottom margin
			axisSpace = axis.getBottomSpace();
			if (this.bottomAxisSpace < axisSpace)
				this.bottomAxisSpace = axisSpace;
			
			if(PlotAreaElement.getSuppressed()) break;
		}
	}
	/**
	 * <p>
	 * The plot area's background color.
	 * </p>
	 * @param value The background color to be used.
	 */
	public void setBackgroundColor(Color value) 
	{
		this.backgroundColor = value;
	}    
}
