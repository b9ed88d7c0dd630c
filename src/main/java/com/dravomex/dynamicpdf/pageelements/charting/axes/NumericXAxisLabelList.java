package com.dravomex.dynamicpdf.pageelements.charting.axes;

public class NumericXAxisLabelList extends XAxisLabelList
{
    NumericXAxisLabelList()
    {
    }

    public void add(NumericXAxisLabel label)
    {
        super.a(label);
    }

    public NumericXAxisLabel getAxisLabel(float value)
    {
        for (int i = 0; i < size(); i++)
        {
            if ((this.a(i) instanceof NumericXAxisLabel))
            {
                NumericXAxisLabel label = (NumericXAxisLabel)this.a(i);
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
