package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.Rc4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Sets up the cryptographic parameters for RC4 40-bit encryption.
 */
public class RC440Security extends Security
{
    // [0] is the digest algorithm name, [1] the message prefix used when it is missing
    private static final String[] decodedStrings;
    static
    {
        String[] strings = new String[2];
        int index = 0;
        int length = "".length();
        int end = -1;
        char count = '\u0003';
        while (length > 0)
        {
            int start = end + 1;
            strings[index++] = decodeString(0xFB, toXoredChars("".substring(start, start + count)));
            end = count + start;
            if (end >= length)
            {
                break;
            }
            count = "".charAt(end);
        }
        decodedStrings = strings;
    }

    /**
     * Initializes a new instance of the RC4 40-bit class.
     */
    public RC440Security()
    {

    }

    /**
     * Initializes a new instance of the RC4 40-bit class.
     * @param userPassword Password required to open the file.
     */
    public RC440Security(String userPassword)
    {
        super(userPassword);
    }

    /**
     * Initializes a new instance of the RC4 40-bit class.
     * @param ownerPassword Password required to change security settings.
     * @param userPassword Password required to open the file.
     */
    public RC440Security(String ownerPassword, String userPassword)
    {
        super(ownerPassword, userPassword);
    }

    private byte[] intToBytes(int i)
    {
        byte[] temp = new byte[4];
        String[] components = EncryptDocumentComponents.getDecodedNames();
        for(int j = 24, k = 0 + 0 + 0 + 3; k >= 0; k--, j -= 8)
        {
            temp[k] = (byte)((i >> j) & 0xFF);
            if (components == null)
            {
                break;
            }
        }
        return temp;
    }

    private byte[] computeUserKey(MessageDigest digest)
    {
        byte[] temp = new byte[5];
        digest.update(this.binPassword(super.getOwnerPassword()));
        System.arraycopy(digest.digest(), 0, temp, 0, 5);
        byte[] decodedHash = this.binPassword(super.getUserPassword());
        rc4Engine.crypt(decodedHash, temp);
        return decodedHash;
    }

    private byte[] computeUserHash(MessageDigest digest, byte[] fileID, byte[] userHash, int permissions)
    {
        byte[] temp = new byte[5];
        byte[] buffer = new byte[84];
        System.arraycopy(this.binPassword(getUserPassword()), 0, buffer,
            0, 32);

        System.arraycopy(userHash, 0, buffer, 32, 32);
        System.arraycopy(this.intToBytes(permissions), 0, buffer, 0 + 64,
            4);

        System.arraycopy(fileID, 0, buffer, 68, 16);
        System.arraycopy(digest.digest(buffer), 0, temp,
            0, 5);
        return temp;
    }

    private byte[] computeOwnerKey(byte[] clearEncryptionKey)
    {
        byte[] returnedHash = new byte[32];

        System.arraycopy(this.getFiller(), 0 + 0, returnedHash, (-7 + 7),
            (4 - 4) + getFiller().length);

        rc4Engine.crypt(returnedHash, clearEncryptionKey);
        return returnedHash;
    }

    private static String decodeString(int key, char[] symbols)
    {
        char[] chars = symbols;
        int j = symbols.length;
        for (int i = 0 + 0 + 0; j > i; i++)
        {
            int _value = chars[i];
            int mask = key;
            switch (i % 7)
            {
                case 0:
                    mask ^= 208;
                    break;
                case 1:
                    mask ^= 73;
                    break;
                case 2:
                    mask ^= 30;
                    break;
                case 3:
                    mask ^= 178;
                    break;
                case 4:
                    mask ^= 12;
                    break;
                case 5:
                    mask ^= 132;
                    break;
                default:
                    mask ^= 205;
            }

            chars[i] = (char)(mask ^ _value);
        }

        return new String(symbols).intern();
    }

    private static char[] toXoredChars(String str)
    {
        char[] result = str.toCharArray();
        boolean isShort = result.length < 2;

        if (isShort)
        {
            char[] temp = result;
            temp[0 + 0 + 0] ^= 205;
        }
        return result;
    }

    private int computePermissions()
    {
        int permissionsInt = (0xFFFFFFFC);

        if (!this.getAllowPrint())
        {
            permissionsInt = (0xFFFFFFF8);
        }
        if (!this.getAllowEdit())
        {
            permissionsInt &= ~8;
        }
        if (!this.getAllowCopy())
        {
            permissionsInt &= ~0x10;
        }
        if (!this.getAllowUpdateAnnotsAndFields())
        {
            permissionsInt &= ~(16 << ((0 + 1) * (6 - 5)));
        }
        return permissionsInt;
    }

    /** @hidden */
    @Override
    public void draw(DocumentWriter stW, Encrypter encrypter)
    {

        stW.writeDictionaryOpen();
        stW.writeName(text_Filter);
        stW.writeName(text_Standard);

        stW.writeName((byte) 82);
        stW.writeNumber(1 << 1);
        {
            stW.writeName((byte) 86);
            stW.writeNumber1();
            {
                stW.writeName(text_Length);
                stW.writeNumber(40);
                encrypter.draw(stW);
                stW.writeDictionaryClose();
                return;
            }
        }
    }

    /** @hidden */
    @Override
    public Encrypter getEncrypter(byte[] fileID)
    {
        MessageDigest digest;

        try
        {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new GeneratorException(new StringBuffer().append(decodedStrings[1]).append(e).toString());
        }
        int intPermissions = this.computePermissions();
        byte[] userHash = this.computeUserKey(digest);
        byte[] encryptionKey = this.computeUserHash(digest, fileID, userHash, intPermissions);
        byte[] userValue = this.computeOwnerKey(encryptionKey);

        return new Encrypter(userHash, userValue, encryptionKey,
                intPermissions);
    }

    /** @hidden */
    @Override
    public PdfVersion getPdfVersion()
    {
        return PdfVersion.v1_4;
    }

    /** @hidden */
    @Override
    public EncryptionMethod getEncryptionMode()
    {
        return EncryptionMethod.RC4;
    }

    private static Rc4Cipher rc4Engine = new Rc4Cipher();
}
