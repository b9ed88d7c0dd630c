/*
 * Wraps an outline item read from a source document so that its title and color are written from
 * the source unless a caller overrides them. setText and setColor set the override flags. getColor
 * also sets the color flag: on the first read it copies the source color into the base outline, so
 * later writes take the base-class path. getText falls back to the source title string until
 * setText is called.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Outline;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * This class represents a merged outline.
 * 
 */
public class MergedOutline extends Outline
{
    private boolean textOverridden = false;
    private boolean colorOverridden = false;
    private OutlineItem source;

    public MergedOutline(OutlineItem source)
    {
        super(source.isStyled(), source.getStyle(),source.getAction());
        this.source = source;
    }

    @Override
    protected void drawColor(DocumentWriter writer)
    {
    	String a = PdfDocument.getPassword();
        // When the color is overridden, the base class writes the color and source.write adds the
        // remaining entries. Otherwise the source's own color entries, if any, are written under a
        // one-byte key before the same call.
        if (this.colorOverridden)
        {
            super.drawColor(writer);
            if(a==null)
            {
	            this.source.write(writer);
	            return;
            }
        }

        if (this.source.getColorEntries() != null)
        {
            writer.writeName((byte) 67);
            this.source.getColorEntries().draw(writer);
        }

        this.source.write(writer);
    }

    @Override
    protected void drawTitle(DocumentWriter writer)
    {
    	String a = PdfDocument.getPassword();
        if (this.textOverridden)
        {
            super.drawTitle(writer);
            if(a==null)
            	return;
        }

        // A source with no title and no override writes no title entry at all.
        if (this.source.getTitle() != null)
        {
            writer.writeName(text_Title);
            this.source.getTitle().draw(writer);
        }
    }

    @Override
    public RgbColor getColor()
    {
        if (!this.colorOverridden)
        {
            this.colorOverridden = true;
            super.setColor(this.source.getColor());
        }

        return super.getColor();
    }

    @Override
    public String getText()
    {
        // Until setText is called, the source title string is returned, so the source must have a
        // title.
        return this.textOverridden ? super.getText() : this.source.getTitle().getString();
    }

    @Override
    public void setColor(RgbColor value)
    {
        this.colorOverridden = true;
        super.setColor(value);
    }

    @Override
    public void setText(String value)
    {
        this.textOverridden = true;
        super.setText(value);
    }

}
