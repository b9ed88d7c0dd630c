package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * The base of the core fonts, the standard Type 1 fonts that every PDF viewer
 * holds: they are named, never embedded, and measured with their metrics.
 */
public abstract class CoreLatinFont extends TextFont
{
    private static byte[] type1Name = {84, 121, 112, 101, 49};

    private final String name;
    private final SingleByteEncoder encoder;
    private final int fixedWidth;
    private final char[] glyphChars;
    private final short[] glyphWidths;
    private final short ascender;
    private final short descender;
    private final short lineGap;

    /**
     * Creates a fixed pitch core font.
     * @param fixedWidth the width of every glyph.
     * @param encoder the encoder of the font's text.
     * @param uid the unique id of the font with this encoder.
     * @param name the name of the font.
     * @param ascender the ascender of the font.
     * @param descender the descender of the font.
     * @param lineGap the gap between lines of the font.
     */
    CoreLatinFont( int fixedWidth, SingleByteEncoder encoder, long uid, String name, short ascender,
                   short descender, short lineGap )
    {
        this( fixedWidth, null, null, encoder, uid, name, ascender, descender, lineGap );
    }

    /**
     * Creates a core font with a width for each glyph.
     * @param glyphChars the chars that the font has glyphs for, in ascending order.
     * @param glyphWidths the width of each of those glyphs.
     */
    CoreLatinFont( char[] glyphChars, short[] glyphWidths, SingleByteEncoder encoder, long uid, String name,
                   short ascender, short descender, short lineGap )
    {
        this( 0, glyphChars, glyphWidths, encoder, uid, name, ascender, descender, lineGap );
    }

    private CoreLatinFont( int fixedWidth, char[] glyphChars, short[] glyphWidths, SingleByteEncoder encoder,
                           long uid, String name, short ascender, short descender, short lineGap )
    {
        super( encoder, uid );
        this.fixedWidth = fixedWidth;
        this.glyphChars = glyphChars;
        this.glyphWidths = glyphWidths;
        this.encoder = encoder;
        this.name = name;
        this.ascender = ascender;
        this.descender = descender;
        this.lineGap = lineGap;
    }

    /**
     * Returns the unique id of a font with the given encoder, made once for each encoder.
     */
    static long uidFor( Hashtable uidCache, SingleByteEncoder encoder )
    {
        Long uid = (Long)uidCache.get( encoder );
        if( uid == null )
        {
            uid = new Long( Resource.newUid() );
            uidCache.put( encoder, uid );
        }
        return uid.longValue();
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public short getAscender()
    {
        return ascender;
    }

    @Override
    public short getDescender()
    {
        return descender;
    }

    @Override
    public short getLineGap()
    {
        return lineGap;
    }

    /**
     * Returns the width of the char's glyph in thousandths of the font size, 0 when the font has
     * no glyph for it.
     */
    @Override
    public int getGlyphWidth( char c )
    {
        if( glyphWidths == null )
            return fixedWidth;
        int i = Arrays.binarySearch( glyphChars, c );
        return i < 0 ? 0 : glyphWidths[i];
    }

    @Override
    public LineBreaker getLineBreaker()
    {
        return LineBreaker.getLatin();
    }

    @Override
    public int getRequiredPdfObjects()
    {
        return 1;
    }

    /**
     * Writes the font dictionary: the font is named, and its encoding is written unless the font
     * keeps its built-in one.
     */
    @Override
    public void draw( DocumentWriter writer )
    {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName( text_Type );
        writer.writeName( text_Font );
        writer.writeName( text_SubType );
        writer.writeName( type1Name );
        writer.writeName( text_BaseFont );
        writer.writeName( name );
        if( !( encoder instanceof DefaultEncoder ) )
        {
            writer.writeName( text_Encoding );
            encoder.drawEncoding( writer );
        }
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }
}
