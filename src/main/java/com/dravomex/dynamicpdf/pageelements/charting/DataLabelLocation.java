package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Defines the type of location of data label in a series.
 * */ public final class DataLabelLocation extends Enums {

    public static final int VAR_BASE = 2;
    public static final int VAR_DEFAULT = 3;
    public static final int VAR_END = 0;
    public static final int VAR_MIDDLE = 1;

    private static final String[] labels;

    // Names are stored as length-prefixed encoded chunks and decoded once.
    static {
        String[] decoded = new String[4];
        int packedLength = "".length();
        char chunkLength = '\u0006';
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
        chunkLength = '\u0007';
        pos = -1;
        while (packedLength2 > 0) {
            int start = pos + 1;
            decoded[count++] = decodeChars(99, toPaddedChars("".substring(start, start + chunkLength)));
            pos = start + chunkLength;
            if (pos >= packedLength2) {
                break;
            }
            chunkLength = "".charAt(pos);
        }
        labels = decoded;
    }

    /**
     * Defines the location of data labels as END.
     */
    public static final DataLabelLocation END = new DataLabelLocation(VAR_END);
    /**
     * Defines the location of data labels as MIDDLE.
     */
    public static final DataLabelLocation MIDDLE = new DataLabelLocation(VAR_MIDDLE);
    /**
     * Defines the location of data labels as BASE.
     */
    public static final DataLabelLocation BASE = new DataLabelLocation(VAR_BASE);
    /**
     * Defines the location of data labels as DEFAULT.
     */
    public static final DataLabelLocation DEFAULT = new DataLabelLocation(VAR_DEFAULT);

    private DataLabelLocation(int value) {
        super(value);
    }

    private static String decodeChars(int key, char[] chars) {
        int len = chars.length;
            for (int i = 0; len > i; i++) {
                char ch = chars[i];
                int mask;
                switch(i % 7) {
                    case 0:
                        mask = 195;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 171;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 253;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 4;
                };
                chars[i] = (char)(ch ^ mask ^ key);
            };
        return (new String(chars)).intern();
    }

    private static char[] toPaddedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 4;
        return chars;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof DataLabelLocation) && ((DataLabelLocation)o).getValue() == 
        this.getValue();
    }

    /**
     *Returns the Name.*/
    @Override
    public String getName() {
        String result;
        switch(getValue()) {
            case VAR_MIDDLE:
                result = labels[0];
                break;
            case VAR_BASE:
                result = labels[1];
                break;
            case VAR_DEFAULT:
                result = labels[2];
                break;
            case VAR_END:
                result = labels[3];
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
