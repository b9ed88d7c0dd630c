/*
 * A PdfItem that wraps a Resource and a page index. writeTo writes a dictionary with type and
 * subtype names and an object entry. That entry refers to the resource when one is set. A page
 * reference is added only when the page index differs from the caller's selected index. setVisible
 * stores the visibility flag, and isResource returns true, which sets these items apart from the
 * other PdfItem kinds here.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.PdfReference;

public class ResourceItem extends PdfItem{
	private static byte[] typeKey={ 84, 121, 112, 101 };
    private static byte[] subtypeKey={ 79, 66, 74, 82 };
    private static byte[] kindKey={ 79, 98, 106 };
    private static byte[] indexKey={80, 103};
    private Resource resource=null;
    /**
     * Stays -1 unless the four-argument constructor or setLinkIndex sets it.
     */
    private int linkIndex=-1;
    private DictionaryObject contentOwner = null;
    private PdfReference contentRef = null;
    private boolean visible = false;
    public ResourceItem(int objectNumber, int generation){
    	super(objectNumber, generation);
    }
    public ResourceItem(int objectNumber, int generation, Resource resource, int index){
    	super(objectNumber, generation);
    	this.resource=resource;
    	this.linkIndex=index;
    }
    public ResourceItem(PdfReference contentRef, DictionaryObject contentOwner)
    {
      super(0,0);
      this.contentOwner = contentOwner;
      this.contentRef = contentRef;
    }
    public void setResource(Resource resource){
    	this.resource=resource;
    }
    
    @Override
    public void writeTo(DocumentWriter w, int selectedIndex){
      w.writeDictionaryOpen();
      w.writeName(typeKey);
      w.writeName(subtypeKey);
      w.writeName(kindKey);
      if (resource!=null){
    	  w.writeReferenceShallow(resource);
      }
      // With linkIndex 3 and selectedIndex 3 the page entry is left out. With selectedIndex 0 it
      // refers to page 3's object number, so linkIndex must be a valid page index whenever the two
      // differ.
      if (linkIndex!=selectedIndex){
    	w.writeName(indexKey);
    	w.writeReferenceShallow(w.getDocument().getPages().getPage(linkIndex).getObjectNumber());
      }
      w.writeDictionaryClose();
    }
    @Override
    public void setVisible(boolean visible){
    	this.visible=visible;
    }
    @Override
    public void setLinkIndex(int linkIndex){
    	this.linkIndex=linkIndex;
    }
    @Override
    public boolean isResource(){
    	return true;
    }
    @Override
    public int getLinkIndex()
    {
      return linkIndex;
    }
    public boolean hasLinkIndex(int value){
    	return false;
    }
    @Override
    public boolean isVisible(){
    	return visible;
    }
    public Resource getResource()
    {
      return resource;
    }
}
