/*
 * Maps chars to single bytes in the Windows Baltic code page and writes that page, for a font
 * dictionary, as the code positions whose glyph names differ from WinAnsiEncoding. The
 * code-to-char table is built from the windows-1257 charset when the class loads. drawEncoding
 * writes the difference list, and CoreLatinFont calls it for any font whose encoder is not a
 * DefaultEncoder.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Encodes text in the Windows Baltic (1257) code page, which the font's encoding dictionary
 * describes by its differences from WinAnsiEncoding.
 */
class BalticEncoder extends SingleByteEncoder
{
    /**
     * These are the code positions whose glyph differs from WinAnsiEncoding. Each code is paired
     * with the name at the same index in differenceNames, so both arrays must keep the same length
     * and order.
     */
    private static final int[] differenceCodes = {
        141, 142, 143, 157, 158, 168, 170, 175, 184, 186, 191, 192, 193, 194, 195, 198, 199, 200,
        202, 203, 204, 205, 206, 207, 208, 209, 210, 212, 216, 217, 218, 219, 221, 222, 224, 225,
        226, 227, 230, 231, 232, 234, 235, 236, 237, 238, 239, 240, 241, 242, 244, 248, 249, 250,
        251, 253, 254, 255
    };
    private static final String[] differenceNames = {
        "dieresis", "caron", "cedilla", "macron", "ogonek", "Oslash", "Rcommaaccent", "AE",
        "oslash", "rcommaaccent", "ae", "Aogonek", "Iogonek", "Amacron", "Cacute", "Eogonek",
        "Emacron", "Ccaron", "Zacute", "Edotaccent", "Gcommaaccent", "Kcommaaccent", "Imacron",
        "Lcommaaccent", "Scaron", "Nacute", "Ncommaaccent", "Omacron", "Uogonek", "Lslash",
        "Sacute", "Umacron", "Zdotaccent", "Zcaron", "aogonek", "iogonek", "amacron", "cacute",
        "eogonek", "emacron", "ccaron", "zacute", "edotaccent", "gcommaaccent", "kcommaaccent",
        "imacron", "lcommaaccent", "scaron", "nacute", "ncommaaccent", "omacron", "uogonek",
        "lslash", "sacute", "umacron", "zdotaccent", "zcaron", "dotaccent"
    };

    private static final int[] codeToChar = codePage( "windows-1257" );

    BalticEncoder()
    {
        super( codeToChar, maxChar( codeToChar ), false );
    }

    @Override
    public void drawEncoding( DocumentWriter writer )
    {
        drawDifferences( writer, differenceCodes, differenceNames );
    }
}
