/*
 * Holds a fixed-size array of XrefEntry objects and writes them as columns of fixed-width numbers.
 * layout first measures the entries, tracking bounds on start and generation, then assigns each
 * start from the block depth of its successor, tracking end bounds. writeTo reserves a field width
 * for each column from its min and max. It writes those minimums and widths as a header, then each
 * column relative to its minimum. XrefSubsection may widen the start bounds between layout and
 * writeTo.
 */
package com.dravomex.dynamicpdf.io;

class XrefSection
{
	/**
	 * Minimums start at MAX_VALUE and maximums at zero so the first compared value replaces them.
	 */
	private int minStart=Integer.MAX_VALUE;
	private int maxStart=0;
	private int maxSpan=0;
	private int minEnd=Integer.MAX_VALUE;
	private int maxEnd=0;
	private int count=0;
	private XrefEntry entries[];

	XrefSection(int size)
	{
		entries = new XrefEntry[size];
	}

	/**
	 * Walks from the last entry back to the first: the last gets the given value, each earlier one
	 * the block depth of the entry after it. Example with depths 5,7,9 and i=20: starts become 7,
	 * 9, 20. A nonzero mode stops after the last entry.
	 */
	private void assignOffsets(int i)
	{
		int mode = ContentBlock.getMode();
		int o=i;
		for(int j = entries.length-1;j>=0;j--)
		{
			entries[j].setStart(o);
			o=entries[j].getBlock().getDepth();
			if(entries[j].getEnd()<minEnd)
			{
				minEnd=entries[j].getEnd();
			}
			if(entries[j].getEnd()>maxEnd)
			{
				maxEnd=entries[j].getEnd();
			}
			if(mode != 0)break;
		}
	}

	/**
	 * Entry 0 is measured with measureFirst and contributes only to start bounds; generation
	 * bounds come from entries 1 onward. A zero state stops after entry 1.
	 */
	private void computeBounds()
	{
		int state=ContentBlock.getState();
		entries[0].measureFirst();
		if(entries[0].getStart()<minStart)
		{
			minStart=entries[0].getStart();
		}
		if(entries[0].getStart()>maxStart)
		{
			maxStart=entries[0].getStart();
		}
		for(int i = 1;i<entries.length;++i)
		{
			entries[i].measure();
			if(entries[i].getStart()<minStart)
			{
				minStart=entries[i].getStart();
			}
			if(entries[i].getStart()>maxStart)
			{
				maxStart=entries[i].getStart();
			}
			if(entries[i].getGeneration()>maxSpan)
			{
				maxSpan=entries[i].getGeneration();
			}
			if(state == 0)break;
		}
	}

	XrefEntry getFirstEntry()
	{
		return entries[0];
	}

	public void setMinStart(int minStart)
	{
		this.minStart = minStart;
	}

	void writeTo(PdfStreamWriter2 pdf, XrefSubsection subsection)
	{
		// Widths are reserved before anything is written, from the ranges gathered by layout.
		int startWidth=pdf.reserveWidth(minStart,maxStart);
		int endWidth=pdf.reserveWidth(minEnd,maxEnd);
		int genWidth=pdf.reserve(maxSpan);
		int mode = ContentBlock.getMode();
		int subWidth=pdf.reserve(subsection.getEnd());

		pdf.writeInt(minStart);
		pdf.writeInt(entries[0].getBlock().getDepth());
		pdf.writeNumber(startWidth);
		pdf.writeInt(minEnd);
		pdf.writeNumber(endWidth);
		pdf.writeCount(4+2);
		pdf.writeInt(minEnd);
		pdf.writeNumber(endWidth);
		pdf.writeNumber(genWidth);
		pdf.writeNumber(subWidth);
		pdf.writeNumber(1+1);
		pdf.writeNumber(1);

		for(int i = 0;i<entries.length;i++)
		{
			// Values are written as offsets from the minimum, so the width only needs the range:
			// starts 100 to 355 write as 0 to 255.
			pdf.writeNumberPadded(entries[i].getStart()-minStart,startWidth);
			if(mode != 0)break;
		}
		pdf.writeNewline();
		for(int i = 0;i<entries.length;i++)
		{
			pdf.writeNumberPadded(entries[i].getEnd() - minEnd,endWidth);
			if(mode != 0)break;
		}
		pdf.writeNewline();
		for(int i = 0;i<entries.length;i++)
		{
			pdf.writeNumberPadded(entries[i].getGeneration(),genWidth);
			if(mode != 0)break;
		}
		pdf.writeNewline();
		// Reference and body rows skip entry 0.
		for(int i = 1;i<entries.length;i++)
		{
			entries[i].writeRef(pdf,subWidth,subsection);
			if(mode != 0)break;
		}
		pdf.writeNewline();
		for(int i = 1;i<entries.length;i++)
		{
			entries[i].writeBody(pdf);
			if(mode != 0)break;
		}
		pdf.writeNewline();
		for(int i = 0;i<entries.length;i++)
		{
			pdf.writeNumberPadded(entries[i].getEnd()-minEnd,endWidth);
			if(mode != 0)break;
		}
		pdf.writeNewline();
	}

	void addEntry(ContentBlock block)
	{
		// The array never grows; more calls than the constructor size throw
		// ArrayIndexOutOfBoundsException.
		entries[count++]=new XrefEntry(block);
	}

	public int getMinStart( )
	{
		return minStart;
	}

	public void setMaxStart(int i)
	{
		maxStart = i;
	}

	public int getMaxStart( )
	{
		return maxStart;
	}

	void layout(int offset)
	{
		computeBounds();
		assignOffsets(offset);
	}

	void complete()
	{
		entries[0].reset();
		// Entries from index 1 are numbered consecutively upward from Integer.MIN_VALUE, while
		// entry 0 is reset instead.
		int number=Integer.MIN_VALUE;
		int mode = ContentBlock.getMode();
		for(int i = 1;i<entries.length;++i)
		{
			XrefEntry entry=entries[i];
			entry.setNumber(number++);
			if(mode != 0)break;
		}
	}

}
