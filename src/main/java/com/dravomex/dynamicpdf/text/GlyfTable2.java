package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;
import com.dravomex.dynamicpdf.io.SeekableInput;

public class GlyfTable2 extends FontTable
{
	private char[] glyphIndexes;
	private int compositeCount;
	private char[] compositeGlyphs;
	private boolean[] usedGlyphs;
	private int[] locations;
	private GlyphEntry[] glyphs;

	public GlyfTable2(int[] locations, char[] indexes, SeekableInput input, byte[] data, int offset)
	{
		super(input, data, offset);
		
		final boolean multiPass = com.dravomex.dynamicpdf.text.ContentStream.isMultiPass();
		
		compositeCount = 0;

		this.locations = locations;

		this.glyphIndexes = indexes;

		glyphs = new GlyphEntry[locations.length];

		compositeGlyphs = new char[locations.length / 2];

		this.usedGlyphs = new boolean[locations.length];

		Hashtable encounteredGlyphs = new Hashtable(locations.length);
		GlyphEntry[] unadvancedGlyphs = new GlyphEntry[locations.length];

		// Number of distinct entries collected
		int 
			unadvancedLength = 0,
			k = 0;

		// Loop through the glyph indexes whose location lies inside the table
		while (k < locations.length && locations[k] < this.getBytes().length)
		{
			lookup :
			{
				if (encounteredGlyphs.containsKey(new Integer(locations[k])))
				{
					// Reuse the entry already created for this location
					glyphs[k] =
						(GlyphEntry) encounteredGlyphs.get(new Integer(locations[k]));

					if (multiPass)
					{
						break lookup;
					}
				}

				// Create the new entry
				glyphs[k] = new GlyphEntry(this, (char) k, locations[k]);

				// Add this entry to the pool of entries
				encounteredGlyphs.put(new Integer(locations[k]), glyphs[k]);

				// Add this entry to the new unadvanced glyph
				unadvancedGlyphs[unadvancedLength++] = glyphs[k];
			}

			// Is this a composite entry
			if (glyphs[k].isComposite())
			{
				// Add the composite
				addCompositeGlyph((char) k);
			}

			k++;
			
			if (!multiPass)
			{
				break;
			}
		}

		// Loop through the unadvanced glyphs
		for (k = 0;k < unadvancedLength - 1; k++)
		{
			// Set the length of this entry
			unadvancedGlyphs[k].setLength(unadvancedGlyphs[k + 1].getOffset());
			
			if (!multiPass)
			{
				break;
			}
		}

		// Set the length of the last entry
		unadvancedGlyphs[unadvancedLength - 1].setLength(super.getBytes().length);
	}

	/**
	 * 
	 * @param glyphIndex A char
	 */
	private void addCompositeGlyph(char glyphIndex)
	{
		if (compositeCount >= compositeGlyphs.length)
		{
			char[] newGlyphs = new char[compositeGlyphs.length * 2];

			// Copy the composite to the new array
			System.arraycopy(
				compositeGlyphs,
				0,
				newGlyphs,
				0,
				compositeGlyphs.length);

			// Replace the glyph array
			this.compositeGlyphs = newGlyphs;
		}

		// Add the composite glyph
		compositeGlyphs[compositeCount++] = glyphIndex;
	}

	GlyphEntry[] getGlyphs()
	{
		return glyphs;
	}
	
	public void draw(com.dravomex.dynamicpdf.text.ContentStream contentStream)
	{
		final boolean singlePass = com.dravomex.dynamicpdf.text.ContentStream.isSinglePass();
		
		// Mark the null glyph as used
		contentStream.getFlags()[0] = true;

		contentStream.padToFourBytes();

		// Read the glyf table position before writing 
		int currentPos = contentStream.getPosition();

		// Create a place to cache pointers to existing glyfs
		Hashtable glyphCache = new Hashtable();
		Object cachedPointer; 
		

		// Loop through each character
		for (int k = 0; k < contentStream.getFlags().length; k++)
		{
			// Is this character used
			if (contentStream.getFlags()[k] && locations[k] != locations[k + 1])
			{
				cachedPointer = glyphCache.get(glyphs[k]);
					
				if (cachedPointer != null)
				{
					contentStream.getGlyphOffsets()[k] = ((Integer) cachedPointer).intValue(); //Retrieve first written value here

					if (!singlePass)
					{
						continue;
					}
				}

				// Get the current position of the buffer and make it relative to the beginning of the glyf table
				int tempposition = contentStream.getPosition() - currentPos;
				contentStream.getGlyphOffsets()[k] = tempposition;

				// Add the glyph to the cache with the relative position as the payload
				glyphCache.put(glyphs[k], new Integer(tempposition));

				// Write the glyph data
				contentStream.writeBytesRange(super.getBytes(), glyphs[k].getOffset(), glyphs[k].getLength());
			}

			if (singlePass)
			{
				break;
			}
		}

		/*
		 * Determine the length of the glyf table
		 */
		contentStream.setLastOffset(contentStream.getPosition() - currentPos);

		/*
		 * Is the last glyph offset unset?
		 */
		if (contentStream.getGlyphOffsets()[contentStream.getGlyphOffsets().length - 1] < 0)
		{
			contentStream.getGlyphOffsets()[contentStream.getGlyphOffsets().length - 1] = contentStream.getLastOffset();
		}

		// Record the table's position and length in directory entry 7
		contentStream.writeEntry(7, currentPos, contentStream.getLastOffset());
	}

	/**
	 * Marks the components of every used composite glyph as used.
	 * 
	 * @param oldGlyphs flags of the glyphs in use
	 */
	public void setCompositeGlyphUsage(boolean[] oldGlyphs)
	{
		final boolean multiPass = com.dravomex.dynamicpdf.text.ContentStream.isMultiPass();
		
		for (int s = 0; s < compositeCount; s++)
		{
			/*
			 * Was this index referenced?
			 */
			if (oldGlyphs[compositeGlyphs[s]])
			{
				/*
				 * Mark the glyph as used
				 */
				glyphs[compositeGlyphs[s]].markUsed(oldGlyphs);
			}
			
			if (!multiPass)
			{
				break;
			}
		}
	}
}
