package com.dravomex.dynamicpdf;

public class Duplex extends Enums {
    public static final int VAR_NONE = 1;
    public static final int VAR_SIMPLEX = 2;
    public static final int VAR_DUPLEXFLIPSHORTEDGE = 3;
    public static final int VAR_DUPLEXFLIPLONGEDGE = 4;

    // Unpacks the display names from two length-prefixed string tables.
    static {
        String[] parts = new String[4];
        int index = 0;
        int length = "".length();
        char marker = '\u0004';
        int position = -1;

        while (length > 0) {
            int start = position + 1;
            String result = decode(121, toChars("".substring(start, start + marker)));
            parts[index++] = result;
            position = start + marker;
            if (position >= length) {
                break;
            }
            marker = "".charAt(position);
        }

        length = "".length();
        marker = '\u0007';
        position = -1;

        while (length > 0) {
            int start = position + 1;
            String result = decode(254, toChars("".substring(start, start + marker)));
            parts[index++] = result;
            position = start + marker;
            if (position >= length) {
                break;
            }
            marker = "".charAt(position);
        }

        names = parts;
        NONE = new Duplex(1);
        SIMPLEX = new Duplex(2);
        DUPLEXFLIPSHORTEDGE = new Duplex(3);
        DUPLEXFLIPLONGEDGE = new Duplex(4);
    }
    
    private Duplex(int value) {
        super(value);
    }

    private static String decode(int mask, char[] chars) {
        int size = chars.length;

        for (int a = 0; a < size; a++) {
            char current = chars[a];
            int key;
            switch (a % 7) {
                case 0:
                    key = 236;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 151;
                    break;
                case 4:
                    key = 171;
                    break;
                case 5:
                    key = 142;
                    break;
                default:
                    key = 141;
                    break;
            }

            chars[a] = (char)(key ^ mask ^ current);
        }

        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x8d;
        }
        return chars;
    }

    @Override
    public boolean equals(Object compare) {
        return compare instanceof Duplex && ((Duplex)compare).getValue() == this.getValue();
    }

    @Override
    public String getName() {
        switch (this.getValue()) {
            case 1:
                return names[0];
            case 2:
                return names[2];
            case 3:
                return names[1];
            case 4:
                return names[3];
            default:
                return String.valueOf(this.getValue());
        }
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public static final Duplex NONE;
    public static final Duplex SIMPLEX;
    public static final Duplex DUPLEXFLIPSHORTEDGE;
    public static final Duplex DUPLEXFLIPLONGEDGE;
    private static final String[] names;
}
