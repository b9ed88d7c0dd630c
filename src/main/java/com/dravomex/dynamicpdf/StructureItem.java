/*
 * A PdfItem for a structure element, written as a shallow reference whose object number comes from
 * the document's tag-context element map; isDirect returns false. When it is built from a
 * PageStructureElement, its position is set to that element's page number.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PageStructureElement;

public class StructureItem extends PdfItem{
	private StructureElement element=null;
    public StructureItem(int objectNumber, int generation){
    	super(objectNumber, generation);
    }
    public StructureItem(int objectNumber, int generation, StructureElement element){
    	super(objectNumber, generation);
    	this.element=element;
    	if (element instanceof PageStructureElement){
    		setPosition(((PageStructureElement)element).getPageNumber());
    	}
    } 
    public void setElement(StructureElement element){
    	this.element=element;
    }
    @Override
    public void writeTo(DocumentWriter w, int selectedIndex){
      // The element map must already hold an entry for element when this runs. The entry is
      // converted to text and parsed with Integer.parseInt, so it must print as a decimal integer.
      w.writeReferenceShallow(Integer.parseInt(w.getDocument().getTagContext().getElementMap().get(element).toString()));
    }
    @Override
    public boolean isDirect(){
    	return false;
    }
    public StructureElement getElement()
    {
      return element;
    }
  
}
