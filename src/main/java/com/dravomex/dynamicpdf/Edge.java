package com.dravomex.dynamicpdf;

public final class Edge extends Enums {
    private Edge(int value) {
        super(value);
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            char current = chars[i];
            int marker;
            switch (i % 7) {
                case 0:
                    marker = 90;
                    break;
                case 1:
                    marker = 253;
                    break;
                case 2:
                    marker = 154;
                    break;
                case 3:
                    marker = 147;
                    break;
                case 4:
                    marker = 120;
                    break;
                case 5:
                    marker = 236;
                    break;
                default:
                    marker = 108;
                    break;
            }

            chars[i] = (char)(marker ^ key ^ current);
        }

        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    @Override
    public boolean equals(Object compare) {
        return compare instanceof Edge && ((Edge)compare).getValue() == this.getValue();
    }

    @Override
    public String getName() {
        switch (this.getValue()) {
            case 0:
                return names[2];
            case 1:
                return names[1];
            case 2:
                return names[3];
            case 3:
                return names[0];
            default:
                return String.valueOf(this.getValue());
        }
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public static final Edge TOP;
    public static final Edge BOTTOM;
    public static final Edge LEFT;
    public static final Edge RIGHT;
    public static final int VAR_TOP = 0;
    public static final int VAR_BOTTOM = 1;
    public static final int VAR_LEFT = 2;
    public static final int VAR_RIGHT = 3;
    private static final String[] names;

    // Unpacks the display names from two length-prefixed string tables.
    static {
        String[] decoded = new String[4];
        int index = 0;
        int count = "".length();
        char size = '\u0005';
        int pos = -1;

        while (count > 0) {
            int start = pos + 1;
            String result = decode(121, toChars("".substring(start, start + size)));
            decoded[index++] = result;
            pos = start + size;
            if (pos >= count) {
                break;
            }
            size = "".charAt(pos);
        }

        count = "".length();
        size = '\u0003';
        pos = -1;

        while (count > 0) {
            int start = pos + 1;
            String result = decode(119, toChars("".substring(start, start + size)));
            decoded[index++] = result;
            pos = start + size;
            if (pos >= count) {
                break;
            }
            size = "".charAt(pos);
        }

        names = decoded;
        TOP = new Edge(0);
        BOTTOM = new Edge(1);
        LEFT = new Edge(2);
        RIGHT = new Edge(3);
    }
}
