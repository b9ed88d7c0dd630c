package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
    Specifies the options for dimensional anchoring.
*/
public class AnchorTo extends Enums {
    public static final int VAR_MARGINS = 0x0;
    public static final int VAR_EDGES = 0x1;
    private static final String[] labels;

    static {
        String[] labelsArray = new String[2];
        int length = "".length();
        int pos = -1;
        char c = '\u0005';
        int index = 0;
        while (length > 0) {
            int startIndex = pos + 1;
            labelsArray[index++] = decodeString(151, toCharsPadded("".substring(startIndex, startIndex + c)));
            pos = startIndex + c;
            if (pos >= length) {
                break;
            }
            c = "".charAt(pos);
        }
        labels = labelsArray;
    }

    private AnchorTo(int value) {
        super(value);
        
    }

    /**
        Gets a reference to an AnchorTo object with a value of <code>1</code>.
    */
    public static final AnchorTo EDGES = new AnchorTo(VAR_EDGES);

    /**
        Gets a reference to an AnchorTo object with a value of <code>0</code>.
    */
    public static final AnchorTo MARGINS = new AnchorTo(VAR_MARGINS);

    /**
        Indicates whether this instance and a specified object are equal.
        @param obj An object to compare with this instance.
        @return True if the object represents the same value; otherwise, false.
    */
    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj instanceof AnchorTo) {
            equals = (((AnchorTo) obj).getValue() == getValue());

        }

        return equals;
    }

    private static char[] toCharsPadded(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0xd2;
        }

        return charArray;
    }

    private static String decodeString(int key, char[] charArray) {
        for (int index = 0, length = charArray.length; length > index; ++index) {
            char currentChar = charArray[index];
            int maskKey = 0;
            switch(index % 7) {
                case 0: {
                    maskKey = 82;
                    break;
                }

                case 1: {
                    maskKey = 93;
                    break;
                }

                case 2: {
                    maskKey = 185;
                    break;
                }

                case 3: {
                    maskKey = 205;
                    break;
                }

                case 4: {
                    maskKey = 44;
                    break;
                }

                case 5: {
                    maskKey = 252;
                    break;
                }

                default: {
                    maskKey = 210;
                    break;
                }
            }

            currentChar ^= maskKey;
            currentChar ^= key;

            charArray[index] = currentChar;
        }

        return new String(charArray).intern();
    }

    /**
        Gets the name of the current enumeration object.
    */
    @Override
    public String getName() {

        String name = "";
        switch (getValue()) {
            case VAR_EDGES: {
                name = labels[0];
                break;
            }

            case VAR_MARGINS: {
                name = labels[1];
                break;
            }

            default: {
                name = String.valueOf(getValue());
            }
        }

        return name;
    }

    /**
        Returns a string representation of this object.
        @return String that represents this object.
    */
    @Override
    public String toString() {
        return this.getName();
    }
}
