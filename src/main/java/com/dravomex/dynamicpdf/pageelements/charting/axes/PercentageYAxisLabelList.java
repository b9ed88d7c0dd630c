package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Class representing the collection of labels displayed for a percentage y-axis.
 * */
public class PercentageYAxisLabelList extends YAxisLabelList {

	/**
	 * Construct a PercentageYAxisLabelList object.
	 */
	PercentageYAxisLabelList()
	{
	}

	/**
	 * Add a Percentage y-axis label to the collection.
	 * @param item The label to add.
	 */
	public void add(PercentageYAxisLabel item)
	{
		super.add(item);
	}

	/**
	 * Get the label with the specified position, if it exists in the collection.
	 * @param position The position of the label.
	 * @return The label with the specified position or null if it does not exist.
	 */
	public PercentageYAxisLabel getAxisLabel(float position)
	{
		for(int i=0; i<this.size(); i++)
		{
			if(this.getLabel(i) instanceof PercentageYAxisLabel)
			{
				PercentageYAxisLabel absYAxisItem = (PercentageYAxisLabel)this.getLabel(i);

				if(absYAxisItem.getValue() == position)
				{
					absYAxisItem.setGenerated(false);
					return absYAxisItem;
				}
			}
		}
		return null;
	}
}
