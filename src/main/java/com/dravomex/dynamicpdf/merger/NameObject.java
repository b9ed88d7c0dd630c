package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.UnsupportedEncodingException;

/**
 * This class represents a Name object which is a sequence of any characters
 * except null (character code 0) preceded by a forward slash ('/').
 */
public class NameObject extends PdfObject {
    private int start;

    private int nameEnd;

    private int totalEnd;

    private int cachedHash = -1;

    private static final String[] names;

    /**
     * Creates a new NameObject from the data at start.
     * 
     * @param data the data array
     * @param start the start offset of the name object
     */
    NameObject(byte[] data, int start) {
        super(data);
        this.start = start;
        boolean singleStep = PdfObject.isSingleStep();
        int index = start + 1;
        while (index < data.length && isRegularCharacter(index)) {
            index++;
            if (singleStep) {
                break;
            }
        }
        this.nameEnd = index;
        this.totalEnd = skipTrailingWhiteSpace(nameEnd);
    }

    public static int stringToChars(String name) {
        boolean singleStep = PdfObject.isSingleStep();
        byte[] nameBytes = null;
        try {
            nameBytes = name.getBytes("ISO-8859-1");
            int hash = 0;
            int i = 0;
            int count = 0;
            
            while (i < nameBytes.length) {
                int zValue = nameBytes[i] % 64;
                count = (count << 6) | zValue;
                if (i % 5 == 4) {
                    hash ^= count;
                    count = 0;
                }
                i++;
                if (singleStep) {
                    break;
                }
            }
            if (i % 5 != 0) {
                hash ^= count;
            }
            return hash;
        } catch (UnsupportedEncodingException e) {
            throw new GeneratorException(names[1] + e);
        }
    }

    private int parseNumber(int index) {
        int i = 0;
        boolean looping = PdfObject.isLooping();
        while (true) {
            if (getData()[index] == 48) {
                index++;
                if (looping) {
                } else {
                    break;
                }

            } else {
                break;
            }
        }
        if (index > start + 2) {

            try {
                if (isNumber(index)) {
                    return -1;
                }
            } catch (GeneratorException e2) {
                throw wrap(e2);
            }

        }

        try {

            while (isNumber(index)) {
                i = (((i * 10) + toUnsigned5(getData()[index])) - 48);
                index++;
                if (looping) {
                } else {
                    break;
                }

            }
            if (isRegularCharacter(index)) {
                i = -1;
            }

            return i;
        } catch (GeneratorException e) {
            throw wrap(e);
        }
    }

    private static GeneratorException wrap(GeneratorException e2) {
        return e2;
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
                    cb = 181;
                    break;
                case 1:
                    cb = 59;
                    break;
                case 2:
                    cb = 221;
                    break;
                case 3:
                    cb = 207;
                    break;
                case 4:
                    cb = 26;
                    break;
                case 5:
                    cb = 75;
                    break;
                default:
                    cb = 196;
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
            chars[0] = (char) (((int) chars[0]) ^ 196);
        }
        return chars;
    }

    private int toUnsigned5(byte value) {
        int i = (int) value;
        return i < 0 ? i + 256 : i;
    }

    /**
     * Returns the number parsed by parseObjectNumber, or minvalue if that
     * number is not greater.
     * 
     * @param minvalue the minimum value returned
     * @return the greater of the parsed number and minvalue
     */
    int getNumberOr(int minvalue) {
        int result = parseObjectNumber();
        if (result > minvalue) {
            return result;
        }
        return minvalue;
    }

    /**
     * Returns the offset where the object starts.
     * 
     * @return the offset where the object starts
     */
    @Override
    public int getStart() {
        return start;
    }

    /**
     * Returns the offset where the object ends.
     * 
     * @return the offset where the object ends
     */
    @Override
    public int getEnd() {
        return totalEnd;
    }

    /**
     * Returns the type of PdfObject.
     * 
     * @return the type of PdfObject
     * 
     * @see com.dravomex.dynamicpdf.merger.PdfObject
     */
    @Override
    public ObjectType getType() {
        return ObjectType.NAMEOBJECT;
    }

    /**
     * Draws the Name Object to the writer.
     * 
     * @param writer the writer to write to
     */
    @Override
    public void draw(DocumentWriter writer) {
        try {
        	if (isDrawable()) {
        		writer.writeName(getData(), start, nameEnd - start);
        	}
        } catch (GeneratorException e) {
            throw wrap(e);
        }
    }

    /**
     * Returns the hashcode of the name object.
     * 
     * @return the hashcode of the name object
     */
    public int getHash() {
        try {
        	if (cachedHash == -1) {
        		cachedHash = computeHash();
        	}
        } catch (GeneratorException e) {
            throw wrap(e);
        }
        return cachedHash;
    }

    /**
     * Returns the string value of the name object.
     * 
     * @return the string value of the name object
     */
    public String getValue() {
        return PdfDocEncoding
                .decode(getData(), start + 1, nameEnd - start - 1);
    }

    /**
     * Calculates the hash of the characters of the name.
     * 
     * @return the hashcode of the data in the name object
     */
    int computeHash() {
        int index = start + 1;
        boolean singleStep = PdfObject.isSingleStep();
        int count = 0;
        int hash = 0;
        int length = 0;
        while (isRegularCharacter(index)) {
            int zValue = toUnsigned5(getData()[index]) % 64;
            hash = (hash << 6) | zValue;
            if (length % 5 == 4) {
                count ^= hash;
                hash = 0;
            }
            index++;
            length++;
            if (singleStep) {
                break;
            }
        }
        if (length % 5 != 0) {
            count ^= hash;
        }
        return count;
    }

    /**
     * Returns the number following the first character of the name when that
     * character is one of C, F, G, M, P, S or X.
     * 
     * @return the parsed number, or -1 if the name does not have that form
     */
    int parseObjectNumber() {
        try {
            if (!isNumber(start + 2)) {
                return -1;
            }
            switch (getData()[start + 1]) {
            case 70:
                return parseNumber(start + 2);
            case 71:
                return parseNumber(start + 2);
            case 77:
                return parseNumber(start + 2);
            case 80:
                return parseNumber(start + 2);
            case 83:
                return parseNumber(start + 2);
            case 88:
                return parseNumber(start + 2);
            case 67:
                try {
                    return parseNumber(start + 2);
                } catch (GeneratorException e3) {
                    throw wrap(e3);
                }

            }
            return -1;
        } catch (GeneratorException e2) {
            throw wrap(e2);
        }
    }

    /**
     * Parses the number directly after the slash.
     * 
     * @return the parsed number, or -1 if the name is not followed by a plain
     *         number
     */
    public int getGeneration() {
        return parseNumber(start + 1);
    }
    static {
        String[] strArr = new String[2];
        int length = "".length();
        int i = -1;
        char charAt = '\u0005';
        int i2 = 0;
        while (length > 0) {
            i++;
            String str = decodeString(
                    121,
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
    }

    public String getName() {
        return getValue();
    }

    public String getString() {
        return getValue();
    }

    public String getText() {
        return getValue();
    }

    public int getId() {
        return getHash();
    }

    public int getKeyCode() {
        return getHash();
    }

    public int getIntValue() {
        return getHash();
    }

    public int getNameId() {
        return getHash();
    }

    public int getHashCode() {
        return getHash();
    }
}
