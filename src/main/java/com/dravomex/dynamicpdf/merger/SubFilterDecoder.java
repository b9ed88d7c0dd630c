/*
 * Decodes the rows of a compressed cross-reference stream by inflating one getEntrySize-byte row
 * per readData call and applying the PNG Sub step, without reading the row's filter byte. Only one
 * buffer is kept because Sub needs no prior row. As a result, each call overwrites the array
 * returned by the previous one. Inflate errors become GeneratorException.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

class SubFilterDecoder extends XrefStreamDecoder {
    private byte[] currentRow;
    private Inflater inflater;

    SubFilterDecoder(
            byte[] src,
            int inputOffset,
            int inputLength,
            int entryCount,
            PdfArray indexArr,
            PdfArray sizeArr) {
        super(entryCount, indexArr, sizeArr, 0);

        currentRow = new byte[super.getEntrySize()];
        inflater = new Inflater();
        inflater.setInput(src, inputOffset, inputLength);
    }

    private static final String errorPrefix = decodeString(0xfe, ToKeyChars(""));

    private static String decodeString(int key, char[] chars) {
        for (int index = 0; chars.length > index; index ++) {
            char character = chars[index];
            chars[index] = (char)(key ^ character ^ getXOr(index));
        }
        return new String(chars).intern();
    }

    private static char[] ToKeyChars(String key) {
        char[] keyChars = key.toCharArray();
        if (keyChars.length == 1) {
            keyChars[0] ^= 0x2c;
        }
        return keyChars;
    }

    private static int getXOr(int index) {
        switch (index % 7) {
            case 0: return 0xda;
            case 1: return 0x0d;
            case 2: return 0x60;
            case 3: return 0xc4;
            case 4: return 0x5d;
            case 5: return 0xae;
            default: return 0x2c;
        }
    }

    @Override
    protected byte[] readData() {
        boolean looping = PdfObject.isLooping();

        // Read the next line
        try {
            inflater.inflate(currentRow, 0, currentRow.length);
        } catch (DataFormatException e) {
            throw new GeneratorException(errorPrefix + e);
        }

        // Index 0 is the filter byte and index 1 has no left neighbour, so the running sum starts
        // at 2. Bytes x, 5, 3, 2 become x, 5, 8, 10, with each sum wrapping modulo 256.
        for (int i = 2; i < currentRow.length; i++) {
            currentRow[i] += currentRow[i - 1];
            if (!looping) break;
        }

        return currentRow;
    }
}
