/*
 * Holds IndexedXAxisLabel entries and finds one by its integer position. The constructor is
 * package-private, so only code in this package creates lists.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

public class IndexedXAxisLabelList extends XAxisLabelList
{
    IndexedXAxisLabelList()
    {
    }

    public void add(IndexedXAxisLabel label)
    {
        super.add(label);
    }


    /**
     * Scans in order, skips entries of other label types and returns the first match, or null if
     * there is none. The match is marked as not generated before it is returned, so a lookup
     * changes the label.
     */
    public IndexedXAxisLabel getAxisLabel(int value)
    {
        for (int i = 0; i < size(); i++)
        {
            if ((this.getLabel(i) instanceof IndexedXAxisLabel))
            {
                IndexedXAxisLabel label = (IndexedXAxisLabel)this.getLabel(i);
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
