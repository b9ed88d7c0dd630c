/*
 * Packs bytes into PDF417 byte-compaction codewords. Each full run of six bytes is read as one
 * base-256 number and turned into five base-900 codewords, and leftover bytes are emitted one
 * codeword per byte. encodeBuffer reads from the shared CodewordEncoder2 and reports back how far
 * it got, compactBytes converts a whole array, and compactBytesLimited stops at a codeword budget
 * and hands the unused budget and position back to that same encoder. All three grow a 128-slot
 * work array on demand and return a copy trimmed to the codewords written.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

class Pdf417Compactor {

    private static final String[] errorMessages;

    // Decodes the length-prefixed message table.
    static {
        errorMessages = new String[2];
        final String data = "";
        int codePointCount = data.length();
        boolean initialized = true;
        int offset = -1;
        int charIndex = 143;
        int arrayIndex = 0;

        while (initialized && offset + charIndex < codePointCount) {
            final int start = ++offset;

            final String substring = data.substring(start, start + charIndex);
            final char[] chars = toCharsForDecode(substring);
            final String decoded = decodeString(52, chars);
            errorMessages[arrayIndex++] = decoded;
            int nextOffset = offset + charIndex;
            initialized = nextOffset < codePointCount;
            if (initialized) {
                offset = nextOffset;
                charIndex = data.charAt(offset);
            }
        }
    }

    /**
     * XORs each char in place with the mask and with one of seven keys picked by its index modulo
     * 7, then returns the interned result.
     */
    private static String decodeString(int mask, char[] chars) {
        final int len = chars.length;
        for (int lcv = 0; len > lcv; ++lcv) {
            int num = lcv % 7;
            char c = chars[lcv];
            int key;
            switch (num) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 253;
                    break;
                case 3:
                    key = 161;
                    break;
                case 4:
                    key = 53;
                    break;
                case 5:
                    key = 94;
                    break;
                default:
                    key = 174;
                    break;

            }
            chars[lcv] = (char) (key ^ mask ^ c);
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-char input is changed here, by an extra XOR on its single char; longer inputs are
     * passed through as their char array.
     */
    private static char[] toCharsForDecode(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ (char) 174);
        }
        return chars;
    }

    /**
     * Always runs five divisions, so the result always has five codewords, most significant first.
     * Six bytes are below 2^48, which is less than 900^5, so five digits are enough. For example,
     * bytes 0,0,0,0,3,232 give 1000, which is 1*900+100, so the result is [0,0,0,1,100].
     */
    private int[] toBase900Codewords(long n) {
        int[] b = new int[5];
        int m = 0;

        for (int i = 0; i < 5; i++) {
            long j = n % 900L;
            n = n / 900L;
            b[m++] = (int) j;
        }
        int[] t = new int[m];
        System.arraycopy(b, 0, t, 0, m);
        int[] w = new int[t.length];
        int x = 0;
        // The division loop yields digits lowest first, and this loop reverses them.
        for (int i = t.length - 1; i >= 0; i--) {
            w[x++] = t[i];
        }
        return w;
    }

    /**
     * Returns a copy twice as long with the old values at the front. Callers rely on doubling
     * being enough for the one codeword they then append.
     */
    private int[] doubleCapacity(int[] oldArray) {
        int[] tempArray = new int[oldArray.length * 2];
        System.arraycopy(oldArray, 0, tempArray, 0, oldArray.length);
        return tempArray;
    }

    /**
     * The encoder that supplies the input bytes, offset and length, and receives the position,
     * consumed and remaining counts.
     */
    private CodewordEncoder2 source;

    Pdf417Compactor(CodewordEncoder2 source) {
        this.source = source;
    }

    /**
     * Converts the source bytes from its offset to the end. The number of groups is taken from
     * getLength, not from the array size.
     */
    int[] encodeBuffer() {
        byte[] sourceBytes = source.getBytes();
        int j = 0;
        int[] destination = new int[128];
        int count = source.getLength();
        int offset = source.getOffset();
        int[] bytes = new int[(sourceBytes.length - offset)];
        int k = offset;
        int l = 0;
        while (k < sourceBytes.length) {
            // Java bytes are signed, so negative values get 256 added to make them 0 to 255 (for
            // example, -1 becomes 255).
            if (sourceBytes[k] < 0) {
                bytes[l++] = sourceBytes[k] + 256;
            } else {
                bytes[l++] = sourceBytes[k];
            }
            k++;
        }
        for (int i = 0; i < bytes.length; i++) {
            if ((bytes[i] < 0) || (bytes[i] > 255)) {
                throw new GeneratorException(errorMessages[1]);
            }
        }
        // The length minus one is split into groups of five with a remainder. A length of 13 gives
        // 2 groups and a remainder of 2, while a length below 6 gives no groups and throws.
        int sets = (count - 1) / 5;
        int remainder = (count - 1) % 5;

        if (sets <= 0) {
            throw new GeneratorException(errorMessages[0]);
        }
        int m = 0;
        int sixes = bytes.length;
        // Each pass uses one group. It takes either six bytes, giving five codewords, or all
        // remaining bytes when fewer than six are left, copying each byte as its own codeword.
        while ((sixes > 0) && (sets > 0)) {
            if (sixes >= 6) {
                long sum = 0;
                // Builds the big-endian base-256 value of the six bytes in a long. The first byte
                // is weighted by 256^5.
                for (int n = m, exponent = 5; n < (m + 6); n++, exponent--) {
                    sum += bytes[n] * (long) Math.pow(256, exponent);
                }
                int[] temporary = toBase900Codewords(sum);
                for (int i = 0; i < temporary.length; i++) {
                    if (j < destination.length) {
                        destination[j++] = temporary[i];
                    } else {
                        destination = doubleCapacity(destination);
                        destination[j++] = temporary[i];
                    }
                }
                sixes -= 6;
                m += 6;
                sets--;
            } else {
                for (int n = m; n < bytes.length; n++) {
                    if (j < destination.length) {
                        destination[j++] = bytes[n];
                    } else {
                        destination = doubleCapacity(destination);
                        destination[j++] = bytes[n];
                    }
                    sixes = sixes - 1;
                    m++;
                }
                sets--;
            }
        }
        // Only when every group was used does it write one codeword of value 900 for each unit of
        // the remainder.
        if ((remainder > 0) && (sets == 0)) {
            int i = 0;

            while (i < remainder) {
                if (j < destination.length) {
                    destination[j++] = 900;
                } else {
                    destination = doubleCapacity(destination);
                    destination[j++] = 900;
                }
                i++;
            }
        }
        // The position reported back is absolute (offset plus bytes used), while the consumed
        // count is relative.
        source.setPosition((offset + m));
        source.setConsumed(m);
        int[] outStream = new int[j];
        System.arraycopy(destination, 0, outStream, 0, j);

        return outStream;
    }

    /**
     * Unlike encodeBuffer, this has no group limit and no encoder updates, so every byte of the
     * array is converted.
     */
    int[] compactBytes(byte[] sourceBytes) {
        int[] destination = new int[128];
        int j = 0;
        int count = sourceBytes.length;
        int[] octet = new int[count];

        for (int k = 0; k < octet.length; k++) {
            if (sourceBytes[k] < 0) {
                octet[k] = sourceBytes[k] + 256;
            } else {
                octet[k] = sourceBytes[k];
            }
        }
        for (int i = 0; i < octet.length; i++) {
            if ((octet[i] < 0) || (octet[i] > 255)) {
                throw new GeneratorException(errorMessages[1]);
            }
        }
        int m = 0;

        int sixes = count;
        while (sixes > 0) {
            if (sixes >= 6) {
                long sum = 0;
                for (int n = m, exponent = 5; n < (m + 6); n++, exponent--) {
                    sum += octet[n] * (long) Math.pow(256, exponent);
                }
                int[] temporary = toBase900Codewords(sum);
                for (int i = 0; i < temporary.length; i++) {
                    if (j < destination.length) {
                        destination[j++] = temporary[i];
                    } else {
                        destination = doubleCapacity(destination);
                        destination[j++] = temporary[i];
                    }
                }
            } else {
                for (int n = m; n < octet.length; n++) {
                    if (j < destination.length) {
                        destination[j++] = octet[n];
                    } else {
                        destination = doubleCapacity(destination);
                        destination[j++] = octet[n];
                    }

                }
            }
            // After the leftover branch has copied the last bytes one by one, this subtraction
            // drives sixes to zero or below, which ends the loop.
            sixes -= 6;
            m += 6;
        }
        int[] outStream = new int[j];
        System.arraycopy(destination, 0, outStream, 0, j);
        return outStream;
    }

    /**
     * The size parameter is a budget of output codewords. The loop stops when either the bytes or
     * the budget run out.
     */
    int[] compactBytesLimited(byte[] sourceBytes, int size) {
        int count = sourceBytes.length;
        int m = 0;
        int j = 0;
        int[] bytes = new int[sourceBytes.length];
        int[] destination = new int[128];

        int k = 0;
        while (k < bytes.length) {
            if (sourceBytes[k] < 0) {
                bytes[k] = sourceBytes[k] + 256;
            } else {
                bytes[k] = sourceBytes[k];
            }
            k++;
        }
        for (int i = 0; i < bytes.length; i++) {
            if ((bytes[i] < 0) || (bytes[i] > 255)) {
                throw new GeneratorException(errorMessages[1]);
            }
        }
        while ((count > 0) && (size > 0)) {
            if (count >= 6) {
                // A six-byte group costs five codewords, so it is only encoded while at least five
                // remain in the budget.
                if (size >= 5) {
                    long sum = 0;
                    for (int n = m, exponent = 5; n < (m + 6); n++, exponent--) {
                        sum += bytes[n] * (long) Math.pow(256, exponent);
                    }
                    int[] temporary = toBase900Codewords(sum);
                    for (int i = 0; i < temporary.length; i++) {
                        if (j < destination.length) {
                            destination[j++] = temporary[i];
                        } else {
                            destination = doubleCapacity(destination);
                            destination[j++] = temporary[i];
                        }
                    }
                    count -= 6;
                    m += 6;
                    size -= temporary.length;
                } else {
                    // When fewer than five codewords are left, the rest of the budget is filled
                    // with the value 900 and size drops to zero, which ends the loop.
                    int i = 0;
                    for (; i < size; i++) {
                        if (j < destination.length) {
                            destination[j++] = 900;
                        } else {
                            destination = doubleCapacity(destination);
                            destination[j++] = 900;
                        }
                    }
                    size -= i;
                }
            } else {
                // Leftover bytes are copied one per codeword until the budget is used up. For
                // example, four bytes with a budget of 3 copy three bytes, which leaves count at 1
                // and size at 0.
                int i = 0;
                for (int n = m; n < bytes.length; n++) {
                    if (i < size) {
                        if (j < destination.length) {
                            destination[j++] = bytes[n];
                        } else {
                            destination = doubleCapacity(destination);
                            destination[j++] = bytes[n];
                        }
                        i++;
                    }
                }
                count -= i;
                m += i;
                size -= i;
            }
        }
        // The leftover budget, which is zero after padding, and the count of bytes used, counted
        // from the start of the array, are stored in the encoder.
        source.setRemaining(size);
        source.setPosition(m);
        int[] outStream = new int[j];
        System.arraycopy(destination, 0, outStream, 0, j);
        return outStream;
    }

}
