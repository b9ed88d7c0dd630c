package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

/**
 * The base of the fonts that text is drawn with from their own metrics or font program: the
 * core fonts, Type 1 fonts and OpenType fonts.
 */
public abstract class TextFont extends Font
{
    protected TextFont( Encoder encoder )
    {
        super( encoder );
    }

    protected TextFont( Encoder encoder, long uid )
    {
        super( encoder, uid );
    }
}
