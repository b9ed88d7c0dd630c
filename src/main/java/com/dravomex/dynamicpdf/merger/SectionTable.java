/*
 * Gathers numbering entries from a tree of dictionaries, where a node holds either a Nums array of
 * number and dictionary pairs or a Kids array of child nodes. The constructor walks the tree once
 * and fills entries in visit order. mergeSections then copies the entries covering a page range
 * into a merged document's sections.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.IdentityHashMap;
import java.util.Map;

class SectionTable
{
	private SectionNumbering[] entries = null;
	private int count = 0;
	/**
	 * Records the dictionaries already walked, by identity, so a node reached twice, even through
	 * a cycle of Kids, is processed once.
	 */
	private final Map<DictionaryObject, Boolean> visited = new IdentityHashMap<DictionaryObject, Boolean>();

	SectionTable(DictionaryObject nums, ObjectResolver resolver)
	{
		collectFromDict(nums, resolver);
	}

	/**
	 * The first call allocates exactly additional slots; later calls reallocate to count plus
	 * additional and copy the used slots, so each batch of pairs has room before addEntry stores
	 * it.
	 */
	private void ensureCapacity(int additional)
	{
		boolean cll = PdfObject.isSingleStep();
		if(entries == null)
		{
			entries = new SectionNumbering[additional];
			if(!cll)
			{
				
				return;
			}			
								
		}
		SectionNumbering[] oldentries = entries;
		entries = new SectionNumbering[count + additional];
		System.arraycopy(oldentries, 0, entries, 0, count);
									
	}
	
	private void addEntry(SectionNumbering entry)
	{
		entries[count++]= entry;
	}
	
	private void collectEntries(PdfArray nums,ObjectResolver resolver) 
	{
		boolean cll = PdfObject.isLooping();
		for (int i = 0; i < nums.getCount(); i++)
		{
			collectFromDict((DictionaryObject)nums.getItem(i).resolve(resolver),resolver);
			if(!cll)
			{
				
				return;
			}
		}
		
	}

	/**
	 * The walk returns right after the first Nums or Kids entry, so a node holding both follows
	 * whichever comes first.
	 */
	private void collectFromDict(DictionaryObject nums,ObjectResolver resolver)
	{
		boolean cll = PdfObject.isLooping();
		if (nums == null || visited.put(nums, Boolean.TRUE) != null)
		{
			return;
		}
		DictionaryEntry temp = nums.getEntries();
		while (temp != null)
		{
			// 3890035 and 3053875 are the key hashes of the Nums and Kids entries
			if (temp.getKey().getHash() == 3890035)
			{
				PdfObject obj = temp.getValue().resolve(resolver);
				if(obj!=null)				
				addPairs((PdfArray)obj,resolver);
				return;
			}
			if (temp.getKey().getHash() == 3053875)
			{
				PdfObject kids = temp.getValue().resolve(resolver);
				if(kids!=null)
				collectEntries((PdfArray)kids,resolver);
				return;
			}
			temp = temp.getNext();
			if(!cll)
			{
				
				return;
			}
		}
	}

	/**
	 * The first array must have an even length or it is dropped whole; later arrays go through
	 * addPairsFromArray, which drops only a trailing unpaired item. Pairs whose value resolves to
	 * null are skipped.
	 */
	private void addPairs(PdfArray nums, ObjectResolver resolver)
	{
		boolean cll = PdfObject.isLooping();
		if (entries != null)
		{
		    addPairsFromArray(nums,resolver);
		}
		else
		{
		    int nrOfPairs = nums.getCount();
		    if (nrOfPairs % 2 != 0)
		    {
			
			return;
		    }
		    ensureCapacity(nrOfPairs / 2);
		    for (int i = 0; i < nrOfPairs; i++)
		    {
			// The i++ inside the index moves from the number to its dictionary, so with the loop's
			// own i++ each pass consumes one pair.
			PdfNumber number = (PdfNumber)nums.getItem(i++);
			PdfObject dictobj = nums.getItem(i).resolve(resolver);
			DictionaryObject dict = (DictionaryObject)dictobj;
			if (dict != null)
			{
			    addEntry(new SectionNumbering(number, dict));
			}
			if(!cll)
			{
			    return;
			}				
		    }
		}
	}
	
	private void addPairsFromArray(PdfArray nums,ObjectResolver resolver) 
	{
		int nrOfPairs = nums.getCount();
		
		ensureCapacity(nrOfPairs / 2);
		boolean cll = PdfObject.isLooping();
		for (int i = 0; i + 1 < nrOfPairs; i++)
		{
			PdfNumber number = (PdfNumber)nums.getItem(i++);
			DictionaryObject dict = (DictionaryObject)nums.getItem(i).resolve(resolver);
			if (dict != null)
			{
				addEntry(new SectionNumbering(number, dict));
			}
			if(!cll)
			{
				
				return;
			}				
								
		}
	}

	/**
	 * from is 1-based, and to is the exclusive 0-based end. With from 3, count 4, entries starting
	 * at 0 and 4, and 10 pages already merged: pagenumber is 2, to is 6 and i stays 0. Entry 0
	 * gets skipped 2 and pageIndex 10, and entry 4 gets skipped 0 and pageIndex 12.
	 */
	void mergeSections(MergeDocument document, int from, int count)
	{
		int pagenumber = from - 1;
		
		boolean cll = PdfObject.isSingleStep();
		
		int to = pagenumber + count;
		int i = 0;
		// the first entry taken is the one that covers the range's first page
		while (i + 1 < this.count && entries[i + 1].getStartIndex() <= pagenumber)
		{
			i++;
			if(cll)
			{
				break;
			}				
							
		}
		int docCount = document.getPages().size();
		
		while (i < this.count && entries[i].getStartIndex() < to)
		{
			// the pages of the range before the entry's first page are counted on in its numbering
			int skipped = Math.max(pagenumber - entries[i].getStartIndex(), 0);
			int pageIndex = docCount + entries[i].getStartIndex() + skipped - pagenumber;
			// When the current section already starts at this page, its settings are overwritten
			// instead of a second section being added there.
			if (document.getSections().getCurrentSection() != null &&
			pageIndex == document.getSections().getCurrentSection().getPageIndex())
			{
				entries[i].applySettings(document.getSections().getCurrentSection(), skipped);
			}
			else
			{
				document.getSections().addSection(pageIndex, entries[i].createSection(pageIndex, skipped));
			}
			i++;
			if(cll)
			{
				break;
			}				
							
		}
		
	}

	SectionNumbering[] getEntries()
	{
		return entries;
	}
}
