/*
 * Sets up 40-bit RC4 password security for a PDF. getEncrypter derives the owner entry from the
 * owner password, then the file key from the user password, owner entry, permissions and file ID,
 * then the user entry from that key, and passes all three plus the permissions to an Encrypter.
 * draw writes the matching encryption dictionary. One MessageDigest is reused across these steps,
 * and one static Rc4Cipher serves every instance.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.Rc4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StandardSecurity extends Security {
    private static final String[] strings;
    private static Rc4Cipher cipher;

    public StandardSecurity() {
    }

    public StandardSecurity(String userPassword) {
        super(userPassword);
    }

    public StandardSecurity(String userPassword, String ownerPassword) {
        super(userPassword, ownerPassword);
    }

    /**
     * The first 5 bytes of the MD5 of the padded owner password form the RC4 key that encrypts the
     * padded user password, giving the owner entry. digest() resets msgDigest, which leaves it
     * ready for computeFileKey.
     */
    private byte[] computeOwnerEntry(MessageDigest msgDigest) {
        byte[] asMD5 = new byte[5];
        byte[] bOwnerPassword = this.binPassword(super.getOwnerPassword());
        msgDigest.update(bOwnerPassword);
        System.arraycopy(msgDigest.digest(), 0, asMD5, 0, 5);
        byte[] bUserPassword = this.binPassword(super.getUserPassword());
        cipher.crypt(bUserPassword, asMD5);
        return bUserPassword;
    }

    /**
     * Hashes an 84-byte buffer made of 32 bytes of padded user password, the 32-byte owner entry,
     * 4 permission bytes and 16 bytes of fileID, and keeps the first 5 MD5 bytes as the key.
     * binPassword must supply at least 32 bytes and fileID at least 16, or arraycopy throws.
     */
    private byte[] computeFileKey(MessageDigest msgDigest, byte[] fileID, byte[] oEntry, int permissions) {
        byte[] md5file = new byte[5];
        String s = Enums.getSharedState();
        byte[] newFile = new byte[84];
        byte[] bUserPassword = this.binPassword(this.getUserPassword());
        System.arraycopy(bUserPassword, 0, newFile, 0, 32);
        System.arraycopy(oEntry, 0, newFile, 32, 32);
        byte[] p = new byte[4];
        int b = 3;
        // Stores permissions low byte first, so p[0] holds bits 0-7 and p[3] holds bits 24-31; for
        // example, -4 becomes FC FF FF FF.
        for (int i = p.length * 8 - 8; b >= 0; --b, i -= 8) {
            p[b] = (byte) (permissions >> i & 255);
            if (s != null) {
                break;
            }
        }
        System.arraycopy(p, 0, newFile, 64, 4);
        System.arraycopy(fileID, 0, newFile, 68, 16);
        msgDigest.update(newFile);
        System.arraycopy(msgDigest.digest(), 0, md5file, 0, 5);
        return md5file;
    }

    /**
     * Encrypts the padding bytes with the 5-byte file key; getFiller must return at most 32 bytes.
     */
    private byte[] computeUserEntry(byte[] md5file) {
        byte[] usEntry = new byte[32];
        byte[] pad = this.getFiller();
        System.arraycopy(pad, 0, usEntry, 0, pad.length);
        cipher.crypt(usEntry, md5file);
        return usEntry;
    }

    private static GeneratorException rethrow(GeneratorException e) {
        return e;
    }

    static {
        // Splits a packed string into segments. The first segment is 3 chars long, each later
        // length is the char that follows the previous segment, and each segment is decoded into
        // strings; strings[1] prefixes the digest error message.
        String[] s = new String[2];
        int i = 0;
        int j = "".length();
        char c = 3;
        for (int k = -1; j > 0; ) {
            int p = k + 1;
            String s2 = decodeString(1, prepareChars("".substring(p, p + c)));
            s[i++] = s2;
            k = p + c;
            if (k >= j) {
                break;
            }
            c = "".charAt(k);
        }
        strings = s;
        cipher = new Rc4Cipher();
    }
    
    private static String decodeString(int k,char[] b)
    {     
      int bl=b.length;
      for (int i=0;bl>i;i++)
      {
        char c=b[i];
        int k2;

        switch(i%7)
        {
        case 0:k2=89;break;
        case 1:k2=221;break;
        case 2:k2=161;break;
        case 3:k2=105;break;
        case 4:k2=225;break;
        case 5:k2=246;break;
        default : k2=40;
        }
        b[i] = (char)(k2^k^c);
      }
      return new String(b).intern();
    }

    private static char[] prepareChars(String s)
    {
      char[] b=s.toCharArray();
      if (b.length<2) b[0]^=40;
      return b;
    }

    /**
     * Starts at -4, which has bits 0 and 1 clear and all others set. Adding -4, -8, -16 or -32
     * clears the print, edit, copy or annotation bit (values 4, 8, 16, 32), because that bit is
     * still set. With all four denied the result is -4-4-8-16-32 = -64.
     */
    private int getPermissions() {
        int p = -4;
        try {
            if (!this.getAllowPrint()) {
                p += -4;
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
        try {
            if (!this.getAllowEdit()) {
                p += -8;
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
        try {
            if (!this.getAllowCopy()) {
                p += -16;
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
        try {
            if (!this.getAllowUpdateAnnotsAndFields()) {
                p += -32;
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
        return p;
    }

    @Override
    public void draw(DocumentWriter documentWriter, Encrypter encryptRef) {
        // Writes the filter and a 40-bit length, which matches the 5-byte keys, then lets the
        // Encrypter add its own entries before closing.
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(text_Filter);
        documentWriter.writeName(text_Standard);
        documentWriter.writeName((byte) 82);
        documentWriter.writeNumber(2);
        documentWriter.writeName((byte) 86);
        documentWriter.writeNumber1();
        documentWriter.writeName(text_Length);
        documentWriter.writeNumber(40);
        encryptRef.draw(documentWriter);
        documentWriter.writeDictionaryClose();
    }

    @Override
    public Encrypter getEncrypter(byte[] fileID) {
        int permissions = this.getPermissions();
        MessageDigest msgDigest;
        try {
            msgDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new GeneratorException(strings[1] + e);
        }
        // Order is fixed: the owner entry feeds the file key, and the file key feeds the user
        // entry.
        byte[] oEntry = this.computeOwnerEntry(msgDigest);
        byte[] md5file = this.computeFileKey(msgDigest, fileID, oEntry, permissions);
        byte[] uEntry = this.computeUserEntry(md5file);
        return new Encrypter(oEntry, uEntry, md5file, permissions);
    }

    @Override
    public PdfVersion getPdfVersion() {
        return PdfVersion.v1_4;
    }

    @Override
    public EncryptionMethod getEncryptionMode() {
        return EncryptionMethod.RC4;
    }
}
