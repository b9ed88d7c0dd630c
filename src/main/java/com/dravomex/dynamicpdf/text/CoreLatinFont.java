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

    // The chars that the Helvetica and Times faces have glyphs for, in ascending order.
    static final char[] latinChars = {
        32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54,
        55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77,
        78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100,
        101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118,
        119, 120, 121, 122, 123, 124, 125, 126, 160, 161, 162, 163, 164, 165, 166, 167, 168, 169,
        170, 171, 172, 173, 174, 175, 176, 177, 178, 179, 180, 181, 182, 183, 184, 185, 186, 187,
        188, 189, 190, 191, 192, 193, 194, 195, 196, 197, 198, 199, 200, 201, 202, 203, 204, 205,
        206, 207, 208, 209, 210, 211, 212, 213, 214, 215, 216, 217, 218, 219, 220, 221, 222, 223,
        224, 225, 226, 227, 228, 229, 230, 231, 232, 233, 234, 235, 236, 237, 238, 239, 240, 241,
        242, 243, 244, 245, 246, 247, 248, 249, 250, 251, 252, 253, 254, 255, 256, 257, 258, 259,
        260, 261, 262, 263, 268, 269, 270, 271, 272, 273, 274, 275, 278, 279, 280, 281, 282, 283,
        286, 287, 290, 291, 298, 299, 302, 303, 304, 305, 310, 311, 313, 314, 315, 316, 317, 318,
        321, 322, 323, 324, 325, 326, 327, 328, 332, 333, 336, 337, 338, 339, 340, 341, 342, 343,
        344, 345, 346, 347, 350, 351, 352, 353, 354, 355, 356, 357, 362, 363, 366, 367, 368, 369,
        370, 371, 376, 377, 378, 379, 380, 381, 382, 402, 536, 537, 710, 711, 728, 729, 730, 731,
        732, 733, 8211, 8212, 8216, 8217, 8218, 8220, 8221, 8222, 8224, 8225, 8226, 8230, 8240,
        8249, 8250, 8260, 8364, 8482, 8706, 8710, 8721, 8722, 8730, 8800, 8804, 8805, 9674, 63171,
        64257, 64258
    };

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
