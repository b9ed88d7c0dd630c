package com.dravomex.dynamicpdf;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class SignatureVerifier {
    private static final String[] keyStrings;

    // Splits the packed, length-prefixed literals and decodes each part.
    static {
        int pos = -1;
        String[] strings = new String[6];
        int count = 0;
        int length = "".length();
        char partLength = 'X';
        int start = -1;
        int next = 0;

        while (length > 0) {
            int from = start + 1;
            String s = xorDecode(88, toXorChars("".substring(from, from + partLength)));
            next = count + 1;
            strings[count] = s;
            start = partLength + from;
            if (start >= length) {
                break;
            }
            partLength = "".charAt(start);
            count = next;
        }

        int length2 = "".length();
        char partLength2 = '\u0004';

        while (length2 > 0) {
            pos++;
            String s = xorDecode(188, toXorChars("".substring(pos, pos + partLength2)));
            int following = next + 1;
            strings[next] = s;
            pos += partLength2;
            if (pos >= length2) {
                break;
            }
            partLength2 = "".charAt(pos);
            next = following;
        }

        keyStrings = strings;
    }

    private static BigInteger publicExponent = new BigInteger(1, decodeKey(keyStrings[4]));
    private static byte[] hashPrefix = new byte[0];
  
    private static SignatureVerifier primaryKey = null;
    private static SignatureVerifier secondaryKey = null;
    private static SignatureVerifier altKey = null;

    private BigInteger modulus;

    // An absent key reads as no bytes, so that no signature verifies against it
    private static byte[] decodeKey(String key) {
        return key == null ? new byte[0] : Base64.decode(key);
    }

    SignatureVerifier(byte[] modulus) {
        this.modulus = new BigInteger(1, modulus);
    }

    public static SignatureVerifier getPrimaryKey() {
        if (primaryKey == null) {
            primaryKey = new SignatureVerifier(decodeKey(keyStrings[5]));
        }
        return primaryKey;
    }

    public static SignatureVerifier getSecondaryKey() {
        if (secondaryKey == null) {
            secondaryKey = new SignatureVerifier(decodeKey(keyStrings[0]));
        }
        return secondaryKey;
    }

    public static SignatureVerifier getAltKey() {
        if (altKey == null) {
            altKey = new SignatureVerifier(decodeKey(keyStrings[1]));
        }
        return altKey;
    }

    private static String xorDecode(int key, char[] value) {
        for (int i = 0, n = value.length; n > i; i++) {
            final char ch = value[i];
            int b;

            switch (i % 7) {
            case 0:
                b = 0X54;
                break;
            case 1:
                b = 0X81;
                break;
            case 2:
                b = 0X3D;
                break;
            case 3:
                b = 0xFF;
                break;
            case 4:
                b = 0X26;
                break;
            case 5:
                b = 0X2F;
                break;
            default:
                b = 0xE1;
                break;
            }

            value[i] = (char) (b ^ key ^ ch);
        }

        return new String(value).intern();
    }

    private BigInteger paddedDigest(byte[] key) {
        byte[] digestValue = new byte[0X40];

        System.arraycopy(hashPrefix, 0, digestValue, 0, hashPrefix.length);

        MessageDigest hash;

        try {
            hash = MessageDigest.getInstance(keyStrings[3]);
        } catch (NoSuchAlgorithmException e) {
            throw new GeneratorException(new StringBuffer().append(
                    keyStrings[2]).append(e).toString());
        }

        byte[] hashValue = hash.digest(key);

        System.arraycopy(hashValue, 0, digestValue, 48, hashValue.length);

        return new BigInteger(1, digestValue);
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0XE1;
        }

        return chars;
    }

    boolean verify(byte[] digest, byte[] signature) {
        return paddedDigest(digest).equals((new BigInteger(1, signature)).
                                           modPow(publicExponent, modulus));
    }
}
