/*
 * Defines three data label placements as a typed enumeration over integer codes from Enums. A
 * static block fills the display-name table by splitting an encoded, length-prefixed text and
 * decoding each piece. getName maps each code to a slot in that table, toString returns getName,
 * and equals compares codes only.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * <summary>
 * Provides Scalar Data Label positions.
 * </summary>
 */

public class ScalarDataLabelPosition extends Enums
{
    private static final String[] names;

    private ScalarDataLabelPosition(int value)
    {
        super(value);
    }
    /**
     * Compile-time constants, so the switch in getName can use them as case labels.
     */
    static final int insideValue = 0, outsideValue = 1, outsideWithConnectorsValue = 2;


    public static final ScalarDataLabelPosition INSIDE = new ScalarDataLabelPosition(ScalarDataLabelPosition.insideValue);
    public static final ScalarDataLabelPosition OUTSIDE = new ScalarDataLabelPosition(ScalarDataLabelPosition.outsideValue);
    public static final ScalarDataLabelPosition OutsideWithConnectors = new ScalarDataLabelPosition(ScalarDataLabelPosition.outsideWithConnectorsValue);


    static {
        String __text = "";
        int __textLength = __text.length();
        names = new String[3];
        int i = 0;
        int j = -1;
        // The first entry has a fixed length of 6. After it, j points at the length character of
        // the next entry.
        int m = 6;
        while (__textLength > 0) {
            // each entry is preceded by a character holding its length
            String name = decode( 7, toChars( __text.substring(j + 1, j + 1 + m)));
            names[i++] = name;
            // Moves past the entry and its length character, and stops once the end of the text is
            // reached.
            if ((j += m + 1) >= __textLength)  break;
            m = __text.charAt(j);
        }
    }

    /**
     * XORs each character with a key picked by its position modulo 7 and then with the key
     * argument, in place, and returns the interned string.
     */
    private static String decode(int key, char[] chars) {
        int i, j=chars.length;
        char c,oc;
        for(i=0; j>i; i++) {
            c = chars[i];
            oc = 0;
            switch(i%7) {
                case 0:oc = 68;
                    break;
                case 1:oc = 171;
                    break;
                case 2:oc = 190;
                    break;
                case 3:oc = 245;
                    break;
                case 4:oc = 181;
                    break;
                case 5:oc = 45;
                    break;
                default:oc = 57;
            }
            c ^= oc;
            c^= key;
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // A one-character input gets an extra XOR with 57 before decoding.
        if (chars.length == 1) {
            chars[0] ^= 57;
        }
        return chars;
    }

    public boolean equals(Object o)
    {
        // Two instances are equal when their codes match, whatever the object identity.
        if (o instanceof ScalarDataLabelPosition ) {
            return ((ScalarDataLabelPosition ) o).getValue() == getValue();
        }
        return false;
    }

    public String getName()
    {
        // OUTSIDE reads slot 2 and OutsideWithConnectors reads slot 1, so the slot order differs
        // from the code order. Any other code falls back to its number as text.
        switch (this.getValue()) {
            case ScalarDataLabelPosition.insideValue:
                return names[0];
            case ScalarDataLabelPosition.outsideValue:
                return names[2];
            case ScalarDataLabelPosition.outsideWithConnectorsValue:
                return names[1];
            default:
                return String.valueOf(this.getValue());
        }
    }

    public String toString()
    {
        return getName();
    }


}
