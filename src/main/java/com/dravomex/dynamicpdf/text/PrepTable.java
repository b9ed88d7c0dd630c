package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * The {@code prep} table of a TrueType font, copied whole into an embedded font.
 */
class PrepTable extends CmapReader
{
    PrepTable( SeekableInput input, byte[] tableDirectory, int record )
    {
        super( input, tableDirectory, record );
    }

    /**
     * Copies the table into the font stream as its entry 6.
     */
    void writeTable( FontStreamWriter writer )
    {
        writer.pad();
        writer.writeEntryOffset( 6, getData().length );
        writer.append( getData() );
    }
}
