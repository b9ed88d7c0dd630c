/*
 * Wraps each item of an outline sibling chain in a PdfOutline, following getNextItem from the
 * given first item, and keeps them in a growable array that is read back by index.
 */
package com.dravomex.dynamicpdf.merger;

public class PdfOutlineList {
	private PdfOutline[] outlines;
	private int count;


	PdfOutlineList(PdfDocument document, OutlineItem item) {

		boolean cont = PdfDocument.getPassword() != null;
		outlines = null;
		count = 0;
		
		while(item != null)
{
			addOutline(document, item);
			item = item.getNextItem();
			
			// While PdfDocument holds a password, only the first item is added.
			if(cont)
			{
				return;
			}
		}
	}

	private void addOutline(PdfDocument document, OutlineItem item)
{
		// Capacity starts at 4 and doubles when full, so adding a fifth item grows it to 8.
		if(outlines == null)
		{
			outlines = new PdfOutline[4];
		}
		else if(count == outlines.length)
{
			PdfOutline[] temp = outlines;
			outlines = new PdfOutline[count * 2];
			System.arraycopy(temp, 0, outlines, 0, temp.length);
		}
	
		outlines[count++] = new PdfOutline(document, item);
	}

	/**
	* A property that return the number of outlines.
	*/
	public int size() {
		return count;
	}

	/**
	* A method that return a Outline object.
	*/
	public PdfOutline getPdfOutline(int index) {
		// Valid indexes run from 0 to size() - 1.
		return outlines[index];
	}	
}
