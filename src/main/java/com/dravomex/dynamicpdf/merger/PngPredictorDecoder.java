/*
 * Decodes the rows of a compressed cross-reference stream. Each readData call inflates one row of
 * getEntrySize bytes from the source range given to the constructor, reverses the PNG predictor
 * named by the row's first byte and returns the row. The previous decoded row stays in priorRow
 * for the Up, Average and Paeth filters, so calls must run in row order. Inflate errors become
 * GeneratorException.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

class PngPredictorDecoder extends XrefStreamDecoder {
    private byte[] currentRow;
    private byte[] priorRow;
    private Inflater inflater;

    PngPredictorDecoder(
            byte[] src,
            int inputOffset,
            int inputLength,
            int entryCount,
            PdfArray indexArr,
            PdfArray sizeArr) {
        super(entryCount, indexArr, sizeArr, 1);

        // Both rows start zeroed, so on the first row the Up, Average and Paeth filters see an
        // all-zero prior row.
        currentRow = new byte[super.getEntrySize()];
        priorRow = new byte[super.getEntrySize()];
        inflater = new Inflater();
        inflater.setInput(src, inputOffset, inputLength);
    }

    /**
     * Returns whichever of left, above and upper-left is closest to left + above - upperLeft, with
     * ties going to left, then above. For example, left 10, above 20 and upper-left 15 give p 15
     * and distances 5, 5 and 0, so upper-left wins. The sums use the signed byte values.
     */
    private byte paethPredictor(byte left, byte above, byte upperLeft) {
        int p = left + above - upperLeft;
        int pa = Math.abs(p - left);
        int pb = Math.abs(p - above);
        int pc = Math.abs(p - upperLeft);

        byte result;

        if ((pa <= pb) && (pa <= pc)) {
            result = left;
        } else if (pb <= pc) {
            result = above;
        } else {
            result = upperLeft;
        }

        return result;
    }

    private static final String errorPrefix = decodeString(0x2a, ToKeyChars(""));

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
            keyChars[0] ^= 0xd4;
        }
        return keyChars;
    }

    private static int getXOr(int index) {
        switch (index % 7) {
            case 0: return 0x51;
            case 1: return 0x91;
            case 2: return 0x63;
            case 3: return 0x4f;
            case 4: return 0xcb;
            case 5: return 0x2d;
            default: return 0xd4;
        }
    }

    /**
     * Maps a signed byte to 0..255, so -56 becomes 200, letting the Average filter sum bytes
     * without sign errors.
     */
    private static int unsignedValue(byte b) {
        int returnValue = b;

        if (returnValue < 0) {
            returnValue = 256 + returnValue;
        }

        return returnValue;
    }

    @Override
    @SuppressWarnings("fallthrough")
    protected byte[] readData() {
        byte[] tempRow;
        boolean looping = PdfObject.isLooping();

        // Read the next line
        try {
            inflater.inflate(currentRow, 0, currentRow.length);
        } catch (DataFormatException e) {
            throw new GeneratorException(errorPrefix + e);
        }

        decode:
        switch (currentRow[0]) {
            case 0:
                // No code is needed as currentRow already contains the correct
                // values
                break;
            case 1:
                for (int i = 2; ; i++) {
                    if (i >= currentRow.length) {
                        break decode;
                    }
                    currentRow[i] += currentRow[i - 1];
                    if (!looping) break;
                }
                // falls through to the next filter when not looping
            case 2:
                for (int i = 1; ; i++) {
                    if (i >= currentRow.length) {
                        break decode;
                    }
                    currentRow[i] += priorRow[i];
                    if (!looping) break;
                }
                // falls through to the next filter when not looping
            case 3:
                // Byte 1 has no left neighbour, so only half the prior byte is added; a prior
                // value of 201 adds 100.
                currentRow[1] += (byte) (unsignedValue(priorRow[1]) / 2);
                for (int i = 2; ; i++) {
                    if (i >= currentRow.length) {
                        break decode;
                    }
                    currentRow[i] += (byte) ((unsignedValue(priorRow[i]) + unsignedValue(currentRow[i - 1])) / 2);
                    if (!looping) break;
                }
                // falls through to the next filter when not looping
            case 4:
                // With left and upper-left taken as zero, the predictor always yields the byte
                // above for byte 1.
                currentRow[1] += paethPredictor((byte) 0, priorRow[1],
                        (byte) 0);
                for (int i = 2; i < currentRow.length; i++) {
                    currentRow[i] += paethPredictor(currentRow[i - 1],
                            priorRow[i], priorRow[i - 1]);
                    if (!looping) break;
                }
                break;
        }

        // Swap currentRow and priorRow
        tempRow = priorRow;
        // The decoded row becomes the prior row for the next call, and the old prior buffer
        // receives the next inflate. The array returned here is therefore overwritten two calls
        // later.
        priorRow = currentRow;
        currentRow = tempRow;

        return priorRow;
    }
}
