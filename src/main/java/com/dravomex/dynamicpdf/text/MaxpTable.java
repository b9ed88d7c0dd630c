package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * The {@code maxp} table of an OpenType font: the number of its glyphs.
 */
public class MaxpTable extends CmapReader
{
    private int numGlyphs;

    MaxpTable( SeekableInput input, byte[] tableDirectory, int record )
    {
        super( input, tableDirectory, record );
        numGlyphs = readUShort( 4 );
    }

    public int getNumGlyphs()
    {
        return numGlyphs;
    }

    /**
     * Copies the table into the font stream as its entry 5.
     */
    void writeTable( FontStreamWriter writer )
    {
        writer.pad();
        writer.writeEntryOffset( 5, getData().length );
        writer.append( getData() );
    }
}
