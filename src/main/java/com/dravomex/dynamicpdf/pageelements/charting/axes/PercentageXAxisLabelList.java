package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Class representing the collection of labels displayed for a percentage x-axis.
 * */
public class PercentageXAxisLabelList extends XAxisLabelList {

	/**
	 * Construct a PercentageXAxisLabelList object.
	 */
	PercentageXAxisLabelList()
	{
	}

	/**
	 * Add a Percentage x-axis label to the collection.
	 * @param item The label to add.
	 */
	public void add(PercentageXAxisLabel item)
	{
		super.add(item);
	}
	
	/**
	 * Get the label with the specified position, if it exists in the collection.
	 * @param position The position of the label.
	 * @return The label with the specified position or null if it does not exist.
	 */
	public PercentageXAxisLabel getAxisLabel(float position)
	{
		for(int i=0; i<this.size(); i++)
		{
			if(this.getLabel(i) instanceof PercentageXAxisLabel)
			{
				PercentageXAxisLabel absXAxisItem = (PercentageXAxisLabel)this.getLabel(i);

				if(absXAxisItem.getValue() == position)
				{
					absXAxisItem.setGenerated(false);
					return absXAxisItem;
				}
			}
		}
		return null;
	}
}
