/*
 * Stands for an object stream in merged output: any attempt to write it throws a MergerException
 * carrying a message built once at class load, while getObjectStream still exposes the source
 * stream to callers.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class UnsupportedObject extends MergedObject {
    private ObjectStream source;
    /**
     * Built once when the class loads, from whatever prepareChars returns.
     */
    private static final String errorMessage = decodeString(226,
            prepareChars(""));

    UnsupportedObject(ObjectStream p_source) {
        super(p_source);
        this.source = p_source;
    }

    // XORs each character with the key and a mask that repeats every seven positions
    private static String decodeString(int key, char[] chars)
    {
        // The array passed in is overwritten in place; since XOR is its own inverse, applying the
        // same key and mask twice gives back the input, and at position 0 with key 226 a character
        // c becomes c ^ 119 ^ 226.
        int length = chars.length;

        for (int i = 0; length > i; i++)
        {
            char c = chars[i];
            int m;

            switch (i % 7) {
                case 0: {
                        m = 119;
                        break;
                    }
                case 1: {
                        m = 146;
                        break;
                    }
                case 2: {
                        m = 187;
                        break;
                    }
                case 3: {
                        m = 125;
                        break;
                    }
                case 4: {
                        m = 81;
                        break;
                    }
                case 5: {
                        m = 20;
                        break;
                    }
                default: {
                        m = 29;
                        break;
                    }
            }

            chars[i] = (char) (m ^ key ^ c);
        }

        return new String(chars).intern();
    }

    private static char[] prepareChars(String s)
    {
        char[] chars = s.toCharArray();

        // Only a single-character input is changed first, by XOR with 0x1d; empty or longer inputs
        // pass through unchanged.
        if (chars.length == 1) chars[0] ^= 0x1d;

        return chars;
    }

    @Override
    public void write(DocumentWriter out)
    {
        // Throwing here stops the whole write at this object, and nothing is emitted for it.
        throw new MergerException(errorMessage);
    }

    @Override
    ObjectStream getObjectStream()
    {
        return source;
    }
}
