package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.FontSubsetter;

/**
 * Encodes text for an OpenType font as two-byte glyph ids (Identity-H),
 * marking each glyph it writes as used in the font's subsetter.
 */
public class FontEncoder extends Encoder
{
    private char[] charToGlyph;
    private char[] glyphToChar;

    public FontEncoder()
    {
        super( false );
    }

    @Override
    public int getBytesPerChar()
    {
        return 2;
    }

    @Override
    public byte[] encode( FontSubsetter subsetter, char[] chars, int start, int len, boolean reverse )
    {
        byte[] result = new byte[len * 2];
        for( int i = 0; i < len; i++ )
        {
            char glyph = charToGlyph[reverse ? chars[start + len - 1 - i] : chars[start + i]];
            if( subsetter != null )
                subsetter.markGlyph( glyph );
            result[i * 2] = (byte)( glyph >> 8 );
            result[i * 2 + 1] = (byte)glyph;
        }
        return result;
    }

    void setCharToGlyph( char[] charToGlyph )
    {
        this.charToGlyph = charToGlyph;
    }

    void setGlyphToChar( char[] glyphToChar )
    {
        this.glyphToChar = glyphToChar;
    }

    /**
     * Returns the char that the font's cmap maps to the given glyph id.
     */
    public char getUnicodeValue( int glyph )
    {
        return glyph >= 0 && glyph < glyphToChar.length ? glyphToChar[glyph] : ' ';
    }
}
