/*
 * Flattens a document's page tree into an indexed list of pages when the list is constructed.
 * loadPageTree starts at the catalog's root dictionary, and appendPageArray and appendPages then
 * recurse through the child arrays. Each level wraps its dictionary in a PageBox whose parent is
 * the box above it. Page dictionaries go to addPage, which gets a page from the document's
 * cross-reference table and appends it in visit order. The array may be presized from a count
 * entry and otherwise grows as pages arrive.
 */
package com.dravomex.dynamicpdf.merger;

public class PdfPageList
{
	/**
	 * Capacity can exceed pageCount, and the slots from pageCount onward are empty.
	 */
	private PdfPage[] pages = null;
	private int pageCount = 0;
	private PdfDocument document;

	PdfPageList(PdfDocument document, ObjectResolver resolver)
	{
		this.document = document;
		loadPageTree(resolver, document.getCatalog().getPagesDictionary());
	}

	// Dictionary entries are matched by the hash of their key name.
	private void appendPages(ObjectResolver resolver, PageBox parentPageBox,
			PdfReference pageReference)
	{
		// Entries are scanned in order, and the first one whose key hash matches a case decides
		// how this node is handled.
		DictionaryObject childDictionary = (DictionaryObject) pageReference
				.resolve(resolver);
		boolean b = PdfDocument.getStopMarker() != null;
		for (DictionaryEntry entry = childDictionary.getEntries(); entry != null; entry = entry
				.getNext())
		{
			switch (entry.getKey().getHash())
			{
			case 3053875:	
			{
				appendPageArray(resolver, (PdfArray) entry.getValue().resolve(resolver), new PageBox(document,
						childDictionary, parentPageBox));
				return;
			}
			case 5479461:	
			{
				// A name value with hash 4332005 makes this dictionary a page, and any other name
				// sends it to loadKids.
				NameObject name = (NameObject) entry.getValue();
				if (name.getHash() == 4332005)
				{
					addPage(childDictionary, parentPageBox, pageReference.getObjectNumber());
					if (!b)
						return;
				}
				loadKids(resolver, childDictionary, parentPageBox);
				return;
			}
			}
			if (b)
				break;
		}


		// A dictionary that has entries but no matching key is still added as a page.
		if (childDictionary.getEntries() != null)
			addPage(childDictionary, parentPageBox, pageReference.getObjectNumber());
	}

	private void appendPageArray(ObjectResolver resolver, PdfArray pageArray,
			PageBox parentPageBox)
	{
		boolean b = PdfDocument.getStopMarker() != null;
		for (int count = 0; count < pageArray.getCount(); count++)
		{
			appendPages(resolver, parentPageBox, (PdfReference) pageArray.getItem(count));
			if (b)
			{
				break;
			}
		}
	}

	private void loadPageTree(ObjectResolver resolver, DictionaryObject rootDictionary)
	{
		// This local shadows the pages field, and the field itself is set only from the count
		// entry.
		PdfArray pages = null;
		boolean b = PdfDocument.getStopMarker() != null;
		for (DictionaryEntry entry = rootDictionary.getEntries(); entry != null; entry = entry
				.getNext())
		{
			switch (entry.getKey().getHash())
			{
			case 3053875:	
			{
				pages = (PdfArray) entry.getValue().resolve(resolver);
				if (b)
					this.pages = createPageArray((PdfNumber) entry.getValue().resolve(resolver)); 
				break;
			}
			case 62872500:	
				this.pages = createPageArray((PdfNumber) entry.getValue().resolve(resolver)); 
				break;
			}
			if (b)
				break;
		}

		// The root box has no parent, so every PageBox chain ends here.
		appendPageArray(resolver, pages, new PageBox(document, rootDictionary, null));
	}

	private void loadKids(ObjectResolver resolver, DictionaryObject parentDictionary,
			PageBox pageBox)
	{
		boolean b = PdfDocument.getStopMarker() != null;
		for (DictionaryEntry entry = parentDictionary.getEntries(); entry != null; entry = entry
				.getNext())
		{
			if (entry.getKey().getHash() == 3053875) 
			{
				appendPageArray(resolver, (PdfArray) entry.getValue().resolve(resolver), new PageBox(document,
						parentDictionary, pageBox));
				break;
			}
			if (b)
				break;
		}
	}

	private void addPage(DictionaryObject pageObject, PageBox pageBox, int objNumber)
	{
		// pageCount doubles as the new page's index, so indices follow visit order.
		PdfPage page = document.getXref().getIndirectObject(objNumber)
				.createPage(pageCount, pageBox);

		if (pages == null || pageCount >= pages.length)
		{
			// The array at least doubles and always gains room for one more page: a null or
			// zero-length array becomes length 1, and a full length-4 array becomes 8.
			int newLength = Math.max(pageCount + 1, pages == null ? 0 : pages.length * 2);
			PdfPage[] grown = new PdfPage[newLength];
			if (pages != null)
				System.arraycopy(pages, 0, grown, 0, pageCount);
			pages = grown;
		}
		pages[pageCount++] = page;
	}

	private static PdfPage[] createPageArray(PdfNumber count)
	{
		// The count is clamped to 0 at the bottom and to the length of the number's source data at
		// the top, so -3 gives an empty array and 1,000,000 with 5,000 bytes of data gives 5,000
		// slots.
		int capacity = count.getIntValue();
		int available = count.getData().length;
		return new PdfPage[capacity < 0 ? 0 : Math.min(capacity, available)];
	}

	/**
	 * The index must be below size(), because the array can be longer than the number of pages.
	 */
	public PdfPage getPdfPage(int index)
	{
		return pages[index];
	}

	public int size()
	{
		return pageCount;
	}
}
