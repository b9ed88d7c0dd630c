/*
 * Base type for items written into PDF output, each identified by an object number and a
 * generation. Subclasses override writeTo and the link-index, visibility and kind accessors. The
 * base writeTo throws GeneratorException, so any subclass that is written must override it.
 * compareTo orders items by object number only, so sorting places items in object-number order.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfReference;

public class PdfItem implements Comparable{
	private static final String unsupportedMessage;
	 static{unsupportedMessage=decodeString(100, toCharsForDecode(""));}
    private int objectNumber=0;
    private int generation=0;
    /**
     * Stays -1 until setPosition is called; StructureItem sets it from a page number.
     */
    private int position = -1;
    public PdfItem(int objectNumber, int generation){
   	    this.objectNumber=objectNumber;
  	    this.generation=generation;
   }
    private static  String decodeString(final int secret, final char[] encoded){
		for (int i = 0, length = encoded.length;length>i; i++) {
			final char c = encoded[i];
			encoded[i] = (char)(secret ^ c ^ (((i % 7) == 0)?0x9f:
				((i % 7) == 1)?0x54:((i % 7) == 2)?0x73:((i % 7) == 3)?
				0x3c:((i % 7) == 4)?0xc4:((i % 7) == 5)?0x10:0x83
				));
		}
		return new String(encoded).intern();
	}
   private static  char[] toCharsForDecode(String input){
		char[] c = input.toCharArray();
		if (c.length==1){
			c[0] ^= 0x83;
		}
		return c;
	}
   private static GeneratorException rethrow(GeneratorException ex){
		return ex;
	}
    public int getObjectNumber()
    {
      return objectNumber;
    }
    public void setObjectNumber(int objectNumber)
    {
      this.objectNumber = objectNumber;
    }
    /**
     * Always throws, for every item type that does not override this method.
     */
    public void writeTo(DocumentWriter w, int selectedIndex){
    	throw new GeneratorException(unsupportedMessage);
    }
    public void setVisible(boolean visible){
    	
    }
    public int getGeneration()
    {
      return generation;
    }
    public void setGeneration(int generation)
    {
      this.generation = generation;
    }
    public void setSelected(boolean selected)
    {
    }
    public void setLinkIndex(int linkIndex)
    {
    }
    /**
     * Defaults to true; StructureItem returns false and writes itself as a reference.
     */
    public boolean isDirect()
    {
      return true;
    }
    /**
     * Compares object numbers alone and ignores generation, so items 7/0 and 7/1 compare as 0, and
     * 7 against 12 gives -1. An argument that is not a PdfItem fails the cast with
     * ClassCastException.
     */
    @Override
    public int compareTo(Object obj2)
    {
      PdfItem pdfItem2 = (PdfItem)obj2;
      
      int result = 0;
      
      try
      {
        if (objectNumber > pdfItem2.objectNumber)
        {
          result = 1;
        } // end if
        else if (objectNumber < pdfItem2.objectNumber)
        {
          result = -1;
        } // end else
      } // end try
      catch (GeneratorException ex)
      {
        throw rethrow(ex);
      } // end catch
      
      return result;
    }
  
    public void setPosition(int position)
    {
      this.position = position;
    }
    public boolean isResource()
    {
      return false;
    }
    public int getLinkIndex()
    {
      return -1;
    }
    public boolean isVisible()
    {
      return false;
    }
   
    public boolean isContainer()
    {
      return false;
    }
  
    public PdfReference getContent()
    {
      return null;
    }
  
    public int getPosition()
    {
      return position;
    }
  
  
}
