/*
 * A PdfItem that holds an integer and the index of the page it belongs to. writeTo writes only the
 * number when that page index equals the caller's selected index. Otherwise it writes a dictionary
 * that also refers to that page's object number. An item built from a PdfReference takes its page
 * index from the referenced object's page each time it is written.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfReference;

public class NumberItem extends PdfItem{
	private static byte[] typeKey={ 84, 121, 112, 101 };
    private static byte[] subtypeKey={ 77, 67, 82 };
    private static byte[] pageKey={80, 103};
    private static byte[] valueKey={ 77, 67, 73, 68 };
    private int number = 0;
    private int linkIndex=-1;
    private boolean enabled = false;
    private PdfObject owner=null;
    private PdfReference content=null;
    public NumberItem(int number, int linkIndex, int objectNumber, int generation){
    	super(objectNumber, generation);
    	this.number=number;
    	this.linkIndex=linkIndex;
    }
    public NumberItem(PdfReference content, PdfObject owner){
    	super(0,0);
    	this.content=content;
    	this.owner=owner;
    }
    /**
     * Number 5 with linkIndex 2 written with selectedIndex 2 gives the plain number 5. With
     * selectedIndex 0 it gives a dictionary that points at page 2's object.
     */
    @Override
    public void writeTo(DocumentWriter w, int selectedIndex){
    	String msg=Enums.getSharedState();
    	// an item of an appended document: the index its page took in the merged document
    	if (content!=null && content.getIndirectObject2()!=null && content.getIndirectObject2().getPage()!=null){
    		linkIndex=content.getIndirectObject2().getPage().getIndex();
    	}
    	if (linkIndex!=selectedIndex){
    		w.writeDictionaryOpen();
    		w.writeName(typeKey);
    		w.writeName(subtypeKey);
    		w.writeName(pageKey);
    		// linkIndex must be a valid page index of the writer's document here; its default of
    		// -1 would be passed to getPage.
    		w.writeReferenceShallow(w.getDocument().getPages().getPage(linkIndex).getObjectNumber());
    		w.writeName(valueKey);
    		w.writeNumber(number);
    		w.writeDictionaryClose();
    		if (msg==null){
    			return;
    		}
    	}
    	w.writeNumber(number);
    }
    @Override
    public void setLinkIndex(int linkIndex){
    	this.linkIndex=linkIndex;
    }
    @Override
    public int getLinkIndex()
    {
      return linkIndex;
    }
    public void setNumber(int number){
    	this.number=number;
    }
    @Override
    public boolean isVisible()
    {
      return true;
    }
    public int getNumber()
    {
      return number;
    }
}
