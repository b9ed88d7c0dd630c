package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The border of a form field's widget: its style (the S entry of the border style dictionary:
 * 'S' solid, 'D' dashed, 'B' beveled, 'I' inset, 'U' underline) and its width in points.
 */
public class BorderStyle
{
    private static final byte[] borderStyleKey = {66, 83};
    private static final byte[] widthKey = {87};
    private static final byte[] styleKey = {83};

    public static final BorderStyle SOLID = new BorderStyle(83);
    public static final BorderStyle DASHED = new BorderStyle(68);
    public static final BorderStyle BEVELED = new BorderStyle(66);
    public static final BorderStyle INSET = new BorderStyle(73);
    public static final BorderStyle UNDERLINE = new BorderStyle(85);

    private int type;
    private int borderWidth = 1;

    public BorderStyle(int type)
    {
        this.type = type;
    }

    /**
     * Writes the BS entry of the widget annotation.
     */
    public void draw(DocumentWriter writer)
    {
        writer.writeName(borderStyleKey);
        writer.writeDictionaryOpen();
        writer.writeName(widthKey);
        writer.writeNumber(this.borderWidth);
        writer.writeName(styleKey);
        writer.writeName((byte) this.type);
        writer.writeDictionaryClose();
    }

    public int getType()
    {
        return this.type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getBorderWidth()
    {
        return this.borderWidth;
    }

    public void setBorderWidth(BorderThickness thickness)
    {
        this.borderWidth = thickness.getValue();
    }

    public void setThinBorder()
    {
        this.borderWidth = BorderThickness.VAR_THIN;
    }

    public void setMediumBorder()
    {
        this.borderWidth = BorderThickness.VAR_MEDIUM;
    }

    public void setThickBorder()
    {
        this.borderWidth = BorderThickness.VAR_THICK;
    }
}
