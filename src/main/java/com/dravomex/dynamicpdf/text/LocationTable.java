package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * The {@code loca} table of a TrueType font: the offset of each glyph in the
 * {@code glyf} table, written into a ContentStream.
 */
public abstract class LocationTable extends FontTable
{
    private int[] glyphLocations;

    LocationTable( int count, SeekableInput input, byte[] tableDirectory, int record )
    {
        super( input, tableDirectory, record );
        glyphLocations = new int[count];
    }

    int[] getGlyphLocations()
    {
        return glyphLocations;
    }

    /**
     * Writes the table with the offsets of the glyphs that the stream keeps.
     */
    public abstract void draw( ContentStream stream );
}
