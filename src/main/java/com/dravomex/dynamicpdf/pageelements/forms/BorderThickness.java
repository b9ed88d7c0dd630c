package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Defines the thickness of the border line for a form field.
 */
public final class BorderThickness extends Enums
{
    private static final String[] names;
    public static final BorderThickness THIN = new BorderThickness(1);
    public static final int VAR_THIN = 1;
    public static final BorderThickness MEDIUM = new BorderThickness(2);
    public static final int VAR_MEDIUM = 2;
    public static final BorderThickness THICK = new BorderThickness(3);
    public static final int VAR_THICK = 3;

    public boolean equals(Object object)
    {
        if(!(object instanceof BorderThickness)) return false;
        if(((BorderThickness) object).getValue() == getValue()) return true;
        return false;
    }

    private BorderThickness(int value)
    {
        super(value);
    }

    /**
     * Returns the name of this enumeration element.
     *
     * @return String Name of this enumeration element.
     */
    public String getName()
    {
        switch (getValue())
        {
            case 1:
                return names[1];
            case 2:
                return names[2];
            case 3:
                return names[0];
            default:
                return String.valueOf(getValue());
        }
    }

    /**
     * Returns an enumeration element as a string.
     *
     * @return String Enumeration element as a string.
     */
    public String toString()
    {
        return getName();
    }

    static
    {
        String[] decoded = new String[3];
        int index = 0;
        int length = "".length();
        int start = -1;
        char chunkLength = '\u0005';

        // each chunk is prefixed by its length
        while (length > 0)
        {
            int offset = start + 1;
            String text = decodeString(84,
                    toChars(""
                    .substring(offset, offset + chunkLength)));
            decoded[index++] = text;
            start = chunkLength + offset;

            if (start >= length)
            {
                break;
            }

            chunkLength = "".charAt(start);
        }

        names = decoded;
    }

    private static String decodeString(int key, char[] chars)
    {
        int length = chars.length;

        for (int position = 0; length > position; ++position)
        {
            char current = chars[position];
            int mask;
            switch (position % 7)
            {
                case 0:
                    mask = 176;
                    break;
                case 1:
                    mask = 213;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 192;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 215;
                    break;
                default:
                    mask = 150;
            }

            chars[position] = (char)(mask ^ key ^ current);
        }

        return (new String(chars)).intern();
    }

    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x96;
        }

        return chars;
    }
}
