package com.dravomex.dynamicpdf.pageelements.charting.axes;

public class IndexedXAxisLabelList extends XAxisLabelList
{
    IndexedXAxisLabelList()
    {
    }

    public void add(IndexedXAxisLabel label)
    {
        super.a(label);
    }


    public IndexedXAxisLabel getAxisLabel(int value)
    {
        for (int i = 0; i < size(); i++)
        {
            if ((this.a(i) instanceof IndexedXAxisLabel))
            {
                IndexedXAxisLabel label = (IndexedXAxisLabel)this.a(i);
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
