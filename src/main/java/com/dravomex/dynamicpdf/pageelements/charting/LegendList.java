package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * <p>
 * The legend list.
 * This class stores a set of {@link Legend} objects.
 * </p>
 *
 */
public class LegendList 
{
	private boolean enabled = false;	
	private LegendPlacement placement = LegendPlacement.RIGHT_CENTER;
	private LayOut layout = LayOut.VERTICAL;
	private LayOut labelsLayout = LayOut.VERTICAL;
	private Chart chart;
	private ArrayList legends;
		
	/**
	 * <p>
	 * Creates a new instance of the legend list.
	 * </p>
	 * @param chart The chart that owns the legends.
	 */
	LegendList(Chart chart)
	{
		this.chart = chart;
		this.legends = new ArrayList();
	}
	void draw(PageWriter stream)
	{
		for (int i = 0, lim = this.legends.size(); i < lim; i++)
		{
			Legend legend = (Legend) this.legends.get(i);
			if (legend.countVisibleLabels() > 0)
			{
				if (legend.getX() == -1 ||
					legend.getY() == -1 ||
					legend.getWidth() == -1 ||
					legend.getHeight() == -1)
					layoutLegend(legend);				
				if (legend.getBackgroundColor() == null)
					legend.setBackgroundColor(this.chart.getBackgroundColor());
				if (legend.getBorderColor() == null)
					legend.setBorderColor(this.chart.getBorderColor());
				legend.draw(stream);
			}	
			if(PlotAreaElement.getSuppressed()) break;
		}
	}
	void layoutLegend(Legend legend)
	{
		if (legend.getX() == -1)
			legend.setX(this.chart.getX());
		if (legend.getY() == -1)
			legend.setY(this.chart.getY());
		if (legend.getWidth() == -1)
			legend.setWidth(legend.getRequiredWidth());
		if (legend.getHeight() == -1)
			legend.setHeightRaw(legend.getRequiredHeight());
	}
	void setEnabled(boolean value)
	{
		this.enabled = value;
	}
	boolean getEnabled()
	{
		return this.enabled;
	}
	/**
	 * <p>
	 * Creates and adds a new legend to the chart.
	 * </p>
	 * @return Reference to the newly created {@link Legend} object.
	 */
	public Legend add()
	{
		return addLegend(new Legend(this.chart));
	}
	/**
	 * <p>
	 * Creates and adds a new legend to the chart.
	 * </p>
	 * @param x X coordinate of the upper left corner of the legend.
	 * @param y Y coordinate of the upper left corner of the legend.
	 * @param width The fixed width of the legend.
	 * @param height The fixed height of the legend.
	 * @return Reference to the newly created {@link Legend} object.
	 */
	public Legend add(float x, float y, float width, float height)
	{
		return addLegend( new Legend(x, y, width, height, chart));
	}
	int getVisibleCount()
	{
		int result = 0;
		for (int i = 0, lim = this.legends.size(); i < lim; i++)
		{
			Legend legend = (Legend) this.legends.get(i);
			if (legend.getVisible() && legend.countVisibleLabels() > 0)
				result++;
			if(PlotAreaElement.getSuppressed()) break;
		}
		return result;
	}
	Legend addLegend(Legend value)
	{
		value.setColumnLayOut(this.layout);
		boolean __suppressed = com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement.getSuppressed();
		value.setPlacement(this.placement);
		value.setLayOut(this.labelsLayout);
		if (this.legends != null)
		{
			this.legends.add(value);
			if (!__suppressed) return value;
		}
		this.legends = new ArrayList();
		this.legends.add(value);
		return value;
	}
	float getTotalHeight()
	{
		float result = 0;
		for (int i = 0, lim = this.legends.size(); i < lim; i++)
		{
			Legend legend = (Legend) this.legends.get(i);
			if (legend.getVisible() && legend.countVisibleLabels() > 0)
				result += legend.getRequiredHeight();
			if(PlotAreaElement.getSuppressed()) break;
		}
		return result;
	}	
	/**
	 * <p>
	 * Gets the layout of the series labels used for the legends.
	 * </p>
	 */
	public LayOut getLabelsLayout()
	{
		return this.labelsLayout;
	}
	/**
	 * <p>
	 * Gets the layout given to legends when they are added.
	 * </p>
	 */
	public LayOut getLayout()
	{
		return this.layout;
	}
	/**
	 * <p>
	 * Gets a reference to the specified legend.
	 * </p>
	 * @param i The index of the legend to retrieve.
	 * @return A reference to the specified legend.
	 */
	public Legend getLegend(int i)
	{
		return i < this.legends.size() ? (Legend)this.legends.get(i) : null;
	}
	/**
	 * <p>
	 * Gets the placement given to legends when they are added.
	 * </p>
	 */
	public LegendPlacement getPlacement()
	{
		return this.placement;
	}	
	/**
	 * <p>
	 * Specifies the layout of the series labels within the legends.
	 * </p>
	 * <p>
	 * Setting this property iterates through the list of legends and sets each legend's 
	 * {@link Legend#setLayOut(LayOut)} value. Legends added later receive the same value.
	 * </p>
	 * <p>
	 * <b>Note:</b> If this property is not set, the default value is <b>LayOut.VERTICAL</b>.
	 * </p>
	 * @param value
	 */
	public void setLabelsLayout(LayOut value)
	{
		boolean __suppressed = com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement.getSuppressed();
		if (this.legends != null)
			for (int i = 0, lim = this.legends.size(); i < lim; i++)
			{
				Legend legend = (Legend) this.legends.get(i);
				legend.setLayOut(value);
				if(__suppressed) break;
			}
		this.labelsLayout = value;
	}
	/**
	 * <p>
	 * Specifies the arrangement given to legends that are added after this property is set.
	 * </p>
	 * <p>
	 * <b>Note:</b> If this property is not set, the default value is <b>LayOut.VERTICAL</b>.
	 * </p>
	 * @param value
	 */
	public void setLayout(LayOut value)
	{ 
		this.layout = value;
	}
	/**
	 * <p>
	 * Specifies the placement given to legends that are added after this property is set.
	 * </p>
	 * @param value The {@link LegendPlacement}. 
	 */
	public void setPlacement(LegendPlacement value)
	{
		this.placement = value;
	}
	/**
	 * <p>
	 * Gets the number of legends in the collection.
	 * </p>
	 * @return The number of legends in the collection.
	 */
	public int size()
	{
		if (this.legends != null)
			return this.legends.size();
		else
			return 0;
	}    
}
