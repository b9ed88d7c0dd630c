/*
 * Builds the codewords in a growing int array. encode resets the count and the text sub-mode,
 * picks a path by the compaction mode, and returns a trimmed copy. In automatic mode the data is
 * cut into runs of 13 or more digits, runs of 5 or more text characters, and byte runs between
 * them. Numeric and byte runs always write their BarcodeStrings code first. Text writes one only
 * when the mode changes. The sub-mode is a field, so it carries from one text run to the next.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Turns the data of a PDF417 symbol into its data codewords (ISO/IEC 15438): text compaction
 * (two sub-mode values to a codeword), byte compaction (six bytes to five codewords) and numeric
 * compaction (up to 44 digits to fifteen codewords), chosen by the symbol's compaction mode.
 */
class CodewordEncoder2
{
    // Text compaction sub-modes
    private static final int ALPHA = 0;
    private static final int LOWER = 1;
    private static final int MIXED = 2;
    private static final int PUNCTUATION = 3;

    // Mixed sub-mode values 0 to 24 and punctuation sub-mode values 0 to 28
    private static final String mixedChars = "0123456789&\r\t,:#-.$/+%*=^";
    /**
     * A character's index in each string is its value in that sub-mode: '&' is mixed value 10 and
     * ';' is punctuation value 0.
     */
    private static final String punctuationChars = ";<>@[\\]_`~!\r\t,:\n-.$/\"|*()?{}'";

    private byte[] data;
    private Compaction compaction;
    private int offset = 0;
    /**
     * Lowered by one for every codeword add writes.
     */
    private int remaining = 928;
    private int consumed = 0;
    private int textMode = ALPHA;
    /**
     * Starts with 128 slots and is doubled by add when full, so count, not the array length, tells
     * how many codewords are written.
     */
    private int[] codewords = new int[128];
    private int count = 0;

    CodewordEncoder2(byte[] data, Compaction compaction)
    {
        this.data = data;
        this.compaction = compaction;
    }

    byte[] getData()
    {
        return data;
    }

    byte[] getBytes()
    {
        return data;
    }

    // The codewords still free in the symbol
    int getLength()
    {
        return remaining;
    }

    void setRemaining(int remaining)
    {
        this.remaining = remaining;
    }

    // The position of the next byte to encode
    int getOffset()
    {
        return offset;
    }

    void setOffset(int offset)
    {
        this.offset = offset;
    }

    void setPosition(int position)
    {
        this.offset = position;
    }

    void setConsumed(int consumed)
    {
        this.consumed = consumed;
    }

    int[] encode()
    {
        // Resetting here lets encode run again from a clean alpha state.
        count = 0;
        textMode = ALPHA;
        switch (compaction.getValue())
        {
            case Compaction.BYTE_VALUE:
                encodeBytes(0, data.length);
                break;
            case Compaction.NUMERIC_VALUE:
                add(BarcodeStrings.getCode902());
                addAll(new NumericEncoder(this).encodeNumeric(data));
                break;
            case Compaction.TEXT_VALUE:
                encodeTextOrShift(0, data.length);
                break;
            default:
                encodeAutomatic();
                break;
        }
        // Marks all the data as encoded.
        offset = data.length;
        consumed = data.length;
        int[] result = new int[count];
        System.arraycopy(codewords, 0, result, 0, count);
        return result;
    }

    // Numeric runs of 13 digits or more, text runs of 5 characters or more, bytes between them
    private void encodeAutomatic()
    {
        // Starting as text means a leading text run gets no latch code.
        int mode = Compaction.TEXT_VALUE;
        int pos = 0;
        while (pos < data.length)
        {
            int digits = digitRun(pos);
            if (digits >= 13)
            {
                add(BarcodeStrings.getCode902());
                byte[] run = new byte[digits];
                System.arraycopy(data, pos, run, 0, digits);
                addAll(new NumericEncoder(this).encodeNumeric(run));
                mode = Compaction.NUMERIC_VALUE;
                pos += digits;
                continue;
            }
            int text = textRun(pos);
            if (text >= 5)
            {
                // The text latch restarts in alpha, so textMode is reset along with it.
                if (mode != Compaction.TEXT_VALUE)
                {
                    add(BarcodeStrings.getCode900());
                    textMode = ALPHA;
                }
                encodeText(pos, pos + text);
                mode = Compaction.TEXT_VALUE;
                pos += text;
                continue;
            }
            int end = pos + 1;
            while (end < data.length && digitRun(end) < 13 && textRun(end) < 5)
            {
                end++;
            }
            // A lone byte inside text is shifted with its raw value, which keeps text mode and its
            // sub-mode. After a numeric or byte run it goes through encodeBytes instead.
            if (end - pos == 1 && mode == Compaction.TEXT_VALUE)
            {
                add(BarcodeStrings.getCode913());
                add(data[pos] & 0xFF);
            }
            else
            {
                encodeBytes(pos, end);
                mode = Compaction.BYTE_VALUE;
            }
            pos = end;
        }
    }

    private void encodeBytes(int start, int end)
    {
        byte[] run = new byte[end - start];
        System.arraycopy(data, start, run, 0, run.length);
        // The code depends on the length: 12 bytes get getCode924, while 7 bytes get getCode901.
        add(run.length % 6 == 0 ? BarcodeStrings.getCode924() : BarcodeStrings.getCode901());
        addAll(new Pdf417Compactor(this).compactBytes(run));
    }

    // Text compaction; a byte that text can't hold is shifted to byte compaction
    private void encodeTextOrShift(int start, int end)
    {
        int pos = start;
        while (pos < end)
        {
            // When pos is itself a non-text byte, the span is empty and encodeText adds nothing.
            int next = pos;
            while (next < end && isText(data[next]))
            {
                next++;
            }
            encodeText(pos, next);
            if (next < end)
            {
                // One byte is shifted, then text goes on in the same sub-mode.
                add(BarcodeStrings.getCode913());
                add(data[next] & 0xFF);
                next++;
            }
            pos = next;
        }
    }

    private void encodeText(int start, int end)
    {
        // Each character takes at most three values (a lowercase letter in punctuation needs latch
        // to alpha, latch to lower, then the letter), plus one slot for padding.
        int[] values = new int[(end - start) * 3 + 1];
        int n = 0;
        int i = start;
        while (i < end)
        {
            char c = (char)(data[i] & 0xFF);
            switch (textMode)
            {
                case ALPHA:
                    if (isUpper(c))
                    {
                        values[n++] = c == ' ' ? 26 : c - 'A';
                        i++;
                    }
                    else if (isLower(c))
                    {
                        // Latches don't advance i, so the same character is handled again in the
                        // new sub-mode.
                        values[n++] = 27; // latch to lower
                        textMode = LOWER;
                    }
                    else if (mixedChars.indexOf(c) >= 0)
                    {
                        values[n++] = 28; // latch to mixed
                        textMode = MIXED;
                    }
                    else
                    {
                        // A shift covers one character and leaves the sub-mode at alpha.
                        values[n++] = 29; // shift to punctuation
                        values[n++] = punctuationChars.indexOf(c);
                        i++;
                    }
                    break;
                case LOWER:
                    if (isLower(c))
                    {
                        values[n++] = c == ' ' ? 26 : c - 'a';
                        i++;
                    }
                    else if (isUpper(c))
                    {
                        // A single capital in lower is shifted, and the sub-mode stays lower.
                        values[n++] = 27; // shift to alpha
                        values[n++] = c - 'A';
                        i++;
                    }
                    else if (mixedChars.indexOf(c) >= 0)
                    {
                        values[n++] = 28; // latch to mixed
                        textMode = MIXED;
                    }
                    else
                    {
                        values[n++] = 29; // shift to punctuation
                        values[n++] = punctuationChars.indexOf(c);
                        i++;
                    }
                    break;
                case MIXED:
                    if (c == ' ')
                    {
                        values[n++] = 26;
                        i++;
                    }
                    else if (mixedChars.indexOf(c) >= 0)
                    {
                        values[n++] = mixedChars.indexOf(c);
                        i++;
                    }
                    else if (isUpper(c))
                    {
                        values[n++] = 28; // latch to alpha
                        textMode = ALPHA;
                    }
                    else if (isLower(c))
                    {
                        values[n++] = 27; // latch to lower
                        textMode = LOWER;
                    }
                    else if (i + 1 < end && isPunctuationOnly((char)(data[i + 1] & 0xFF)))
                    {
                        // The latch is taken only when the next character also needs punctuation.
                        // Otherwise a one-character shift costs less.
                        values[n++] = 25; // latch to punctuation
                        textMode = PUNCTUATION;
                    }
                    else
                    {
                        values[n++] = 29; // shift to punctuation
                        values[n++] = punctuationChars.indexOf(c);
                        i++;
                    }
                    break;
                default:
                    if (punctuationChars.indexOf(c) >= 0)
                    {
                        values[n++] = punctuationChars.indexOf(c);
                        i++;
                    }
                    else
                    {
                        // Any non-punctuation character latches back to alpha and is then handled
                        // from there.
                        values[n++] = 29; // latch to alpha
                        textMode = ALPHA;
                    }
                    break;
            }
        }
        if (n % 2 != 0)
        {
            // For "Ab" the values are 0, 27, 1 and then this 29, giving codewords 27 and 59.
            values[n++] = 29; // padding: a shift, or in punctuation a latch to alpha
            if (textMode == PUNCTUATION)
            {
                textMode = ALPHA;
            }
        }
        for (int j = 0; j < n; j += 2)
        {
            // Two values are packed into one codeword; the largest is 29 * 30 + 29 = 899.
            add(values[j] * 30 + values[j + 1]);
        }
    }

    private int digitRun(int start)
    {
        int i = start;
        while (i < data.length && data[i] >= '0' && data[i] <= '9')
        {
            i++;
        }
        return i - start;
    }

    // Text characters from start on, up to a run of 13 digits
    private int textRun(int start)
    {
        int i = start;
        while (i < data.length && isText(data[i]))
        {
            int digits = digitRun(i);
            if (digits >= 13)
            {
                break;
            }
            // A digit run shorter than 13 counts as text and is passed over in one step.
            i += digits > 0 ? digits : 1;
        }
        return i - start;
    }

    private static boolean isText(byte b)
    {
        // Java bytes are signed, so values 128 to 255 are negative and are left to byte
        // compaction.
        return (b >= 32 && b <= 126) || b == '\t' || b == '\n' || b == '\r';
    }

    private static boolean isUpper(char c)
    {
        // Both isUpper and isLower accept the space, so a space is written in either sub-mode
        // without a latch.
        return c == ' ' || (c >= 'A' && c <= 'Z');
    }

    private static boolean isLower(char c)
    {
        return c == ' ' || (c >= 'a' && c <= 'z');
    }

    private static boolean isPunctuationOnly(char c)
    {
        // Characters found in both strings, such as ',' or '.', don't count, since mixed can write
        // them directly.
        return punctuationChars.indexOf(c) >= 0 && mixedChars.indexOf(c) < 0;
    }

    private void add(int codeword)
    {
        if (count == codewords.length)
        {
            int[] grown = new int[codewords.length * 2];
            System.arraycopy(codewords, 0, grown, 0, count);
            codewords = grown;
        }
        codewords[count++] = codeword;
        // Latch and shift codes lower remaining too.
        remaining--;
    }

    private void addAll(int[] values)
    {
        for (int i = 0; i < values.length; i++)
        {
            add(values[i]);
        }
    }
}
