/*
 * Writes a PDF signature dictionary that reserves blank space for the signature value and the byte
 * range. It records where those gaps start, along with certificate data and signing options, in
 * the writer's resource entry at objectIndex. It also writes optional certification transform
 * parameters, a signing time, the certificate's subject name, and a reason and location when they
 * are given. toHex and toUnsigned hex-encode byte arrays, while decodeString and toCharArray turn
 * packed character data into strings for the static table.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.DateFormats;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.SigningInfo;

public class SignatureDictionary extends Resource {
    private static final String[] strings;
    /**
     * Created on the first draw and shared by every instance; its fixed length is the room
     * reserved for the byte range values.
     */
    private static byte[] spaces = null;
    /**
     * Lookup table indexed by a 4-bit value from 0 to 15.
     */
    private static byte[] hexDigits = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
    private static byte[] contentsName = {67, 111, 110, 116, 101, 110, 116, 115};
    private static byte[] byteRangeName = {66, 121, 116, 101, 82, 97, 110, 103, 101};
    private static byte[] typeValueName = {83, 105, 103};
    private static byte[] filterValueName = {83, 117, 98, 70, 105, 108, 116, 101, 114};
    private static byte[] subFilterName = {97, 100, 98, 101, 46, 112, 107, 99, 115, 55, 46, 100, 101, 116, 97, 99, 104, 101, 100};
    private static byte[] subFilterValueName = {65, 100, 111, 98, 101, 46, 80, 80, 75, 76, 105, 116, 101};
    private static byte[] referenceName = {82, 101, 102, 101, 114, 101, 110, 99, 101};
    private static byte[] transformParamsName = {84, 114, 97, 110, 115, 102, 111, 114, 109, 80, 97, 114, 97, 109, 115};
    private static byte transformKey = 80;
    private static byte transformValue = 86;
    private static byte[] docMdpValueName = {49, 46, 50};
    private static byte[] signatureRefKey = {84, 114, 97, 110, 115, 102, 111, 114, 109, 77, 101, 116, 104, 111, 100};
    private static byte[] signatureRefValue = {68, 111, 99, 77, 68, 80};
    private static byte[] transformMethodName = {83, 105, 103, 82, 101, 102};
    private static byte[] nameKeyName = {78, 97, 109, 101};
    private static byte[] reasonKeyName = {82, 101, 97, 115, 111, 110};
    private static byte[] locationKeyName = {76, 111, 99, 97, 116, 105, 111, 110};
    private static byte modeName = 77;
    /**
     * Supplies the certificate and signing options.
     */
    private SigningInfo source;
    /**
     * Index into writer.getResourceEntries() where this signature's offsets and settings are
     * stored.
     */
    private int objectIndex;
    private String reason;
    private String location;

    // Decodes the packed string table; each chunk is prefixed by its length.
    static {
        String[] decoded = new String[2];
        int index = 0;
        int length = "".length();
        int end = -1;
        char chunkLength = '\u0011';
        while (length > 0) {
            int start = end + 1;
            String value = decodeString(246, toCharArray("".substring(start, start + chunkLength)));
            int next = index + 1;
            decoded[index] = value;
            end = chunkLength + start;
            if (end >= length)
                break;
            chunkLength = "".charAt(end);
            index = next;
        }
        strings = decoded;
    }

    public SignatureDictionary(SigningInfo source, String reason, String location, int objectIndex) {
        this.source = source;
        this.objectIndex = objectIndex;
        this.reason = reason;
        this.location = location;
    }

    /**
     * Maps a signed byte into 0 to 255: -1 becomes 255, -128 becomes 128, and non-negative values
     * are unchanged.
     */
    private static int toUnsigned(byte value) {
        int result = value;
        if (result < 0)
            result += 256;
        return result;
    }

    private static String decodeString(int key, char[] chars) {
        int mask;
        int index = 0;
        int length = chars.length;
        // Each char is XORed with key and with a mask chosen by its position modulo 7, so the
        // masks repeat every seven chars; the array is changed in place and the interned string is
        // returned.
        while (length > index) {
            char c = chars[index];
            switch (index % 7) {
                default:
                    mask = 139;
                    break;
                case 5:
                    mask = 126;
                    break;
                case 1:
                    mask = 255;
                    break;
                case 2:
                    mask = 237;
                    break;
                case 0:
                    mask = 217;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 169;
                    break;
            }
            chars[index] = (char)(mask ^ key ^ c);
            index++;
        }
        return (new String(chars)).intern();
    }

    public static byte[] toHex(byte[] bytes) {
        int index = 0;
        byte[] hex = new byte[bytes.length * 2];
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        int position = 0;
        while (index < bytes.length) {
            // The high nibble comes first, then the low one; byte -89 becomes 167 through
            // toUnsigned, giving indices 10 and 7. The output is twice as long as the input.
            hex[position++] = hexDigits[toUnsigned(bytes[index]) >> 4];
            hex[position++] = hexDigits[toUnsigned(bytes[index]) & 0xF];
            index++;
            if (decodeKeys == null)
                break;
        }
        return hex;
    }

    private static char[] toCharArray(String value) {
        char[] chars = value.toCharArray();
        // Only single-character strings are XORed here with 0x8B; longer strings pass through
        // unchanged.
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 0x8B);
        return chars;
    }

    @Override
    public void draw(DocumentWriter writer) {
        writer.writeBeginObject();
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        writer.writeDictionaryOpen();
        Certificate certificate = this.source.getCertificate();
        // This runs after writeBeginObject, so the number recorded is this object's own.
        writer.getResourceEntries()[this.objectIndex].setIndex(writer.getObjectNumber());
        writer.getResourceEntries()[this.objectIndex].setCertificateData(this.source.getCertificate().getCertificateData());
        writer.getResourceEntries()[this.objectIndex].setSigningOptions(this.source.getSigningOptions());
        writer.getResourceEntries()[this.objectIndex].setSignSilently(certificate.getSignSilently());
        writer.writeName(contentsName);
        // The offset is taken after the name and before the placeholder, so it marks exactly where
        // the reserved bytes begin.
        writer.getResourceEntries()[this.objectIndex].setContentsOffset(writer.getLength());
        // A zero-filled array of getDefaultIndex() bytes holds the place of the signature value.
        writer.write(new byte[writer.getResourceEntries()[this.objectIndex].getDefaultIndex()]);
        writer.writeName(byteRangeName);
        // Same pattern for the byte range: the offset points at the spaces written next.
        writer.getResourceEntries()[this.objectIndex].setByteRangeOffset(writer.getLength());
        if (spaces == null)
            spaces = new byte[]{32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
                    32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32};
        writer.write(spaces);
        // The reference array is written only when a certifying permission exists with a nonzero
        // value, and that value goes into the transform parameters.
        if (writer.getDocument().getCertifyingPermission() != null && writer.getDocument().getCertifyingPermission().getValue() != 0) {
            writer.writeName(referenceName);
            writer.writeArrayOpen();
            writer.writeDictionaryOpen();
            writer.writeName(transformParamsName);
            writer.writeDictionaryOpen();
            writer.writeName(transformKey);
            writer.writeNumber(writer.getDocument().getCertifyingPermission().getValue());
            writer.writeName(transformValue);
            writer.writeName(docMdpValueName);
            writer.writeName(text_Type);
            writer.writeName(transformParamsName);
            writer.writeDictionaryClose();
            writer.writeName(signatureRefKey);
            writer.writeName(signatureRefValue);
            writer.writeName(text_Type);
            writer.writeName(transformMethodName);
            writer.writeDictionaryClose();
            writer.writeArrayClose();
        }
        writer.writeName(text_Type);
        writer.writeName(typeValueName);
        writer.writeName(filterValueName);
        writer.writeName(subFilterName);
        writer.writeName(text_Filter);
        writer.writeName(subFilterValueName);
        writer.writeName(modeName);
        // the PDF date syntax, in universal time
        writer.writeText((new StringBuffer()).append("D:").append(DateFormats.utcDate("yyyyMMddHHmmss'Z'")).toString());
        writer.writeName(nameKeyName);
        writer.writeText(this.source.getCertificate().subjectName());
        // Reason and location are left out when they are null or empty.
        if (this.reason != null && this.reason.length() > 0) {
            writer.writeName(reasonKeyName);
            writer.writeText(this.reason);
        }
        if (this.location != null && this.location.length() > 0) {
            writer.writeName(locationKeyName);
            writer.writeText(this.location);
        }
        writer.writeDictionaryClose();
        writer.writeEndObject();
        if (decodeKeys == null)
            setNames(new String[5]);
    }

    @Override
    public int getRequiredPdfObjects() {
        // The whole signature dictionary is a single PDF object.
        return 1;
    }

    @Override
    public ResourceType getResourceType() {
        return ResourceType.DEFAULT;
    }
}
