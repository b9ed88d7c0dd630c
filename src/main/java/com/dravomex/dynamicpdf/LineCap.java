/*
 * Provides the fixed values BUTT, ROUND and PROJECTED_SQUARE as Enums instances with ints 0 to 2.
 * Their display names come from a packed character table that the static initializer decodes into
 * names before the instances are built. getName and toString turn an instance's int back into one
 * of those names.
 */
package com.dravomex.dynamicpdf;

public final class LineCap extends Enums {
    public static final int VAR_BUTT = 0;
    public static final int VAR_ROUND = 1;
    public static final int VAR_PROJECTED_SQUARE = 2;
    private static final String[] names;

    // Decodes the display names from the packed string table.
    static {
        int total = "".length();
        String[] decoded = new String[3];
        int index = 0;
        int pos = -1;
        int chunkLength = 5;
        // The first chunk is 5 characters long and starts at position 0. After each chunk, the
        // character that follows it sets the next chunk's length and is itself skipped, and
        // decoded strings fill names in table order.
        while (total > 0) {
            int start = pos + 1;
            String name = LineCap.decodeChars(205, LineCap.toCharsFixed("".substring(start, start + chunkLength)));
            int next = index + 1;
            decoded[index] = name;
            if ((pos = start + chunkLength) >= total) break;
            chunkLength = "".charAt(pos);
            index = next;
        }
        names = decoded;
        BUTT = new LineCap(0);
        ROUND = new LineCap(1);
        PROJECTED_SQUARE = new LineCap(2);
    }

    /**
     * Each character is XORed with key 205 and with one of seven masks chosen by index modulo 7.
     * For example, index 9 gives 2, so mask 114 applies. The result is interned.
     */
    private static String decodeChars(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int mask = index % 7;
            switch (mask) {
                case 0: {
                    mask = 42;
                    break;
                }
                case 1: {
                    mask = 95;
                    break;
                }
                case 2: {
                    mask = 114;
                    break;
                }
                case 3: {
                    mask = 224;
                    break;
                }
                case 4: {
                    mask = 213;
                    break;
                }
                case 5: {
                    mask = 137;
                    break;
                }
                default: {
                    mask = 13;
                }
            }
            chars[index] = (char) (mask ^ key ^ c);
            ++index;
        }
        return new String(chars).intern();
    }

    private static char[] toCharsFixed(String text) {
        char[] chars = text.toCharArray();
        // Single-character chunks get one more XOR with 13, the mask decodeChars uses at position
        // 6. An empty chunk has no chars[0] to read.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 13);
        }
        return chars;
    }

    private LineCap(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof LineCap && ((LineCap)object).getValue() == this.getValue();
    }

    @Override
    public String getName() {
        switch (this.getValue()) {
            // The table order differs from the value order for the first two entries: value 0
            // reads names[1] and value 1 reads names[0], while value 2 reads names[2].
            case 0: {
                return names[1];
            }
            case 1: {
                return names[0];
            }
            case 2: {
                return names[2];
            }
        }
        // Any int other than 0, 1 or 2 is returned as its decimal string.
        return String.valueOf(this.getValue());
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public static final LineCap BUTT;

    public static final LineCap ROUND;

    public static final LineCap PROJECTED_SQUARE;
}
