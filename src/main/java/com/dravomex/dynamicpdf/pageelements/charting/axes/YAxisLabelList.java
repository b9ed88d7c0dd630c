/*
 * Draws each Y axis label in the list at the axis value the list gives for it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

public class YAxisLabelList extends AxisLabelList
{
	YAxisLabelList()
	{
	}

	void drawLabels(PageWriter writer, PlotArea plotArea, YAxis parent)
	{
		int[] flags = XAxis.getFlags();
		int i=0;
		while (i < size()) {
			YAxisLabel currentLabel = (YAxisLabel) getLabel(i);
			float labelPosition = getLabelValue(currentLabel);
			// A label whose value comes back as Float.MIN_VALUE is not drawn.
			if (labelPosition != Float.MIN_VALUE) {
				currentLabel.draw2(writer, plotArea, parent, labelPosition);
			}
			i++;
			if (flags == null) break;
		}
	}

}
