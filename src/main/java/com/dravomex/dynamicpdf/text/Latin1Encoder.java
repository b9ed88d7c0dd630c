package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Encodes text in the Windows Latin-1 code page (1252), which PDF names
 * WinAnsiEncoding.
 */
class Latin1Encoder extends SingleByteEncoder
{
    private static final int[] codeToChar = codePage( "windows-1252" );

    Latin1Encoder()
    {
        super( codeToChar, maxChar( codeToChar ), true );
    }

    @Override
    public void drawEncoding( DocumentWriter writer )
    {
        writer.writeName( winAnsiEncodingName );
    }
}
