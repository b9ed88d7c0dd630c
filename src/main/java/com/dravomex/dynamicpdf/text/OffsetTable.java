package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * The {@code loca} table of a TrueType font: the offset of each glyph in the
 * {@code glyf} table, with one more offset that ends the last glyph.
 */
abstract class OffsetTable extends CmapReader
{
    private int[] locations;

    OffsetTable( int entryCount, SeekableInput input, byte[] tableDirectory, int record )
    {
        super( input, tableDirectory, record );
        locations = new int[entryCount];
    }

    int[] getLocations()
    {
        return locations;
    }

    /**
     * Writes the table into the font stream, with the offsets of the glyphs kept when the font is
     * subset.
     */
    abstract void writeLocations( FontStreamWriter writer, boolean isMultiPass );
}
