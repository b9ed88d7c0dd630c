package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.XYScatterDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.XYScatterValueList;

/**
 * Represents the combined data for an X  and Y pair.
 * <code><b>Namespace:</b> {@link com.dravomex.dynamicpdf.pageelements.charting.series}</code>
 */
public class XYScatterSeries extends LegendXYSeries
{
	private static final String defaultFormat = decodeString(126, toKeyChars(""));


	private static float defaultWidth = 1;

	private static LineStyle defaultLineStyle = LineStyle.getSolid();

	private XYScatterDataLabel dataLabel = null;

	String xValueFormat = defaultFormat;
	String yValueFormat = defaultFormat;

	private boolean lineDisplay = false;

	private LineStyle lineStyle;

	private float width;

	private Marker marker;

	private LineCap lineCap = LineCap.BUTT;

	private LineJoin lineJoin = LineJoin.MITER;

	private XYScatterValueList values;

	private float minValue = Integer.MAX_VALUE;
	private float maxValue = Integer.MIN_VALUE;
	
	/**
	 * Creates an XYScatterSeries object with the specified name.
     * @param name The name of the series.
	 */
	public XYScatterSeries(String name)
	{
		this(name, null, null, null, defaultWidth,
                defaultLineStyle, null, null, false);
	}

	/**
	 * Creates an XYScatterSeries object with the specified name and Marker.
     * @param name The name of the series.
     * @param marker The Marker for the series.
	 */
	public XYScatterSeries(String name,Marker marker)
	{
		this(name, null, null, null, defaultWidth,
                defaultLineStyle, null, marker, false);
	}

	/**
	 * Creates an XYScatterSeries object with the specified name, X axis
     * and Y axis.
     * @param name The name of the series.
     * @param xAxis The X axis of the series.
     * @param yAxis The Y axis of the series.
	 */
	public XYScatterSeries(String name,NumericXAxis xAxis,NumericYAxis yAxis)
	{
		this(name, xAxis, yAxis, null, defaultWidth,
                defaultLineStyle, null, null, false);
	}
	
	/**
	 * Creates an XYScatterSeries object with the specified name, X axis,
     * Y axis and color.
     * @param name The name of the series.
     * @param xAxis The X axis of the series.
     * @param yAxis The Y axis of the series.
     * @param color The color of the series.
	 */
	public XYScatterSeries(String name,NumericXAxis xAxis,NumericYAxis yAxis, Color color)
	{
		this(name,xAxis,yAxis,color,defaultWidth,defaultLineStyle);
	}

	/**
	 * Initializes a new instance of the XYScatterSeries class with the specified name, xaxis, 
	 * y axis, color and width.
	 * @param name The name of the series.
   	 * @param xAxis The X axis of the series.
   	 * @param yAxis The Y axis of the series.
     * @param color The color of the series.
     * @param width The width of the series.
	 */
	public XYScatterSeries(String name,NumericXAxis xAxis,NumericYAxis yAxis, Color color, float width)
	{
		this(name,xAxis,yAxis,color,width,defaultLineStyle);
	}

	/**
	 * Initializes a new instance of the XYScatterSeries class with the specified name, xaxis, 
	 * y axis, color, width and linestyle.
	 * @param name The name of the series.
   	 * @param xAxis The X axis of the series.
   	 * @param yAxis The Y axis of the series.
     * @param color The color of the series.
     * @param width The width of the series.
     * @param lineStyle The LineStyle of the XYScatterSeries.
	 */
	public XYScatterSeries(String name,NumericXAxis xAxis,NumericYAxis yAxis, Color color, float width, LineStyle lineStyle)
	{
		this(name, xAxis, yAxis, color, width, lineStyle, null, null, false);
	}
	
	/**
	 * Creates an XYScatterSeries object with the specified name, X axis, 
     * Y axis, color, width, line style and Legend.
     * @param name The name of the series.
     * @param xAxis The X axis of the series.
     * @param yAxis The Y axis of the series.
     * @param color The color of the series.
     * @param width The width of the series.
     * @param lineStyle The LineStyle of the XYScatterSeries.
     * @param legend The Legend of the series.
	 */
	public XYScatterSeries(String name,NumericXAxis xAxis,NumericYAxis yAxis, Color color, float width, LineStyle lineStyle,Legend legend)
	{
		this(name,xAxis,yAxis,color,width,lineStyle, legend, null, false);
	}
	
	/**
	 * Creates an XYScatterSeries object specifying the name, xAxis, yAxis, color, width, linestyle, legend,
	 * Marker and whether connecting lines are drawn.
     * @param name The name of the series.
	 * @param xAxis The X axis of the series.
     * @param yAxis The Y axis of the series.
     * @param color The color of the series.
     * @param width The width of the series.
     * @param lineStyle The LineStyle of the XYScatterSeries.
     * @param legend The Legend of the series.
     * @param marker The Marker for the series.
     * @param lineDisplay Whether the lines that connect the points are drawn.
	 */
	public XYScatterSeries(String name,NumericXAxis xAxis,NumericYAxis yAxis, Color color, float width,
			LineStyle lineStyle,Legend legend,Marker marker, boolean lineDisplay)
	{
		super(name,xAxis,yAxis, color);
		super.setDrawBehindAxis(false);
		if (legend != null)
			super.setLegend(legend);
		this.lineStyle = lineStyle;
		this.width = width;
		this.lineDisplay = lineDisplay;
		this.marker = marker;
		this.values = new XYScatterValueList(this);
	}

	/**
	 * Initializes a new instance of the XYScatterSeries class with the specified name, xAxis, y axis, color,
	 * width, LineStyle and Marker.
	 * @param name The name of the series.
	 * @param xAxis The XAxis the series will be drawn on.
	 * @param yAxis The YAxis the series will be drawn on.
	 * @param color The color of the series.
	 * @param width The width of the line.
	 * @param style The linestyle for the line of the series.
	 * @param m The Marker of the series.
	 */
	public XYScatterSeries(String name,NumericXAxis xAxis,NumericYAxis yAxis, Color color, float width,
			LineStyle style,Marker m)
	{
		this(name, xAxis, yAxis, color, width, style, null, m, false);
	}
	
	/**
	 * Creates an XYScatterSeries object with the specified name, choosing whether
	 * the lines that connect the points are drawn.
	 * @param name The name of the series.
	 * @param lineDisplay Whether the lines that connect the points are drawn.
	 */
	public XYScatterSeries(String name,boolean lineDisplay)
	{
		this(name, null, null, null, defaultWidth,
                defaultLineStyle, null, null, lineDisplay);
	}

	/**
	 * @exclude
	 */
	// XOR-decodes a masked string constant
	private static String decodeString(int t, char[] chunky) {

        int pad = chunky.length;
        for (int i = 0; i < pad; i++) {
            char chunk = chunky[i];
            int key;

            switch (i % 7) {

            case 0: key = 0x9c; break;
            case 1: key = 0xd6; break;
            case 2: key = 0xc7; break;
            case 3: key = 0xa9; break;
            case 4: key = 0x39; break;
            case 5: key = 0xb1; break;
            default: key = 0xb6; break;
            }
            chunky[i] = (char)(chunk ^ t ^ key);
        }

        return new String(chunky).intern();
    }

	/**
	 * @exclude
	 */
	private static char[] toKeyChars(String str) {

        char[] chunks = str.toCharArray();
        if (chunks.length == 1) {
            chunks[0] ^= 182;
        }

        return chunks;
    }

	/**
	 * @exclude
	 */
	@Override
	public void drawSeries(PageWriter g)
	{
		values.drawLines(g,lineDisplay);
	}

	/**
	 * @exclude
	 */
	@Override
	public void drawDataLabels(PageWriter g)
	{
		values.writeLabels(g);
	}

	/**
	 * @exclude
	 */
	@Override
	public void onMaxValue(float value)
	{
		if(value > maxValue)
			maxValue = value;
	}

	/**
	 * @exclude
	 */
	@Override
	public void onMinValue(float value)
	{
		if (value < minValue)
			minValue = value ;
	}

	/**
	 * Returns the largest value passed to onMaxValue.
	 * @return The value of the field maxValue.
	 */
	@Override
	public float getMinLimit()
	{
		return this.maxValue;
	}

	public XYScatterDataLabel getDataLabel()
	{
		return this.dataLabel;
	}

	/**
	 * Property representing the LineCap, which gets or sets the style of
     * the ends of the current XYScatterSeries.
     * The possible values as a static property of LineCap are Round, Butt or Projecting.
     * The default value for this property is Butt.
     * @see com.dravomex.dynamicpdf.LineCap
	 */
	public LineCap getLineCap()
	{
		return this.lineCap;
	}

	/**
	 * Property representing the LineJoin, which gets or sets the type of 
     * join that will be rendered at vertices.
     * The possible values as a static property of LineJoin are Bevel, Miter or Round.
     * The default value for this property is Miter.
	 * @see com.dravomex.dynamicpdf.LineJoin
	 */
	public LineJoin getLineJoin()
	{
		return this.lineJoin;
	}

	/**
	 * Property indicating whether the lines that connect the XYScatterSeries
     * points should be drawn or not.
     * The default value for this property is false.
	 */
	public boolean getLineDisplay()
	{
		return lineDisplay;
	}

	/**
	 * Property representing the LineStyle, which determines the line style of the
     * current XYScatterSeries.
	 * @see com.dravomex.dynamicpdf.LineStyle
	 */
	public LineStyle getLineStyle()
	{
		return this.lineStyle;
	}

	/**
	 * Property representing the Marker, which gets or sets the Marker
     * object of the current XYScatterSeries.
	 * @see com.dravomex.dynamicpdf.pageelements.charting.Marker
	 */
	public Marker getMarker()
	{
		return this.marker;
	}

	/**
	 * Read-only property representing the XYScatterValueList, which gets the list of
     * XYScatterValue objects in this XYScatterSeries.
	 * @see com.dravomex.dynamicpdf.pageelements.charting.values.XYScatterValueList
	 */
	public XYScatterValueList getValues()
	{
		return values;
	}

	/**
	 * Property representing the width of the XYScatterSeries. All Shape measurements on the XYScatterSeries
     * are in points.
     * The default value for this property is 1.
	 */
	public float getWidth()
	{
		return width;
	}

	/**
	 * Returns the X axis for this series.
	 * @return A NumericXAxis object.
	 * @see com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis
	 */
	public NumericXAxis getXAxis()
	{
		return (NumericXAxis)super.getXAxis();
	}

	/**
	 * Property representing the Value format string for the XAxis.
	 */
	public String getXValueFormat()
	{
		return this.xValueFormat;
	}

	/**
	 * Returns the Y axis for this series.
	 * @return A YAxis object.
	 * @see com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis
	 */
	public NumericYAxis getYAxis()
	{
		return (NumericYAxis)super.getYAxis();
	}

	/**
	 * Property representing the string format for the displayed value.
	 * @return The value of the field yValueFormat.
	 */
	public String getYValueFormat()
	{
		return this.yValueFormat;
	}

	/**
	 * Returns the smallest value passed to onMinValue.
	 * @return The value of the field minValue.
	 */
	@Override
	public float getMaxLimit()
	{
		return this.minValue;
	}

	/**
	 * Gets the number of values in this series.
	 * @return The size of the list of values.
	 */
	int getValueCount()
	{
		return values.size();
	}

	/**
	 * @exclude
	 */
	public void setDataLabel(XYScatterDataLabel dataLabel)
	{
		this.dataLabel = dataLabel;
	}

	/**
	 * Property representing the LineCap, which gets or sets the style of
     * the ends of the current XYScatterSeries.
     * The possible values as a static property of LineCap are Round, Butt or Projecting.
     * The default value for this property is Butt.
     * @see com.dravomex.dynamicpdf.LineCap
	 * @return No value is returned.
	 */
	public void setLineCap(LineCap value)
	{
		this.lineCap = value;
	}

	/**
	 * Property indicating whether the lines that connect the XYScatterSeries
     * points should be drawn or not.
     * The default value for this property is false.
	 * @return No value is returned.
	 */
	public void setLineDisplay(boolean value)
	{
		this.lineDisplay = value;
	}

	/**
	 * Property representing the LineJoin, which gets or sets the type of 
     * join that will be rendered at vertices.
     * The possible values as a static property of LineJoin are Bevel, Miter or Round.
     * The default value for this property is Miter.
	 * @return No value is returned.
	 */
	public void setLineJoin(LineJoin value)
	{
		this.lineJoin = value;
	}


	/**
	 * @exclude
	 */
	public void setLineStyle(LineStyle value)
	{
		this.lineStyle = value;
	}

	/**
	 * Property representing the Marker, which gets or sets the Marker
     * object of the current XYScatterSeries.
	 * @return No value is returned.
	 */
	public void setMarker(Marker marker)
	{
		this.marker = marker;
	}

	/**
	 * Property representing the width of the XYScatterSeries. All Shape measurements on the XYScatterSeries
     * are in points.
     * The default value for this property is 1.
	 * @return No value is returned.
	 */
	public void setWidth(float value)
	{
		this.width = value;
	}

	/**
	 * Sets the value format string for the X axis.
	 * @see #getXValueFormat()
	 */
	public void setXValueFormat(String value)
	{
		xValueFormat = value;
	}

	/**
	 * Set the string format for the displayed value.
	 * @see #getYValueFormat()
	 */
	public void setYValueFormat(String value)
	{
		yValueFormat = value;
	}
}
