/*
 * Holds NumericYAxisLabel entries and finds one by float value. The package-private constructor
 * keeps creation inside this package.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

public class NumericYAxisLabelList extends YAxisLabelList
{
    NumericYAxisLabelList()
    {
    }

    public void add(NumericYAxisLabel label)
    {
        super.add(label);
    }

    /**
     * Compares values exactly with == and skips entries of other label types. The first matching
     * label is flagged as not generated before it is returned, and null means no match.
     */
    public NumericYAxisLabel getAxisLabel(float value)
    {
        for (int i = 0; i < size(); i++)
        {
            if ((this.getLabel(i) instanceof NumericYAxisLabel))
            {
                NumericYAxisLabel label = (NumericYAxisLabel)this.getLabel(i);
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
