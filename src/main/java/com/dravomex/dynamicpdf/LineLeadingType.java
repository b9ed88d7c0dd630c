/*
 * Defines AUTO, ATLEAST and EXACTLY as Enums instances with ints 0, 1 and 2. The static
 * initializer unpacks an encoded character table into names and afterwards creates the three
 * instances. getName and toString look up an instance's display text in names by its int.
 */
package com.dravomex.dynamicpdf;

public final class LineLeadingType extends Enums {
    public static final int VAR_AUTO = 0;
    public static final int VAR_ATLEAST = 1;
    public static final int VAR_EXACTLY = 2;
    private static final String[] names;

    // Decodes the display names from the packed string table.
    static {
        int total = "".length();
        String[] decoded = new String[3];
        int index = 0;
        int pos = -1;
        int chunkLength = 7;
        // The initial chunk is 7 characters from position 0. The character after each chunk states
        // how long the next one is, so a second chunk would start at position 8. The loop ends
        // once pos reaches total.
        while (total > 0) {
            int start = pos + 1;
            String name = LineLeadingType.decodeChars(192, LineLeadingType.toCharsFixed("".substring(start, start + chunkLength)));
            int next = index + 1;
            decoded[index] = name;
            if ((pos = start + chunkLength) >= total) break;
            chunkLength = "".charAt(pos);
            index = next;
        }
        names = decoded;
        AUTO = new LineLeadingType(0);
        ATLEAST = new LineLeadingType(1);
        EXACTLY = new LineLeadingType(2);
    }

    /**
     * Applies key 192 and a per-position mask by XOR, and the mask repeats every 7 characters. A
     * 7-character chunk therefore uses each of the seven masks exactly once. The result is
     * interned.
     */
    private static String decodeChars(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int mask = index % 7;
            switch (mask) {
                case 0: {
                    mask = 207;
                    break;
                }
                case 1: {
                    mask = 179;
                    break;
                }
                case 2: {
                    mask = 8;
                    break;
                }
                case 3: {
                    mask = 6;
                    break;
                }
                case 4: {
                    mask = 249;
                    break;
                }
                case 5: {
                    mask = 108;
                    break;
                }
                default: {
                    mask = 126;
                }
            }
            chars[index] = (char) (mask ^ key ^ c);
            ++index;
        }
        return new String(chars).intern();
    }

    private static char[] toCharsFixed(String text) {
        char[] chars = text.toCharArray();
        // A one-character chunk also gets XORed with 126, matching the mask at position 6. An
        // empty chunk has no first character to change.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 126);
        }
        return chars;
    }

    private LineLeadingType(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof LineLeadingType && ((LineLeadingType)object).getValue() == this.getValue();
    }

    @Override
    public String getName() {
        switch (this.getValue()) {
            // The first two table entries are swapped relative to the ints: AUTO (0) reads
            // names[1] and ATLEAST (1) reads names[0]. EXACTLY reads names[2].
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
        // An int outside 0 to 2 is shown as its decimal digits, such as "4".
        return String.valueOf(this.getValue());
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public static final LineLeadingType AUTO;

    public static final LineLeadingType ATLEAST;

    public static final LineLeadingType EXACTLY;
}
