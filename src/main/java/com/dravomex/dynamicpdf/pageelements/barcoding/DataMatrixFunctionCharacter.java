/*
 * Defines five fixed function-character constants, each a singleton carrying an int code that the
 * Enums base class keeps. The static initializer first fills functionNames by decoding
 * length-prefixed chunks, then builds the instances, so getName can turn each code into a decoded
 * label. Instances compare equal by code, and toString defers to getName.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class DataMatrixFunctionCharacter extends Enums {
    public static final DataMatrixFunctionCharacter FNC1;
    public static final DataMatrixFunctionCharacter MACRO05;
    public static final DataMatrixFunctionCharacter MACRO06;
    public static final DataMatrixFunctionCharacter NONE;
    public static final DataMatrixFunctionCharacter READERPROGRAMMING;
    /**
     * Decoded labels stored in decoding order, which differs from code order; getName maps one to
     * the other.
     */
    private static final String[] functionNames;
    /**
     * Each VAR_ value equals the code given to the instance with the same suffix.
     */
    public static final int VAR_FNC1 = 3;
    public static final int VAR_MACRO05 = 0;
    public static final int VAR_MACRO06 = 1;
    public static final int VAR_NONE = 4;
    public static final int VAR_READERPROGRAMMING = 2;

    static {
        int i = 0;
        String[] temp = new String[5];
        int index = i;
        int x = "".length();
        char chunkLength = 7;
        int pos = -1;
        // pos marks the char just before the next chunk and starts at -1: with length 7 the first
        // chunk spans chars 0 to 6, pos becomes 7, and the char there gives the next chunk's
        // length.
        while (pos + chunkLength < x) {
            int start = pos + 1;
            String s = decodeString(51, toCharsForDecode("".substring(start, start + chunkLength)));
            index = i + 1;
            temp[i] = s;
            pos = start + chunkLength;
            // Leaving here stops charAt from reading past the end.
            if (pos >= x) {
                break;
            }
            i = index;
            chunkLength = "".charAt(pos);
        }
        x = "".length();
        chunkLength = 17;
        i = index;
        pos = -1;
        // Same walk with key 38, filling temp from the slot where the first loop stopped.
        while (pos + chunkLength < x) {
            pos++;
            String s = decodeString(38, toCharsForDecode("".substring(pos, pos + chunkLength)));
            index = i + 1;
            temp[i] = s;
            pos += chunkLength;
            if (pos >= x) {
                break;
            }
            i = index;
            chunkLength = "".charAt(pos);
        }
        functionNames = temp;
        MACRO05 = new DataMatrixFunctionCharacter(0);
        MACRO06 = new DataMatrixFunctionCharacter(1);
        READERPROGRAMMING = new DataMatrixFunctionCharacter(2);
        FNC1 = new DataMatrixFunctionCharacter(3);
        NONE = new DataMatrixFunctionCharacter(4);
    }

    /**
     * Private, so the five constants are the only instances.
     */
    private DataMatrixFunctionCharacter(int i) {
        super(i);
    }

    /**
     * Each char is XORed in place with odd and with one of seven values chosen by its index mod 7;
     * intern makes equal results share one String.
     */
    private static String decodeString(int odd, char[] chars) {
        int n = chars.length;
        for (int i = 0; n > i; i++) {
            chars[i] = (char) ((odd ^ chars[i]) ^ ((i % 7) != 0 ? (i % 7) != 1 ? (i % 7) != 2 ? (i % 7) != 3 ? (i % 7) != 4 ? (i % 7) != 5 ? 130 : 137 : 28 : 47 : 65 : 66 : 126));
        }
        return new String(chars).intern();
    }

    private static char[] toCharsForDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 130);
        }
        return chars;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof DataMatrixFunctionCharacter) && ((DataMatrixFunctionCharacter) obj).getValue() == getValue();
    }

    @Override
    public String getName() {
        String name;
        // Each of the five slots is read by exactly one code: MACRO05 (0) reads slot 1 and NONE
        // (4) reads slot 2; any other code yields its decimal text.
        switch (getValue()) {
            case 0:
                name = functionNames[1];
                break;
            case 1:
                name = functionNames[0];
                break;
            case 2:
                name = functionNames[3];
                break;
            case 3:
                name = functionNames[4];
                break;
            case 4:
                name = functionNames[2];
                break;
            default:
                name = String.valueOf(getValue());
                break;
        }
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
