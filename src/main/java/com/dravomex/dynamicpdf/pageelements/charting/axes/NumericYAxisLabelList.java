package com.dravomex.dynamicpdf.pageelements.charting.axes;

public class NumericYAxisLabelList extends YAxisLabelList
{
    NumericYAxisLabelList()
    {
    }

    public void add(NumericYAxisLabel label)
    {
        super.a(label);
    }

    public NumericYAxisLabel getAxisLabel(float value)
    {
        for (int i = 0; i < size(); i++)
        {
            if ((this.a(i) instanceof NumericYAxisLabel))
            {
                NumericYAxisLabel label = (NumericYAxisLabel)this.a(i);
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
