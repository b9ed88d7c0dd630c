package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Encodes text in the ISO 8859-15 (Latin-9) code page, which the font's encoding dictionary
 * describes by its differences from WinAnsiEncoding.
 */
class Latin9Encoder extends SingleByteEncoder
{
    private static final int[] differenceCodes = {
        164, 166, 168, 180, 184, 188, 189, 190
    };
    private static final String[] differenceNames = {
        "Euro", "Scaron", "scaron", "Zcaron", "zcaron", "OE", "oe", "Ydieresis"
    };

    private static final int[] codeToChar = codePage( "ISO-8859-15" );

    Latin9Encoder()
    {
        super( codeToChar, maxChar( codeToChar ), false );
    }

    @Override
    public void drawEncoding( DocumentWriter writer )
    {
        drawDifferences( writer, differenceCodes, differenceNames );
    }
}
