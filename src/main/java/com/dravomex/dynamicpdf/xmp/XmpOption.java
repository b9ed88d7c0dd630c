package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

final class XmpOption extends Enums
{
    private static final String[] names;
    static final int ZERO_INDEX = 0;
    static final int ONE_INDEX = 1;
    static final int TWO_INDEX = 2;
    static final XmpOption ZERO;
    static final XmpOption ONE;
    static final XmpOption TWO;
    
    private XmpOption(final int n) {
        super(n);
    }
    
    @Override
    public boolean equals(final Object o) {
        return o instanceof XmpOption && ((XmpOption)o).getValue() == this.getValue();
    }
    
    @Override
    public String getName() {
        switch (this.getValue()) {
            case 0: {
                return XmpOption.names[2];
            }
            case 1: {
                return XmpOption.names[1];
            }
            case 2: {
                return XmpOption.names[0];
            }
            default: {
                return String.valueOf(this.getValue());
            }
        }
    }
    
    @Override
    public String toString() {
        return this.getName();
    }
    
    private static char[] toCharArray(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= ';';
        }
        return charArray;
    }
    
    private static String decode(final int key, final char[] array) {
        for (int length = array.length, i = 0; length > i; ++i) {
            final char c = array[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 180;
                    break;
                case 2:
                    mask = 242;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 138;
                    break;
                default:
                    mask = 59;
                    break;
            }
            array[i] = (char)(mask ^ key ^ c);
        }
        return new String(array).intern();
    }
    
    static {
        final String[] strings = new String[3];
        final int length = "".length();
        int offset = -1;
        char segmentLength = '\u000b';
        int index = 0;
        while (length > 0) {
            final int start = offset + 1;
            strings[index++] = decode(151, toCharArray("".substring(start, start + segmentLength)));
            offset = start + segmentLength;
            if (offset >= length) {
                break;
            }
            segmentLength = "".charAt(offset);
        }
        names = strings;
        ZERO = new XmpOption(0);
        ONE = new XmpOption(1);
        TWO = new XmpOption(2);
    }
}
