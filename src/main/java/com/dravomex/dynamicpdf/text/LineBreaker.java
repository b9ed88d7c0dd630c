package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

/**
 * Breaks a text into lines that fit a width, measured with the font's widths.
 * Each font names the line breaker that suits its script.
 */
public abstract class LineBreaker
{
    private static LineBreaker latin = null;
    private static LineBreaker universal = null;

    LineBreaker()
    {
    }

    /**
     * Gets the line breaker for Latin text: lines break at spaces and after hyphens.
     */
    public static LineBreaker getLatin()
    {
        if( latin == null )
        {
            latin = new LatinLineBreaker();
        }
        return latin;
    }

    /**
     * Gets the line breaker for text of any script: lines also break between ideographs and
     * keep punctuation with the chars it belongs to.
     */
    public static LineBreaker getUniversal()
    {
        if( universal == null )
        {
            universal = new UniversalLineBreaker();
        }
        return universal;
    }

    /**
     * Gets the default line breaker, the Latin one.
     */
    public static LineBreaker getDefault()
    {
        return getLatin();
    }

    /**
     * Breaks the given chars of a text into lines.
     * @param text the text.
     * @param start the index of the first char.
     * @param length the number of chars.
     * @param width the width of the lines.
     * @param height the height the lines may fill.
     * @param font the font that measures the chars.
     * @param fontSize the size of the font.
     */
    public abstract TextLineList getLines( char[] text, int start, int length, float width, float height,
                                           Font font, float fontSize );

    /**
     * Breaks the text of another list again, with this breaker.
     */
    public abstract TextLineList getLines( TextLineList lines );

    /**
     * Breaks the text of another list into lines that take the font's kerning into account.
     */
    public TextLineList getKernedLines( TextLineList lines )
    {
        return new AlignedTextLines( lines );
    }

    /**
     * Breaks text at spaces and after hyphens.
     */
    private static class LatinLineBreaker extends LineBreaker
    {
        @Override
        public TextLineList getLines( char[] text, int start, int length, float width, float height,
                                      Font font, float fontSize )
        {
            return new LatinTextLineList( text, start, length, width, height, font, fontSize );
        }

        @Override
        public TextLineList getLines( TextLineList lines )
        {
            return new LatinTextLineList( lines );
        }
    }

    /**
     * Breaks text of any script.
     */
    private static class UniversalLineBreaker extends LineBreaker
    {
        @Override
        public TextLineList getLines( char[] text, int start, int length, float width, float height,
                                      Font font, float fontSize )
        {
            return new UniversalTextLineList( text, start, length, width, height, font, fontSize );
        }

        @Override
        public TextLineList getLines( TextLineList lines )
        {
            return new UniversalTextLineList( lines );
        }
    }
}
