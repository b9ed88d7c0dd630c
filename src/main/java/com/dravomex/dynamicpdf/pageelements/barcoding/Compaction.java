package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * This enum defines the compaction mode used for encoding a <code>PDF417</code> bar code.
 */

public final class Compaction extends Enums
{

    static final int BYTE_VALUE = 0x0000;
    static final int TEXT_VALUE = 0x0001;
    static final int NUMERIC_VALUE = 0x0002;
    static final int AUTOMATIC_VALUE = 0x0003;

    private static final String[] names;

    // Each packed block holds length-prefixed encoded chunks; the first chunk length is given here.
    static
    {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 4;
        int start = 0;
        while (start + chunkLength <= packedLength)
        {
            decoded[count++] = decipherString(0x01, toCharsForDecrypt(packed.substring(start, start + chunkLength)));
            int next = start + chunkLength;
            if (next >= packedLength)
            {
                break;
            }
            chunkLength = packed.charAt(next);
            start = next + 1;
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = 9;
        start = 0;
        while (start + chunkLength <= packedLength)
        {
            decoded[count++] = decipherString(0x85, toCharsForDecrypt(packed.substring(start, start + chunkLength)));
            int next = start + chunkLength;
            if (next >= packedLength)
            {
                break;
            }
            chunkLength = packed.charAt(next);
            start = next + 1;
        }
        names = decoded;
    }

    /**
     * Byte mode. Optimized for byte-data such as binary data.
     */

    public static final Compaction BYTE = new Compaction(BYTE_VALUE);
    /**
     * Text mode. Optimized for text data and is the recommended mode for most <code>PDF417</code> applications.
     */

    public static final Compaction TEXT = new Compaction(TEXT_VALUE);
    /**
     * Numeric mode. Optimized for numeric data.
     */

    public static final Compaction NUMERIC = new Compaction(NUMERIC_VALUE);
    /**
     * Automatic mode. Automatically determines the mode most appropriate for the data.
     */

    public static final Compaction AUTOMATIC = new Compaction(AUTOMATIC_VALUE);

    // Constructors

    Compaction( int value)
    {
        super(value);
    }

    private static String decipherString(int key, char[] target)
    {
        int byteKey = (key & 255);
        int targetLeftIndex = 0;
        int targetLength = target.length;
        while (targetLength > targetLeftIndex)
        {
            char targetByte = target[targetLeftIndex];
            if (targetLeftIndex % 7 == 0)
            {
                byteKey = 33;
            }
            else
            if (targetLeftIndex % 7 == 1)
            {
                byteKey = 48;
            }
            else
            if (targetLeftIndex % 7 == 2)
            {
                byteKey = 152;
            }
            else
            if (targetLeftIndex % 7 == 3)
            {
                byteKey = 3;
            }
            else
            if (targetLeftIndex % 7 == 4)
            {
                byteKey = 137;
            }
            else
            if (targetLeftIndex % 7 == 5)
            {
                byteKey = 159;
            }
            else
            if (targetLeftIndex % 7 == 6)
            {
                byteKey = 144;
            }
            targetByte ^= byteKey ^ key;
            target[targetLeftIndex] = targetByte;
            targetLeftIndex += 1;
        }
        return (new String(target)).intern();
    }

    /**
     * Returns character array (char[]) which represents target string in correct format for decryption process.
     * @param source String to be converted.
     * @return Correct form for target element.
     */

    private static char[] toCharsForDecrypt(String source)
    {
        char[] target = source.toCharArray();
        if (target.length < 2)
        {
            target[0] ^= 0x90;
        }
        return target;
    }

    /**
     * Determines if the specified <b>Object</b> is equal to the current Object.
     * @return A value indicating whether the specified <b>Object</b> and the current <b>Object</b> are equal to each other.
     */

    @Override
    public boolean equals(Object obj)
    {
        return (obj instanceof Compaction) && ((Compaction)obj).getValue() == getValue();
    }

    /**
     * Returns the text representation of the <b>Compaction</b> enumeration value.
     * @return Text representation of this <b>Compaction</b>.
     */

    @Override
    public String getName()
    {
        String strReturnValue;
        switch (getValue())
        {
            case BYTE_VALUE:
                strReturnValue = names[0];
                break;

            case TEXT_VALUE:
                strReturnValue = names[3];
                break;

            case NUMERIC_VALUE:
                strReturnValue = names[1];
                break;

            case AUTOMATIC_VALUE:
                strReturnValue = names[2];
                break;

            default:
                strReturnValue = String.valueOf(getValue());
                break;

        }
        return strReturnValue;
    }

    /**
     * Returns a string that represents the current <b>Compaction</b> object.
     * @return Text representation of this <b>Compaction</b>.
     */

    @Override
    public String toString()
    {
        return getName();
    }
}
