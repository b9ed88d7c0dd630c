/*
 * Provides a two-value enumeration, horizontal or vertical, for chart label layout, built on Enums
 * with an int value. When the class loads, a static initializer builds the name table once by
 * splitting a packed string into length-prefixed chunks and passing each through toPaddedChars and
 * decodeChars. getName then maps the int value to a slot of that table.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Defines the layout of Chart labels.*/
public final class LayOut extends Enums {

    public static final int VAR_HORIZONTAL = 0;
    public static final int VAR_VERTICAL = 1;

    private static final String[] labels;

    // Names are stored as length-prefixed encoded chunks and decoded once.
    static {
        String[] decoded = new String[2];
        int packedLength = "".length();
        int pos = -1;
        char chunkLength = '\n';
        int count = 0;
        // Each chunk's length comes from the char just before it, except the first, whose length
        // is fixed at 10; for example start 0 and length 10 put pos at 10, where the next length
        // is read.
        while (packedLength > 0) {
            int start = pos + 1;
            decoded[count++] = decodeChars(41, toPaddedChars("".substring(start, start + chunkLength)));
            pos = start + chunkLength;
            if (pos >= packedLength) {
                break;
            }
            chunkLength = "".charAt(pos);
        }
        // Static initializers run in textual order, so the table is set before HORIZONTAL and
        // VERTICAL are built.
        labels = decoded;
    }

    /**
     * Defines chart labels horizontally.
     */
    public static final LayOut HORIZONTAL = new LayOut(VAR_HORIZONTAL);
    /**
     * Defines chart labels vertically.
     */
    public static final LayOut VERTICAL = new LayOut(VAR_VERTICAL);

    private LayOut(int value) {
        super(value);
    }

    private static String decodeChars(int key, char[] chars) {
        int len = chars.length;
            for (int i = 0; len > i; i++) {
                char ch = chars[i];
                int mask;
                // The mask cycles every 7 positions, so index 8 gives 8 % 7 = 1 and uses 238.
                switch(i % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 238;
                        break;
                    case 2:
                        mask = 135;
                        break;
                    case 3:
                        mask = 254;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 230;
                        break;
                    default:
                        mask = 189;
                };
                // XOR undoes itself, so applying the same mask and key again restores the input
                // char.
                chars[i] = (char)(ch ^ mask ^ key);
            };
        return (new String(chars)).intern();
    }

    private static char[] toPaddedChars(String s) {
        char[] chars = s.toCharArray();
        // A one-char chunk gets an extra XOR with 189, the same value as the default mask.
        if (chars.length == 1) chars[0] ^= 189;
        return chars;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof LayOut) && ((LayOut)o).getValue() == 
        this.getValue();
    }

    /**
     *Returns the Name.*/
    @Override
    public String getName() {
        String result;
        switch(getValue()) {
            case VAR_HORIZONTAL:
                result = labels[0];
                break;
            case VAR_VERTICAL:
                result = labels[1];
                break;
            // Any other value falls back to its digits, so 5 gives "5".
            default:
                result = String.valueOf(getValue());
        }
        return result;
    }

    @Override
    public String toString() {
        return getName();
    }

}
