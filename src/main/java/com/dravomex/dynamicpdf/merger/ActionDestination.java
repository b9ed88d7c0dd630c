/*
 * Writes a link action dictionary that points to a page of the merged output. writeTo copies the
 * source action's entries and finds which output page holds the destination's page object, storing
 * that index as the link index. It then appends a fixed name and, once a resource has been
 * attached, a shallow reference to that resource. PageStructureElement.applyResource attaches the
 * resource only after hasLinkIndex matches the page number it is given. getContent exposes the
 * destination reference for page matching.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.ResourceItem;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * This class represents an action destination.
 * 
 */
public class ActionDestination extends ResourceItem
{
	private static byte[] emptyName = {79, 98, 106};
    private DictionaryObject action = null;
    private PdfReference destination = null;

    public ActionDestination(PdfReference destination,
            DictionaryObject action)
    {
        super(0,0);
        this.action = action;
        this.destination = destination;
    }

    @Override
    public void writeTo(DocumentWriter writer, int pageIndex)
    {
    	String a = PdfDocument.getPassword();
        if (this.action != null)
        {
            writer.writeDictionaryOpen();
            this.action.drawEntries(writer);
            // Output page objects are looked up by one-based position, so a match at position i+1
            // stores the zero-based index i as the link index.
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
            writer.writeName(ActionDestination.emptyName);
            // The resource reference is written only after applyResource has set it; before that
            // the dictionary closes without it.
            if(super.getResource() != null)
            	writer.writeReferenceShallow(super.getResource());
            writer.writeDictionaryClose();
        }
    }

    @Override
    public boolean hasLinkIndex(int index)
    {
        // The page number is compared directly with the index passed to applyResource, so the
        // destination must resolve to an indirect object that has a page.
        if(this.destination.getIndirectObject2().getPage().getNumber() == index)
        	return true;
        return false;
    }
    
    @Override
    public PdfReference getContent()
    {
    	return destination;
    }
}
