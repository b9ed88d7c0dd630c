package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * The push behaviour of a button: while it is clicked it shows its down label, while the pointer
 * is over it its rollover label.
 */
public class PushBehavior extends Behavior
{
    private String downLabel;
    private String rolloverLabel;

    public PushBehavior(String downLabel, String rolloverLabel)
    {
        super((byte) 'P');
        this.downLabel = downLabel;
        this.rolloverLabel = rolloverLabel;
    }

    public String getDownLabel()
    {
        return this.downLabel;
    }

    public String getRolloverLabel()
    {
        return this.rolloverLabel;
    }

    public void setDownLabel(String downLabel)
    {
        this.downLabel = downLabel;
    }

    public void setRolloverLabel(String rolloverLabel)
    {
        this.rolloverLabel = rolloverLabel;
    }
}
