/*
 * Supplies a random-access reader over a file path, opening the file lazily on the first getReader
 * call and releasing it on close. The constructor only stores the path. openReader wraps a
 * FileInputStream in a FileRandomAccessReader when no reader is held, so repeated getReader calls
 * share one reader. Once close clears it, a later call reopens the file.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.FileInputStream;
import java.io.IOException;

class FileReaderSource extends ObjectResolver {
    private String path;
    private RandomAccessReader reader;

    FileReaderSource(String fileName) {
        path = fileName;
    }

    private void openReader() {
        if (reader == null) {
            try {
                FileInputStream fis = new FileInputStream(path);

                reader = new FileRandomAccessReader(fis);
            } catch (IOException e) {
                // Open failures are rethrown unchecked, with the IOException text appended to
                // errorPrefix.
                throw new GeneratorException(errorPrefix + e);
            }
        }
    }

    private static final String errorPrefix = decodeString(0x4e, ToKeyChars(""));

    private static String decodeString(int key, char[] chars) {
        // Each character is XORed with the key and with a value picked by its index modulo 7, then
        // the string is interned.
        for (int index = 0; chars.length > index; index ++) {
            char character = chars[index];
            chars[index] = (char)(key ^ character ^ getXOr(index));
        }
        return new String(chars).intern();
    }

    private static char[] ToKeyChars(String key) {
        char[] keyChars = key.toCharArray();
        if (keyChars.length == 1) {
            keyChars[0] ^= 0x66;
        }
        return keyChars;
    }

    private static int getXOr(int index) {
        switch (index % 7) {
            case 0: return 0x22;
            case 1: return 0xb2;
            case 2: return 0x9a;
            case 3: return 0xa7;
            case 4: return 0x41;
            case 5: return 0xf9;
            default: return 0x66;
        }
    }

    /**
     * Closes the file represented by this object.
     */
    @Override
    public void close() {
        if (reader != null) {
            reader.close();

            reader = null;
        }
    }

    @Override
    public RandomAccessReader getReader() {
        openReader();

        return reader;
    }
}
