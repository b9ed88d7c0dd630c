package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Encodes text in the Windows Turkish (1254) code page, which the font's encoding dictionary
 * describes by its differences from WinAnsiEncoding.
 */
class TurkishEncoder extends SingleByteEncoder
{
    private static final int[] differenceCodes = {
        208, 221, 222, 240, 253, 254
    };
    private static final String[] differenceNames = {
        "Gbreve", "Idotaccent", "Scedilla", "gbreve", "dotlessi", "scedilla"
    };

    private static final int[] codeToChar = codePage( "windows-1254" );

    TurkishEncoder()
    {
        super( codeToChar, maxChar( codeToChar ), false );
    }

    @Override
    public void drawEncoding( DocumentWriter writer )
    {
        drawDifferences( writer, differenceCodes, differenceNames );
    }
}
