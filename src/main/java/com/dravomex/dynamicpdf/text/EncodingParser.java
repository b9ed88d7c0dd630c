/*
 * Parses a font's encoding data as soon as the parser is constructed. The shared TokenReader turns
 * each key into a hash. Three recognised keys fill the first code, last code and default width. A
 * fourth key starts reading code and value entries into a 256-slot table, and parsing stops once
 * that is done. Unrecognised keys are skipped a line at a time, each encoding entry is skipped up
 * to its ';' terminator, and the getters return the results.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

/**
 * Parses the sub-dictionary <CODE>/Encoding</CODE>.
 *
 */
class EncodingParser extends TokenReader {
    private final Type1Font font3;
    private int defaultWidth;
    private int firstCode;
    private int lastCode;
    private byte[] header;
    /**
     * Indexed by character code 0..255; any slot that no entry writes stays 0.
     */
    private int[] encoding = new int[256];

    /**
     * Instantiates a parser for a Type 1 Font's <CODE>/Encoding</CODE> dictionary.
     */
    EncodingParser(Type1Font font, byte[] data, byte[] header) {
        super(font, data);

        // Assigned before parse() runs, because skipEntry reads font3 while parsing.
        this.font3 = font;
        this.header = header;
        parse();
    }

    /**
     * Only value entries count towards count. A code entry just remembers its code for the next
     * value entry, and codes outside 0..255 are dropped. For example, a code entry reading 65
     * followed by a value entry reading 120 sets encoding[65] to 120. Reading also ends early when
     * the id 616038767 is read, and entries with any other id are skipped without being counted.
     */
    private void readEncoding(int count) {
        int i = 0;
        int id = readHash();
        Resource[] localNames = Encoder.getResources();
        int code = -1;

        do {
            if (id == 616038767 || i >= count) {
                break;
            }

            switch (id) {
            case 3:
                code = readInteger();

                if (localNames != null) {
                    break;
                }
                // fall through
            case 1496:

                if (code != -1) {
                    int value = readInteger();

                    if (code >= 0 && code < encoding.length) {
                        encoding[code] = value;
                    }
                }

                i++;

                break;
            default:
                break;
            }

            skipEntry();
            id = readHash();
        } while (localNames != null);
    }

    private void parse() {
        Resource[] localNames = Encoder.getResources();
        int id = readHash();

        do {
            if (!hasMore()) {
                break;
            }

            switch (id) {
            case 52525073:
                firstCode = readInteger();

                if (localNames != null) {
                    break;
                }
                // fall through
            case 70087063:
                defaultWidth = readInteger();

                if (localNames != null) {
                    break;
                }
                // fall through
            case 30175260:
                lastCode = readInteger();

                if (localNames != null) {
                    break;
                }
                // fall through
            case 899885673:
                // The count comes before the entries; returning here means that keys after the
                // encoding block are never parsed.
                readEncoding(readInteger());
                return;

            default:
                // An unknown key loses the rest of its line.
                skipLine();

                break;
            }

            id = readHash();
        } while (localNames != null);
    }

    private void skipLine() {
        Resource[] localNames = Encoder.getResources();

        do {
            if (!hasMore() || (peek() == 10) || (peek() == 13)) {
                break;
            }

            setPosition(getPosition() + 1);
        } while (localNames != null);

        skipWhitespace();
    }

    private void skipEntry() {
        Resource[] localNames = Encoder.getResources();

        do {
            if (!hasMore() || peek() == 59) {
                break;
            }

            setPosition(getPosition() + 1);
        } while (localNames != null);

        // Consumes the ';' itself so that the next readHash starts on the following token.
        if (hasMore() && peek() == 59) {
            setPosition(getPosition() + 1);
        }

        do {
            if (!hasMore() || Type1Font.charCode(font3, peek()) >= 33) {
                break;
            }

            setPosition(getPosition() + 1);
        } while (localNames != null);
    }

    /**
     * Returns the parser's own array rather than a copy, so a caller's changes are seen by later
     * callers.
     */
    int[] getEncoding() {
        return encoding;
    }

    int getFirstCode() {
        return firstCode;
    }

    int getLastCode() {
        return lastCode;
    }

    int getDefaultWidth() {
        return defaultWidth;
    }
}
