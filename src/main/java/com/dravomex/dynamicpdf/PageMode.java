/*
 * Fixed set of page mode values, each wrapping an int code from VAR_AUTO to VAR_FULLSCREEN. Two
 * instances compare equal when their codes match. getName maps a code to an entry of names, which
 * the static block fills by decoding two packed strings. Any other code falls back to its decimal
 * text.
 */
package com.dravomex.dynamicpdf;

public final class PageMode extends Enums {

    public static final int VAR_AUTO = 0;
    public static final int VAR_SHOW_NONE = 1;
    public static final int VAR_SHOW_OUTLINES = 2;
    public static final int VAR_SHOW_THUMBNAILS = 3;
    public static final int VAR_SHOW_OPTIONALCONTENT = 4;
    public static final int VAR_SHOW_ATTACHMENTS = 5;
    public static final int VAR_FULLSCREEN = 6;

    private static final String[] names;
    public static final PageMode AUTO;
    public static final PageMode SHOW_NONE;
    public static final PageMode SHOW_OUTLINES;
    public static final PageMode SHOW_THUMBNAILS;
    public static final PageMode SHOW_OPTIONALCONTENT;
    public static final PageMode SHOW_ATTACHMENTS;
    public static final PageMode FULLSCREEN;

    private PageMode(int i) {
        super(i);
    }

    /**
     * Each character is XORed with key and with a mask chosen by its position modulo 7, so
     * positions 3 and 4 share 249; the result is interned.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 176;
                    break;
                case 3:
                    mask = 249;
                    break;
                case 4:
                    mask = 249;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 135;
                    break;
            }
            chars[i] = (char) (mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }

    // Single-character strings get an extra XOR with the last mask value.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        // Needs at least one character, since cs[0] is changed whenever the length is below 2.
        if (cs.length < 2) {
            cs[0] ^= 0x87;
        }
        return cs;
    }

    @Override
    public boolean equals(Object obj) {
        // Matches by code alone, not by identity or name.
        return (obj instanceof PageMode) && ((PageMode) obj).getValue() == getValue();
    }

    @Override
    public String getName() {
        String s;
        // The names order differs from the code order: VAR_AUTO (0) reads names[6] and
        // VAR_SHOW_NONE (1) reads names[0]. A code outside 0 to 6, such as 9, yields "9".
        switch (getValue()) {
            case VAR_AUTO:
                s = names[6];
                break;
            case VAR_SHOW_NONE:
                s = names[0];
                break;
            case VAR_SHOW_OUTLINES:
                s = names[4];
                break;
            case VAR_SHOW_THUMBNAILS:
                s = names[2];
                break;
            case VAR_SHOW_OPTIONALCONTENT:
                s = names[3];
                break;
            case VAR_SHOW_ATTACHMENTS:
                s = names[1];
                break;
            case VAR_FULLSCREEN:
                s = names[5];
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
        String[] tmp = new String[7];
        int lastIndex = ""
                .length();
        char chunkLength = '\b';
        int data = -1;
        int index = 0;
        int offset = 0;
        // First packed string: chunks start at position 0, and the character right after each
        // chunk gives the next chunk's length. Each chunk is decoded with key 186 and stored from
        // index 0 upward, and offset ends one past the last slot filled.
        while (lastIndex > 0) {
            int start = data + 1;
            String val = decode(186,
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
        int lastIndex2 = "".length();
        char chunkLength2 = '\n';
        // Second packed string continues filling tmp at offset with key 61. data2 starts at -1 and
        // is bumped before each read, so every length character is skipped.
        while (lastIndex2 > 0) {
            data2++;
            String val = decode(61,
                    toChars("".substring(data2, data2 + chunkLength2)));
            int next = offset + 1;
            tmp[offset] = val;
            data2 += chunkLength2;
            if (data2 >= lastIndex2) {
                break;
            }
            chunkLength2 = "".charAt(data2);
            offset = next;
        }
        names = tmp;

        AUTO = new PageMode(VAR_AUTO);
        SHOW_NONE = new PageMode(VAR_SHOW_NONE);
        SHOW_OUTLINES = new PageMode(VAR_SHOW_OUTLINES);
        SHOW_THUMBNAILS = new PageMode(VAR_SHOW_THUMBNAILS);
        SHOW_OPTIONALCONTENT = new PageMode(VAR_SHOW_OPTIONALCONTENT);
        SHOW_ATTACHMENTS = new PageMode(VAR_SHOW_ATTACHMENTS);
        FULLSCREEN = new PageMode(VAR_FULLSCREEN);
    }

}
