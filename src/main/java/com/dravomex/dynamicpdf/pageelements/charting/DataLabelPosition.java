package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Defines the position of data label in a series.*/
public final class DataLabelPosition extends Enums {

    public static final int VAR_ABOVE = 2;
    public static final int VAR_AUTO = 5;
    public static final int VAR_BELOW = 3;
    public static final int VAR_CENTER = 4;
    public static final int VAR_LEFT = 0;
    public static final int VAR_RIGHT = 1;

    private static final String[] labels;

    // Names are stored as length-prefixed encoded chunks and decoded once.
    static {
        String[] decoded = new String[6];
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int count = 0;
        while (packedLength > 0) {
            int start = pos + 1;
            decoded[count++] = decodeChars(243, toPaddedChars("".substring(start, start + chunkLength)));
            pos = start + chunkLength;
            if (pos >= packedLength) {
                break;
            }
            chunkLength = "".charAt(pos);
        }
        int packedLength2 = "".length();
        chunkLength = '\u0006';
        pos = -1;
        while (packedLength2 > 0) {
            int start = pos + 1;
            decoded[count++] = decodeChars(243, toPaddedChars("".substring(start, start + chunkLength)));
            pos = start + chunkLength;
            if (pos >= packedLength2) {
                break;
            }
            chunkLength = "".charAt(pos);
        }
        labels = decoded;
    }

    /**
     * Defines data label position as ABOVE. 
     */
    public static final DataLabelPosition ABOVE = new DataLabelPosition(VAR_ABOVE);
    /**
     * Defines data label position as AUTO.
     */
    public static final DataLabelPosition AUTO = new DataLabelPosition(VAR_AUTO);
    /**
     * Defines data label position as BELOW.
     */
    public static final DataLabelPosition BELOW = new DataLabelPosition(VAR_BELOW);
    /**
     * Defines data label position as CENTER.
     */
    public static final DataLabelPosition CENTER = new DataLabelPosition(VAR_CENTER);
    /**
     * Defines data label position as LEFT.
     */
    public static final DataLabelPosition LEFT = new DataLabelPosition(VAR_LEFT);
    /**
     * Defines data label position as RIGHT.
     */
    public static final DataLabelPosition RIGHT = new DataLabelPosition(VAR_RIGHT);

    private DataLabelPosition(int value) {
        super(value);
    }

    private static String decodeChars(int key, char[] chars) {
        int len = chars.length;
            for (int i = 0; len > i; i++) {
                char ch = chars[i];
                int mask;
                switch(i % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 171;
                        break;
                    case 3:
                        mask = 195;
                        break;
                    case 4:
                        mask = 232;
                        break;
                    case 5:
                        mask = 239;
                        break;
                    default:
                        mask = 180;
                };
                chars[i] = (char)(ch ^ mask ^ key);
            };
        return (new String(chars)).intern();
    }

    private static char[] toPaddedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 180;
        return chars;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof DataLabelPosition) && ((DataLabelPosition)o).getValue() == 
        this.getValue();
    }

    /**
     *Returns the Name.*/
    @Override
    public String getName() {
        String result;
        switch(getValue()) {
            case VAR_ABOVE:
                result = labels[3];
                break;
            case VAR_AUTO:
                result = labels[0];
                break;
            case VAR_BELOW:
                result = labels[5];
                break;
            case VAR_CENTER:
                result = labels[4];
                break;
            case VAR_LEFT:
                result = labels[1];
                break;
            case VAR_RIGHT:
                result = labels[2];
                break;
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
