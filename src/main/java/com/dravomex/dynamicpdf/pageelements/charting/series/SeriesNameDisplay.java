package com.dravomex.dynamicpdf.pageelements.charting.series;

/**
 * Sets a value indicating the type of decoration the series label is to
 * receive.
 * 
 */
public class SeriesNameDisplay  extends com.dravomex.dynamicpdf.Enums {static final int BELOW_INDEX = 0;
static final int ABOVE_INDEX = 1;
private static final java.lang.String[] displayNames;
public static final SeriesNameDisplay BELOW;
public static final SeriesNameDisplay ABOVE;

private SeriesNameDisplay(int id) {
    super(id);
}

@Override
public boolean equals(java.lang.Object value) {
    return ((value instanceof SeriesNameDisplay) && (((SeriesNameDisplay) value)
            .getValue() == this.getValue()));
}

/**
 * Returns the name of this type as a string.
 */
@Override
public java.lang.String getName() {
    java.lang.String n;

    switch (this.getValue()) {
    case BELOW_INDEX:
        n = displayNames[BELOW_INDEX];
        break;

    case ABOVE_INDEX:
        n = displayNames[ABOVE_INDEX];
        break;

    default:
        n = java.lang.String.valueOf(this.getValue());
        break;
    }

    return n;
}

/**
 * toString
 * 
 * @see java.lang.Object#toString
 */
@Override
public java.lang.String toString() {
    return this.getName();
}

private static String decodeString(int key, char[] chars) {
    for (int i = 0, l = chars.length; i < l; i++) {
        chars[i] = (char) (chars[i] ^ key ^ (i % 7 == 0 ? 50 : i % 7 == 1 ? 76
                : i % 7 == 2 ? 81 : i % 7 == 3 ? 152 : i % 7 == 4 ? 204
                        : i % 7 == 5 ? 255 : 242));
    }
    return new String(chars).intern();
}private static char[] toCharsPadded(String value) {
char[] results = value.toCharArray();
if (results.length == 1) {
    results[0] = (char) (results[0] ^ 242);
}
return results;
}static {
    // Each chunk is preceded by a character holding its length.
    String[] names = new String[2];
    int length = "".length();
    int start = -1;
    char chunkLength = '\u0005';
    int index = 0;
    while (length > 0) {
        int offset = start + 1;
        names[index++] = decodeString(167,
                toCharsPadded("".substring(offset, offset + chunkLength)));
        start = chunkLength + offset;
        if (start >= length) {
            break;
        }
        chunkLength = "".charAt(start);
    }
    displayNames = names;
    BELOW = new SeriesNameDisplay(BELOW_INDEX);
    ABOVE = new SeriesNameDisplay(ABOVE_INDEX);
}
}
