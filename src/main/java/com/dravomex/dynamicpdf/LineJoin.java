/*
 * Supplies MITER, ROUND and BEVEL as the only instances, with ints 0 to 2, on top of Enums. Before
 * those instances exist, the static initializer decodes a packed character table into names.
 * getName then looks up each instance's display text from that array by its int.
 */
package com.dravomex.dynamicpdf;

public final class LineJoin extends Enums {
    public static final int VAR_MITER = 0;
    public static final int VAR_ROUND = 1;
    public static final int VAR_BEVEL = 2;
    private static final String[] names;

    // Decodes the display names from the packed string table.
    static {
        int total = "".length();
        String[] decoded = new String[3];
        int index = 0;
        int pos = -1;
        int chunkLength = 5;
        // Chunks are read left to right, the first being 5 characters long from position 0. The
        // character after a chunk holds the next chunk's length, and each decoded chunk lands in
        // the next slot of decoded.
        while (total > 0) {
            int start = pos + 1;
            String name = LineJoin.decodeChars(195, LineJoin.toCharsFixed("".substring(start, start + chunkLength)));
            int next = index + 1;
            decoded[index] = name;
            if ((pos = start + chunkLength) >= total) break;
            chunkLength = "".charAt(pos);
            index = next;
        }
        names = decoded;
        MITER = new LineJoin(0);
        ROUND = new LineJoin(1);
        BEVEL = new LineJoin(2);
    }

    /**
     * The mask cycles with index modulo 7 and is combined by XOR with key 195 and the stored
     * character. Index 7, for instance, reuses mask 14 from index 0. The result is interned.
     */
    private static String decodeChars(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int mask = index % 7;
            switch (mask) {
                case 0: {
                    mask = 14;
                    break;
                }
                case 1: {
                    mask = 197;
                    break;
                }
                case 2: {
                    mask = 10;
                    break;
                }
                case 3: {
                    mask = 51;
                    break;
                }
                case 4: {
                    mask = 251;
                    break;
                }
                case 5: {
                    mask = 134;
                    break;
                }
                default: {
                    mask = 209;
                }
            }
            chars[index] = (char) (mask ^ key ^ c);
            ++index;
        }
        return new String(chars).intern();
    }

    private static char[] toCharsFixed(String text) {
        char[] chars = text.toCharArray();
        // When a chunk is one character long, that character is also XORed with 209, the
        // position-6 mask. The chunk needs at least one character.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 209);
        }
        return chars;
    }

    private LineJoin(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof LineJoin && ((LineJoin)object).getValue() == this.getValue();
    }

    @Override
    public String getName() {
        switch (this.getValue()) {
            // Value 0 takes names[1] and value 1 takes names[0], so the first two table entries
            // are stored in the opposite order to the ints. Value 2 reads names[2].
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
        // An unknown int produces its plain decimal form instead of a name.
        return String.valueOf(this.getValue());
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public static final LineJoin MITER;

    public static final LineJoin ROUND;

    public static final LineJoin BEVEL;
}
