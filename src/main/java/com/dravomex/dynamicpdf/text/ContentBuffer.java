/*
 * Accumulates bytes in a growable array behind a write position. writeByte, writeShort, writeBytes
 * and skip each call ensureCapacity before moving the position; align moves it directly. The bytes
 * are then emitted either raw through writeTo or as a compressed stream object through
 * writeObject, and in both cases only the first writePos bytes are used. The buffer starts at 32
 * KiB and grows fourfold at a time. getBuffer, getFlags and getOffsets hand out the internal
 * arrays themselves, so callers share and can change this object's state.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The ContentBuffer class collects bytes in a growable buffer and writes
 * them out as a PDF stream object or to an output stream.
 *
 * <p>Java Source File Name: ContentBuffer.java</p>
 **/
class ContentBuffer {
    /**
     * Filled by the static block; writeTo uses strings[1] as its error-message prefix.
     */
    private static final String[] strings;
    /**
     * Set by setObjectNumber and read by getObjectNumber. writeObject uses a local of the same
     * name and leaves this field alone.
     */
    private int objectNumber;
    private int writePos;
    private int capacity;
    /**
     * 32 * 1024 = 32768 bytes.
     */
    private static int initialCapacity = 32 * 1024;
    /**
     * Kept by reference from the constructor, not copied.
     */
    private boolean[] flags;
    private byte buffer[];
    private int[] offsets;
    /**
     * Name bytes for the stream dictionary in writeObject. firstKey is followed by a reference,
     * secondKey by thirdKey as its value, and fourthKey by cidFontType0C.
     */
    private static byte firstKey[] = {76, 101, 110, 103, 116, 104};
    private static byte secondKey[] = {70, 105, 108, 116, 101, 114};
    private static byte thirdKey[] = {70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101};
    private static byte fourthKey[] = {83, 117, 98, 116, 121, 112, 101};
    // The FontFile3 subtype of a CFF font program that a Type 0 CIDFont uses.
    private static byte cidFontType0C[] = {67, 73, 68, 70, 111, 110, 116, 84, 121, 112, 101, 48, 67};

    ContentBuffer(boolean flags[]) {
        writePos = 0;
        capacity = initialCapacity;
        buffer = new byte[initialCapacity];
        Resource[] rs = FontProgram.getResources();
        this.flags = flags;
        // One offset per flag, so both arrays always have the same length.
        offsets = new int[flags.length];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = -1;
            if (rs == null) {
                break;
            }
        }

    }

    void grow() {
        // Capacity goes 32768, then 131072, then 524288. Only the old buffer's bytes are copied,
        // and the rest of the new array is zero.
        capacity *= 4;
        byte copy[] = new byte[capacity];
        System.arraycopy(buffer, 0, copy, 0, buffer.length);
        buffer = copy;
    }

    void writeByte(byte b) {
        ensureCapacity(1);
        // writePos is the next free index and is post-incremented.
        buffer[writePos++] = b;
    }

    void ensureCapacity(int length) {
        Resource[] copy = FontProgram.getResources();
        // Each grow quadruples capacity. For example, with capacity 32768, writePos 32000 and
        // length 1000, remaining is 768, so one grow to 131072 leaves 99072.
        int remaining = capacity - writePos;
        while (remaining < length) {
            grow();
            if (copy == null) {
                break;
            }
            remaining = capacity - writePos;
        }
    }

    void writeObject(DocumentWriter writer) {
        // Writes the dictionary and then the first writePos bytes as a compressed stream.
        // writeStreamWithCompression returns an int that the following object carries.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(firstKey);
        writer.writeReference(
            writer.getObjectNumber(1));
        writer.writeName(secondKey);
        writer.writeName(thirdKey);
        writer.writeName(fourthKey);
        writer.writeName(cidFontType0C);
        writer.writeDictionaryClose();
        int objectNumber =
            writer
                .writeStreamWithCompression(
                buffer,
                writePos);
        writer.writeEndObject();
        // A second object containing only that returned int, written through notifyObject.
        writer.writeBeginObject();
        writer.notifyObject(objectNumber);
        writer.writeEndObject();
    }

    void writeTo(OutputStream out) {
        try {
            // Writes only the filled part, not the spare capacity.
            out.write(buffer, 0, writePos);
        } catch (IOException e) {
            // Any IOException becomes a GeneratorException whose message is strings[1] followed by
            // the exception text.
            throw new GeneratorException(
                strings[1] + e);
        }
    }

    void writeBytes(byte bytes[]) {
        ensureCapacity(bytes.length);
        System
            .arraycopy(
            bytes,
            0,
            buffer,
            writePos,
            bytes.length);
        // Advances past the copied bytes so the next write appends after them.
        writePos += bytes.length;
    }

    void writeBytes(byte bytes[], int off, int len) {
        ensureCapacity(len);
        System
            .arraycopy(
            bytes,
            off,
            buffer,
            writePos,
            len);
        writePos += len;
    }

    // Moves the write position forward to the next multiple of four.
    void align() {
        // For example, writePos 10 gives 10 % 4 = 2, so i = 2 and the position becomes 12. At
        // writePos 12, i is 4 and the position stays put.
        int i = 4 - writePos % 4;
        if (i < 4) {
            try {
                writePos += i;
            } catch (GeneratorException e) {
                throw unwrap(e);
            }
        }
    }

    private static GeneratorException unwrap(GeneratorException generatorexception) {
        return generatorexception;
    }

    void writeShort(int short1) {
        ensureCapacity(2);
        // Big-endian order: 0x1234 writes 0x12 and then 0x34. Bits above 16 are lost to the byte
        // casts, so 0x12345 writes 0x23 and 0x45.
        buffer[writePos++] = (byte) (short1 >> 8);
        buffer[writePos++] = (byte) short1;
    }

    void skip(int length) {
        ensureCapacity(length);
        // No byte is written. Positions beyond writePos are never written before, so the skipped
        // bytes stay zero.
        writePos += length;
    }

    byte[] getBuffer() {
        return buffer;
    }

    void setObjectNumber(int i) {
        objectNumber = i;
    }

    boolean[] getFlags() {
        return flags;
    }

    int[] getOffsets() {
        return offsets;
    }

    int getWritePos() {
        return writePos;
    }

    int getLength() {
        // Returns the same value as getWritePos.
        return writePos;
    }

    int getObjectNumber() {
        return objectNumber;
    }

    // Xors each char with the key and a repeating table of seven values.
    private static String decode(int initialKey, char[] currentChars) {
        // initialKey stays fixed; only the table value varies with i % 7.
        int currentKey = initialKey;
        for (int i = 0, max = currentChars.length; (max > i); i++) {
            char currentChar = currentChars[i];
            int key = currentKey;
            int keyToXorNext = 0;
            switch (i % 7) {
            case 0:
                keyToXorNext = 0xbe;
                break;
            case 1:
                keyToXorNext = 0xab;
                break;
            case 2:
                keyToXorNext = 0x4e;
                break;
            case 3:
                keyToXorNext = 0xad;
                break;
            case 4:
                keyToXorNext = 0xe7;
                break;
            case 5:
                keyToXorNext = 0xfd;
                break;
            default:
                keyToXorNext = 0xe1;
                break;
            }
            char decrypted = (char) (currentChar ^ key ^ keyToXorNext);
            currentChars[i] = decrypted;
        }
        String tempString = new String(currentChars);
        return tempString.intern();
    }

    // A single-character string gets its first char masked once more.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // An extra mask of 0xe1 is applied before decode, on top of decode's own table value
            // for index 0.
            chars[0] ^= 0xe1;
        }
        return chars;
    }

    static {
        // Each chunk's length is stored in the char that follows the previous chunk.
        String[] as = new String[2];
        int index = 0;
        int last = "".length();
        int pos = -1;
        // The first chunk is 13 chars long. Each chunk is decoded with key 0x30 into the next slot
        // of as, and the loop ends once a chunk reaches or passes last.
        char key = 13;
        while (last > 0) {
            int first = pos + 1;
            String s = decode(0x30, toChars("".substring(first, first + key)));
            as[index++] = s;
            pos = key + first;
            if (pos >= last) {
                break;
            }
            key = "".charAt(pos);
        }
        strings = as;
    }
}
