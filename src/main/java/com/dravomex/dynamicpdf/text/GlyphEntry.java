package com.dravomex.dynamicpdf.text;

class GlyphEntry
{
	private int glyphIndex;
	private GlyfTable2 glyfTable;
	private short componentCount = 0;
	private int offset;
	private int length;
	private short numberOfContours;
	private char[] components;

	/**
	 * Construct a new instance
	 * 
	 * @param glyfTable the table holding the glyph data
	 * @param glyphIndex the index of the glyph
	 * @param offset the offset of the glyph in the table
	 */
	GlyphEntry(GlyfTable2 glyfTable, char glyphIndex, int offset)
	{
		this.glyfTable = glyfTable;

		this.glyphIndex = glyphIndex;

		final boolean singlePass = com.dravomex.dynamicpdf.text.ContentStream.isSinglePass();
		
		this.offset = offset;

		this.numberOfContours = (short) glyfTable.readUnsignedShort(offset);

		/*
		 * Skip the contour count and bounding box
		 */
		int seek = 10;

		/*
		 * Follow composite glyph references
		 */
		if (isComposite())
		{
			components = new char[2];

			int flags;

			/*
			 * Loop through the references
			 */
			do
			{
				/*
				 * Read the glyph flags
				 */
				flags = glyfTable.readUnsignedShort(offset + seek);

				/*
				 * Add the glyph index
				 */
				addComponent((char) glyfTable.readUnsignedShort(offset + seek + 2));

				/*
				 * See if the transformation data is two words
				 */
				if ((flags & 0x1) == 0x1)
				{
					/*
					 * Skip 8 bytes
					 */
					seek += 8;

					if (singlePass)
					{
						seek += 6;
					}
				}
				else
				{
					/*
					 * Skip 6 bytes
					 */
					seek += 6;
				}

				/*
				 * See if there is a scale factor
				 */
				if ((flags & 0x8) == 0x8)
				{
					/*
					 * Skip 2 bytes
					 */
					seek += 2;

					if (!singlePass)
					{
						continue;
					}
				}

				/*
				 * See if there is an x and y scale factor
				 */
				if ((flags & 0x40) == 0x40)
				{
					/*
					 * Skip 4 bytes
					 */
					seek += 4;

					if (!singlePass)
					{
						continue;
					}
				}

				/*
				 * See if there is a 2x2 transformation matrix
				 */
				if ((flags & 0x80) == 0x80)
				{
					/*
					 * Skip 8 bytes
					 */
					seek += 8;
				}

				/*
				 * Check for more components
				 */
			} while ((flags & 0x20) == 0x20);
		}
	}

	private void addComponent(char value)
	{
		if (componentCount >= components.length)
		{
			char[] newComponents = new char[components.length * 2];

			/*
			 * Copy the new components to the larger array
			 */
			System.arraycopy(this.components, 0, newComponents, 0, components.length);

			/*
			 * Replace the old array
			 */
			this.components = newComponents;
		}

		/*
		 * Add the glyph index to the components
		 */
		components[componentCount++] = value;
	}

	/**
	 * Sets the length from the offset of the following glyph.
	 * 
	 * @param value the offset of the following glyph
	 */
	void setLength(int value)
	{
		length = value - offset;
	}

	/**
	 * Mark a used glyph
	 */
	void markUsed(boolean[] usedGlyphs)
	{
		final boolean singlePass = com.dravomex.dynamicpdf.text.ContentStream.isSinglePass();
		
		GlyphEntry entry;

		GlyphEntry[] glyphs = glyfTable.getGlyphs();

		/*
		 * Loop through all the components
		 */
		for (int k = 0; k < componentCount; k++)
		{
			/*
			 * Only follow components that exist and are not yet marked
			 */
			if (components[k] < glyphs.length && components[k] < usedGlyphs.length && !usedGlyphs[components[k]])
			{
				/*
				 * Get the component glyph entry
				 */
				entry = glyphs[components[k]];

				/*
				 * Mark this glyph as used
				 */
				usedGlyphs[components[k]] = true;

				/*
				 * Recurse into the sub-glyph
				 */
				if (entry != null)
				{
					entry.markUsed(usedGlyphs);
				}
			}
			
			if (singlePass)
			{
				break;
			}
		}
	}

	final boolean isComposite()
	{
		return this.numberOfContours < 0;
	}

	final int getGlyphIndex()
	{
		return this.glyphIndex;
	}

	final int getOffset()
	{
		return this.offset;
	}

	final int getLength()
	{
		return this.length;
	}
}
