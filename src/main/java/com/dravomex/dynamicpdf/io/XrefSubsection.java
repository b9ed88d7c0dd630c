/*
 * Gathers two runs of document objects, one starting at the second group end and one at the first
 * index, and writes their sizes as fixed-width numbers. The constructor finds the min and max size
 * over both runs. It also stores the first run's length into the section's first entry as its end,
 * widening that section's start bounds to include it. toRelative maps an object index to a
 * position within these runs.
 */
package com.dravomex.dynamicpdf.io;

class XrefSubsection
{
	private DocumentLayout document;
	private int count;
	private int startOffset;
	private int endOffset;
	private int minOffset = Integer.MAX_VALUE;
	private int maxOffset = 0;
	private int secondCount;

	XrefSubsection(DocumentLayout document, XrefSection xrefSection)
	{
		this.document = document;
		startOffset = document.getObject( document.getSecondGroupEnd()).getIndex();

		int state=ContentBlock.getState();
		// Length of the first run: with 40 objects and a second group end of 30 it is 10.
		count = document.getObjectCount() - document.getSecondGroupEnd();
		// The first entry and the section's start bounds are touched only when the count differs
		// from that entry's start.
		if( count != xrefSection.getFirstEntry().getStart())
		{
			xrefSection.getFirstEntry().setEnd( count);

			if( xrefSection.getMaxStart( ) < count)
			{
				xrefSection.setMaxStart( count);
			}

			if( xrefSection.getMinStart( ) > count)
			{
				xrefSection.setMinStart( count);
			}

		}

		endOffset = document.getObject(document.getFirstIndex()).getIndex();
		secondCount = document.getFirstGroupSize();
		for(int j=document.getSecondGroupEnd(),k=0;k<count;j++,k++)
		{
			if(minOffset>document.getObject(j).getSize())
			{
				minOffset=document.getObject(j).getSize();
			}
			if(maxOffset<document.getObject(j).getSize())
			{
				maxOffset=document.getObject(j).getSize();
			}
			// A zero state stops each scan after its first object.
			if(state == 0)break;
		}
		for(int j=document.getFirstIndex(),k=0;k<secondCount;j++,k++)
		{
			if(minOffset>document.getObject(j).getSize())
			{
				minOffset=document.getObject(j).getSize();
			}
			if(maxOffset<document.getObject(j).getSize())
			{
				maxOffset=document.getObject(j).getSize();
			}
			if(state == 0)break;
		}
	}

	int getEnd()
	{
		return document.getTailCount() + document.getFirstGroupSize();
	}

	/**
	 * Indices at or above startOffset map from zero; lower ones are placed after the first run.
	 * Example with startOffset 50, endOffset 10 and count 10: 52 gives 2, 13 gives 13.
	 */
	int toRelative(int i)
	{
		if( i >= startOffset)
		{
			return i - startOffset;
		}
		return i - endOffset + count;
	}

	void writeTo(PdfStreamWriter2 pdf)
	{
		// One width covers both runs because sizes are written relative to the shared minimum.
		int width=pdf.reserveWidth(minOffset,maxOffset);
		int state = ContentBlock.getState();
		pdf.writeInt(document.getObject(document.getFirstIndex()).getIndex());
		pdf.writeInt(document.getObject(document.getFirstIndex()).getDepth());
		pdf.writeInt(count);
		pdf.writeInt(count + document.getFirstGroupSize());
		pdf.writeCount(1+1);
		pdf.writeInt(minOffset);
		pdf.writeNumber(width);
		for(int j=document.getSecondGroupEnd(),k=0;k<count;j++,k++)
		{
			pdf.writeNumberPadded(document.getObject(j).getSize() - minOffset,width);
			if(state == 0)break;
		}
		for(int j=document.getFirstIndex(),k=0;k<secondCount;j++,k++)
		{
			pdf.writeNumberPadded(document.getObject(j).getSize() - minOffset,width);
			if(state == 0)break;
		}
		pdf.writeNewline();
		// Integer division of the total by 8: 16 objects give 2, 15 give 1.
		pdf.writeCount((secondCount+count)/8);
		pdf.writeNewline();
		pdf.writeCount((secondCount+count)/8);
		pdf.writeNewline();
	}

}
