package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

final class SpecialValue extends Enums {
    public static final SpecialValue ZERO;

    public static final SpecialValue ONE;

    public static final SpecialValue TWO;

    public static final int VALUE_ZERO = 0;

    public static final int VALUE_ONE = 1;

    public static final int VALUE_TWO = 2;

    private static final String[] names;

    private SpecialValue(int value) {
        super(value);
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        int i = 0;
        while (true) {
            if (length > i) {
                int ix = chars[i];
                int cb;
                switch (i % 7) {
                case 0:
                    cb = 90;
                    break;
                case 1:
                    cb = 173;
                    break;
                case 2:
                    cb = 111;
                    break;
                case 3:
                    cb = 169;
                    break;
                case 4:
                    cb = 192;
                    break;
                case 5:
                    cb = 120;
                    break;
                default:
                    cb = 156;
                }
                chars[i] = (char) (cb ^ ix ^ key);
                i++;

            } else {
                return new String(chars).intern();
            }
        }
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (((int) chars[0]) ^ 156);
        }
        return chars;
    }

    @Override
    public boolean equals(Object obj) {
        return ((obj instanceof SpecialValue)
                && ((((SpecialValue) obj).getValue()) == getValue()));
    }

    @Override
    public String getName() {
        String name;
        switch (getValue()) {
        case 0:
            name = names[1];
            break;

        case 1:
            name = names[0];
            break;

        case 2:
            name = names[2];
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
    static {
        String[] strArr = new String[3];
        int length = "".length();
        int i = -1;
        char charAt = '\u0006';
        int i2 = 0;
        while (length > 0) {
            i++;
            String str = decodeString(
                    196,
                    toChars("".substring(i, (i + charAt))));
            int i4 = i2;
            i2++;
            strArr[i4] = str;
            i += charAt;
            if (i < length) {

                charAt = ""
                        .charAt(i);

            } else {
                break;
            }
        }
        names = strArr;
        ZERO = new SpecialValue(0);
        ONE = new SpecialValue(1);
        TWO = new SpecialValue(2);
    }
}
