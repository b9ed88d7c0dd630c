/*
 * Holds IndexedYAxisLabel entries and looks them up by integer position. Its package-private
 * constructor limits creation to this package.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

public class IndexedYAxisLabelList extends YAxisLabelList
{
    IndexedYAxisLabelList()
    {
    }

    public void add(IndexedYAxisLabel label)
    {
        super.add(label);
    }

    /**
     * Runs a linear scan that ignores other label types and returns null on no match. The first
     * label with an equal value is marked as not generated before being returned.
     */
    public IndexedYAxisLabel getAxisLabel(int value)
    {
        for (int i = 0; i < size(); i++)
        {
            if ((this.getLabel(i) instanceof IndexedYAxisLabel))
            {
                IndexedYAxisLabel label = (IndexedYAxisLabel)this.getLabel(i);
                if (label.getValue() == value)
                {
                    label.setGenerated(false);

                    return label;
                }
            }
        }
        return null;
    }
}
