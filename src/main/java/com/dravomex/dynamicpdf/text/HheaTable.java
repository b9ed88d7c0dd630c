package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * The {@code hhea} table of an OpenType font: its ascender, descender and line
 * gap, in thousandths of the em, and the number of its horizontal metrics.
 */
public class HheaTable extends CmapReader
{
    private short ascender;
    private short descender;
    private short lineGap;
    private int numberOfHMetrics;

    HheaTable( int unitsPerEm, SeekableInput input, byte[] tableDirectory, int record )
    {
        super( input, tableDirectory, record );
        ascender = scale( readShort( 4 ), unitsPerEm );
        descender = scale( readShort( 6 ), unitsPerEm );
        lineGap = scale( readShort( 8 ), unitsPerEm );
        numberOfHMetrics = readUShort( 34 );
    }

    private static short scale( int value, int unitsPerEm )
    {
        return (short)Math.round( value * 1000F / unitsPerEm );
    }

    public short getAscender()
    {
        return ascender;
    }

    public short getDescender()
    {
        return descender;
    }

    public short getLineGap()
    {
        return lineGap;
    }

    public int getNumberOfHMetrics()
    {
        return numberOfHMetrics;
    }

    /**
     * Copies the table into the font stream as its entry 1.
     */
    void writeTable( FontStreamWriter writer )
    {
        writer.pad();
        writer.writeEntryOffset( 1, getData().length );
        writer.append( getData() );
    }
}
