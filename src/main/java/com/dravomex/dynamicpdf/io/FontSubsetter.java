package com.dravomex.dynamicpdf.io;

/**
 * Keeps the glyphs of a font that a document uses, so that only those are embedded.
 */
public class FontSubsetter
{
	private boolean[] glyphsUsed;

	public FontSubsetter(int glyphCount)
	{
		glyphsUsed = new boolean[glyphCount];
		// the .notdef glyph is always kept
		if (glyphCount > 0)
		{
			glyphsUsed[0] = true;
		}
	}

	/**
	 * Records that the document uses a glyph.
	 */
	public void markGlyph(int glyph)
	{
		if (glyph >= 0 && glyph < glyphsUsed.length)
		{
			glyphsUsed[glyph] = true;
		}
	}

	/**
	 * Gets the glyphs used, one flag for each glyph of the font.
	 */
	public boolean[] getGlyphsUsed()
	{
		return glyphsUsed;
	}
}
