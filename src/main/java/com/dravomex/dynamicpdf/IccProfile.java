/*
 * Loads an ICC colour profile from a stream, a file path or a byte array and checks its header. It
 * checks the length, the signature, the device class and the colour space, and takes the component
 * count from the colour space. It keeps the whole profile compressed with Deflater. Every
 * constructor ends in parseProfile, so a built instance always holds validated, compressed data.
 * draw writes that data as a Flate-encoded stream object with the component count. Read errors and
 * rejected profiles are thrown as GeneratorException.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.FileInputStream;
import java.util.zip.Deflater;

public class IccProfile extends Resource {
    private static final String[] messages;
    /**
     * Component count of the profile's colour space, 1, 3 or 4. It is set only by parseProfile and
     * written as N by draw.
     */
    private int components;
    /**
     * The whole profile after Deflater compression, trimmed to the exact compressed size.
     */
    private byte[] data;

    static {
        int start = -1;
        String[] ss = new String[4];
        int index = 0;
        int length = "".length();
        char count = '3';
        int end = -1;
        int nextIndex = 0;
        while (length > 0) {
            int begin = end + 1;
            String value = decryptString(151, stringToChars("".substring(begin, begin + count)));
            nextIndex = index + 1;
            ss[index] = value;
            end = count + begin;
            if (end >= length) {
                break;
            }
            count = "".charAt(end);
            index = nextIndex;
        }
        int length2 = "".length();
        char count2 = '=';
        while (length2 > 0) {
            start++;
            String value = decryptString(174, stringToChars("".substring(start, start + count2)));
            int following = nextIndex + 1;
            ss[nextIndex] = value;
            start += count2;
            if (start >= length2) {
                break;
            }
            count2 = "".charAt(start);
            nextIndex = following;
        }
        messages = ss;
    }

    /**
     * The array is sized from available() and filled by a single read. The stream is not closed
     * here, so the caller still owns it.
     */
    public IccProfile(FileInputStream fileInputStream) {
        byte[] bytes;
        try {
            bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes, 0, bytes.length);
        } catch (Exception e) {
            throw new GeneratorException(new StringBuffer().append(messages[1]).append(e).toString());
        }
        parseProfile(bytes);
    }

    /**
     * The file is opened, read into one array sized by available(), and closed here. Any failure,
     * including a missing file, becomes a GeneratorException prefixed with messages[1].
     */
    public IccProfile(String path) {
        byte[] bytes;
        try {
            FileInputStream fileInputStream = new FileInputStream(path);
            bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes, 0, bytes.length);
            fileInputStream.close();
        } catch (Exception e) {
            throw new GeneratorException(new StringBuffer().append(messages[1]).append(e).toString());
        }
        parseProfile(bytes);
    }

    public IccProfile(byte[] profile) {
        parseProfile(profile);
    }

    /**
     * Combines four bytes big-endian. For example, 0x61 0x63 0x73 0x70 gives 0x61637370, which is
     * 1633907568, the value parseProfile expects at offset 36.
     */
    private int readInt(byte[] bytes, int offset) {
        return (bytes[offset] << 24) | (bytes[offset + 1] << 16) | (bytes[offset + 2] << 8) | bytes[offset + 3];
    }

    private static String decryptString(int key, char[] chars) {
        int index;
        char mask;
        int length = chars.length;
        int next = 0;
        while (true) {
            index = next;
            if (length <= index) {
                return new String(chars).intern();
            }
            char current = chars[index];
            switch (index % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 'p';
                    break;
                case 3:
                    mask = 'p';
                    break;
                case 4:
                    mask = 190;
                    break;
                case 5:
                    mask = '\'';
                    break;
                default:
                    mask = 144;
                    break;
            }
            chars[index] = (char) (mask ^ key ^ current);
            next = index + 1;
        }
    }

    /**
     * Validation runs in header order: length and signature first, then device class at offset 12,
     * then colour space at offset 16. A profile that fails any check is rejected before
     * compression.
     */
    private void parseProfile(byte[] profile) {
        String state = Enums.getSharedState();
        // header must be at least 200 bytes and carry the 'acsp' signature
        if (profile.length < 200 || readInt(profile, 36) != 1633907568) {
            throw new GeneratorException(messages[0]);
        }
        // device class: 'mntr', 'prtr', 'scnr' or 'spac'
        switch (readInt(profile, 12)) {
            case 1835955314:
            case 1886549106:
            case 1935896178:
            case 1936744803:
                if (state != null) {
                    throw new GeneratorException(messages[2]);
                }
                break;
            default:
                throw new GeneratorException(messages[2]);
        }
        // colour space decides the number of components
        switch (readInt(profile, 16)) {
            case 1129142603: // 'CMYK'
                // CMYK has four channels, GRAY one, and both Lab and RGB three.
                this.components = 4;
                break;
            case 1196573017: // 'GRAY'
                this.components = 1;
                break;
            case 1281450528: // 'Lab '
                this.components = 3;
                break;
            case 1380401696: // 'RGB '
                this.components = 3;
                break;
            default:
                throw new GeneratorException(messages[3]);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(profile, 0, profile.length);
        deflater.finish();
        // The buffer leaves headroom above the input size so a single deflate call can hold all
        // the output. For example, a 3144-byte profile gives (int)(3144 × 1.002 + 12) = 3162.
        byte[] buffer = new byte[((int) ((((float) profile.length) * 1.002f) + 12.0f))];
        int size = deflater.deflate(buffer);
        // Only the size bytes that deflate produced are kept, so data.length is the true
        // compressed length.
        this.data = new byte[size];
        System.arraycopy(buffer, 0, this.data, 0, size);
    }

    private static char[] stringToChars(String str) {
        char[] toCharArray = str.toCharArray();
        if (2 > toCharArray.length) {
            toCharArray[0] = (char) (toCharArray[0] ^ 144);
        }
        return toCharArray;
    }

    private static GeneratorException unwrap(GeneratorException generatorException) {
        return generatorException;
    }

    @Override
    public void draw(DocumentWriter documentWriter) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        // Byte 78 is ASCII 'N', the key for the profile's component count.
        documentWriter.writeName((byte) 78);
        documentWriter.writeNumber(this.components);
        documentWriter.writeName(text_Length);
        // The Length value comes from data.length, which is the same count passed to writeStream
        // below.
        documentWriter.notifyObject(this.data.length);
        documentWriter.writeName(text_Filter);
        documentWriter.writeName(text_FlateDecode);
        documentWriter.writeDictionaryClose();
        documentWriter.writeStream(this.data, this.data.length);
        documentWriter.writeEndObject();
    }
}
