/*
 * Maps chars to single bytes in the Windows Central European code page and writes that page, for a
 * font dictionary, as the code positions whose glyph names differ from WinAnsiEncoding. The
 * code-to-char table is built from the windows-1250 charset when the class loads. CoreLatinFont
 * calls drawEncoding for fonts whose encoder is not a DefaultEncoder.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Encodes text in the Windows Central European (1250) code page, which the font's encoding dictionary
 * describes by its differences from WinAnsiEncoding.
 */
class CentralEuropeEncoder extends SingleByteEncoder
{
    /**
     * These are the code positions whose glyph differs from WinAnsiEncoding. Each code pairs with
     * the name at the same index in differenceNames, so both arrays must stay aligned.
     */
    private static final int[] differenceCodes = {
        140, 141, 143, 156, 157, 159, 161, 162, 163, 165, 170, 175, 178, 179, 185, 186, 188, 189,
        190, 191, 192, 195, 197, 198, 200, 202, 204, 207, 208, 209, 210, 213, 216, 217, 219, 222,
        224, 227, 229, 230, 232, 234, 236, 239, 240, 241, 242, 245, 248, 249, 251, 254, 255
    };
    private static final String[] differenceNames = {
        "Sacute", "Tcaron", "Zacute", "sacute", "tcaron", "zacute", "caron", "breve", "Lslash",
        "Aogonek", "Scedilla", "Zdotaccent", "ogonek", "lslash", "aogonek", "scedilla", "Lcaron",
        "hungarumlaut", "lcaron", "zdotaccent", "Racute", "Abreve", "Lacute", "Cacute", "Ccaron",
        "Eogonek", "Ecaron", "Dcaron", "Dcroat", "Nacute", "Ncaron", "Ohungarumlaut", "Rcaron",
        "Uring", "Uhungarumlaut", "Tcommaaccent", "racute", "abreve", "lacute", "cacute", "ccaron",
        "eogonek", "ecaron", "dcaron", "dcroat", "nacute", "ncaron", "ohungarumlaut", "rcaron",
        "uring", "uhungarumlaut", "tcommaaccent", "dotaccent"
    };

    private static final int[] codeToChar = codePage( "windows-1250" );

    CentralEuropeEncoder()
    {
        super( codeToChar, maxChar( codeToChar ), false );
    }

    @Override
    public void drawEncoding( DocumentWriter writer )
    {
        drawDifferences( writer, differenceCodes, differenceNames );
    }
}
