package com.dravomex.dynamicpdf.text;

/**
 * Passes each code from 0 to 255 through unchanged, for fonts that are drawn
 * with their own built-in encoding (Symbol, ZapfDingbats).
 */
class DefaultEncoder extends SingleByteEncoder
{
    private static final int[] codeToChar = new int[256];

    static
    {
        for( int i = 0; i < codeToChar.length; i++ )
            codeToChar[i] = i;
    }

    DefaultEncoder()
    {
        super( codeToChar, 255, true );
    }
}
