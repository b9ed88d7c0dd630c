/*
 * Defines the three fixed values START, CENTER and END as Enums instances keyed by the ints 0 to 2
 * in the VAR_ constants. The static initializer fills names from a packed, XOR-encoded character
 * table and then builds the instances. getName and toString map each instance's int back to its
 * entry in names.
 */
package com.dravomex.dynamicpdf;

public class InlineAlign extends Enums {
    public static final int VAR_START = 0;
    public static final int VAR_CENTER = 1;
    public static final int VAR_END = 2;
    private static final String[] names;

    // Decodes the display names from the packed string table.
    static {
        int total = "".length();
        String[] decoded = new String[3];
        int index = 0;
        int pos = -1;
        int chunkLength = 4;
        // Each pass decodes one chunk. The first chunk spans 4 characters from position 0, and the
        // character right after a chunk gives the next chunk's length, so a second chunk would
        // start at position 5. The loop stops once pos reaches total.
        while (total > 0) {
            int start = pos + 1;
            String name = InlineAlign.decodeChars(57, InlineAlign.toCharsFixed("".substring(start, start + chunkLength)));
            int next = index + 1;
            decoded[index] = name;
            if ((pos = start + chunkLength) >= total) break;
            chunkLength = "".charAt(pos);
            index = next;
        }
        names = decoded;
        // The instances are built only after names is assigned, so a name lookup through them sees
        // the finished table.
        START = new InlineAlign(0);
        CENTER = new InlineAlign(1);
        END = new InlineAlign(2);
    }

    /**
     * XORs each character in place with key and with a mask picked by its position modulo 7, so
     * positions 0 and 7 both use mask 79. Interning lets equal names share one String.
     */
    private static String decodeChars(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int mask = index % 7;
            switch (mask) {
                case 0: {
                    mask = 79;
                    break;
                }
                case 1: {
                    mask = 224;
                    break;
                }
                case 2: {
                    mask = 191;
                    break;
                }
                case 3: {
                    mask = 129;
                    break;
                }
                case 4: {
                    mask = 29;
                    break;
                }
                case 5: {
                    mask = 48;
                    break;
                }
                default: {
                    mask = 99;
                }
            }
            chars[index] = (char) (mask ^ key ^ c);
            ++index;
        }
        return new String(chars).intern();
    }

    private static char[] toCharsFixed(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // A one-character chunk gets an extra XOR with 99, the same mask decodeChars uses at
            // position 6. The chunk must hold at least one character, because chars[0] is read.
            chars[0] = (char) (chars[0] ^ 99);
        }
        return chars;
    }

    private InlineAlign(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof InlineAlign && ((InlineAlign)object).getValue() == this.getValue();
    }

    @Override
    public String getName() {
        switch (this.getValue()) {
            case 0: {
                return names[0];
            }
            case 1: {
                return names[1];
            }
            case 2: {
                return names[2];
            }
        }
        // A value outside 0 to 2 falls back to its decimal text; for example, 5 gives "5".
        return String.valueOf(this.getValue());
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public static final InlineAlign START;

    public static final InlineAlign CENTER;

    public static final InlineAlign END;
}
