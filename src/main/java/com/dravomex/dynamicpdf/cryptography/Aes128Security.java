package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.AesEncrypter;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.Rc4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Aes128Security extends Security
{
    // Decodes the string table.
    static
    {
        String[] decoded = new String[2];
        int slot = 0;
        int length = "".length();
        int end = -1;
        char chunkLength = '\u0003';
        while (length > 0)
        {
            int start = end + 1;
            String value = pdfValidElementAt(241, pdfValidElementAt("".substring(start, start + chunkLength)));
            int nextSlot = slot + 1;
            decoded[slot] = value;
            end = chunkLength + start;
            if (end >= length)
            {
                break;
            }
            chunkLength = "".charAt(end);
            slot = nextSlot;
        }
        stringTable = decoded;
    }

    public Aes128Security()
    {

    }

    /**
     Creates an Aes128Security object with the specified owner password.

     @param ownerPassword The owner password for securing the PDF.
     */
    public Aes128Security(String ownerPassword)
    {
        super(ownerPassword);
    }

    /**
     Creates an Aes128Security object with the specified owner and user password.

     @param ownerPassword The owner password for securing the PDF.
     @param userPassword The user password for securing the PDF.
     */
    public Aes128Security(String ownerPassword, String userPassword)
    {
        super(ownerPassword, userPassword);
    }

    /**
     Gets the flag that indicates whether the owner user can extract text and graphics in support of
     accessibility to disabled users or for other purposes.
     */
    public boolean getAllowAccessibility()
    {
        return super.getAllowAssembly();
    }

    /**
     Gets the flag that indicates whether document assembly is allowed.
     */
    public boolean getAllowDocumentAssembly()
    {
        return super.getAllowAssembly2();
    }

    /**
     Gets the flag that indicates whether the owner user can fill in existing interactive form fields.
     */
    public boolean getAllowFormFilling()
    {
        return super.getEncryptMetadata2();
    }

    /**
     Gets the flag that indicates whether the owner user can print the document at high resolution.
     */
    public boolean getAllowHighResolutionPrinting()
    {
        return super.getAllowModification();
    }

    /**
     Gets the value indicating whether to encrypt all components in the document, all except the
     metadata, or only the file attachments.
     */
    public EncryptDocumentComponents getDocumentComponents()
    {
        return this.documentComponents;
    }

    private EncryptDocumentComponents documentComponents = EncryptDocumentComponents.ALL;

    /**
     Gets the object which encrypt the document.

     @param fileId The contents of the PDF /Id entry, required to compute the encryption key.
     @return The object which encrypts the PDF.
     */
    @Override
    public Encrypter getEncrypter(byte[] fileId)
    {
        MessageDigest messageDigest;

        try
        {
            messageDigest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new GeneratorException(stringTable[1].concat(String.valueOf(ex)));
        }

        int permissions = getPermissionFlags();
        byte[] ownerEntry = computeOwnerEntry(messageDigest);
        byte[] fileKey = computeFileKey(messageDigest, fileId, ownerEntry, permissions);
        byte[] userEntry = computeUserEntry(messageDigest, fileId, fileKey);
        return new AesEncrypter(ownerEntry, userEntry, fileKey, permissions, this.getDocumentComponents());
    }

    /**
     Gets the algorithm used to encrypt the document.
     */
    @Override
    public EncryptionMethod getEncryptionMode()
    {
        return EncryptionMethod.AES;
    }

    /**
     Sets the flag that indicates whether the owner user can extract text and graphics in support of
     accessibility to disabled users or for other purposes.
     */
    public void setAllowAccessibility(boolean value)
    {
        super.setAllowAnnotations(value);
    }

    /**
     Sets the flag that indicates whether document assembly is allowed.
     */
    public void setAllowDocumentAssembly(boolean value)
    {
        super.setAllowAssembly(value);
    }

    /**
     Sets the flag that indicates whether the owner user can fill in existing interactive form fields.
     */
    public void setAllowFormFilling(boolean value)
    {
        super.setEncryptMetadata2(value);
    }

    /**
     Sets the flag that indicates whether the owner user can print the document at high resolution.
     */
    public void setAllowHighResolutionPrinting(boolean value)
    {
        super.setAllowModification(value);
    }

    /**
     Sets the value indicating whether to encrypt all components in the document, all except the
     metadata, or only the file attachments.
     */
    public void setDocumentComponents(EncryptDocumentComponents value)
    {
        this.documentComponents = value;
        if (value == EncryptDocumentComponents.ALLEXCEPTMETADATA)
        {
            super.setAllowFillInForms(false);
            super.setAllowAccessibility2(false);
        }
        else if (value == EncryptDocumentComponents.ONLYFILEATTACHMENTS)
        {
            super.setAllowAccessibility2(true);
            super.setAllowFillInForms(true);
        }
        else if (value == EncryptDocumentComponents.ALL)
        {
            super.setAllowFillInForms(true);
            super.setAllowAccessibility2(false);
        }
    }

    /**
     Emits the necessary object-defining commands to the PDF stream.

     @param writer The object that formats the PDF objects in the PDF stream.
     @param encrypter The object which encrypts the PDF.
     */
    @Override
    public void draw(DocumentWriter writer, Encrypter encrypter)
    {
        writer.writeDictionaryOpen();
        writer.writeName(super.text_Filter);

        try
        {
            writer.writeName(super.text_Standard);
            writer.writeName(cryptFilterKey);
            writer.writeDictionaryOpen();
            writer.writeName(stdCryptFilterName);
            writer.writeDictionaryOpen();
            writer.writeName(super.text_Length);
            writer.writeNumber(16);
            writer.writeName(authEventKey);

            if (getDocumentComponents() == EncryptDocumentComponents.ONLYFILEATTACHMENTS)
            {
                writer.writeName(efOpenName);
            }
            else
            {
                writer.writeName(docOpenName);
            }

            writer.writeName(cfmKey);
            writer.writeName(cryptFilterValue);
            writer.writeDictionaryClose();
            writer.writeDictionaryClose();
            writer.writeName((byte)'R');
            writer.writeNumber(4);
            writer.writeName((byte)'V');
            writer.writeNumber(4);
            writer.writeName(super.text_Length);
            writer.writeNumber(128);

            // When the metadata is left unencrypted, writes the EncryptMetadata key with a value of false.
            if (getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA)
            {
                writer.writeName(encryptMetadataKey);
                writer.writeBoolean(false);
            }

            if (getDocumentComponents() == EncryptDocumentComponents.ONLYFILEATTACHMENTS)
            {
                // Only the file attachments use the standard crypt filter; streams and strings
                // get a separate filter value.
                writer.writeName(embeddedFilesFilter);
                writer.writeName(stdCryptFilterName);
                writer.writeName(stmFKey);
                writer.writeName(identityName);
                writer.writeName(strFKey);
                writer.writeName(identityName);
            }
            else
            {
                writer.writeName(stmFKey);
                writer.writeName(stdCryptFilterName);
                writer.writeName(strFKey);
                writer.writeName(stdCryptFilterName);
            }

            encrypter.draw(writer);
            writer.writeDictionaryClose();
        }
        catch (GeneratorException ex)
        {
            throw ex;
        }

    }

    private byte[] intToBytes(int input)
    {
        byte[] result = new byte[4];
        for (int index = 3, shift = 24; index >= 0; index--, shift -= 8)
        {
            result[index] = (byte)((input >> shift) & 0xff);
        }
        return result;
    }

    private byte[] computeOwnerEntry(MessageDigest messageDigest)
    {
        byte[] key = new byte[16];
        messageDigest.update(binPassword(super.getOwnerPassword()));
        byte[] hash = messageDigest.digest();

        for (int round = 0; round < 50; ++round)
        {
            hash = messageDigest.digest(hash);
        }

        System.arraycopy(hash, 0, key, 0, 16);
        byte[] entry = binPassword(super.getUserPassword());
        cipher.crypt(entry, key);

        for (int round = 1; round < 20; ++round)
        {
            byte[] roundKey = xorBytes(key, (byte)round);
            cipher.crypt(entry, roundKey);
        }

        return entry;
    }

    private byte[] computeUserEntry(MessageDigest messageDigest, byte[] fileId, byte[] fileKey)
    {
        byte[] entry = new byte[32];
        byte[] input = new byte[48];

        System.arraycopy(super.getFiller(), 0, input, 0, super.getFiller().length);
        System.arraycopy(fileId, 0, input, 32, fileId.length);
        messageDigest.digest();
        byte[] hash = messageDigest.digest(input);
        cipher.crypt(hash, fileKey);

        for (int round = 1; round < 20; ++round)
        {
            byte[] roundKey = xorBytes(fileKey, (byte)round);
            cipher.crypt(hash, roundKey);
        }

        System.arraycopy(hash, 0, entry, 0, 16);
        System.arraycopy(super.getFiller(), 0, entry, 16, 16);
        return entry;
    }

    private byte[] computeFileKey(MessageDigest messageDigest, byte[] fileId, byte[] ownerEntry, int permissions)
    {
        byte[] key = new byte[16];
        byte[] input = getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA
                ? new byte[88]
                : new byte[84];

        try
        {
            System.arraycopy(binPassword(super.getUserPassword()), 0, input, 0, 32);
            System.arraycopy(ownerEntry, 0, input, 32, 32);
            System.arraycopy(intToBytes(permissions), 0, input, 64, 4);
            System.arraycopy(fileId, 0, input, 68, 16);

            if (getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA)
            {
                // Metadata is not encrypted: appends the 32-bit value 0xFFFFFFFF to the key input.
                input[84] = (byte)0xFF;
                input[85] = (byte)0xFF;
                input[86] = (byte)0xFF;
                input[87] = (byte)0xFF;
            }
        }
        catch (GeneratorException ex)
        {
            throw ex;
        }

        messageDigest.update(input);
        byte[] hash = messageDigest.digest();

        for (int round = 0; round < 50; ++round)
        {
            hash = messageDigest.digest(hash);
        }

        System.arraycopy(hash, 0, key, 0, 16);
        return key;
    }

    private byte[] xorBytes(byte[] input, byte value)
    {
        byte[] result = new byte[input.length];
        System.arraycopy(input, 0, result, 0, input.length);
        for (int i = 0; i < input.length; i++)
        {
            result[i] ^= value;
        }
        return result;
    }

    private int getPermissionFlags()
    {
        int flags = -4;

        if (!getAllowPrint())
        {
            flags = 0xFFFFFFF8;
        }

        if (!getAllowEdit())
        {
            flags &= 0xFFFFFFF7;
        }

        if (!getAllowCopy())
        {
            flags &= 0xFFFFFFEF;
        }

        if (!getAllowUpdateAnnotsAndFields())
        {
            flags &= 0xFFFFFFDF;
        }

        if (!getAllowFormFilling())
        {
            flags &= 0xFFFFFEFF;
        }

        if (!getAllowAccessibility())
        {
            flags &= 0xFFFFFDFF;
        }

        if (!getAllowDocumentAssembly())
        {
            flags &= 0xFFFFFBFF;
        }

        if (!getAllowHighResolutionPrinting())
        {
            flags &= 0xFFFFF7FF;
        }

        return flags;
    }

    private static Rc4Cipher cipher = new Rc4Cipher();

    private static String pdfValidElementAt(int key, char[] indexes)
    {
        int length = indexes.length;

        for (int index = 0; length > index; index++)
        {
            char current = indexes[index];
            int mask;

            switch (index % 7)
            {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 176;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 231;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 96;
                    break;
            }

            indexes[index] = (char)(mask ^ key ^ current);
        }

        return (new String(indexes)).intern();
    }

    private static char[] pdfValidElementAt(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static final String[] stringTable;

    private static byte[] efOpenName = new byte[]{ 69, 70, 79, 112, 101, 110 };

    private static byte[] cryptFilterValue = new byte[]{ 65, 69, 83, 86, 50 };

    private static byte[] embeddedFilesFilter = new byte[]{69, 70, 70};

    private static byte[] identityName = new byte[]{ 73, 100, 101, 110, 116, 105, 116, 121 };

    private static byte[] cryptFilterKey = new byte[]{67, 70};

    private static byte[] stdCryptFilterName = new byte[]{ 83, 116, 100, 67, 70 };

    private static byte[] authEventKey = new byte[]{ 65, 117, 116, 104, 69, 118, 101, 110, 116 };

    private static byte[] docOpenName = new byte[]{ 68, 111, 99, 79, 112, 101, 110 };

    private static byte[] cfmKey = new byte[]{ 67, 70, 77 };

    private static byte[] stmFKey = new byte[]{ 83, 116, 109, 70 };

    private static byte[] strFKey = new byte[]{ 83, 116, 114, 70 };

    private static byte[] encryptMetadataKey = new byte[]{ 69, 110, 99, 114, 121, 112, 116, 77, 101, 116, 97, 100, 97, 116, 97 };
}
