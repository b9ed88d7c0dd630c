/*
 * Writes an XObject resource dictionary: the name built from xObjectType, then a dictionary that
 * pairs each name in xObjectNames with the reference drawn by the PdfObjectHolder at the same
 * index in xObjects.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.merger.PdfObjectHolder;

import java.util.ArrayList;

class XObjectDictionaryWriter {
  private static byte[] xObjectPrefix = {(byte) '/', (byte) 'X'};
  private static byte[] xObjectType = {(byte) 'X', (byte) 'O', (byte) 'b',
		  (byte) 'j', (byte) 'e', (byte) 'c', (byte) 't'};
  private ArrayList xObjects = null;
  private ArrayList xObjectNames = null;

  /**
   * Both lists are kept by reference. xObjectNames needs at least as many items as xObjects, or
   * get(i) throws.
   */
  XObjectDictionaryWriter(ArrayList xObjects, ArrayList xObjectNames) {
	  this.xObjects = xObjects;
	  this.xObjectNames = xObjectNames;
  }

  private void writeEntries(DocumentWriter dw) {
	  int [] p = FormFieldAppearanceWriter.getDecodeKeys();
	  for (int i = 0; i < xObjects.size(); i++) {
		  PdfObjectHolder xhObject = (PdfObjectHolder)xObjects.get(i);
		  String xName = xObjectNames.get(i).toString();
		  dw.writeName(xName);
		  xhObject.drawReference(dw);
		  if (p == null){
			  break;
		  }
	  }
  }
  public void writeTo(DocumentWriter dw) {
	  // With no xObjects list, nothing is written, not even the name.
	  if (xObjects != null) {
		  dw.writeName(xObjectType);
		  dw.writeDictionaryOpen();
		  this.writeEntries(dw);
		  dw.writeDictionaryClose();
	  }
  }

}
