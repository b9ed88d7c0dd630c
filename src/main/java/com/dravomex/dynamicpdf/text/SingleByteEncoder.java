package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ContentBuffer;
import com.dravomex.dynamicpdf.io.FontSubsetter;

public abstract class SingleByteEncoder extends Encoder
{
    private int[] codeToChar;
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
        this.charToCode = new byte[maxCode + 1];

        do
        {
            if(i >= 256)
                break;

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

        if(reverse)
        {
            int i = start + len - 1;

            do
            {
                if(i < start)
                    break;

                byte b = encode(chars[i]);

                if(b != 0)
                    buffer.writeEscapedByte(b);

                --i;

                if(resources == null)
                    break;
            }
            while(true);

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
}
