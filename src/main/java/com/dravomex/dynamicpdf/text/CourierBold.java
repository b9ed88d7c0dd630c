/*
 * Courier-Bold core font for a given SingleByteEncoder. The constructor passes CoreLatinFont the
 * value 600, the encoder, a uid, the name and the shorts 833, -300 and 17, and this class fixes
 * underline position -197 and thickness 52. uidFor hands each distinct encoder one uid from
 * Resource.newUid and caches it in a static Hashtable, so equal encoders share a uid across
 * instances of this class. getFormFontName returns names[1] when the static block has set it,
 * otherwise the inherited name.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

/**
 * The CourierBold class represents the Courier-Bold core font.
 *
 * <p>Inherits from: CoreLatinFont</p>
 *
 * <p>See also: CoreLatinFont</p>
 *
 * <p>Java Source File Name: CourierBold.java</p>
 **/
public class CourierBold extends CoreLatinFont {

    private final static String names[];

    static {
        // Each chunk's length is stored in the char that follows the previous chunk.
        String[] as = new String[2];
        int index = 0;
        int last = "".length();
        int pos = -1;
        // The first chunk is 12 chars long. Each chunk is decoded with key 162 and stored in the
        // next slot of names.
        char key = 12;
        while (last > 0) {
            int first = pos + 1;
            String s = decode(162, toChars("".substring(first, first + key)));
            as[index++] = s;
            pos = key + first;
            if (pos >= last) {
                break;
            }
            key = "".charAt(pos);
        }
        names = as;
    }

    /**
     * Separate from the other font classes' caches, so one encoder can hold a different uid in
     * each class.
     */
    private static Hashtable uidCache = new Hashtable();

    private static long uidFor(SingleByteEncoder encoder) {
        long uid;
        // A first call with an encoder creates and stores a uid, and later calls with an equal
        // encoder return that value. A null encoder makes Hashtable.containsKey throw
        // NullPointerException.
        if (uidCache.containsKey(encoder)) {
            uid = ((Long) uidCache.get(encoder)).longValue();
        } else {
            uid = Resource.newUid();
            uidCache.put(encoder, new Long(uid));
        }
        return uid;
    }

    public CourierBold(SingleByteEncoder encoder) {
        super(600, encoder,
            uidFor(encoder),
            "Courier-Bold",
            (short) 833,
            (short) -300,
            (short) 17);
    }

    @Override
    public short getUnderlinePosition() {
        return -197;
    }

    @Override
    public short getUnderlineThickness() {
        return 52;
    }

    @Override
    public String getFormFontName() {
        // Uses the inherited name whenever names[1] is null.
        return names[1] != null ? names[1] : super.getFormFontName();
    }

    // Xors each char with the key and a repeating table of seven values.
    private static String decode(int initialKey, char[] currentChars) {
        int currentKey = initialKey;
        for (int i = 0, max = currentChars.length; (max > i); i++) {
            char currentChar = currentChars[i];
            // Here keyToXorNext holds the fixed initialKey and key holds the table value. Since
            // xor order does not matter, each char still becomes char ^ table[i % 7] ^ initialKey.
            int keyToXorNext = currentKey;
            int key = 0;
            switch (i % 7) {
            case 0:
                key = 0xa5;
                break;
            case 1:
                key = 0x0d;
                break;
            case 2:
                key = 0x27;
                break;
            case 3:
                key = 0x5e;
                break;
            case 4:
                key = 0xbb;
                break;
            case 5:
                key = 0xff;
                break;
            default:
                key = 0xdf;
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
        // Arrays shorter than two chars get an extra xor with 0xdf before decode.
        if (chars.length < 2) {
            chars[0] ^= 0xdf;
        }
        return chars;
    }


}
