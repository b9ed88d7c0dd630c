/*
 * Builds the decryption handler for an encrypted PDF from its encryption dictionary. open walks
 * the dictionary's entries for a version number and a filter name check. Once both are seen it
 * passes them to createHandler, which switches on the version. Versions 1 and 2 map straight to
 * RC4 handlers. Versions 4 and 5 first load three name fields into static state with
 * readHandlerFields, then read the crypt filter method with lookupValue to choose RC4 or AES.
 * Subclasses share passwordToBytes, bytesEqual and the padding bytes, and supply computeKey and
 * getSecurityInfo.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.UnsupportedEncodingException;

public abstract class EncryptionHandler {
    /**
     * Set by readHandlerFields and read straight after in createHandler; a field whose entry is
     * absent from the current dictionary keeps the value left by an earlier dictionary.
     */
    private static String filterType;
    private static String subFilterType;
    private static String revisionType;
    /**
     * Message table for the exceptions thrown below; index 7 is used for every rejected version or
     * filter-method combination.
     */
    private static final String[] strings;
    private static final String defaultCryptFilter;
    private static byte[] passwordPadding;
    static {
        String[] decoded = new String[12];
        int count = 0;
        // Each encoded chunk is followed by a character holding the length of the next one
        int length = "".length();
        int size = 25;
        int end = -1;
        while (length > 0) {
            int start = end + 1;
            decoded[count++] = decodeString(52, prepareChars("".substring(start, start + size)));
            end = start + size;
            if (end >= length) {
                break;
            }
            size = "".charAt(end);
        }
        length = "".length();
        size = 2;
        end = -1;
        while (length > 0) {
            int start = end + 1;
            decoded[count++] = decodeString(246, prepareChars("".substring(start, start + size)));
            end = start + size;
            if (end >= length) {
                break;
            }
            size = "".charAt(end);
        }
        strings = decoded;
        // The same crypt filter name that getCryptFilter returns.
        defaultCryptFilter = "StdCF";
        // the padding string of the standard security handler (PDF 7.6.4.3, algorithm 2)
        passwordPadding = new byte[] {(byte)0x28, (byte)0xbf, (byte)0x4e, (byte)0x5e, (byte)0x4e, (byte)0x75, (byte)0x8a, (byte)0x41, (byte)0x64, (byte)0x00, (byte)0x4e, (byte)0x56, (byte)0xff, (byte)0xfa, (byte)0x01, (byte)0x08, (byte)0x2e, (byte)0x2e, (byte)0x00, (byte)0xb6, (byte)0xd0, (byte)0x68, (byte)0x3e, (byte)0x80, (byte)0x2f, (byte)0x0c, (byte)0xa9, (byte)0xfe, (byte)0x64, (byte)0x53, (byte)0x69, (byte)0x7a};
    }
    /**
     * Package-private, so only classes in this package can extend the handler.
     */
    EncryptionHandler() {
    }
    /**
     * For version 4, when both filter fields equal StdCF, the method named under CF/StdCF decides:
     * V2 gives the 128-bit RC4 handler and AESV2 the 128-bit AES handler. When both are Identity
     * and revisionType is StdCF, only AESV2 is accepted and the handler is marked authorized.
     * Version 5 follows the same two shapes with AESV3. Any other version, such as 3, reaches the
     * throw at the end.
     */
    public static EncryptionHandler createHandler(PdfNumber version, String password, PdfString documentId, DictionaryObject dictionary) throws Exception {
        try {
            switch (version.getIntValue()) {
                case 1:
                    return new Rc440SecurityHandler(dictionary, password, documentId);
                case 2:
                    return new Rc4128SecurityHandler(dictionary, password, documentId);
                case 4:
                    // Must run before the comparisons below, which read the static fields it
                    // fills.
                    EncryptionHandler.readHandlerFields(dictionary);
                    if (EncryptionHandler.filterType.equals(EncryptionHandler.subFilterType) && EncryptionHandler.subFilterType.equals("StdCF")) {
                        if (lookupValue(dictionary, "StdCF").equals("V2")) {
                            return new Rc4128SecurityHandler(dictionary, password, documentId);
                        }
                        if (lookupValue(dictionary, "StdCF").equals("AESV2")) {
                            return new Aes128SecurityHandler(dictionary, password, documentId);
                        }
                        throw new MergerException(EncryptionHandler.strings[7]);
                    }
                    if (EncryptionHandler.filterType.equals(EncryptionHandler.subFilterType) && EncryptionHandler.filterType.equals("Identity") && EncryptionHandler.revisionType.equals("StdCF")) {
                        if (!lookupValue(dictionary, EncryptionHandler.revisionType).equals("AESV2")) {
                            throw new MergerException(EncryptionHandler.strings[7]);
                        }
                        Aes128SecurityHandler handler = new Aes128SecurityHandler(dictionary, password, documentId);
                        // The base setAuthorized does nothing, so the effect of this call lies in
                        // the subclass.
                        handler.setAuthorized(true);
                        return handler;
                    }
                    // Breaking out here leads to the throw after the switch when neither
                    // combination matched.
                    break;
                case 5:
                    EncryptionHandler.readHandlerFields(dictionary);
                    if (EncryptionHandler.filterType.equals(EncryptionHandler.subFilterType) && EncryptionHandler.subFilterType.equals("StdCF")) {
                        if (!lookupValue(dictionary, "StdCF").equals("AESV3")) {
                            throw new MergerException(EncryptionHandler.strings[7]);
                        }
                        return new Aes256Decryptor(dictionary, password);
                    }
                    if (EncryptionHandler.filterType.equals(EncryptionHandler.subFilterType) && EncryptionHandler.filterType.equals("Identity") && EncryptionHandler.revisionType.equals("StdCF")) {
                        if (!lookupValue(dictionary, EncryptionHandler.revisionType).equals("AESV3")) {
                            throw new MergerException(EncryptionHandler.strings[7]);
                        }
                        Aes256Decryptor handler = new Aes256Decryptor(dictionary, password);
                        handler.setAuthorized(true);
                        return handler;
                    }
                    break;
                default:
                    break;
            }
            throw new MergerException(EncryptionHandler.strings[7]);
        }
        catch (MergerException e) {
            throw wrapException(e);
        }
    }
    /**
     * The two entries can come in either order: the version entry (key hash 22) is kept in
     * version, and a passing filter check sets filterChecked. Whichever of the two is seen second
     * calls createHandler. A filter name whose hash is not 332400384 throws at once. A walk that
     * ends without both throws the strings[3] message.
     */
    public static EncryptionHandler open(DictionaryObject dictionary, String password, PdfString documentId, ObjectResolver resolver) throws Exception {
        PdfNumber version = null;
        String flag = PdfDocument.getPassword();
        boolean filterChecked = false;
        DictionaryEntry entry = dictionary.getEntries();
        while (entry != null) {
            switch (entry.getKey().getHash()) {
                case 22:
                    version = (PdfNumber) entry.getValue();
                    if (filterChecked) {
                        try {
                            return createHandler(version, password, documentId, dictionary);
                        }
                        catch (MergerException e) {
                            throw wrapException(e);
                        }
                    }
                    break;
                case 111594775:
                    try {
                        if (((NameObject) entry.getValue()).getHash() != 332400384) {
                            throw new MergerException(EncryptionHandler.strings[2]);
                        }
                    }
                    catch (MergerException e) {
                        throw wrapException(e);
                    }
                    if (version != null) {
                        try {
                            return createHandler(version, password, documentId, dictionary);
                        }
                        catch (MergerException e) {
                            throw wrapException(e);
                        }
                    }
                    filterChecked = true;
                    break;
                default:
                    break;
            }
            entry = entry.getNext();
            // A non-null value from PdfDocument.getPassword ends the walk after one entry, which
            // then reaches the throw unless a handler was already returned.
            if (flag != null) {
                break;
            }
        }
        throw new MergerException(EncryptionHandler.strings[3]);
    }
    /**
     * XORs each char in place with the key and a mask picked by index mod 7, then interns the
     * result. For example, at index 8 the mask is 195 (8 mod 7 = 1), so with key 52 the char is
     * XORed with 195^52 = 247.
     */
    private static String decodeString(final int key, final char[] chars) {
        for (int h = chars.length, i = 0; h > i; ++i) {
            final char c = chars[i];
            final int n = i % 7;
            int v = 0;
            switch (n) {
                case 0: {
                    v = 155;
                    break;
                }
                case 1: {
                    v = 195;
                    break;
                }
                case 2: {
                    v = 118;
                    break;
                }
                case 3: {
                    v = 142;
                    break;
                }
                case 4: {
                    v = 165;
                    break;
                }
                case 5: {
                    v = 75;
                    break;
                }
                default: {
                    v = 160;
                    break;
                }
            }
            chars[i] = (char)(v ^ key ^ c);
        }
        return new String(chars).intern();
    }
    /**
     * Finds the entry keyed CF and, inside that dictionary, the entry keyed name. Within that
     * entry's own dictionary it returns the name stored under the key whose hash is 12685, such as
     * AESV2.
     */
    private static String lookupValue(DictionaryObject dictionary, String name) {
        DictionaryObject nested = null;
        String flag = PdfDocument.getPassword();
        for (DictionaryEntry e = dictionary.getEntries(); e != null; e = e.getNext()) {
            boolean matches;
            try {
                matches = e.getKey().getValue().equals("CF");
            }
            catch (MergerException ex) {
                throw wrapException(ex);
            }
            if (matches) {
                nested = (DictionaryObject) e.getValue();
                break;
            }
        }
        DictionaryEntry e = nested.getEntries();
        outer:
        while (e != null) {
            if (e.getKey().getValue().equals(name)) {
                // Walk on inside the entry's own dictionary
                e = ((DictionaryObject) e.getValue()).getEntries();
                // If the named filter's dictionary lacks that key, e ends null and continue outer
                // tests e != null, which leaves the outer loop and reaches the throw.
                do {
                    if (e == null) {
                        continue outer;
                    }
                    try {
                        if (e.getKey().getHash() == 12685) {
                            return ((NameObject) e.getValue()).getValue();
                        }
                    }
                    catch (MergerException ex) {
                        throw wrapException(ex);
                    }
                    e = e.getNext();
                } while (flag == null);
            }
            e = e.getNext();
            if (flag != null) {
                break;
            }
        }
        throw new MergerException(EncryptionHandler.strings[9]);
    }
    /**
     * With getPassword returning null, each case sets only its own field and the walk covers every
     * entry. Otherwise the cases fall through, so the first matching entry writes the same name
     * into the later fields, and the walk stops after one entry.
     */
    private static void readHandlerFields(DictionaryObject dictionary) {
        String flag = PdfDocument.getPassword();
        DictionaryEntry e = dictionary.getEntries();
        while (e != null) {
            try {
                switch (e.getKey().getHash()) {
                    case 5196934:
                        EncryptionHandler.filterType = ((NameObject) e.getValue()).getValue();
                        if (flag == null) {
                            break;
                        }
                        // falls through
                    case 5196614:
                        EncryptionHandler.subFilterType = ((NameObject) e.getValue()).getValue();
                        if (flag == null) {
                            break;
                        }
                        // falls through
                    case 20870:
                        EncryptionHandler.revisionType = ((NameObject) e.getValue()).getValue();
                        break;
                    default:
                        break;
                }
            }
            catch (MergerException ex) {
                throw wrapException(ex);
            }
            e = e.getNext();
            if (flag != null) {
                break;
            }
        }
    }
    /**
     * Identity: callers throw whatever it returns.
     */
    private static MergerException wrapException(final MergerException e) {
        return e;
    }
    /**
     * Returns the shared array itself, so writing into the result changes the padding that
     * passwordToBytes uses for every handler.
     */
    static byte[] getPasswordPadding() {
        return passwordPadding;
    }
    /**
     * Only one-char strings are changed, by XOR with 160, before decodeString runs.
     */
    private static char[] prepareChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 160;
        }
        return c;
    }
    /**
     * Each concrete handler reports its own security settings.
     */
    abstract SecurityInfo getSecurityInfo();
    public void setAuthorized(boolean authorized) {
    }
    /**
     * The base version writes nothing into output and reports length as the count processed.
     */
    public int processBlock(byte[] input, int offset, int length, byte[] output) {
        return length;
    }
    /**
     * Compares only first.length bytes, so extra bytes in second are ignored and an empty first
     * gives true. A shorter second makes the array access throw ArrayIndexOutOfBoundsException,
     * which the MergerException catch does not take.
     */
    boolean bytesEqual(byte[] first, byte[] second) {
        String flag = PdfDocument.getPassword();
        for (int i = 0; i < first.length; ++i) {
            byte left;
            byte right;
            try {
                left = first[i];
                right = second[i];
            }
            catch (MergerException e) {
                throw wrapException(e);
            }
            if (left != right) {
                return false;
            }
            if (flag != null) {
                break;
            }
        }
        return true;
    }
    /**
     * Builds the 32-byte padded password. For example, "abc" gives 3 bytes followed by the first
     * 29 padding bytes, while a 40-byte password keeps only its first 32 bytes. Characters outside
     * ISO-8859-1 are replaced by getBytes rather than rejected.
     */
    byte[] passwordToBytes(String password) {
        byte[] u = new byte[32];
        byte[] p;
        try {
            p = password.getBytes("ISO-8859-1");
        }
        catch (UnsupportedEncodingException e) {
            // The message is strings[0] followed by the exception text, rethrown as
            // GeneratorException.
            throw new GeneratorException(new StringBuffer().append(EncryptionHandler.strings[0]).append(e).toString());
        }
        // Passwords are cut to 32 bytes and padded up to 32 bytes
        int count = Math.min(p.length, 32);
        System.arraycopy(p, 0, u, 0, count);
        System.arraycopy(EncryptionHandler.passwordPadding, 0, u, count, 32 - count);
        return u;
    }
    public boolean isEnabled() {
        return true;
    }
    /**
     * Base handlers are not AES, so hasCryptFilters is false unless a subclass changes this.
     */
    public boolean isAesMode() {
        return false;
    }
    // whether the document names crypt filters (CF): the AES handlers read them
    public boolean hasCryptFilters() {
        return this.isAesMode();
    }
    /**
     * The crypt filter name, matching the StdCF entry that createHandler looks up under CF.
     */
    public String getCryptFilter() {
        return "StdCF";
    }
    /**
     * The base handler always reports that metadata is encrypted.
     */
    public boolean getEncryptMetadata() {
        return true;
    }
    /**
     * Derives the key for one object from its object number and generation number.
     */
    public abstract byte[] computeKey(final int objectNumber, final int generation);
}
