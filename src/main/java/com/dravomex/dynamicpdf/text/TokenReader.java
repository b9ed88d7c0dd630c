/*
 * Reads tokens and numbers from a byte array through one moving cursor, which subclasses can query
 * and reposition. Characters are classified through Type1Font.charCode, while delimiters and signs
 * are partly compared as raw byte values. Tokens come back as an int hash, not as text. Each read
 * method skips the whitespace after it, so the cursor rests on the start of the next token.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

/**
 * Wraps read operations for the Type 1 font parser
 * 
 */
abstract class TokenReader {
    private byte[] data;
    /**
     * Index of the next unread byte; it can equal data.length at the end, where peek() must not be
     * called.
     */
    private int position;
    private final Type1Font font;

    /**
     * Instantiates a parser of <CODE>data</CODE>
     * 
     * @param font the <CODE>Type1Font</CODE> instance
     * @param data the chunk of data
     */
    TokenReader(Type1Font font, byte[] data) {
        this.font = font;

        this.data = data;
    }

    private boolean isDigit(byte ch) {
        int c = Type1Font.charCode(font, ch);

        return (c >= 48 && c <= 57);
    }

    private boolean isSign(byte ch) {
        int c = Type1Font.charCode(font, ch);

        return (c == 46 || c == 45 || c == 43);
    }

    private boolean isNumberChar(byte ch) {
        return isDigit(ch) || isSign(ch);
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    byte[] getData() {
        return data;
    }

    boolean hasMore() {
        return (position < data.length);
    }

    /**
     * Stops at the end of data, at a character coded 32 or below, or at one of the raw ASCII
     * delimiter bytes ( / < > [ ] { }. A token that starts on a delimiter hashes to 0.
     */
    int readHash() {
        int hash;
        int length;
        int lookAhead;
        Resource[] localNames = Encoder.getResources();
        length = 0;
        hash = 0;
        lookAhead = 0;

        do {
            if (position >= data.length
                    || ((Type1Font.charCode(font, data[position]) <= 32)
                    || ((data[position] == 40)
                    || ((data[position] == 47)
                    || ((data[position] == 60)
                    || ((data[position] == 62)
                    || ((data[position] == 91)
                    || ((data[position] == 93)
                    || ((data[position] == 123)
                    || ((data[position] == 125))))))))))) {
                break;
            }

            // Packs the low six bits of each character code. Five characters fill 30 bits, so a
            // group never overflows the int. For a 7-character token, the first five are XORed
            // into hash at the fifth character, and the last two form a 12-bit group that is
            // folded in after the loop.
            lookAhead = (lookAhead << 6) | (Type1Font.charCode(font, data[position]) % 64);

            if (length % 5 == 4) {
                hash ^= lookAhead;

                lookAhead = 0;
            }

            position++;
            length++;
        } while (localNames != null);

        // Folds in a partial final group. When the length is a multiple of five, the last group
        // was already folded and lookAhead is 0.
        if (length % 5 != 0) {
            hash ^= lookAhead;
        }

        skipWhitespace();

        return hash;
    }

    /**
     * Treats each byte whose character code is 32 or less as whitespace, so control bytes are
     * skipped along with spaces.
     */
    void skipWhitespace() {
        Resource[] localNames = Encoder.getResources();

        do {
            if (position >= data.length || Type1Font.charCode(font, data[position]) > 32) {
                break;
            }

            position++;
        } while (localNames != null);
    }

    /**
     * Only a raw '-' or '+' byte is taken as a sign here. For "-3.25", the sign is noted and 3 is
     * read. Then .2 and .05 are added, with order shrinking tenfold per digit, giving -3.25 within
     * float rounding. No exponent is read.
     */
    float readReal() {
        int sign = 0;
        float value;
        float order;
        Resource[] localNames = Encoder.getResources();
        value = 0;

        switch (hasMore() ? data[position] : 0) {
        case 45:
            sign = 1;
            // fall through
        case 43:
            position++;
            break;
        default:
            break;
        }

        do {
            if (position >= data.length || data[position] != 48) {
                break;
            }

            position++;
        } while (localNames != null);

        do {
            if (position >= data.length || !isDigit(data[position])) {
                break;
            }

            value = (value * 10) + Type1Font.charCode(font, data[position]) - 48;
            position++;
        } while (localNames != null);

        if (position < data.length && data[position] == 46) {
            position++;
            order = .1f;

            do {
                if (position >= data.length || !isDigit(data[position])) {
                    break;
                }

                value += (Type1Font.charCode(font, data[position]) - 48) * order;
                order /= 10;
                position++;
            } while (localNames != null);
        }

        skipWhitespace();

        if (sign != 0) {
            value = -value;
        }

        return value;
    }

    /**
     * A fractional part is read past and discarded, so the result truncates. For "-0042.5 ", the
     * zeros are skipped, 42 is read, ".5" and the trailing space are skipped, and -42 is returned.
     * Very long digit runs wrap around under int arithmetic.
     */
    int readInteger() {
        int value = 0;
        int sign;
        Resource[] localNames = Encoder.getResources();
        final boolean oneOps;

        // isSign accepts '.', '-' and '+' by character code, but the switch tests raw bytes, so
        // only '-' sets the sign.
        if (hasMore() && isSign(data[position])) {
            switch (data[position++]) {
            case 45:
                sign = 1;
                oneOps = (localNames == null);
                break;
            case 46:
                sign = 0;
                oneOps = true;
                break;
            default:
                sign = 0;
                oneOps = false;
                break;
            }
        } else {
            oneOps = false;
            sign = 0;
        }

        // A value starting with a decimal point reads as zero; its remaining characters are skipped.
        while (oneOps) {
            if (position >= data.length || !isNumberChar(data[position])) {
                return value;
            }

            position++;

            if (localNames == null) {
                return value;
            }
        }

        do {
            if (position >= data.length) {
                break;
            }

            if (data[position] != 48) {
                break;
            }

            position++;
        } while (localNames != null);

        do {
            if (position >= data.length) {
                break;
            }

            if (!isDigit(data[position])) {
                break;
            }

            value = (value * 10) + (Type1Font.charCode(font, data[position]) - 48);
            position++;
        } while (localNames != null);

        // Skips a fractional part or further sign characters after the digits, so the cursor never
        // stops inside the number.
        do {
            if (position >= data.length) {
                break;
            }

            if (!isNumberChar(data[position])) {
                break;
            }

            position++;
        } while (localNames != null);

        skipWhitespace();

        if (sign != 0) {
            value = -value;
        }

        return value;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when hasMore() is false, so callers test hasMore()
     * first.
     */
    byte peek() {
        return data[position];
    }
}
