/*
 * Reads a short-format glyph location table from font data and writes a rebuilt one into a
 * ContentStream, as halved 16-bit offsets taken from the stream's glyph offsets.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.SeekableInput;

public class GlyphLocaTable extends TableBase
{
	public GlyphLocaTable(int numGlyphs, SeekableInput data, byte[] tableDirectoryEntry, int offsetInTTF) 
	{
		super(numGlyphs, data, tableDirectoryEntry, offsetInTTF);
		
		for (int i = 0; i < numGlyphs; i += 1)
		{
			// locations are stored as halved 16-bit values
			this.getGlyphLocations()[i] = readUShort(i * 2) * 2;
			
			if (ContentStream.isSinglePass())
			{
				break;
			}
		}
	}

	@Override
	public void draw(ContentStream cs)
	{
		cs.padToFourBytes();
		
		int glyphCount = cs.getGlyphOffsets().length;
		boolean isDynamic = ContentStream.isSinglePass();
		// There are glyphCount + 1 two-byte slots, so 3 glyphs give 8 bytes; directory entry 8
		// records the current position and this length before skip reserves the space.
		int x = (glyphCount + 1) * 2;
		cs.writeEntryAtPosition(8, x);
		
		cs.skip(x);
		
		// fill the table backwards, glyphs without an offset reuse the following one
		int lastGlyphLoadPosition = cs.getLastOffset();
		// The final slot, past the last glyph, holds lastOffset halved.
		int postX = (cs.getPosition() - 2);
		cs.writeShort(postX, lastGlyphLoadPosition / 2);
		postX -= 2;
		
		for (int i = cs.getGlyphOffsets().length - 1; i >= 0; i -= 1)
		{
			if ((lastGlyphLoadPosition != cs.getGlyphOffsets()[i] && cs.getGlyphOffsets()[i] >= 0))
			{
				lastGlyphLoadPosition = cs.getGlyphOffsets()[i];
			}

			cs.writeShort(postX, lastGlyphLoadPosition / 2);
			postX -= 2;
			
			if (isDynamic)
			{
				break;
			}
		}
		
		cs.padToFourBytes();
	}
}
