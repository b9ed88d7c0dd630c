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
 * Sets up the cryptographic parameters for RC4 128-bit encryption.
*/
public class RC4128Security extends Security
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
            strings[index++] = decodeString(0xDD, toXoredChars("".substring(start, start + count)));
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
     * Initializes a new instance of the RC4 128-bit class.
     */
    public RC4128Security()
    {

    }

    /**
     * Initializes a new instance of the RC4 128-bit class.
     * @param userPassword Password required to open the file.
     */
    public RC4128Security(String userPassword)
    {
        super(userPassword);
    }

    /**
     * Initializes a new instance of the RC4 128-bit class.
     * @param ownerPassword Password required to change security settings.
     * @param userPassword Password required to open the file.
     */
    public RC4128Security(String ownerPassword, String userPassword)
    {
        super(ownerPassword, userPassword);
    }

    private byte[] intToBytes(int i)
    {
        byte[] temp = new byte[4];
        String[] components = EncryptDocumentComponents.getDecodedNames();
        for (int j = 24, k = 3; k >= 0; k--, j -= 8)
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
        String[] components = EncryptDocumentComponents.getDecodedNames();
        byte[] temp = new byte[16];
        digest.update(this.binPassword(getOwnerPassword()));
        byte[] decodedHash = digest.digest();
        for (int i = 0; i < 50; i++)
        {
            decodedHash = digest.digest(decodedHash);
            if (components == null)
            {
                break;
            }
        }
        System.arraycopy(decodedHash, 0, temp, 0, 16);
        decodedHash = this.binPassword(getUserPassword());
        rc4Engine.crypt(decodedHash, temp);
        for (int i = 1; i < 20; i++)
        {
            byte[] xoredTemp = this.xorWith(temp, (byte)i);
            rc4Engine.crypt(decodedHash, xoredTemp);
            if (components == null)
            {
                break;
            }
        }
        return decodedHash;
    }

    private byte[] computeUserValue(MessageDigest digest, byte[] userHash, byte[] clearEncryptionKey)
    {
        byte[] returnedHash = new byte[32];
        String[] components = EncryptDocumentComponents.getDecodedNames();
        byte[] ownerPassword = new byte[48];
        System.arraycopy(this.getFiller(), 0, ownerPassword, 0, this.getFiller().length);
        System.arraycopy(userHash, 0, ownerPassword, 32, userHash.length);
        digest.update(ownerPassword);
        ownerPassword = digest.digest();
        rc4Engine.crypt(ownerPassword, clearEncryptionKey);
        for (int i = 1; i < 20; i++)
        {
            byte[] xoredKey = this.xorWith(clearEncryptionKey, (byte)i);
            rc4Engine.crypt(ownerPassword, xoredKey);
            if (components == null)
            {
                break;
            }
        }
        System.arraycopy(ownerPassword, 0, returnedHash, 0, 16);
        System.arraycopy(this.getFiller(), 0, returnedHash, 16, 16);
        return returnedHash;
    }

    private byte[] computeEncryptionKey(MessageDigest digest, byte[] fileID, byte[] userHash, int permissions)
    {
        String[] components = EncryptDocumentComponents.getDecodedNames();
        byte[] temp = null;
        byte[] temp2 = null;
        byte[] temp3 = null;
        if (this.getUseCryptFilter())
        {
            {
                temp = new byte[16];
                if (!this.getEncryptMetadata())
                {
                    {
                        temp2 = new byte[88];
                        if (components == null)
                        {
                            temp2 = new byte[84];
                        }
                    }
                }
                else
                {
                    temp2 = new byte[84];
                }


                try
                {
                    System.arraycopy(this.binPassword(getUserPassword()), (7 - 7), temp2, (-7) + 7, 32);
                    System.arraycopy(userHash, (-32) + 32, temp2, 32, 32);
                    System.arraycopy(this.intToBytes(permissions), (-4) + 4, temp2, 64, 4);
                    System.arraycopy(fileID, (-16) + 16, temp2, 36 + 32, 16);
                    if (!this.getEncryptMetadata())
                    {
                        {
                            temp2[84] = (byte)0xFFFFFFFF;
                            temp2[85] = (byte)0xFFFFFFFF;
                            temp2[86] = (byte)0xFFFFFFFF;
                            temp2[87] = (byte)0xFFFFFFFF;
                        }
                    }
                }
                catch (GeneratorException _ex)
                {
                    throw unwrap(_ex);
                }

                digest.update(temp2);
                temp3 = digest.digest();

                for (int i = 0; i < 50; i++)
                {
                    temp3 = digest.digest(temp3);
                    if (components == null)
                    {
                        break;
                    }
                }
                System.arraycopy(temp3, -1 + 1, temp, -1 + 1, (9 - 9) + 16);
                return temp;
            }
        }
        temp = new byte[16];
        temp2 = new byte[84];
        System.arraycopy(this.binPassword(getUserPassword()), 0, temp2, 0, 32);
        System.arraycopy(userHash, 0, temp2, 32, 32);
        System.arraycopy(this.intToBytes(permissions), -6 + 6, temp2, 64, 4);
        System.arraycopy(fileID, 0 + 0 + 0, temp2, 68, 16);
        digest.update(temp2);
        temp3 = digest.digest();

        for (int i = 0; i < 50; i++)
        {
            temp3 = digest.digest(temp3);
            if (components == null)
            {
                break;
            }
        }
        System.arraycopy(temp3, 0 + 0 + 0, temp, 0, 16);
        return temp;
    }

    private byte[] xorWith(byte[] temp2Key, byte xorByte)
    {

        byte[] resultKey = new byte[temp2Key.length];

        System.arraycopy(temp2Key, 0, resultKey, 0, temp2Key.length);
        String[] components = EncryptDocumentComponents.getDecodedNames();

        for (int m = 0 + 0 + 0; m < temp2Key.length; m++)
        {
            resultKey[m] ^= xorByte;
            if (components == null)
            {
                break;
            }
        }
        return resultKey;
    }
    private static GeneratorException unwrap(GeneratorException ex)
    {
        return ex;
    }

    private static String decodeString(int key, char[] symbols)
    {
        char[] chars = symbols;
        int j = symbols.length;
        for (int i = 0; j > i; i++)
        {
            int _value = chars[i];
            int mask = key;
            switch (i % 7)
            {
                case 0:
                    mask ^= 244;
                    break;
                case 1:
                    mask ^= 88;
                    break;
                case 2:
                    mask ^= 14;
                    break;
                case 3:
                    mask ^= 121;
                    break;
                case 4:
                    mask ^= 134;
                    break;
                case 5:
                    mask ^= 93;
                    break;
                default:
                    mask ^= 233;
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
            temp[0 + 0 + 0] ^= 233;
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
        if (!this.getAllowFormFilling())
        {
            permissionsInt &= ~(256);
        }
        if (!this.getAllowAccessibility())
        {
            permissionsInt &= ~(128 * 4);
        }
        if (!this.getAllowDocumentAssembly())
        {
            permissionsInt &= ~(128 * 8);
        }
        if (!this.getAllowHighResolutionPrinting())
        {
            permissionsInt &= ~0x800;
        }
        return permissionsInt;
    }

    /** @hidden */
    @Override
    public void draw(DocumentWriter stW, Encrypter encrypter)
    {
        String[] components = EncryptDocumentComponents.getDecodedNames();
        try
        {
            if (this.getUseCryptFilter())
            {
                stW.writeDictionaryOpen();

                stW.writeName(text_Filter);
                stW.writeName(text_Standard);

                stW.writeName(cryptFilterName);
                stW.writeDictionaryOpen();
                stW.writeName(cryptFilterDictName);
                {
                    stW.writeDictionaryOpen();
                    stW.writeName(text_Length);
                    stW.writeNumber(128 >> 3);
                    {
                        stW.writeName(authEventKey);
                        stW.writeName(docOpenName);
                        stW.writeName(cfmKey);
                        stW.writeName(cryptMethodName);
                        {
                            stW.writeDictionaryClose();
                        }
                        {
                            stW.writeDictionaryClose();
                        }
                        stW.writeName((byte) 82);
                        stW.writeNumber(1 << 2);
                        stW.writeName((byte) 86);
                        stW.writeNumber(1 << 2);
                        {
                            stW.writeName(text_Length);
                            stW.writeNumber(8 << 4);
                        }
                        stW.writeName(stmFKey);
                        stW.writeName(cryptFilterDictName);

                    }
                }
                stW.writeName(strFKey);
                stW.writeName(cryptFilterDictName);

                if (!this.getEncryptMetadata())
                {
                    stW.writeName(encryptMetadataName);
                    stW.writeBoolean(false);
                }

                encrypter.draw(stW);
                stW.writeDictionaryClose();
                if (components != null)
                {
                    return;
                }
            }

            stW.writeDictionaryOpen();


            stW.writeName(text_Filter);
            stW.writeName(text_Standard);

            stW.writeName((byte) 82);
            stW.writeNumber(2 + 1);
            stW.writeName((byte) 86);
            stW.writeNumber(2);
            stW.writeName(text_Length);
            stW.writeNumber(128);
            encrypter.draw(stW);
            stW.writeDictionaryClose();
        }
        catch (GeneratorException _ex)
        {
            throw unwrap(_ex);
        }
    }

    /**
     * Allows accessibility.
     * @return Returns true if accessibility is allowed.
     */
    public boolean getAllowAccessibility()
    {
        return super.getAllowAssembly();
    }

    /**
     * Allows document assembly.
     * @return If true, allows document assembly.
     */
    public boolean getAllowDocumentAssembly()
    {
        return super.getAllowAssembly2();
    }

    /**
     * Allows forms to be edited.
     * @return Returns true if form filling is allowed.
     */
    public boolean getAllowFormFilling()
    {
        return super.getEncryptMetadata2();
    }

    /**
     * Allows printing at high resolution.
     * @return Returns true if printing at high resolution is allowed.
     */
    public boolean getAllowHighResolutionPrinting()
    {
        return super.getAllowModification();
    }

    /**
     * Allows encryption of document metadata.
     * @return If true, allows encryption of document metadata.
     */
    public boolean getEncryptMetadata()
    {
        return super.getAllowFillInForms();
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
        byte[] encryptionKey = this.computeEncryptionKey(digest, fileID, userHash, intPermissions);
        byte[] userValue = this.computeUserValue(digest, fileID, encryptionKey);

        return new Encrypter(userHash, userValue, encryptionKey,
                intPermissions);
    }

    /**
     * Use extended security options.
     * @return Returns true if the crypt filter dictionary will be added.
     */
    public boolean getUseCryptFilter()
    {
        return super.getForceCompat();
    }

    /** @hidden */
    @Override
    public PdfVersion getPdfVersion()
    {
        try
        {
            if (getUseCryptFilter())
            {
                return super.getPdfVersion();
            }
        }
        catch (GeneratorException _ex)
        {
            throw unwrap(_ex);
        }
        return PdfVersion.v1_4;
    }

    /** @hidden */
    @Override
    public EncryptionMethod getEncryptionMode()
    {
        return EncryptionMethod.RC4;
    }

    /**
     * Allows accessibility.
     * @param value If true, allow accessibility.
     */
    public void setAllowAccessibility(boolean value)
    {
        super.setAllowAnnotations(value);
    }

    /**
     * Allows document assembly.
     * @param value If true, allow document assembly.
     */
    public void setAllowDocumentAssembly(boolean value)
    {
        super.setAllowAssembly(value);
    }

    /**
     * Allows forms to be edited.
     * @param value If true, allow form filling.
     */
    public void setAllowFormFilling(boolean value)
    {
        super.setEncryptMetadata2(value);
    }

    /**
     * Allows printing at high resolution.
     * @param value If true, allow printing at high resolution.
     */
    public void setAllowHighResolutionPrinting(boolean value)
    {
        super.setAllowModification(value);
    }

    /**
     * Allows encryption of document metadata.
     * @param value If true, allows encryption of document metadata.
     */
    public void setEncryptMetadata(boolean value)
    {
        super.setAllowFillInForms(value);
    }

    /**
     * Use extended security options.
     * @param value If true, the crypt filter dictionary will be added.
     */
    public void setUseCryptFilter(boolean value)
    {
        super.setForceCompat(value);
    }

    private static byte[] cryptMethodName = new byte[] {86, 50};
    private static byte[] cryptFilterName = new byte[] {67, 70};
    private static byte[] cryptFilterDictName = new byte[] { 83, 116, 100, 67, 70 };
    private static byte[] authEventKey = new byte[] { 65, 117, 116, 104, 69, 118, 101, 110, 116 };
    private static byte[] docOpenName = new byte[] { 68, 111, 99, 79, 112, 101, 110 };
    private static byte[] cfmKey = new byte[] { 67, 70, 77 };
    private static byte[] stmFKey = new byte[] { 83, 116, 109, 70 };
    private static byte[] strFKey = new byte[] { 83, 116, 114, 70 };
    private static byte[] encryptMetadataName = new byte[] { 69, 110, 99, 114, 121, 112, 116, 77, 101, 116, 97, 100, 97, 116, 97 };

    private static Rc4Cipher rc4Engine = new Rc4Cipher();
}
