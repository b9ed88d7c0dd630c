/*
 * Provides three fixed layout constants, with values 0, 1 and 2, as instances of the Enums base
 * class, and gives each a display name. The static initializer first unpacks a three-entry name
 * table through decodeChars and decode, and only then builds the instances, so labels is set
 * before any getName call can reach it. getName maps a value to a table slot out of order, and
 * equals treats two instances as equal when their values match.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

public final class SignaturePanelLayout
extends Enums {
    /**
     * Name table filled once by the static initializer; getName reads slots 0 to 2.
     */
    private static final String[] labels;
    public static final int VAR_AUTO = 0;
    public static final int VAR_LEFTANDRIGHT = 1;
    public static final int VAR_TOPANDBOTTOM = 2;
    public static final SignaturePanelLayout AUTO;
    public static final SignaturePanelLayout LEFTANDRIGHT;
    public static final SignaturePanelLayout TOPANDBOTTOM;

    // Unpacks the name table; each packed entry is preceded by its length
    static {
        String[] table = new String[3];
        int length = "".length();
        int pos = -1;
        // Each chunk's length comes from the character just before it: the first length is 12, so
        // the first chunk spans positions 0 to 11, the character at 12 gives the next length, and
        // the next chunk starts at 13.
        char chunkLength = '\f';
        int index = 0;
        while (length > 0) {
            int start = pos + 1;
            String s = decode(31,
                    decodeChars(""
                    .substring(start, start + chunkLength)));
            int nextIndex = index + 1;
            table[index] = s;
            pos = chunkLength + start;
            if (pos >= length) {
                break;
            }
            chunkLength = "".charAt(pos);
            index = nextIndex;
        }
        labels = table;
        // Instances are created only after labels has been assigned.
        AUTO = new SignaturePanelLayout(0);
        LEFTANDRIGHT = new SignaturePanelLayout(1);
        TOPANDBOTTOM = new SignaturePanelLayout(2);
    }

    private SignaturePanelLayout(int value) {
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
                    mask = 91;
                    break;
                }
                case 1: {
                    mask = 149;
                    break;
                }
                case 2: {
                    mask = 84;
                    break;
                }
                case 3: {
                    mask = 47;
                    break;
                }
                case 4: {
                    mask = 3;
                    break;
                }
                case 5: {
                    mask = 88;
                    break;
                }
                default: {
                    mask = 133;
                }
            }
            chars[index] = (char)(mask ^ key ^ c);
            index++;
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character chunk gets an extra XOR with 0x85 before decode applies its own masks.
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x85);
        }
        return chars;
    }

    @Override
    public boolean equals(Object object) {
        // Equality depends only on the value, so any two instances holding the same number match.
        if (object instanceof SignaturePanelLayout && ((SignaturePanelLayout)object).getValue() == this.getValue()) {
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        String string;
        // Value 0 reads slot 2, value 1 reads slot 0 and value 2 reads slot 1; any other value
        // yields its number as text.
        switch (this.getValue()) {
            case 0: {
                string = labels[2];
                break;
            }
            case 1: {
                string = labels[0];
                break;
            }
            case 2: {
                string = labels[1];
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
