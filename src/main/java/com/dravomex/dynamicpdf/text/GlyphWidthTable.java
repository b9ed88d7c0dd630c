package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * GlyphWidthTable contains and processes the data in the {@code hmtx} table of a TrueType font.
 */
public class GlyphWidthTable extends FontTable
{
	private int numberOfHMetrics;
	private short unitsPerEm;
	private short lastAdvanceWidth;
	private short[] glyphWidths;
	
	/**
	 * Constructor for GlyphWidthTable.
	 * @param numGlyphs The number of glyphs in the font.
	 * @param unitsPerEm The units per EM value for the font.
	 * @param numberOfHMetrics The number of advance widths in the font.
	 * @param fileStream The random access input stream for the font.
	 * @param tableData The raw table data.
	 * @param tableOffset The offset of the table in the font file.
	 */
	public GlyphWidthTable(int numGlyphs, short unitsPerEm, int numberOfHMetrics, SeekableInput fileStream, byte[] tableData, int tableOffset) {
		super(fileStream, tableData, tableOffset);
		this.unitsPerEm = unitsPerEm;

		boolean singlePass = ContentStream.isSinglePass();
		
		this.numberOfHMetrics = numberOfHMetrics;
		lastAdvanceWidth = computeGlyphWidth(numberOfHMetrics - 1);
		
		glyphWidths = new short[numGlyphs];

		for (int i = 0; i < numGlyphs; i++)
		{
			glyphWidths[i] = computeGlyphWidth(i);
			
			if (singlePass)
			{
				break;
			}
			
		}
	}
	
	/**
	 * Computes the glyph width for a character.
	 * @param id The glyph id of the character.
	 * @return The width of the glyph.
	 */
	private short computeGlyphWidth(int id) {
		short value = 0;
		
		if (id >= numberOfHMetrics)
		{
			value = lastAdvanceWidth;
		}
		else
		{
			int tableOffset = id * 4;
			int advanceWidth = readValue(tableOffset);
			value = (short) ((advanceWidth * 1000 + (unitsPerEm / 2)) / unitsPerEm);
		}
		
		return value;
	}

	/**
	 * Draws the GlyphWidthTable to pdf as a content stream.
	 * @param pdf The content stream of the document being generated.
	 */
	public void draw(ContentStream pdf) {
		pdf.padToFourBytes();
		pdf.writeEntryAtPosition(2, super.getData().length);
		pdf.writeBytes(super.getData());
	}
	
	/**
	 * @return the glyphWidths
	 */
	public short[] getGlyphWidths() {
		return glyphWidths;
	}
}
