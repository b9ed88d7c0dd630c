package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * The {@code post} table of an OpenType font: its italic angle and underline,
 * the underline in thousandths of the em.
 */
public class PostTable extends CmapReader
{
    private float italicAngle;
    private short underlinePosition;
    private short underlineThickness;

    PostTable( SeekableInput input, byte[] tableDirectory, int record, int unitsPerEm )
    {
        super( input, tableDirectory, record );
        italicAngle = readInt( 4 ) / 65536F;
        underlinePosition = (short)Math.round( readShort( 8 ) * 1000F / unitsPerEm );
        underlineThickness = (short)Math.round( readShort( 10 ) * 1000F / unitsPerEm );
    }

    public float getItalicAngle()
    {
        return italicAngle;
    }

    public short getUnderlinePosition()
    {
        return underlinePosition;
    }

    public short getUnderlineThickness()
    {
        return underlineThickness;
    }
}
