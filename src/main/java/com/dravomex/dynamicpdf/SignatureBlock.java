/*
 * Builds and reads a CMS signed-data block. The public constructor wraps a certificate and payload
 * in a CmsSignedData, and parse rebuilds that signer from an ASN.1 stream. serialize then emits
 * the signed-data content type OID followed by the signer's encoding under an explicit [0]
 * wrapper. The static strings array is shared by all instances and controls how far parse reads.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

public class SignatureBlock {
    private static String[] strings;
    private static final String keyName = decodeString(213, prepareChars(""));
    private Certificate certificate;
    private byte[] payload;
    private CmsSignedData signer;

    /**
     * Leaves every field null, so parse must set signer before serialize, update or getSignature,
     * which all dereference it.
     */
    SignatureBlock() {
    }

    public SignatureBlock(Certificate certificate, byte[] payload) {
        this.certificate = certificate;
        this.payload = payload;
        this.signer = new CmsSignedData(certificate, payload);
    }

    /**
     * Rewrites b in place, XORing each char with k and with a position value that repeats every
     * seven chars, then interns the result.
     */
    private static String decodeString(int k, char[] b) {
        int bl = b.length;
        for (int i = 0; bl > i; i++) {
            char c = b[i];
            int k2;

            switch (i % 7) {
                case 0:
                    k2 = 226;
                    break;
                case 1:
                    k2 = 66;
                    break;
                case 2:
                    k2 = 43;
                    break;
                case 3:
                    k2 = 133;
                    break;
                case 4:
                    k2 = 196;
                    break;
                case 5:
                    k2 = 43;
                    break;
                default:
                    k2 = 151;
            }
            b[i] = (char) (k2 ^ k ^ c);
        }
        return new String(b).intern();
    }

    private static char[] prepareChars(String s) {
        char[] b = s.toCharArray();
        if (b.length == 1)
            b[0] ^= 151;
        return b;
    }

    /**
     * Returns its argument unchanged, so throw rethrow(e) rethrows the same exception.
     */
    private static IOException rethrow(IOException e) {
        return e;
    }

    /**
     * Static and shared by every instance; parse reads it once at entry, and whether it is null
     * changes how many elements parse consumes.
     */
    public static void setStrings(String[] strings) {
        SignatureBlock.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

    /**
     * Walks TLVs by reading a tag byte, then a length through Asn1Codec.readLength. Inside a 160
     * (constructed [0]) element, a 48 (SEQUENCE) child replaces signer with a fresh CmsSignedData
     * that reads its own bytes, and other children are skipped by length. A tag byte of 0 or end
     * of stream ends the loops, and I/O errors are printed, not thrown. When strings is non-null,
     * reading stops after the first top-level element.
     */
    void parse(InputStream source) throws Exception {
        String[] s = getStrings();
        int id0, i, j;
        try {
            outer:
            while ((id0 = source.read()) > 0) {
                i = Asn1Codec.readLength(source);
                if (id0 == 160) {
                    do {
                        if ((id0 = source.read()) <= 0)
                            continue outer;
                        j = Asn1Codec.readLength(source);
                        try {
                            if (id0 == 48) {
                                this.signer = new CmsSignedData();
                                signer.readFrom(source);
                                if (s == null)
                                    continue;
                            }
                            source.read(new byte[j], 0, j);
                        } catch (IOException e) {
                            throw rethrow(e);
                        }
                    } while (s == null);
                }
                source.read(new byte[i], 0, i);
                if (s != null)
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the extra bytes to the current signer only; the certificate and payload fields are
     * untouched.
     */
    public void update(byte[] extra) {
        signer.setExtra(extra);
    }

    public byte[] serialize() throws Exception {
        // the id-signedData content type (RFC 5652)
        String oid0 = "1.2.840.113549.1.7.2";
        new HashEncoder();
        KeyCodec cipher = new KeyCodec();
        Asn1Codec encoder = new Asn1Codec();
        byte[] keyName = cipher.encodeOid(oid0);
        // Tag 160 is the constructed context-specific [0] that CMS ContentInfo uses to wrap its
        // content, placed after the OID bytes.
        byte[] values = encoder.encodeTlv((byte) 160, signer.encode());
        // Sized to hold the OID bytes followed directly by the wrapped signer, which
        // HashEncoder.encode then receives as one array.
        byte[] newArray = new byte[keyName.length + values.length];
        System.arraycopy(keyName, 0, newArray, 0, keyName.length);
        System.arraycopy(values, 0, newArray, keyName.length, values.length);
        return HashEncoder.encode(newArray);
    }

    /**
     * Goes through two levels, the CmsSignedData's signer and then its signature bytes, so it
     * throws NullPointerException while signer is null.
     */
    public byte[] getSignature() {
        return signer.getSigner().getSignature();
    }

    CmsSignedData getSigner() {
        return signer;
    }
}
