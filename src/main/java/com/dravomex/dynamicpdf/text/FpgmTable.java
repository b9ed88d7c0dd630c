package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * The {@code fpgm} table of a TrueType font, copied whole into an embedded font.
 */
class FpgmTable extends CmapReader
{
    FpgmTable( SeekableInput input, byte[] tableDirectory, int record )
    {
        super( input, tableDirectory, record );
    }

    /**
     * Copies the table into the font stream as its entry 4.
     */
    void writeTable( FontStreamWriter writer )
    {
        writer.pad();
        writer.writeEntryOffset( 4, getData().length );
        writer.append( getData() );
    }
}
