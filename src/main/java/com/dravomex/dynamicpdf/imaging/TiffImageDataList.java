/*
 * Collects the pages of a TIFF source into a list that starts with only the first page. Any call
 * that needs the rest follows the getNextImage chain once and appends every later page, and
 * allLoaded stops it from running again. Requests for index 0 skip that walk, and an index outside
 * the list becomes a GeneratorException.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.imaging.tiff.TiffByteReader;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class manages Tiff image data loading.
 *
 */
public class TiffImageDataList
{
	private final static String messagePrefix = decode(216, toChars(""));

	private ArrayList images = new ArrayList();
	private boolean allLoaded = false;
	private TiffByteReader stream;
	private TiffImageData firstImage;

	/**
	 * The first page is added right away, so index 0 is available without loading the other pages.
	 */
	TiffImageDataList(TiffByteReader stream, TiffImageData firstImage)
	{
		this.stream = stream;
		this.firstImage = firstImage;
		this.images.add(firstImage);
	}

	/**
	 * Uses the same in-place XOR scheme as in TiffImageData, but with its own mask table.
	 */
	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 41;
					break;
				case 1:
					mask = 120;
					break;
				case 2:
					mask = 234;
					break;
				case 3:
					mask = 233;
					break;
				case 4:
					mask = 1;
					break;
				case 5:
					mask = 86;
					break;
				default:
					mask = 130;
					break;
			}
			chars[i] = (char)(mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	private void loadSubImages()
	{
		String flag = ImageData.getDecodeKey();
		if (!this.allLoaded)
		{
			// Appends each page in chain order after the first, so list indexes match page order.
			TiffImageData nextImage = firstImage.getNextImage();
			while (nextImage != null)
			{
				images.add(nextImage);
				nextImage = nextImage.getNextImage();
				if (flag == null)
				{
					break;
				}
			}
			this.allLoaded = true;
		}
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x82;
		}
		return chars;
	}

	private static IndexOutOfBoundsException wrapException(IndexOutOfBoundsException e) {
		return e;
	}

	/**
	 * Returns iterator on the page collection
	 * @return Iterator
	 */
	public Iterator getIterator()
	{
		loadSubImages();
		return images.iterator();
	}

	/**
	 * Returns the Tiff image data of the page at the given index
	 * @param index of the page
	 * @return TiffImageData
	 */
	public TiffImageData getTiffImageData(int index)
	{
		// Only an index above 0 can need pages beyond the first, so index 0 and negative indexes
		// skip loading.
		if ((index > 0))
		{
			try {
				loadSubImages();
			}
			catch( IndexOutOfBoundsException e )
			{
				throw wrapException( e );
			}
		}
		try
		{
			return (TiffImageData)images.get(index);
		}
		catch( IndexOutOfBoundsException e )
		{
			// An out-of-range or negative index becomes a GeneratorException whose message has
			// messagePrefix followed by the original exception text.
			throw new GeneratorException(messagePrefix + e);
		}
	}

	/**
	 * Returns number of pages
	 * @return int
	 */
	public int size()
	{
		// Loads every page before counting, so the size includes all pages, not only those fetched
		// so far.
		loadSubImages();
		return this.images.size();
	}
}
