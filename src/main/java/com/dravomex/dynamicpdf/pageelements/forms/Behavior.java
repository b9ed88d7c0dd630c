package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * How a push button looks while it is clicked: its highlighting mode (the H entry of the widget:
 * 'N' none, 'I' invert, 'O' outline, 'P' push).
 */
public class Behavior
{
    public static final Behavior NONE = new Behavior((byte) 'N');
    public static final Behavior INVERT = new Behavior((byte) 'I');
    public static final Behavior OUTLINE = new Behavior((byte) 'O');

    private final byte highlightMode;

    protected Behavior(byte highlightMode)
    {
        this.highlightMode = highlightMode;
    }

    /** Returns the name of the highlighting mode. */
    public byte getHighlightMode()
    {
        return this.highlightMode;
    }
}
