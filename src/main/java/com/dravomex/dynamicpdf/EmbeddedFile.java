/*
 * Holds a file to be attached to a PDF document. Each public constructor gets bytes from a path, a
 * byte array or a stream, deflate-compresses them, records a name and modified date, and builds a
 * raw file-spec text from a message prefix plus a static counter that all instances share. After
 * construction the data field holds compressed bytes, not the original content. Writing emits the
 * file spec first and then a unique reference through an EmbeddedFileResource that wraps this
 * object.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.zip.Deflater;

public class EmbeddedFile {
    /**
     * Package-private path that reuses an existing file spec; data, date and name stay unset, and
     * the shared counter is not advanced.
     */
    EmbeddedFile(PdfText filespec) {
        this.description = "";
        this.fileSpec = filespec;
        this.fileName = null;
    }

    public EmbeddedFile(String fileName) {
        this.description = "";
        File f = new File(fileName);

        try {
            FileInputStream fInput = new FileInputStream(f);
            // The buffer is sized from available() and filled by one read call.
            this.data = new byte[fInput.available()];
            fInput.read(this.data, 0, this.data.length);
            fInput.close();
        } catch (FileNotFoundException e) {
            // Errors are rethrown as GeneratorException, with a message text followed by the
            // original exception's text.
            throw new GeneratorException(messages[4] + e);
        } catch (IOException e) {
            throw new GeneratorException(messages[0] + e);
        }

        this.data = compress(this.data, 0, this.data.length);
        // The modified date comes from the file's last-modified time, and the stored name is the
        // bare file name without its directory.
        this.modifiedDate = new Date(f.lastModified());
        this.fileName = f.getName();
        // The spec text is a fixed prefix followed by the counter, so with the counter at 3 this
        // instance gets the prefix plus "3" and the next one gets "4".
        this.fileSpec = new PdfText(messages[2] + fileCount);
        this.fileSpec.setRaw(true);
        ++fileCount;
    }

    public EmbeddedFile(byte[] data, String name, Date modifiedDate) throws Exception {
        this.description = "";
        // An empty name is rejected before the data is touched.
        if (name.equals("")) {
            throw new GeneratorException(messages[1]);
        } else {
            try {
                if (name.indexOf("") == -1) {
                    throw new GeneratorException(messages[3]);
                }
            } catch (GeneratorException e) {
                throw passThrough(e);
            }

            this.data = data;
            // compress returns a new array, so the field ends up pointing at the compressed copy
            // rather than the caller's array.
            this.data = compress(this.data, 0, this.data.length);
            this.fileName = name;
            this.modifiedDate = modifiedDate;
            this.fileSpec = new PdfText(messages[2] + fileCount);
            this.fileSpec.setRaw(true);
            ++fileCount;
        }
    }

    public EmbeddedFile(FileInputStream data, String name, Date modifiedDate) throws Exception {
        this.description = "";
        if (name.equals("")) {
            throw new GeneratorException(messages[1]);
        } else {
            try {
                if (false) {
                    throw (IOException) null;
                }
                if (name.indexOf("") == -1) {
                    throw new GeneratorException(messages[3]);
                }
            } catch (IOException e) {
                throw passThrough(e);
            }

            try {
                // The caller's stream is read once and closed here after reading.
                this.data = new byte[data.available()];
                data.read(this.data, 0, this.data.length);
                data.close();
            } catch (IOException e) {
                throw new GeneratorException(messages[0] + e);
            }

            this.data = compress(this.data, 0, this.data.length);
            this.fileName = name;
            this.modifiedDate = modifiedDate;
            this.fileSpec = new PdfText(messages[2] + fileCount);
            this.fileSpec.setRaw(true);
            ++fileCount;
        }
    }

    /**
     * Each char is XORed with a key that repeats every seven positions and with the caller's key,
     * and the result is interned.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            char current = chars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 232;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 165;
                    break;
                default:
                    mask = 251;
                    break;
            }

            chars[i] = (char)(mask ^ key ^ current);
        }

        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-char chunk gets an extra XOR before decode runs.
        if (chars.length < 2) {
            chars[0] ^= 0xfb;
        }
        return chars;
    }

    private static byte[] compress(byte[] b, int _offset, int _length) {
        Deflater deflater = new Deflater();
        deflater.setInput(b, _offset, _length);
        deflater.finish();
        // The output buffer is the input length times 1.002 plus 12, so 1000 input bytes give a
        // 1014-byte buffer for a single deflate call, after finish() has marked the input
        // complete.
        int wrappedLen = (int)(_length * 1.002F + 12.0F);
        byte[] compressedData = new byte[wrappedLen];
        int compressedSize = deflater.deflate(compressedData);
        // The result is trimmed to the number of bytes deflate actually produced.
        byte[] result = new byte[compressedSize];
        System.arraycopy(compressedData, 0, result, 0, compressedSize);
        return result;
    }

    // Returns the given exception unchanged so it can be rethrown.
    private static Exception passThrough(Exception exception) {
        return exception;
    }

    void write(DocumentWriter writer) {
        // The file spec is written before the reference to the embedded-file resource.
        this.fileSpec.writeTo(writer);
        this.drawReference(writer);
    }

    void setFileSpec(PdfText filespec) {
        this.fileSpec = filespec;
    }

    void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    void setData(byte[] data) {
        this.data = data;
    }

    boolean isSameFileSpec(EmbeddedFile embeddedFile) {
        // Two files count as the same when their file-spec texts are equal under PdfText.equals.
        return this.fileSpec.equals(embeddedFile.fileSpec);
    }

    byte[] getFileBytes() {
        // The name is turned into PDF text bytes by PdfText.toBytes.
        return PdfText.toBytes(this.fileName);
    }

    Date getModifiedDate() {
        return this.modifiedDate;
    }

    byte[] getData() {
        return this.data;
    }

    PdfText getFileSpec() {
        return this.fileSpec;
    }

    public void drawReference(DocumentWriter writer) {
        writer.writeReferenceUnique(new EmbeddedFileResource(this));
    }

    public String fileName() throws ParseException {
        return this.fileName;
    }

    public String getDescription() throws ParseException {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileName(String fileName) {
        // This applies the same name checks as the constructors, but it changes only the name; the
        // spec and the counter stay as they are.
        if (fileName.equals("")) {
            throw new GeneratorException(messages[1]);
        }

        try {
            if (fileName.indexOf("") == -1) {
                throw new GeneratorException(messages[3]);
            }
        } catch (GeneratorException e) {
            // passThrough returns Exception, so the cast restores the unchecked type for the
            // throw.
            throw (GeneratorException) passThrough(e);
        }

        this.fileName = fileName;
    }

    private String fileName;
    private String description;
    private Date modifiedDate;
    private byte[] data;
    private PdfText fileSpec;
    private static final String[] messages;
    /**
     * Starts at 1 and goes up by one in each public constructor, so spec numbers are shared by all
     * instances.
     */
    private static int fileCount = 1;

    // Unpacks the message texts from two length-prefixed string tables.
    static {
        // Five slots are filled in order, first from the first table and then from the second.
        String[] decoded = new String[5];
        int index = 0;
        int length = "".length();
        char size = '\u0016';
        int position = -1;

        // Each pass takes a chunk of size chars starting just after the previous length char and
        // decodes it; the char right after the chunk gives the next size. For example, with size n
        // the chunk covers 0 to n-1, char n is the next length, and the next chunk starts at n+1.
        while (length > 0) {
            int start = position + 1;
            String result = decode(96, toChars("".substring(start, start + size)));
            decoded[index++] = result;
            position = start + size;
            // The loop stops when the position reaches the end of the table, so the last chunk has
            // no trailing length char.
            if (position >= length) {
                break;
            }
            size = "".charAt(position);
        }

        length = "".length();
        size = 'A';
        position = -1;

        while (length > 0) {
            int start = position + 1;
            String result = decode(241, toChars("".substring(start, start + size)));
            decoded[index++] = result;
            position = start + size;
            if (position >= length) {
                break;
            }
            size = "".charAt(position);
        }

        messages = decoded;
    }
}
