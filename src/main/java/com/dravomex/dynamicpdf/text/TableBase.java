package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * The {@code loca} table of a TrueType font with short offsets.
 */
public abstract class TableBase extends LocationTable
{
    TableBase( int count, SeekableInput input, byte[] tableDirectory, int record )
    {
        super( count, input, tableDirectory, record );
    }
}
