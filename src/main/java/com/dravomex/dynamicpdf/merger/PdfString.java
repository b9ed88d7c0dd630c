/*
 * Parses one PDF string token from raw bytes, either hex form <...> or literal form (...),
 * recording where it starts, ends and where the next token begins. Decoding happens lazily:
 * getBytes turns hex pairs or literal escapes into bytes and decrypts them when the source
 * document's security handler is enabled. getString then turns those bytes into text, as UTF-16BE
 * after a 254,255 byte-order mark or through PdfDocEncoding otherwise, and caches the result. draw
 * writes either the decoded bytes or the original token bytes, depending on encryption.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfString extends PdfObject {
    private static final String charsetName = decodeString(0x2a, prepareChars(""));
    private byte[] bytes;
    private String text;
    private boolean hex;
    /**
     * start is the opening delimiter, end is one past the closing delimiter, and next is the first
     * non-whitespace position after end, which getEnd reports.
     */
    private int pad1, pad2, start, end, next;
    /**
     * Set once getString has cached text.
     */
    private boolean decoded;
    /**
     * Source document, asked whether it is encrypted and used for decryption.
     */
    private PdfDocument2 encryption;

    /**
     * pos must point at '<' or '('; the scans below do no bounds checks, so an unterminated string
     * runs off the array and throws ArrayIndexOutOfBoundsException.
     */
    PdfString(PdfDocument2 doc, byte[] data, int pos)
    {
        super(data);

        boolean singleStep = PdfObject.isSingleStep();
        encryption = doc;
        this.start = pos;

        hex = (data[pos] == '<');
        pos++;

        if (hex) {
            while (data[pos] != '>') {
                pos++;
                if (singleStep) break;
            }

            pos++;

            // Outside single-step mode the hex token is complete here, with end just past '>'.
            if (!singleStep) {
                end = pos;
                next = skipWhiteSpace(end);
                return;
            }
        }

        // level counts open parentheses, starting at 1 for the opening one; for "(a(b)c)" it goes
        // 1, 2, 1, 0, and end lands just past the last ')'.
        int level = 1;

        while (level > 0) {
            // an escaped character is skipped together with its backslash
            check: {
                if (data[pos] == '\\') {
                    pos++;
                    if (!singleStep) break check;
                }

                if (data[pos] == '(') {
                    level++;
                    if (!singleStep) break check;
                }

                if (data[pos] == ')') {
                    level--;
                }
            }

            pos++;

            if (singleStep) break;
        }

        end = pos;

        next = skipWhiteSpace(end);
    }

    /**
     * The high digit is shifted into the upper four bits; for example, '4' and '1' give 0x41.
     */
    private byte hexPair(byte h, byte l)
    {
        return (byte)((hexDigit(h) << 4) | hexDigit(l));
    }

    // XORs each character with the key and a mask that repeats every seven positions
    private static String decodeString(int key, char[] chars) {
        // The array passed in is overwritten in place, then the result is interned.
        int length = chars.length;

        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int m;

            switch (i % 7) {
                case 0: {
                        m = 172;
                        break;
                    }
                case 1: {
                        m = 90;
                        break;
                    }
                case 2: {
                        m = 102;
                        break;
                    }
                case 3: {
                        m = 194;
                        break;
                    }
                case 4: {
                        m = 32;
                        break;
                    }
                case 5: {
                        m = 239;
                        break;
                    }
                default: {
                        m = 97;
                        break;
                    }
            }

            chars[i] = (char) (m ^ key ^ c);
        }

        return new String(chars).intern();
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();

        // Only a single-character input is changed first, by XOR with 0x61; empty or longer inputs
        // pass through unchanged.
        if (chars.length == 1) chars[0] ^= 0x61;

        return chars;
    }

    /**
     * Maps '0' to '9', 'A' to 'F' and 'a' to 'f' onto 0 to 15; for example, 'c' (99) gives 99 + 10
     * - 97 = 12. Other bytes are not rejected.
     */
    private int hexDigit(byte b)
    {
        int n = unsigned(b);

        if (n <= '9') {
            n -= '0';
        } else {
            if (n <= 'F') {
                n = (n + 10) - 'A';
            } else {
                n = (n + 10) - 'a';
            }
        }

        return n;
    }

    /**
     * Turns a signed byte into 0 to 255; for example, -2 becomes 254.
     */
    private int unsigned(byte b)
    {
        if (b < 0) {
            return b + 256;
        }

        return b;
    }

    private byte[] decodeLiteral()
    {
        // Each source byte yields at most one output byte, so twice the span is more than enough;
        // the result is trimmed to the bytes written at the end.
        byte[] tmp = new byte[(end - start - 1) * 2];
        boolean singleStep = PdfObject.isSingleStep();

        int read = start + 1;
        boolean escape = false;
        int level = 1;
        int write = 0;

        while (level > 0) {
            if (escape) {
                // character following a backslash
                escaped: {
                    other: {
                        skipReturn: {
                            int nextWrite;
                            mapped: {
                                tab: {
                                    carriageReturn: {
                                        newline: {
                                            // After a backslash, codes 98, 102, 110, 114 and 116
                                            // ('b', 'f', 'n', 'r', 't') map to 8, 12, 10, 13 and
                                            // 9; a carriage return (13) is dropped, and any other
                                            // byte goes to the digit or copy handling below.
                                            switch (getData()[read]) {
                                                case 13:
                                                    break skipReturn;
                                                case 98:
                                                    nextWrite = write + 1;
                                                    tmp[write] = 8;
                                                    read++;
                                                    if (singleStep) {
                                                        break;
                                                    }
                                                    break mapped;
                                                case 102:
                                                    nextWrite = write;
                                                    break;
                                                case 110:
                                                    break newline;
                                                case 114:
                                                    break carriageReturn;
                                                case 116:
                                                    break tab;
                                                default:
                                                    break other;
                                            }
                                            // form feed
                                            write = nextWrite + 1;
                                            tmp[nextWrite] = 12;
                                            read++;
                                            if (!singleStep) {
                                                break escaped;
                                            }
                                        }
                                        nextWrite = write + 1;
                                        tmp[write] = 10;
                                        read++;
                                        if (!singleStep) {
                                            break mapped;
                                        }
                                        write = nextWrite;
                                    }
                                    nextWrite = write + 1;
                                    tmp[write] = 13;
                                    read++;
                                    if (!singleStep) {
                                        break mapped;
                                    }
                                    write = nextWrite;
                                }
                                nextWrite = write + 1;
                                tmp[write] = 9;
                                read++;
                                if (singleStep) {
                                    write = nextWrite;
                                    break skipReturn;
                                }
                            }
                            write = nextWrite;
                            break escaped;
                        }
                        read++;
                        if (!singleStep) {
                            break escaped;
                        }
                    }

                    // up to three octal digits, otherwise the character itself
                    int pos;
                    int nextWrite;
                    copied: {
                        // Up to three following digits are combined in base 8; for example, \101
                        // gives 1*64 + 0*8 + 1 = 65.
                        if (
                            unsigned(getData()[read]) >= '0' && unsigned(getData()[read]) <= '9'
                        )
                        {
                            pos = read + 1;
                            int value = unsigned(getData()[read]) - '0';
                            if (
                                unsigned(getData()[pos]) >= '0' && unsigned(getData()[pos]) <= '9'
                            )
                            {
                                int third = pos + 1;
                                value = (value * 8) + (unsigned(getData()[pos]) - '0');
                                if (
                                    unsigned(getData()[third]) >= '0' && unsigned(getData()[third]) <= '9'
                                )
                                {
                                    pos = third + 1;
                                    value = (value * 8) + (unsigned(getData()[third]) - '0');
                                } else {
                                    pos = third;
                                }
                            }

                            nextWrite = write + 1;
                            tmp[write] = (byte) value;
                            if (!singleStep) break copied;
                            read = pos;
                            write = nextWrite;
                        }

                        // A character that is neither a known escape nor a digit is kept as
                        // itself, so \( yields '('.
                        nextWrite = write + 1;
                        pos = read + 1;
                        tmp[write] = getData()[read];
                    }
                    read = pos;
                    write = nextWrite;
                }

                escape = false;
                if (!singleStep) continue;
            }

            int writeAt;
            plain: {
                int nextRead;
                int nextWrite;
                closing: {
                    // Bytes 40 and 41 are '(' and ')'; a backslash only sets escape, so the next
                    // pass handles the following byte.
                    switch (getData()[read]) {
                        case 40:
                            break;
                        case 41:
                            nextRead = read;
                            nextWrite = write;
                            break closing;
                        case '\\':
                            read++;
                            escape = true;
                            if (singleStep) {
                                break;
                            }
                            continue;
                        default:
                            writeAt = write;
                            break plain;
                    }
                    // nested opening parenthesis
                    if (++level <= 0) {
                        continue;
                    }
                    nextWrite = write + 1;
                    nextRead = read + 1;
                    tmp[write] = getData()[read];
                    if (!singleStep) {
                        write = nextWrite;
                        read = nextRead;
                        continue;
                    }
                }
                // closing parenthesis, kept unless it ends the string
                level--;
                // The ')' that brings level to zero ends the loop without being copied, so "(a)"
                // yields just 'a'.
                if (level <= 0) {
                    write = nextWrite;
                    read = nextRead;
                    continue;
                }
                writeAt = nextWrite + 1;
                read = nextRead + 1;
                tmp[nextWrite] = getData()[nextRead];
                if (!singleStep) {
                    write = writeAt;
                    continue;
                }
            }

            if (level <= 0) {
                write = writeAt;
                continue;
            }
            write = writeAt + 1;
            int nextRead = read + 1;
            tmp[writeAt] = getData()[read];
            if (singleStep) break;
            read = nextRead;
        }

        // The result is trimmed to the bytes actually written.
        byte[] bytes = new byte[write];
        System.arraycopy(tmp, 0, bytes, 0, write);
        return bytes;
    }

    /**
     * Whitespace between hex digits is ignored, and an odd final digit is paired with '0'; for
     * example, "<41 4>" gives 0x41, 0x40.
     */
    private byte[] decodeHex()
    {
        byte[] bytes = new byte[(end - start - 1) / 2];
        boolean mLoop = PdfObject.isLooping();
        int read = start + 1;
        int write = 0;

        while (getData()[read] != '>') {
            read = skipWhiteSpace(read);

            byte h = getData()[read++];

            read = skipWhiteSpace(read);

            // An odd digit count is padded here, before the closing '>'.
            if (getData()[read] == '>') {
                bytes[write++] = hexPair(h, (byte) '0');
                if (mLoop) break;
            }

            bytes[write++] = hexPair(h, getData()[read++]);

            read = skipWhiteSpace(read);

            if (!mLoop)
            break;
        }

        byte[] result = new byte[write];
        System.arraycopy(bytes, 0, result, 0, write);
        return result;
    }

    @Override
    public int getStart()
    {
        return start;
    }

    @Override
    public int getEnd()
    {
        // Reporting next rather than end lets the caller's next token start after trailing
        // whitespace.
        return next;
    }

    @Override
    public ObjectType getType()
    {
        return ObjectType.STRINGOBJECT;
    }

    @Override
    public void draw(DocumentWriter out)
    {
        boolean singleStep = PdfObject.isSingleStep();

        if (isDrawable()) {
            // When the source is encrypted or the output document has security settings, the
            // decoded, possibly decrypted bytes go to writeText; otherwise the original token
            // bytes, delimiters included, are copied as they are.
            if (encryption.isEncrypted() || (out.getDocument().getSecurity() != null)) {
                out.writeText(getBytes());
                if (!singleStep) return;
            }

            out.writeTextRawWithoutEncryption(getData(), start, end - start);
        }
    }

    public String getString()
    {
        boolean looping = PdfObject.isLooping();

        if (decoded) {
            return text;
        }

        bytes = getBytes();

        decode: {
            // A leading 254,255 pair marks UTF-16BE text starting at offset 2; for example, bytes
            // 254, 255, 0, 65 give "A". If that conversion throws, the stack trace goes to
            // standard error.
            if ((bytes.length > 1)
                && (unsigned(bytes[0]) == 254)
                && (unsigned(bytes[1]) == 255))
            {
                try {
                    text = new String(bytes, 2, bytes.length - 2, "UTF-16BE");
                    break decode;
                } catch (Exception ex) {
                    ex.printStackTrace(System.err);
                    if (looping) break decode;
                }
            }

            text = PdfDocEncoding.decodeBytes(bytes);
        }

        decoded = true;
        return text;
    }

    /**
     * getBytes shares the bytes cache with getRawBytes and getString, so only the first decode
     * does any work.
     */
    public byte[] getBytes()
    {
        boolean singleStep = PdfObject.isSingleStep();

        if (bytes != null) return bytes;

        if (getData()[start] == '(') {
            bytes = decodeLiteral();
            if (singleStep) bytes = decodeHex();
        } else {
            bytes = decodeHex();
        }

        // Decryption runs only when the source is encrypted, has a security handler and that
        // handler is enabled; decrypt returns the plain length, and copyOf trims the array to it.
        if (encryption.isEncrypted() && (encryption.getReader()
            .getSecurityHandler() != null))
        {
                if (
                    encryption.getReader().getSecurityHandler().isEnabled()
                )
                {
                    bytes = java.util.Arrays.copyOf(bytes, encryption.decrypt(bytes, 0, bytes.length));
                }
        }

        return bytes;
    }

    public byte[] getRawBytes()
    {
        boolean singleStep = PdfObject.isSingleStep();

        // Whichever of getBytes and getRawBytes runs first fills the shared cache, so after
        // getBytes this returns the decrypted bytes, and a later getBytes returns these
        // undecrypted ones.
        if (bytes != null) return bytes;

        if (getData()[start] == '(') {
            bytes = decodeLiteral();
            if (singleStep) bytes = decodeHex();
        } else {
            bytes = decodeHex();
        }

        return bytes;
    }

    public String getText()
    {
        return getString();
    }

    public String getValue()
    {
        return getString();
    }
}
