package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public class DateTimeType extends Enums {

    public static final int VAR_DAY = 2;
    public static final int VAR_HOUR = 3;
    public static final int VAR_MINUTE = 4;
    public static final int VAR_MONTH = 1;
    public static final int VAR_SECOND = 5;
    public static final int VAR_UNDEFINED = 6;
    public static final int VAR_YEAR = 0;

    private static final String[] labels;

    // Names are stored as length-prefixed encoded chunks and decoded once.
    static {
        String[] decoded = new String[7];
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        int count = 0;
        while (packedLength > 0) {
            int start = pos + 1;
            decoded[count++] = decodeChars(233, toPaddedChars("".substring(start, start + chunkLength)));
            pos = start + chunkLength;
            if (pos >= packedLength) {
                break;
            }
            chunkLength = "".charAt(pos);
        }
        int packedLength2 = "".length();
        chunkLength = '\u0004';
        pos = -1;
        while (packedLength2 > 0) {
            int start = pos + 1;
            decoded[count++] = decodeChars(225, toPaddedChars("".substring(start, start + chunkLength)));
            pos = start + chunkLength;
            if (pos >= packedLength2) {
                break;
            }
            chunkLength = "".charAt(pos);
        }
        labels = decoded;
    }

    /**
     * Defines Year.*/
    public static final DateTimeType YEAR = new DateTimeType(VAR_YEAR);
    /**
     * Defines Month.*/
    public static final DateTimeType MONTH = new DateTimeType(VAR_MONTH);
    /**
     * Defines Day.*/
    public static final DateTimeType DAY = new DateTimeType(VAR_DAY);
    /**
     * Defines Hour.*/
    public static final DateTimeType HOUR = new DateTimeType(VAR_HOUR);
    /**
     * Defines Minute.*/
    public static final DateTimeType MINUTE = new DateTimeType(VAR_MINUTE);
    /**
     * Defines Second.*/
    public static final DateTimeType SECOND = new DateTimeType(VAR_SECOND);
    /**
     * Defines Undefined.*/
    public static final DateTimeType UNDEFINED = new DateTimeType(VAR_UNDEFINED);

    private DateTimeType(int value) {
        super(value);
    }

    private static String decodeChars(int key, char[] chars) {
        int len = chars.length;
                for (int i = 0; len > i; i++) {
                    char ch = chars[i];
                    int mask;
                    switch(i % 7) {
                        case 0:
                            mask = 203;
                            break;
                        case 1:
                            mask = 27;
                            break;
                        case 2:
                            mask = 247;
                            break;
                        case 3:
                            mask = 74;
                            break;
                        case 4:
                            mask = 62;
                            break;
                        case 5:
                            mask = 7;
                            break;
                        default:
                            mask = 210;
                    };
                    chars[i] = (char)(ch ^ mask ^ key);
                };
        return (new String(chars)).intern();
    }

    private static char[] toPaddedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 210;
        return chars;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof DateTimeType) && ((DateTimeType)o).getValue() == 
        this.getValue();
    }

    /**
     *Returns the Name.*/
    @Override
    public String getName() {
        String result;
        switch(getValue()) {
            case VAR_YEAR:
                result = labels[1];
                break;
            case VAR_MONTH:
                result = labels[4];
                break;
            case VAR_HOUR:
                result = labels[5];
                break;
            case VAR_MINUTE:
                result = labels[0];
                break;
            case VAR_DAY:
                result = labels[2];
                break;
            case VAR_UNDEFINED:
                result = labels[6];
                break;
            case VAR_SECOND:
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
