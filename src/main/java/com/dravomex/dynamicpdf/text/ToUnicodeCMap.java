package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The {@link ToUnicodeCMap} class writes the character map object of the
 * font. This mapping is written into the PDF document, describing how each
 * glyph code of a font is mapped to the corresponding Unicode value.
 */
class ToUnicodeCMap {
    private static byte[] beginBytes = {};
    private static byte[] endBytes = {};
    // Offset of the last digit of the entry count inside the header.
    private static int lengthBase = 242;

    private static byte[] filterName = {};
    private static byte[] typeName = {};
    private static byte[] keyName = {};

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
