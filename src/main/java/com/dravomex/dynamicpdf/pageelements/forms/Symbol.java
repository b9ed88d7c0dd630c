package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

public final class Symbol
extends Enums {
    private static final String[] labels;
    static final int CHECK_CODE = 52;
    public static final Symbol CHECK;
    static final int CIRCLE_CODE = 108;
    public static final Symbol CIRCLE;
    static final int CROSS_CODE = 56;
    public static final Symbol CROSS;
    static final int DIAMOND_CODE = 117;
    public static final Symbol DIAMOND;
    static final int SQUARE_CODE = 110;
    public static final Symbol SQUARE;
    static final int STAR_CODE = 72;
    public static final Symbol STAR;

    // Unpacks the name table; each packed entry is preceded by its length
    static {
        int secondPos = -1;
        String[] table = new String[6];
        int index = 0;
        int length = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        int nextIndex = index;
        while (length > 0) {
            int start = pos + 1;
            String s = decode(61,
                    decodeChars(""
                    .substring(start, start + chunkLength)));
            nextIndex = index + 1;
            table[index] = s;
            pos = chunkLength + start;
            if (pos >= length) {
                break;
            }
            chunkLength = "".charAt(pos);
            index = nextIndex;
        }
        int secondLength = "".length();
        char secondChunkLength = '\u0005';
        while (secondLength > 0) {
            secondPos++;
            String s = decode(254,
                    decodeChars("".substring(secondPos, secondPos + secondChunkLength)));
            int following = nextIndex + 1;
            table[nextIndex] = s;
            secondPos += secondChunkLength;
            if (secondPos >= secondLength) {
                break;
            }
            secondChunkLength = "".charAt(secondPos);
            nextIndex = following;
        }
        labels = table;
        CHECK = new Symbol(52);
        CIRCLE = new Symbol(108);
        CROSS = new Symbol(56);
        DIAMOND = new Symbol(117);
        SQUARE = new Symbol(110);
        STAR = new Symbol(72);
    }

    private Symbol(int value) {
        super(value);
    }

    // XORs each character with a position-dependent mask and the given key
    private static String decode(int key, char[] chars) {
        int index = 0;
        int length = chars.length;
        while (length > index) {
            char c = chars[index];
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 81;
                    break;
                }
                case 1: {
                    mask = 84;
                    break;
                }
                case 2: {
                    mask = 143;
                    break;
                }
                case 3: {
                    mask = 25;
                    break;
                }
                case 4: {
                    mask = 29;
                    break;
                }
                case 5: {
                    mask = 233;
                    break;
                }
                default: {
                    mask = 213;
                }
            }
            chars[index] = (char)(mask ^ key ^ c);
            index++;
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0xD5);
        }
        return chars;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof Symbol && ((Symbol)object).getValue() == this.getValue()) {
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        String string;
        switch (this.getValue()) {
            case 72: {
                string = labels[1];
                break;
            }
            case 108: {
                string = labels[0];
                break;
            }
            case 52: {
                string = labels[4];
                break;
            }
            case 110: {
                string = labels[5];
                break;
            }
            case 56: {
                string = labels[2];
                break;
            }
            case 117: {
                string = labels[3];
                break;
            }
            default: {
                string = String.valueOf(this.getValue());
            }
        }
        return string;
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
