/*
 * Holds NumericXAxisLabel entries with float values and finds them by value. The constructor is
 * package-private, so lists are created only within this package.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

public class NumericXAxisLabelList extends XAxisLabelList
{
    NumericXAxisLabelList()
    {
    }

    public void add(NumericXAxisLabel label)
    {
        super.add(label);
    }

    /**
     * Uses exact float equality with no tolerance, so a value that differs in its last bit finds
     * nothing. The first match is marked as not generated, and null comes back when there is no
     * match.
     */
    public NumericXAxisLabel getAxisLabel(float value)
    {
        for (int i = 0; i < size(); i++)
        {
            if ((this.getLabel(i) instanceof NumericXAxisLabel))
            {
                NumericXAxisLabel label = (NumericXAxisLabel)this.getLabel(i);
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
