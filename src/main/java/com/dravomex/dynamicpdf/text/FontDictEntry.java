package com.dravomex.dynamicpdf.text;

/**
 * A range of a CFF FDSelect of format 3: its first glyph and the index of the
 * font DICT that its glyphs use.
 */
class FontDictEntry
{
    private int first;
    private byte fontDict;

    FontDictEntry( int first, byte fontDict )
    {
        this.first = first;
        this.fontDict = fontDict;
    }

    int getFirst()
    {
        return first;
    }

    int getFirstGlyph()
    {
        return first;
    }

    byte getFontDict()
    {
        return fontDict;
    }

    byte getFontDictIndex()
    {
        return fontDict;
    }

    void setFontDict( byte fontDict )
    {
        this.fontDict = fontDict;
    }
}
