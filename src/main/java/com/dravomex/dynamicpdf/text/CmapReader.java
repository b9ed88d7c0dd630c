package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * A table of an OpenType font that the font program reads and writes.
 */
public class CmapReader extends FontTable
{
    CmapReader( SeekableInput input, byte[] tableDirectory, int record )
    {
        super( input, tableDirectory, record );
    }
}
