package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * The {@code PCLT} table of a TrueType font: its cap height, in thousandths of
 * the em.
 */
class Os2Metrics extends CmapReader
{
    private short capHeight;

    Os2Metrics( int unitsPerEm, SeekableInput input, byte[] tableDirectory, int record )
    {
        super( input, tableDirectory, record );
        capHeight = (short)Math.round( readUShort( 16 ) * 1000F / unitsPerEm );
    }

    short getCapHeight()
    {
        return capHeight;
    }
}
