/*
 * Defines four vertical alignment constants as int-backed Enums instances (INHERIT 0, TOP 1,
 * CENTER 2, BOTTOM 3) along with display names for them. The static initializer builds the names
 * array by running string slices through toKeyedChars and then decryptChars, and only then creates
 * the instances. getName maps each value to a fixed slot in that array, and equals compares only
 * the int value.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

public class CellVAlign extends Enums
{
    public static final int VAR_BOTTOM = 3;
    public static final int VAR_CENTER = 2;
    public static final int VAR_TOP = 1;
    public static final int VAR_INHERIT = 0;
    /**
     * Assigned once in the static initializer; getName reads it by fixed slot rather than by the
     * int value.
     */
    private static final String[] names;
    public static final CellVAlign TOP;
    public static final CellVAlign CENTER;
    public static final CellVAlign BOTTOM;
    public static final CellVAlign INHERIT;

    private CellVAlign(int value)
    {
        super(value);
    }

    /**
     * Rewrites buffer in place: each char is XORed with key and with one of seven masks picked by
     * idx % 7, and the resulting string is interned.
     */
    private static String decryptChars(int key, char[] buffer)
    {
        int limit = buffer.length;
        for (int idx = 0; limit > idx; ++idx)
        {
            char current = buffer[idx];
            int mask;
            switch (idx % 7)
            {
                case 0:
                    mask = 219;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 157;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 227;
                    break;
            }
            buffer[idx] = (char) (mask ^ key ^ current);
        }
        return new String(buffer).intern();
    }

    /**
     * A single-character input has its char XORed with 0xE3, the same number as the default mask
     * in decryptChars; longer inputs come back as their plain char array.
     */
    private static char[] toKeyedChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0xE3;
        return chars;
    }

    public boolean equals(Object other)
    {
        return other instanceof CellVAlign && ((CellVAlign) other).getValue() == this.getValue();
    }

    /**
     * Slots are not in value order: INHERIT (0) reads names[1] and TOP (1) reads names[0]; any
     * other value falls back to its decimal text, so a value of 7 gives "7".
     */
    public String getName()
    {
        String label;
        switch (this.getValue())
        {
            case 0:
                label = names[1];
                break;
            case 1:
                label = names[0];
                break;
            case 2:
                label = names[2];
                break;
            case 3:
                label = names[3];
                break;
            default:
                label = String.valueOf(this.getValue());
        }
        return label;
    }

    public String toString()
    {
        return this.getName();
    }

    /**
     * Each pass cuts consecutive pieces from its literal, where the character just after a piece
     * gives the next piece's length (first lengths 3 and 6), runs them through decryptChars with
     * key 22 or 117, and stores them in consecutive slots of labels, the second pass continuing at
     * the slot where the first stopped.
     */
    static
    {
        int phase = -1;
        String[] labels = new String[4];
        int bound = "".length();
        int slot = 0;
        char delta = 3;
        int cursor = -1;
        int nextSlot = slot;
        while (bound > 0)
        {
            int head = cursor + 1;
            String piece = decryptChars(22, toKeyedChars("".substring(head, head + delta)));
            nextSlot = slot + 1;
            labels[slot] = piece;
            cursor = delta + head;
            if (cursor >= bound)
                break;
            delta = "".charAt(cursor);
            slot = nextSlot;
        }
        int secondLimit = "".length();
        char secondDelta = 6;
        while (secondLimit > 0)
        {
            ++phase;
            String piece = decryptChars(117, toKeyedChars("".substring(phase, phase + secondDelta)));
            int following = nextSlot + 1;
            labels[nextSlot] = piece;
            phase += secondDelta;
            if (phase >= secondLimit)
                break;
            secondDelta = "".charAt(phase);
            nextSlot = following;
        }
        names = labels;
        // Instances are created after names is assigned, so getName can be called on any of them.
        TOP = new CellVAlign(1);
        CENTER = new CellVAlign(2);
        BOTTOM = new CellVAlign(3);
        INHERIT = new CellVAlign(0);
    }
}
