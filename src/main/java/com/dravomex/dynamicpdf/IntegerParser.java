/*
 * Converts Java ints to and from big-endian two's-complement bytes, and wraps the encoded bytes as
 * an ASN.1 INTEGER element (tag 2) through Asn1Codec.
 */
package com.dravomex.dynamicpdf;

import java.math.BigInteger;

class IntegerParser {
    byte[] encodeInt(int n) {
        // Zero keeps this single zero byte, so 0 encodes as the content byte 00, while 300 gives
        // the bytes 01 2C from toByteArray.
        byte[] BigNum = new byte[1];
        String[] sg = SignatureBlock.getStrings();
        if (n > 0) {
            BigNum = new BigInteger(Integer.toString(n)).toByteArray();
            if (sg == null) {
                return encodeIntegerValue(BigNum);
            }
        }
        if (n < 0) {
            BigNum = new BigInteger(Integer.toString(n)).toByteArray();
        }
        return encodeIntegerValue(BigNum);
    }

    byte[] encodeIntegerValue(byte[] value) {
        Asn1Codec asn1 = new Asn1Codec();
        return asn1.encodeTlv((byte) 2, value);
    }

    int decodeInt(byte[] result) {
        BigInteger bi = new BigInteger(result);
        return bi.intValue();
    }

    public IntegerParser() {
    }
}
