package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The {@link ToUnicodeCMap} class writes the character map object of the
 * font. This mapping is written into the PDF document, describing how each
 * glyph code of a font is mapped to the corresponding Unicode value.
 */
class ToUnicodeCMap {
    // The CMap program of PDF 9.10.3 up to its bfchar entries; the count of the entries ends
    // at lengthBase.
    private static byte[] beginBytes = {
        47, 67, 73, 68, 73, 110, 105, 116, 32, 47, 80, 114, 111, 99, 83, 101, 116, 32, 102, 105,
        110, 100, 114, 101, 115, 111, 117, 114, 99, 101, 32, 98, 101, 103, 105, 110, 10, 49, 50, 32,
        100, 105, 99, 116, 32, 98, 101, 103, 105, 110, 10, 98, 101, 103, 105, 110, 99, 109, 97, 112,
        10, 47, 67, 73, 68, 83, 121, 115, 116, 101, 109, 73, 110, 102, 111, 32, 60, 60, 32, 47, 82,
        101, 103, 105, 115, 116, 114, 121, 32, 40, 65, 100, 111, 98, 101, 41, 32, 47, 79, 114, 100,
        101, 114, 105, 110, 103, 32, 40, 85, 67, 83, 41, 32, 47, 83, 117, 112, 112, 108, 101, 109,
        101, 110, 116, 32, 48, 32, 62, 62, 32, 100, 101, 102, 10, 47, 67, 77, 97, 112, 78, 97, 109,
        101, 32, 47, 65, 100, 111, 98, 101, 45, 73, 100, 101, 110, 116, 105, 116, 121, 45, 85, 67,
        83, 32, 100, 101, 102, 10, 47, 67, 77, 97, 112, 84, 121, 112, 101, 32, 50, 32, 100, 101,
        102, 10, 49, 32, 98, 101, 103, 105, 110, 99, 111, 100, 101, 115, 112, 97, 99, 101, 114, 97,
        110, 103, 101, 10, 60, 48, 48, 48, 48, 62, 32, 60, 70, 70, 70, 70, 62, 10, 101, 110, 100,
        99, 111, 100, 101, 115, 112, 97, 99, 101, 114, 97, 110, 103, 101, 10, 32, 32, 32, 32, 48,
        32, 98, 101, 103, 105, 110, 98, 102, 99, 104, 97, 114, 10
    };
    private static byte[] endBytes = {
        101, 110, 100, 98, 102, 99, 104, 97, 114, 10, 101, 110, 100, 99, 109, 97, 112, 10, 67, 77,
        97, 112, 78, 97, 109, 101, 32, 99, 117, 114, 114, 101, 110, 116, 100, 105, 99, 116, 32, 47,
        67, 77, 97, 112, 32, 100, 101, 102, 105, 110, 101, 114, 101, 115, 111, 117, 114, 99, 101,
        32, 112, 111, 112, 10, 101, 110, 100, 10, 101, 110, 100, 10
    };
    // Offset of the last digit of the entry count inside the header.
    private static int lengthBase = 242;

    private static byte[] filterName = {76, 101, 110, 103, 116, 104};
    private static byte[] typeName = {70, 105, 108, 116, 101, 114};
    private static byte[] keyName = {70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101};

    private int entryCount = 0;
    private byte[] buffer = new byte[2048];
    private int length = 0;
    private int capacity = 2048;
    private boolean[] glyphsUsed;

    /**
     * Builds the character map content for the used glyphs.
     *
     * @param glyphsUsed The array of a Boolean object.
     * @param unicodes The array of Character object.
     */
    ToUnicodeCMap(
            boolean[] glyphsUsed,
            char[] unicodes) {
        this.glyphsUsed = glyphsUsed;
        this.append(beginBytes);
        Resource[] resources = FontProgram.getResources();
        for (int k = 1; k < glyphsUsed.length; k = (char) (k + 1)) {
            if (glyphsUsed[k]) this.writeMapping((char) k, unicodes[k]);
            if (resources == null) break;
        }
        this.writeLengthDigits();
        this.append(endBytes);
    }

    /**
     * Writes the decimal digits of the entry count into the header.
     */
    private void writeLengthDigits() {
        int entryCount = this.entryCount;
        this.setDigit(lengthBase, entryCount);
        entryCount /= 10;
        if (entryCount != 0) {
            this.setDigit(lengthBase - 1, entryCount);
            entryCount /= 10;
            if (entryCount != 0) {
                this.setDigit(lengthBase - 2, entryCount);
                entryCount /= 10;
                if (entryCount != 0) {
                    this.setDigit(lengthBase - 3, entryCount);
                    entryCount /= 10;
                    if (entryCount != 0)
                        this.setDigit(lengthBase - 4, entryCount);
                }
            }
        }
    }

    /**
     * Writes a character code as four hex digits in angle brackets.
     *
     * @param characterCode character code
     */
    private void writeHexCode(char characterCode) {
        this.buffer[this.length++] = 60;
        this.writeHexDigit(characterCode >> 12);
        this.writeHexDigit(characterCode >> 8);
        this.writeHexDigit(characterCode >> 4);
        this.writeHexDigit(characterCode);
        this.buffer[this.length++] = 62;
    }

    /**
     * Writes one mapping line from a glyph code to its Unicode value.
     *
     * @param number1 glyph code
     * @param number2 Unicode value
     */
    private void writeMapping(
            char number1,
            char number2) {
        ++this.entryCount;
        this.ensureCapacity(14);
        this.writeHexCode(number1);
        this.buffer[this.length++] = 32;
        this.writeHexCode(number2);
        this.buffer[this.length++] = 10;
    }

    /**
     * Writes the lowest four bits as one upper-case hex digit.
     *
     * @param characterCode character code
     */
    private void writeHexDigit(int characterCode) {
        Resource[] resources = FontProgram.getResources();
        characterCode &= 15;
        if (characterCode < 10) {
            this.buffer[this.length++] = (byte) (48 + characterCode);
            if (resources != null) return;
        }
        this.buffer[this.length++] = (byte) (55 + characterCode);
    }

    /**
     *
     * @param number position in the buffer.
     * @param cmapEntryCountDigit cmap entry count in digits.
     */
    private void setDigit(int number, int cmapEntryCountDigit) {
        cmapEntryCountDigit %= 10;
        this.buffer[number] = (byte) (48 + cmapEntryCountDigit);
    }

    /**
     * Writes the character map stream.
     *
     * @param docWriter The PDF document writer.
     */
    void writeCMapStream(DocumentWriter docWriter) {

        docWriter.writeBeginObject();
        docWriter.writeDictionaryOpen();
        docWriter.writeName(filterName);
        docWriter.writeReference(               //indirect object number
                docWriter.getObjectNumber(1));
        docWriter.writeName(typeName);
        docWriter.writeName(keyName);
        docWriter.writeDictionaryClose();
        int cmapContentLength =
                this.length;
        int fontDescriptorNo =
                docWriter.writeStreamWithCompression(this.buffer, cmapContentLength);
        docWriter.writeEndObject();
        docWriter.writeBeginObject();
        docWriter.notifyObject(fontDescriptorNo);
        docWriter.writeEndObject();
    }

    /**
     *
     * @param bytes Array of bytes.
     */
    void append(byte[] bytes) {
        this.ensureCapacity(bytes.length);
        System.arraycopy(
                bytes, 0,
                this.buffer, this.length,
                bytes.length);
        this.length += bytes.length;
    }

    /* ================ Storage management ================ */

    /**
     * Increase the capacity of the buffer.
     */
    void grow() {
        this.capacity *= 4;
        byte[] copy = new byte[this.capacity];
        System.arraycopy(
                this.buffer, 0,
                copy, 0, this.buffer.length);
        this.buffer = copy;
    }

    /**
     * Ensure that there's a certain amount of space left in the buffer.
     *
     * @param count count
     */
    void ensureCapacity(int count) {
        Resource[] resources = FontProgram.getResources();
        while (this.capacity - this.length < count) {
            this.grow();
            if (resources == null) break;
        }
    }

    /**
     * Returns the size of the buffer.
     *
     * @return
     * The length of the buffer.
     */
    int size() {
        return this.length;
    }
}
