package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.FontSubsetter;

/**
 * Encodes each char as its two-byte UCS-2 code, high byte first, for the
 * CID fonts whose CMaps take Unicode codes.
 */
class UnicodeEncoder extends Encoder
{
    UnicodeEncoder()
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
            char ch = reverse ? chars[start + len - 1 - i] : chars[start + i];
            result[i * 2] = (byte)( ch >> 8 );
            result[i * 2 + 1] = (byte)ch;
        }
        return result;
    }
}
