package com.dravomex.dynamicpdf.text;

/**
 * The kerning of a text: one value for each pair of adjacent chars, in
 * thousandths of the font size, by which the pair is drawn closer.
 */
public class KerningValues
{
    private char[] text;
    private short[] values;
    private boolean rightToLeft;

    KerningValues( char[] text, short[] values, boolean rightToLeft )
    {
        this.text = text;
        this.values = values;
        this.rightToLeft = rightToLeft;
    }

    /**
     * Returns the text that the values apply to.
     */
    public char[] getText()
    {
        return text;
    }

    /**
     * Returns the kerning values; the value at i stands between chars i and i + 1.
     */
    public short[] getKerningValues()
    {
        return values;
    }

    /**
     * Returns whether the pairs were read right to left.
     */
    public boolean getRightToLeft()
    {
        return rightToLeft;
    }
}
