package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

/**
 * <p>
 * This class represents an enumerated type that indicates the type of pdf
 * object represented by a PdfObject.
 * </p>
 */
public class ObjectType extends Enums {
    /**
     * Value of <code>ARRAYOBJECT</code>.
     */
    public static final int VAR_ARRAYOBJECT = 0;

    /**
     * Value of <code>BOOLEANOBJECT</code>.
     */
    public static final int VAR_BOOLEANOBJECT = 1;

    /**
     * Value of <code>DATETIMEOBJECT</code>.
     */
    public static final int VAR_DATETIMEOBJECT = 8;

    /**
     * Value of <code>DICTIONARYOBJECT</code>.
     */
    public static final int VAR_DICTIONARYOBJECT = 2;

    /**
     * Value of <code>NAMEOBJECT</code>.
     */
    public static final int VAR_NAMEOBJECT = 3;

    /**
     * Value of <code>NULLOBJECT</code>.
     */
    public static final int VAR_NULLOBJECT = 4;

    /**
     * Value of <code>NUMBEROBJECT</code>.
     */
    public static final int VAR_NUMBEROBJECT = 5;

    /**
     * Value of <code>REFERENCEOBJECT</code>.
     */
    public static final int VAR_REFERENCEOBJECT = 6;

    /**
     * Value of <code>STRINGOBJECT</code>.
     */
    public static final int VAR_STRINGOBJECT = 7;

    /**
     * <code>PdfObject.getType()</code> returns this value for arrays.
     */
    public static final ObjectType ARRAYOBJECT;

    /**
     * <code>PdfObject.getType()</code> returns this value for boolean values.
     */
    public static final ObjectType BOOLEANOBJECT;

    /**
     * <code>PdfObject.getType()</code> returns this value for dictionaries.
     */
    public static final ObjectType DICTIONARYOBJECT;

    /**
     * <code>PdfObject.getType()</code> returns this value for names.
     */
    public static final ObjectType NAMEOBJECT;

    /**
     * <code>PdfObject.getType()</code> returns this value for null objects.
     */
    public static final ObjectType NULLOBJECT;

    /**
     * <code>PdfObject.getType()</code> returns this value for numbers.
     */
    public static final ObjectType NUMBEROBJECT;

    /**
     * <code>PdfObject.getType()</code> returns this value for references.
     */
    public static final ObjectType REFERENCEOBJECT;

    /**
     * <code>PdfObject.getType()</code> returns this value for strings.
     */
    public static final ObjectType STRINGOBJECT;

    public static final ObjectType DATETIMEOBJECT;

    private static final String[] names;

    private ObjectType(int value) {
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
                    cb = 141;
                    break;
                case 1:
                    cb = 194;
                    break;
                case 2:
                    cb = 252;
                    break;
                case 3:
                    cb = 72;
                    break;
                case 4:
                    cb = 8;
                    break;
                case 5:
                    cb = 11;
                    break;
                default:
                    cb = 62;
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
            chars[0] = (char) (((int) chars[0]) ^ 62);
        }
        return chars;
    }

    @Override
    public boolean equals(Object obj) {
        return ((obj instanceof ObjectType)
                && ((((ObjectType) obj).getValue()) == getValue()));
    }

    @Override
    public String getName() {
        String name;
        switch (getValue()) {
        case 0:
            name = names[0];
            break;

        case 1:
            name = names[1];
            break;

        case 2:
            name = names[3];
            break;

        case 3:
            name = names[4];
            break;

        case 4:
            name = names[6];
            break;

        case 5:
            name = names[8];
            break;

        case 6:
            name = names[5];
            break;

        case 7:
            name = names[2];
            break;

        case 8:
            name = names[7];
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
        String[] strArr = new String[9];
        int length = ""
                .length();
        int i = -1;
        char charAt = '\f';
        int i2 = 0;
        while (length > 0) {
            i++;
            String str = decodeString(
                    9,
                    toChars("".substring(i, (i + charAt))));
            strArr[i2] = str;
            i2++;
            i += charAt;
            if (i < length) {
                charAt = ""
                        .charAt(i);
            } else {
                break;
            }
        }
        i = -1;
        length = ""
                .length();
        charAt = '\u000f';
        while (length > 0) {
            i++;
            String str = decodeString(
                    100,
                    toChars("".substring(i, (i + charAt))));
            strArr[i2] = str;
            i2++;
            i += charAt;
            if (i < length) {
                charAt = ""
                        .charAt(i);
            } else {
                break;
            }
        }
        names = strArr;
        ARRAYOBJECT = new ObjectType(0);
        BOOLEANOBJECT = new ObjectType(1);
        DICTIONARYOBJECT = new ObjectType(2);
        NAMEOBJECT = new ObjectType(3);
        NULLOBJECT = new ObjectType(4);
        NUMBEROBJECT = new ObjectType(5);
        REFERENCEOBJECT = new ObjectType(6);
        STRINGOBJECT = new ObjectType(7);
        DATETIMEOBJECT = new ObjectType(8);
    }
}
