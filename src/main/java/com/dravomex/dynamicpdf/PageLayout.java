package com.dravomex.dynamicpdf;

public class PageLayout extends Enums {

    public static final int VAR_SINGLE_PAGE = 0;
    public static final int VAR_ONE_COLUMN = 1;
    public static final int VAR_TWO_COLUMN_LEFT = 2;
    public static final int VAR_TWO_COLUMN_RIGHT = 3;
    public static final int VAR_TWO_PAGE_LEFT = 4;
    public static final int VAR_TWO_PAGE_RIGHT = 5;
    private static final String[] names;
    public static final PageLayout SINGLE_PAGE;
    public static final PageLayout ONE_COLUMN;
    public static final PageLayout TWO_COLUMN_LEFT;
    public static final PageLayout TWO_COLUMN_RIGHT;
    public static final PageLayout TWO_PAGE_LEFT;
    public static final PageLayout TWO_PAGE_RIGHT;

    private PageLayout(int i) {
        super(i);
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 146;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 216;
                    break;
                case 5:
                    mask = 214;
                    break;
                default:
                    mask = 209;
                    break;
            }
            chars[i] = (char) (mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }

    // Single-character strings get an extra XOR with the last mask value.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0xd1;
        }
        return cs;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PageLayout && ((PageLayout) obj).getValue() == getValue();
    }

    @Override
    public String getName() {
        String s;
        switch (getValue()) {
            case VAR_SINGLE_PAGE:
                s = names[3];
                break;
            case VAR_ONE_COLUMN:
                s = names[2];
                break;
            case VAR_TWO_COLUMN_LEFT:
                s = names[0];
                break;
            case VAR_TWO_COLUMN_RIGHT:
                s = names[5];
                break;
            case VAR_TWO_PAGE_LEFT:
                s = names[4];
                break;
            case VAR_TWO_PAGE_RIGHT:
                s = names[1];
                break;
            default:
                s = String.valueOf(getValue());
                break;
        }
        return s;
    }

    @Override
    public String toString() {
        return getName();
    }

    static {
        int data2 = -1;
        String[] tmp = new String[6];
        int lastIndex = ""
                .length();
        char chunkLength = '\r';
        int data = -1;
        int index = 0;
        int offset = 0;
        while (lastIndex > 0) {
            int start = data + 1;
            String val = decode(31,
                    toChars(""
                    .substring(start, start + chunkLength)));
            offset = index + 1;
            tmp[index] = val;
            data = chunkLength + start;
            if (data >= lastIndex) {
                break;
            }
            chunkLength = ""
                    .charAt(data);
            index = offset;
        }
        int lastIndex2 = ""
                .length();
        char chunkLength2 = '\u000b';
        while (lastIndex2 > 0) {
            data2++;
            String val = decode(36,
                    toChars(""
                    .substring(data2, data2 + chunkLength2)));
            int next = offset + 1;
            tmp[offset] = val;
            data2 += chunkLength2;
            if (data2 >= lastIndex2) {
                break;
            }
            chunkLength2 = ""
                    .charAt(data2);
            offset = next;
        }
        names = tmp;

        SINGLE_PAGE = new PageLayout(VAR_SINGLE_PAGE);
        ONE_COLUMN = new PageLayout(VAR_ONE_COLUMN);
        TWO_COLUMN_LEFT = new PageLayout(VAR_TWO_COLUMN_LEFT);
        TWO_COLUMN_RIGHT = new PageLayout(VAR_TWO_COLUMN_RIGHT);
        TWO_PAGE_LEFT = new PageLayout(VAR_TWO_PAGE_LEFT);
        TWO_PAGE_RIGHT = new PageLayout(VAR_TWO_PAGE_RIGHT);
    }

}
