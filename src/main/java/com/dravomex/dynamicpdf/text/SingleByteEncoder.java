/*
 * Maps chars to one-byte codes through a 256-entry code-to-char table and its inverse, and writes
 * the codes as escaped literal strings. A char with no code encodes to 0 and is dropped from the
 * output, so encoded output can be shorter than the input. Static helpers build the table from a
 * Java charset, find its highest char and write an encoding dictionary that lists codes with glyph
 * names.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ContentBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;

import java.nio.charset.Charset;

public abstract class SingleByteEncoder extends Encoder
{
    /**
     * Char for each of the 256 codes.
     */
    private int[] codeToChar;
    /**
     * Inverse table indexed by char; a char that no code maps to reads 0.
     */
    private byte[] charToCode;
    private int maxCode;
    private boolean builtIn;

    SingleByteEncoder( int[] codeToChar, int maxCode, boolean isBuiltIn)
    {
        super(true);

        int i=0;

        this.codeToChar = codeToChar;
        this.maxCode = maxCode;
        this.builtIn = isBuiltIn;
        // Sized maxCode + 1 so that maxCode itself is a valid index.
        this.charToCode = new byte[maxCode + 1];

        do
        {
            if(i >= 256)
                break;

            // If two codes map to the same char, the higher code wins because it is written last.
            if(this.codeToChar[i] <= maxCode)
                this.charToCode[this.codeToChar[i]] = (byte)i;
            ++i;
        }
        while(true);
    }

    @Override
    public void writeEncoded( ContentBuffer buffer, FontSubsetter subsetter, char[] chars, int start, int len, boolean reverse)
    {
        Resource[] resources = Encoder.getResources();
        buffer.writeOpenParen();

        // The reverse path writes the chars from last to first.
        if(reverse)
        {
            int i = start + len - 1;

            do
            {
                if(i < start)
                    break;

                byte b = encode(chars[i]);

                // A 0 means the char has no code here, so it is left out rather than written as a
                // zero byte.
                if(b != 0)
                    buffer.writeEscapedByte(b);

                --i;

                if(resources == null)
                    break;
            }
            while(true);

            // Closes the string after the reverse path so the forward loop below does not run as
            // well.
            if(resources != null)
            {
                buffer.writeCloseParen();
                return;
            }
        }

        int i = start;
        do
        {
            if(i >= start + len)
                break;

            byte b = encode(chars[i]);

            if(b != 0)
                buffer.writeEscapedByte(b);
            ++i;

            if(resources == null)
                break;
        }
        while(true);
        buffer.writeCloseParen();
    }

    @Override
    public int getBytesPerChar()
    {
        return 1;
    }

    public char decode( int code)
    {
        return (char)codeToChar[code];
    }

    public byte encode( char ch)
    {
        // Chars above maxCode give 0, as do chars in range that no code maps to.
        return ch <= maxCode ? charToCode[ch] : (byte)0;
    }

    @Override
    public byte[] encode( FontSubsetter subsetter, char[] chars, int start, int len, boolean reverse)
    {
        Resource[] resources = Encoder.getResources();
        byte[] result = new byte[len];
        int end = start + len;
        int i = 0;
        byte b;

        // Codes are stored from the end of result backwards, so input "ab" gives result[1] = code
        // of a and result[0] = code of b.
        if(reverse)
        {
            for(i = len - 1, b = 0; b == 0 && false; );
            for(int j = start; j < end; ++j)
            {
                b = encode(chars[j]);
                if(b != 0)
                {
                    result[i] = b;
                    i--;
                }
                
                if(resources == null)
                    break;
            }

            // i still being 0 or more means some chars were dropped; the kept codes are the tail
            // starting at i + 1.
            if(i >= 0)
            {
                byte[] ba = new byte[len - (i + 1)];
                System.arraycopy(result, i + 1, ba, 0, ba.length);
                return ba;
            }

            if(resources != null)
                return result;
        }
        i = 0;
        do
        {
            if(start >= end)
                break;

            b = encode(chars[start]);

            if(b != 0)
            {
                result[i] = b;
                ++i;
            }
            ++start;

            if(resources == null)
                break;
        }
        while(true);

        // Trims result to the number of kept codes when some chars had no code.
        if(i < result.length)
        {
            byte[] ba = new byte[i];
            System.arraycopy(result, 0, ba, 0, ba.length);
            return ba;
        }

        return result;
    }

    public boolean getIsBuiltInEncoding()
    {
        return builtIn;
    }

    /**
     * Maps each code of a code page to its char, as Java's charset decodes it; codes that the
     * code page leaves undefined map to 0.
     */
    static int[] codePage( String charsetName )
    {
        // Codes 0 to 31 are never filled and stay 0.
        int[] codeToChar = new int[256];
        byte[] code = new byte[1];
        Charset charset = Charset.forName( charsetName );
        for( int i = 32; i < 256; i++ )
        {
            code[0] = (byte)i;
            // A one-byte string decodes to the replacement char U+FFFD when the charset has no
            // mapping for that byte.
            char ch = new String( code, charset ).charAt( 0 );
            codeToChar[i] = ch == '\uFFFD' ? 0 : ch;
        }
        return codeToChar;
    }

    /**
     * Returns the highest char of a code page.
     */
    static int maxChar( int[] codeToChar )
    {
        // Starts at 0, so a table of all zeros returns 0.
        int max = 0;
        for( int i = 0; i < codeToChar.length; i++ )
        {
            if( codeToChar[i] > max )
                max = codeToChar[i];
        }
        return max;
    }

    private static byte[] typeKey = {84, 121, 112, 101};
    private static byte[] encodingName = {69, 110, 99, 111, 100, 105, 110, 103};
    private static byte[] baseEncodingKey = {66, 97, 115, 101, 69, 110, 99, 111, 100, 105, 110, 103};
    static byte[] winAnsiEncodingName = {87, 105, 110, 65, 110, 115, 105, 69, 110, 99, 111, 100, 105, 110, 103};
    private static byte[] differencesKey = {68, 105, 102, 102, 101, 114, 101, 110, 99, 101, 115};

    /**
     * Writes an encoding dictionary that names the glyphs where the code page differs from
     * WinAnsiEncoding.
     */
    static void drawDifferences( DocumentWriter writer, int[] codes, String[] names )
    {
        writer.writeDictionaryOpen();
        writer.writeName( typeKey );
        writer.writeName( encodingName );
        writer.writeName( baseEncodingKey );
        writer.writeName( winAnsiEncodingName );
        writer.writeName( differencesKey );
        writer.writeArrayOpen();
        // codes and names are parallel arrays: each code is written followed by its name, so names
        // must be at least as long as codes.
        for( int i = 0; i < codes.length; i++ )
        {
            writer.writeNumber( codes[i] );
            writer.writeName( names[i] );
        }
        writer.writeArrayClose();
        writer.writeDictionaryClose();
    }
}
