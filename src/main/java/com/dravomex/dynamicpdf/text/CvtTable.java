package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * The {@code cvt } table of a TrueType font, copied whole into an embedded font.
 */
class CvtTable extends CmapReader
{
    CvtTable( SeekableInput input, byte[] tableDirectory, int record )
    {
        super( input, tableDirectory, record );
    }

    /**
     * Copies the table into the font stream as its entry 3.
     */
    void writeTable( FontStreamWriter writer )
    {
        writer.pad();
        writer.writeEntryOffset( 3, getData().length );
        writer.append( getData() );
    }
}
