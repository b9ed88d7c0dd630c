/*
 * Decompresses a flate-compressed cross-reference stream one row at a time for the base decoder.
 * The constructor gives one Inflater the compressed byte range and sizes a buffer to exactly one
 * entry, using a data start of zero. The base class reads each entry by calling readData, which
 * inflates the next row into that same buffer. Rows must therefore be used in order, and each call
 * overwrites the array returned by the call before.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

class FlateXrefStreamDecoder extends XrefStreamDecoder
{
    private Inflater inflater;
    private byte[] unpackedData;

    FlateXrefStreamDecoder(byte[] data, int start, int length,
            int totalEntries, PdfArray indexes, PdfArray widths)
    {
        super(totalEntries, indexes, widths, 0);
        // One entry wide: for example, widths [1 2 1] give a 4-byte buffer that every row reuses.
        unpackedData = new byte[super.getEntrySize()];
        inflater = new Inflater();
        inflater.setInput(data, start, length);
    }

    @Override
    protected byte[] readData()
    {
        try
        {
            // The Inflater keeps its position between calls, so each call continues where the
            // previous row ended.
            inflater.inflate(unpackedData, 0, unpackedData.length);
        }
        catch (DataFormatException e)
        {
            // A corrupt flate stream is rethrown as GeneratorException, with the exception text
            // appended to the message.
            throw new GeneratorException(errorMessage + e);
        }
        return unpackedData;
    }

    /**
     * Each character is XORed with the mask and with a key picked by its index modulo 7, and the
     * result is interned.
     */
    private static String decodeString(int mask, char[] chars)
    {
        for (int i = 0, j = chars.length; j > i; i++)
        {
            char c = chars[i];
            int k;
            switch (i % 7)
            {
                case 0:
                    k = 60;
                    break;
                case 1:
                    k = 187;
                    break;
                case 2:
                    k = 145;
                    break;
                case 3:
                    k = 156;
                    break;
                case 4:
                    k = 250;
                    break;
                case 5:
                    k = 159;
                    break;
                default:
                    k = 233;
            }
            chars[i] = (char) (k ^ mask ^ c);
        }
        return (new String(chars)).intern();
    }

    /**
     * Only a one-character input gets an extra XOR with 233 before decoding.
     */
    private static char[] toCharArray(String s)
    {
        char[] c = s.toCharArray();
        if (c.length == 1)
            c[0] = (char) ((int) c[0] ^ 233);
        return c;
    }

    private static final String errorMessage =
            decodeString(9, toCharArray(""));
}
