package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * This enum represents the encoding type that is automatically detected or explicitly set for a <b>DataMatrix</b> object.
 */

public final class DataMatrixEncodingType extends Enums
{

    /**
     * Automatically determined encodation which represents most cases.
     */
    public static final int VAR_AUTO = 0;
    /**
     * Automatically determined encodation which is more complex than Auto, but which can produce a smaller matrix.
     */
    public static final int VAR_AUTOASCII = 1;
    /**
     * ASCII encodation.
     */
    public static final int VAR_ASCII = 2;
    /**
     * Extended ASCII encodation.
     */
    public static final int VAR_EXTENDEDASCII = 3;
    /**
     * Speed optimized ASCII encodation.
     */
    public static final int VAR_DOUBLEDIGIT = 4;
    /**
     * C40 encodation.
     */
    public static final int VAR_C40 = 5;
    /**
     * Text Mode encodation.
     */
    public static final int VAR_TEXT = 6;
    /**
     * ANSI X12 encodation.
     */
    public static final int VAR_ANSIX12 = 7;
    /**
     * EDIFACT encodation.
     */
    public static final int VAR_EDIFACT = 8;
    /**
     * Base256 encodation.
     */
    public static final int VAR_BASE256 = 9;

    private static final String[] names;

    // Each packed block holds length-prefixed encoded chunks; the first chunk length is given here.
    static
    {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 7;
        int start = 0;
        while (start + chunkLength <= packedLength)
        {
            decoded[count++] = decipherString(0x32, toCharsForDecrypt(packed.substring(start, start + chunkLength)));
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
        chunkLength = 3;
        start = 0;
        while (start + chunkLength <= packedLength)
        {
            decoded[count++] = decipherString(0x30, toCharsForDecrypt(packed.substring(start, start + chunkLength)));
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
     * Automatically determined encodation which represents most cases.
     */

    public static final DataMatrixEncodingType AUTO = new DataMatrixEncodingType(VAR_AUTO);
    /**
     * Automatically determined encodation which is more complex than Auto, but which can produce a smaller matrix.
     */

    public static final DataMatrixEncodingType AUTOASCII = new DataMatrixEncodingType(VAR_AUTOASCII);
    /**
     * ASCII encodation.
     */

    public static final DataMatrixEncodingType ASCII = new DataMatrixEncodingType(VAR_ASCII);
    /**
     * Extended ASCII encodation.
     */

    public static final DataMatrixEncodingType EXTENDEDASCII = new DataMatrixEncodingType(VAR_EXTENDEDASCII);
    /**
     * Speed optimized ASCII encodation.
     */

    public static final DataMatrixEncodingType DOUBLEDIGIT = new DataMatrixEncodingType(VAR_DOUBLEDIGIT);
    /**
     * C40 encodation.
     */

    public static final DataMatrixEncodingType C40 = new DataMatrixEncodingType(VAR_C40);
    /**
     * Text Mode encodation.
     */

    public static final DataMatrixEncodingType TEXT = new DataMatrixEncodingType(VAR_TEXT);
    /**
     * ANSI X12 encodation.
     */

    public static final DataMatrixEncodingType ANSIX12 = new DataMatrixEncodingType(VAR_ANSIX12);
    /**
     * EDIFACT encodation.
     */

    public static final DataMatrixEncodingType EDIFACT = new DataMatrixEncodingType(VAR_EDIFACT);
    /**
     * Base256 encodation.
     */

    public static final DataMatrixEncodingType BASE256 = new DataMatrixEncodingType(VAR_BASE256);

    // Constructors

    private DataMatrixEncodingType( int value)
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
                byteKey = 248;
            }
            else
            if (targetLeftIndex % 7 == 1)
            {
                byteKey = 21;
            }
            else
            if (targetLeftIndex % 7 == 2)
            {
                byteKey = 135;
            }
            else
            if (targetLeftIndex % 7 == 3)
            {
                byteKey = 109;
            }
            else
            if (targetLeftIndex % 7 == 4)
            {
                byteKey = 119;
            }
            else
            if (targetLeftIndex % 7 == 5)
            {
                byteKey = 120;
            }
            else
            if (targetLeftIndex % 7 == 6)
            {
                byteKey = 122;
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
            target[0] ^= 0x7A;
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
        return (obj instanceof DataMatrixEncodingType) && ((DataMatrixEncodingType)obj).getValue() == getValue();
    }

    /**
     * Returns the text representation of the <b>DataMatrixEncodingType</b> enumeration value.
     * @return Text representation of this <b>DataMatrixEncodingType</b>.
     */

    @Override
    public String getName()
    {
        String strReturnValue;
        switch (getValue())
        {
            case VAR_AUTO:
                strReturnValue = names[9];
                break;

            case VAR_AUTOASCII:
                strReturnValue = names[7];
                break;

            case VAR_ASCII:
                strReturnValue = names[3];
                break;

            case VAR_EXTENDEDASCII:
                strReturnValue = names[2];
                break;

            case VAR_DOUBLEDIGIT:
                strReturnValue = names[4];
                break;

            case VAR_C40:
                strReturnValue = names[8];
                break;

            case VAR_TEXT:
                strReturnValue = names[1];
                break;

            case VAR_ANSIX12:
                strReturnValue = names[6];
                break;

            case VAR_EDIFACT:
                strReturnValue = names[5];
                break;

            case VAR_BASE256:
                strReturnValue = names[0];
                break;

            default:
                strReturnValue = String.valueOf(getValue());
                break;

        }
        return strReturnValue;
    }

    /**
     * Returns a string that represents the current <b>DataMatrixEncodingType</b> object.
     * @return Text representation of this <b>DataMatrixEncodingType</b>.
     */

    @Override
    public String toString()
    {
        return getName();
    }
}
