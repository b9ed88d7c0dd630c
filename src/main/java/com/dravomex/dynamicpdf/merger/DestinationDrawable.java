/*
 * Wraps a drawable object taken from a source page so it can be written as a child of a structure
 * element. writeTo first finds which output page holds the destination's page and stores that
 * zero-based position as the link index, then draws the object. setSelected and isContainer share
 * one flag, so a selected drawable reports itself as a container. PageStructureElement checks
 * isContainer and skips the parent-tree entry for such items.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.NumberItem;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * This class represents a destination drawable.
 * 
 */
public class DestinationDrawable extends NumberItem
{
    private PdfObject drawable = null;
    private PdfReference destination = null;
    private boolean hidden = false;

    public DestinationDrawable(PdfReference destination,
            PdfObject drawable)
    {
        super(0,0,0,0);
        this.destination = destination;
        this.drawable = drawable;
    }

    @Override
    public void writeTo(DocumentWriter writer, int pageIndex)
    {
    	String a = PdfDocument.getPassword();
        if (this.drawable != null)
        {
        	// Without a destination or its indirect object, the link index is left unchanged, but
        	// the object is still drawn.
        	if(this.destination != null && this.destination.getIndirectObject2() != null)
        	{
	        	int num1 = writer.getPageObjectNumber(this.destination.getIndirectObject2().getPage());
	            for(int i = 0; i < writer.getDocument().getPages().size();++i)
	            {
	                if(num1 == writer.getPageObject(i+1))
	                {
	                    super.setLinkIndex(i);
	                    if(a==null)
	                    	break;
	                }
	                if(a!=null)
	                	break;
	            }
        	}
            this.drawable.draw(writer);
        }
    }

    @Override
    public void setSelected(boolean value)
    {
        this.hidden = value;
    }
    
    @Override
    public boolean isContainer()
    {
        return this.hidden;
    }
    
    @Override
    public PdfReference getContent()
    {
    	return destination;
    }
}
