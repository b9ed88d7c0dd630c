package com.dravomex.dynamicpdf.pageelements.charting;

import java.util.ArrayList;

/**
 * <p>
 * The list of the {@link LegendLabel} objects of a {@link Legend}.
 * </p>
 *
 */
public class LegendLabelList
{
	private ArrayList labels = new ArrayList();

	LegendLabelList()
	{
	}
	/**
	 * <p>
	 * Adds a label to the end of the list.
	 * </p>
	 * @param label The label to add.
	 */
	public void addLabel(LegendLabel label)
	{
		this.labels.add(label);
	}
	/**
	 * <p>
	 * Gets the label at the given index.
	 * </p>
	 */
	public LegendLabel getLegendLabel(int index)
	{
		return (LegendLabel) this.labels.get(index);
	}
	/**
	 * <p>
	 * Gets the number of labels in the list.
	 * </p>
	 */
	public int size()
	{
		return this.labels.size();
	}
}
