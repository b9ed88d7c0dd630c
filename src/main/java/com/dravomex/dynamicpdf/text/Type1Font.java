package com.dravomex.dynamicpdf.text;

/**
 * The base of the fonts whose program is a Type 1 font file; its parsers read
 * the file's bytes through charCode.
 */
public abstract class Type1Font extends TextFont
{
    protected Type1Font( Encoder encoder )
    {
        super( encoder );
    }

    /**
     * Returns the char code of a byte of the font's file, from 0 to 255.
     */
    static int charCode( Type1Font font, byte b )
    {
        return b & 0xFF;
    }
}
