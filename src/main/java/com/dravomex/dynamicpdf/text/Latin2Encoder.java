/*
 * Maps ISO 8859-2 codes to chars through the table that codePage builds for that charset. When the
 * font's encoding is drawn, the encoding dictionary lists each code of differenceCodes with the
 * glyph name at the same index of differenceNames.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Encodes text in the ISO 8859-2 (Latin-2) code page, which the font's encoding dictionary
 * describes by its differences from WinAnsiEncoding.
 */
class Latin2Encoder extends SingleByteEncoder
{
    /**
     * Must stay the same length and order as differenceNames, 57 entries each; code 161 pairs with
     * Aogonek and 255 with dotaccent.
     */
    private static final int[] differenceCodes = {
        161, 162, 163, 165, 166, 169, 170, 171, 172, 174, 175, 177, 178, 179, 181, 182, 183, 185,
        186, 187, 188, 189, 190, 191, 192, 195, 197, 198, 200, 202, 204, 207, 208, 209, 210, 213,
        216, 217, 219, 222, 224, 227, 229, 230, 232, 234, 236, 239, 240, 241, 242, 245, 248, 249,
        251, 254, 255
    };
    private static final String[] differenceNames = {
        "Aogonek", "breve", "Lslash", "Lcaron", "Sacute", "Scaron", "Scedilla", "Tcaron", "Zacute",
        "Zcaron", "Zdotaccent", "aogonek", "ogonek", "lslash", "lcaron", "sacute", "caron",
        "scaron", "scedilla", "tcaron", "zacute", "hungarumlaut", "zcaron", "zdotaccent", "Racute",
        "Abreve", "Lacute", "Cacute", "Ccaron", "Eogonek", "Ecaron", "Dcaron", "Dcroat", "Nacute",
        "Ncaron", "Ohungarumlaut", "Rcaron", "Uring", "Uhungarumlaut", "Tcommaaccent", "racute",
        "abreve", "lacute", "cacute", "ccaron", "eogonek", "ecaron", "dcaron", "dcroat", "nacute",
        "ncaron", "ohungarumlaut", "rcaron", "uring", "uhungarumlaut", "tcommaaccent", "dotaccent"
    };

    private static final int[] codeToChar = codePage( "ISO-8859-2" );

    Latin2Encoder()
    {
        // The char limit is the largest value in the code table, found by maxChar rather than
        // fixed.
        super( codeToChar, maxChar( codeToChar ), false );
    }

    @Override
    public void drawEncoding( DocumentWriter writer )
    {
        // Writes only the listed codes, so any code not in differenceCodes keeps its
        // WinAnsiEncoding glyph.
        drawDifferences( writer, differenceCodes, differenceNames );
    }
}
