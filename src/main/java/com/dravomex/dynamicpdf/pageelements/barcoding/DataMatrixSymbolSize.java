/*
 * Defines 31 fixed symbol-size constants, each a singleton with an int code held by the Enums base
 * class. The static initializer decodes length-prefixed chunks into sizeNames using two keys in
 * turn, then builds the instances in code order. getName looks up a label for each code through a
 * fixed permutation of slots. Equality compares codes only, and toString returns getName.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class DataMatrixSymbolSize extends Enums {
    public static final DataMatrixSymbolSize AUTO;
    public static final DataMatrixSymbolSize R104xC104;
    public static final DataMatrixSymbolSize R10xC10;
    public static final DataMatrixSymbolSize R120xC120;
    public static final DataMatrixSymbolSize R12xC12;
    public static final DataMatrixSymbolSize R12xC26;
    public static final DataMatrixSymbolSize R12xC36;
    public static final DataMatrixSymbolSize R132xC132;
    public static final DataMatrixSymbolSize R144xC144;
    public static final DataMatrixSymbolSize R14xC14;
    public static final DataMatrixSymbolSize R16xC16;
    public static final DataMatrixSymbolSize R16xC36;
    public static final DataMatrixSymbolSize R16xC48;
    public static final DataMatrixSymbolSize R18xC18;
    public static final DataMatrixSymbolSize R20xC20;
    public static final DataMatrixSymbolSize R22xC22;
    public static final DataMatrixSymbolSize R24xC24;
    public static final DataMatrixSymbolSize R26xC26;
    public static final DataMatrixSymbolSize R32xC32;
    public static final DataMatrixSymbolSize R36xC36;
    public static final DataMatrixSymbolSize R40xC40;
    public static final DataMatrixSymbolSize R44xC44;
    public static final DataMatrixSymbolSize R48xC48;
    public static final DataMatrixSymbolSize R52xC52;
    public static final DataMatrixSymbolSize R64xC64;
    public static final DataMatrixSymbolSize R72xC72;
    public static final DataMatrixSymbolSize R80xC80;
    public static final DataMatrixSymbolSize R88xC88;
    public static final DataMatrixSymbolSize R8xC18;
    public static final DataMatrixSymbolSize R8xC32;
    public static final DataMatrixSymbolSize R96xC96;
    /**
     * Thirty-one decoded labels in decoding order; getName, not the code itself, picks the slot.
     */
    private static final String[] sizeNames;
    /**
     * Code 0 goes to AUTO, codes 1 to 24 go in rising order to the constants whose row and column
     * numbers match, and 25 to 30 go to those whose numbers differ; each VAR_ value equals the
     * code its same-named instance receives.
     */
    public static final int VAR_AUTO = 0;
    public static final int VAR_R104XC104 = 21;
    public static final int VAR_R10XC10 = 1;
    public static final int VAR_R120XC120 = 22;
    public static final int VAR_R12XC12 = 2;
    public static final int VAR_R12XC26 = 27;
    public static final int VAR_R12XC36 = 28;
    public static final int VAR_R132XC132 = 23;
    public static final int VAR_R144XC144 = 24;
    public static final int VAR_R14XC14 = 3;
    public static final int VAR_R16XC16 = 4;
    public static final int VAR_R16XC36 = 29;
    public static final int VAR_R16XC48 = 30;
    public static final int VAR_R18XC18 = 5;
    public static final int VAR_R20XC20 = 6;
    public static final int VAR_R22XC22 = 7;
    public static final int VAR_R24XC24 = 8;
    public static final int VAR_R26XC26 = 9;
    public static final int VAR_R32XC32 = 10;
    public static final int VAR_R36XC36 = 11;
    public static final int VAR_R40XC40 = 12;
    public static final int VAR_R44XC44 = 13;
    public static final int VAR_R48XC48 = 14;
    public static final int VAR_R52XC52 = 15;
    public static final int VAR_R64XC64 = 16;
    public static final int VAR_R72XC72 = 17;
    public static final int VAR_R80XC80 = 18;
    public static final int VAR_R88XC88 = 19;
    public static final int VAR_R8XC18 = 25;
    public static final int VAR_R8XC32 = 26;
    public static final int VAR_R96XC96 = 20;

    static {
        // i is the slot for the next decoded label; index ends one past the last filled slot, so
        // the second loop continues there.
        int i = 0;
        String[] temp = new String[31];
        int index = i;
        int x = "".length();
        char chunkLength = 7;
        int pos = -1;
        // The whole chunk must fit, because it ends at pos + chunkLength, which has to stay below
        // x. For example, pos -1 with length 7 takes chars 0 to 6, then pos moves to 7, and the
        // char value there becomes the next length.
        while (pos + chunkLength < x) {
            int start = pos + 1;
            // Chunks from the first loop decode with key 235, those from the second loop with key
            // 90.
            String s = decodeString(235, toCharsForDecode("".substring(start, start + chunkLength)));
            index = i + 1;
            temp[i] = s;
            pos = start + chunkLength;
            // Leaving once pos reaches the end keeps charAt(pos) inside the string.
            if (pos >= x) {
                break;
            }
            i = index;
            chunkLength = "".charAt(pos);
        }
        x = "".length();
        chunkLength = 7;
        i = index;
        pos = -1;
        // Same walk as the first loop, with pos++ doing the job that start did there.
        while (pos + chunkLength < x) {
            pos++;
            String s = decodeString(90, toCharsForDecode("".substring(pos, pos + chunkLength)));
            index = i + 1;
            temp[i] = s;
            pos += chunkLength;
            if (pos >= x) {
                break;
            }
            i = index;
            chunkLength = "".charAt(pos);
        }
        // sizeNames is assigned before any instance is built, so the labels are in place by the
        // time the constants exist.
        sizeNames = temp;
        AUTO = new DataMatrixSymbolSize(0);
        R10xC10 = new DataMatrixSymbolSize(1);
        R12xC12 = new DataMatrixSymbolSize(2);
        R14xC14 = new DataMatrixSymbolSize(3);
        R16xC16 = new DataMatrixSymbolSize(4);
        R18xC18 = new DataMatrixSymbolSize(5);
        R20xC20 = new DataMatrixSymbolSize(6);
        R22xC22 = new DataMatrixSymbolSize(7);
        R24xC24 = new DataMatrixSymbolSize(8);
        R26xC26 = new DataMatrixSymbolSize(9);
        R32xC32 = new DataMatrixSymbolSize(10);
        R36xC36 = new DataMatrixSymbolSize(11);
        R40xC40 = new DataMatrixSymbolSize(12);
        R44xC44 = new DataMatrixSymbolSize(13);
        R48xC48 = new DataMatrixSymbolSize(14);
        R52xC52 = new DataMatrixSymbolSize(15);
        R64xC64 = new DataMatrixSymbolSize(16);
        R72xC72 = new DataMatrixSymbolSize(17);
        R80xC80 = new DataMatrixSymbolSize(18);
        R88xC88 = new DataMatrixSymbolSize(19);
        R96xC96 = new DataMatrixSymbolSize(20);
        R104xC104 = new DataMatrixSymbolSize(21);
        R120xC120 = new DataMatrixSymbolSize(22);
        R132xC132 = new DataMatrixSymbolSize(23);
        R144xC144 = new DataMatrixSymbolSize(24);
        R8xC18 = new DataMatrixSymbolSize(25);
        R8xC32 = new DataMatrixSymbolSize(26);
        R12xC26 = new DataMatrixSymbolSize(27);
        R12xC36 = new DataMatrixSymbolSize(28);
        R16xC36 = new DataMatrixSymbolSize(29);
        R16xC48 = new DataMatrixSymbolSize(30);
    }

    /**
     * Private, so the 31 constants above are the only instances this class creates.
     */
    private DataMatrixSymbolSize(int i) {
        super(i);
    }

    /**
     * Decodes in place: char i is XORed with odd and with one of seven fixed values picked by i
     * mod 7, so the mask repeats every seven chars; the result is interned.
     */
    private static String decodeString(int odd, char[] chars) {
        int n = chars.length;
        for (int i = 0; n > i; i++) {
            chars[i] = (char) ((odd ^ chars[i]) ^ ((i % 7) != 0 ? (i % 7) != 1 ? (i % 7) != 2 ? (i % 7) != 3 ? (i % 7) != 4 ? (i % 7) != 5 ? 13 : 81 : 196 : 14 : 214 : 152 : 170));
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-char chunk gets an extra XOR with 13 before decodeString; longer chunks pass
     * through unchanged.
     */
    private static char[] toCharsForDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 13);
        }
        return chars;
    }

    @Override
    public boolean equals(Object obj) {
        // Two sizes are equal exactly when their codes match; an object of another class, or null,
        // gives false.
        return (obj instanceof DataMatrixSymbolSize) && ((DataMatrixSymbolSize) obj).getValue() == getValue();
    }

    @Override
    public String getName() {
        String name;
        // Each of the 31 slots is read by exactly one code, so the mapping is a permutation: AUTO
        // (0) reads slot 8, R10xC10 (1) reads slot 19, and R16xC48 (30) reads slot 18. A code
        // outside 0 to 30 returns its decimal text, so 31 gives "31".
        switch (getValue()) {
            case 0:
                name = sizeNames[8];
                break;
            case 1:
                name = sizeNames[19];
                break;
            case 2:
                name = sizeNames[0];
                break;
            case 3:
                name = sizeNames[4];
                break;
            case 4:
                name = sizeNames[20];
                break;
            case 5:
                name = sizeNames[6];
                break;
            case 6:
                name = sizeNames[30];
                break;
            case 7:
                name = sizeNames[24];
                break;
            case 8:
                name = sizeNames[1];
                break;
            case 9:
                name = sizeNames[16];
                break;
            case 10:
                name = sizeNames[13];
                break;
            case 11:
                name = sizeNames[23];
                break;
            case 12:
                name = sizeNames[17];
                break;
            case 13:
                name = sizeNames[11];
                break;
            case 14:
                name = sizeNames[12];
                break;
            case 15:
                name = sizeNames[22];
                break;
            case 16:
                name = sizeNames[25];
                break;
            case 17:
                name = sizeNames[26];
                break;
            case 18:
                name = sizeNames[29];
                break;
            case 19:
                name = sizeNames[7];
                break;
            case 20:
                name = sizeNames[2];
                break;
            case 21:
                name = sizeNames[3];
                break;
            case 22:
                name = sizeNames[21];
                break;
            case 23:
                name = sizeNames[27];
                break;
            case 24:
                name = sizeNames[15];
                break;
            case 25:
                name = sizeNames[28];
                break;
            case 26:
                name = sizeNames[14];
                break;
            case 27:
                name = sizeNames[10];
                break;
            case 28:
                name = sizeNames[9];
                break;
            case 29:
                name = sizeNames[5];
                break;
            case 30:
                name = sizeNames[18];
                break;
            default:
                name = String.valueOf(getValue());
                break;
        }
        return name;
    }

    @Override
    public String toString() {
        // Gives the same label as getName, so printing a size shows its decoded name or, for an
        // unmapped code, its digits.
        return getName();
    }
}
