/*
 * Holds the two fixed values NORMAL and AUTO, with ints 0 and 1, as Enums instances. The static
 * initializer decodes their display names from a packed character table into names and only then
 * creates both instances. getName maps each int directly to the same index in names.
 */
package com.dravomex.dynamicpdf;

public class LineHeight extends Enums {
    public static final int VAR_NORMAL = 0;
    public static final int VAR_AUTO = 1;
    private static final String[] names;

    // Decodes the display names from the packed string table.
    static {
        int total = "".length();
        String[] decoded = new String[2];
        int index = 0;
        int pos = -1;
        int chunkLength = 6;
        // The first chunk covers 6 characters starting at position 0. The character after each
        // chunk gives the length of the next one, so a following chunk would begin at position 7.
        // Only two slots exist in decoded.
        while (total > 0) {
            int start = pos + 1;
            String name = LineHeight.decodeChars(224, LineHeight.toCharsFixed("".substring(start, start + chunkLength)));
            int next = index + 1;
            decoded[index] = name;
            if ((pos = start + chunkLength) >= total) break;
            chunkLength = "".charAt(pos);
            index = next;
        }
        names = decoded;
        NORMAL = new LineHeight(0);
        AUTO = new LineHeight(1);
    }

    /**
     * Every character is XORed with key 224 and a position mask that repeats every 7 characters.
     * Positions 2 and 6 both use 154. The decoded text is interned.
     */
    private static String decodeChars(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int mask = index % 7;
            switch (mask) {
                case 0: {
                    mask = 228;
                    break;
                }
                case 1: {
                    mask = 116;
                    break;
                }
                case 2: {
                    mask = 154;
                    break;
                }
                case 3: {
                    mask = 5;
                    break;
                }
                case 4: {
                    mask = 191;
                    break;
                }
                case 5: {
                    mask = 54;
                    break;
                }
                default: {
                    mask = 154;
                }
            }
            chars[index] = (char) (mask ^ key ^ c);
            ++index;
        }
        return new String(chars).intern();
    }

    private static char[] toCharsFixed(String text) {
        char[] chars = text.toCharArray();
        // A lone-character chunk is XORed once more with 154. The chunk must not be empty, since
        // chars[0] is read.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 154);
        }
        return chars;
    }

    private LineHeight(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof LineHeight && ((LineHeight)object).getValue() == this.getValue();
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
        }
        // Ints outside 0 and 1 come back as their decimal text, so 3 gives "3".
        return String.valueOf(this.getValue());
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public static final LineHeight NORMAL;

    public static final LineHeight AUTO;
}
