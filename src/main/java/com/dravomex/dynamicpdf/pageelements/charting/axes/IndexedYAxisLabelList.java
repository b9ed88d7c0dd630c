package com.dravomex.dynamicpdf.pageelements.charting.axes;

public class IndexedYAxisLabelList extends YAxisLabelList
{
    IndexedYAxisLabelList()
    {
    }

    public void add(IndexedYAxisLabel label)
    {
        super.a(label);
    }

    public IndexedYAxisLabel getAxisLabel(int value)
    {
        for (int i = 0; i < size(); i++)
        {
            if ((this.a(i) instanceof IndexedYAxisLabel))
            {
                IndexedYAxisLabel label = (IndexedYAxisLabel)this.a(i);
                if (label.getValue() == value)
                {
                    label.b(false);

                    return label;
                }
            }
        }
        return null;
    }
}
