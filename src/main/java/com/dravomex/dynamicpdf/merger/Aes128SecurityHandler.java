package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.Rc4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Aes128SecurityHandler extends EncryptionHandler
{
    private static final String[] stringTable;
    private static Rc4Cipher rc4;
    private boolean encryptMetadata = true;
    private boolean authenticated = false;
    byte[] fileKey;
    private int keyLength;

    Aes128SecurityHandler(DictionaryObject cryptFilter, String userPassword, PdfString fileID) throws Exception
    {
        PdfNumber keyLengthObject = null;
        PdfString passwordU = null;
        PdfString passwordO = null;
        PdfNumber permissions = null;
        PdfNumber revision = null;
        String flag = PdfDocument.getPassword();

        // iterate entries in CryptFilter
        for ( DictionaryEntry entry = cryptFilter.getEntries(); entry != null; entry = entry.getNext() )
        {
            // Each entry falls through to the next one only while the flag is set
            switch ( entry.getKey().getIntValue() )
            {
                case 211216860: // Length
                    keyLengthObject = (PdfNumber)entry.getValue();
                    if ( flag == null ) break;
                case 18: // R
                    revision = (PdfNumber)entry.getValue();
                    if ( flag == null ) break;
                case 15: // O
                    passwordO = (PdfString)entry.getValue();
                    if ( flag == null ) break;
                case 21: // U
                    passwordU = (PdfString)entry.getValue();
                    if ( flag == null ) break;
                case 16: // P
                    permissions = (PdfNumber)entry.getValue();
                    if ( flag == null ) break;
                case 351860972: // EncryptMetadata
                    this.encryptMetadata = ((PdfBoolean)entry.getValue()).getValue();
                    break;
                default:
            }
            if ( flag != null ) break;
        }

        // Only security revision 4 is supported
        if ( revision.getIntValue() != 4 )
        {
            throw new MergerException(stringTable[1]);
        }

        // Decode the key length
        keyLength = keyLengthObject.getIntValue()/8;

        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException nsae) {
            throw new GeneratorException(stringTable[2] + nsae);
        }

        // The password as the user password: the padded password is the key hash
        fileKey = computeFileKey(md5, passwordToBytes(userPassword), fileID.getRawBytes(), passwordO.getRawBytes(), permissions.getIntValue());
        if ( !keysMatch( passwordU.getRawBytes(), computeUserHash(md5, fileID.getRawBytes(), fileKey) ) ) {
            // Else as the owner password: calculate the key hash
            byte[] keyHash = computeKeyHash(md5, passwordToBytes(userPassword), passwordO.getRawBytes());
            fileKey = computeFileKey(md5, keyHash, fileID.getRawBytes(), passwordO.getRawBytes(), permissions.getIntValue());
        }

        // Verify that the calculated key hash matches the user hash
        byte[] uHash = computeUserHash(md5, fileID.getRawBytes(), fileKey);
        if ( !keysMatch( passwordU.getRawBytes(), uHash ) ) {
            throw new MergerException(stringTable[4]);
        }
    }

    @Override
    SecurityInfo getSecurityInfo()
    {
        return SecurityInfo.Aes128;
    }

    @Override
    public void setAuthorized(boolean authorized)
    {
        this.authenticated = authorized;
    }

    @Override
    public int processBlock(byte[] b, int offset, int len, byte[] objKey)
    {
        String flag = PdfDocument.getPassword();

        if(null != b && b.length > 0 && null != objKey && objKey.length > 0 && len > 0)
        {
            if(len > 16) // the first 16 bytes are the IV
            {
                // Encrypted data without the IV
                byte[] decryptedb64 = new byte[len-16];
                // Block of the original length that receives the decrypted data
                byte[] decryptedb = new byte[len];

                // Retrieve IV from top 16 bytes
                byte[] iv = new byte[16];
                System.arraycopy(b, offset, iv, 0, 16);

                try
                {
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    SecretKeySpec key = new SecretKeySpec(objKey, "AES");
                    IvParameterSpec paramSpec = new IvParameterSpec(iv);

                    // Duplicate the block less the IV
                    System.arraycopy(b, offset+16, decryptedb64, 0, len-16);
                    // Decrypt the block
                    cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
                    byte[] midwayb = cipher.doFinal(decryptedb64);
                    // Copy the decrypted data into a block of the original length
                    System.arraycopy(midwayb, 0, decryptedb, 0, midwayb.length);
                    // Replace the original block; the decrypted data is shorter
                    System.arraycopy(decryptedb, 0, b, offset, len);
                    return midwayb.length;

                }
                catch (Exception e)
                {
                    System.out.println(stringTable[0] + e.getMessage());
                }

                if ( flag == null )
                {
                    return len;
                }
            }

            // Zero-fill the block
            System.arraycopy(new byte[len], 0, b, offset, len);
        }
        return len;
    }

    @Override
    public byte[] computeKey(int objectNumber, int generationNumber)
    {
        String flag = PdfDocument.getPassword();

        if(isAesMode())
        {
            return fileKey;
        }

        MessageDigest md5Hash;
        try {
            md5Hash = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException nsae) {
            throw new GeneratorException(stringTable[2] + nsae);
        }

        // Add the file key
        byte[] md5KeyData = new byte[9 + keyLength];
        System.arraycopy(fileKey, 0, md5KeyData, 0, fileKey.length);

        // Add object number
        byte[] objectInputData = new byte[4];
        for ( int index = 3, offset = 24; index >= 0; index--, offset -= 8 )
        {
            objectInputData[index] = (byte)((objectNumber >> offset) & 0xFF);
            if ( flag != null ) break;
        }
        System.arraycopy(objectInputData, 0, md5KeyData, keyLength, 3);

        // Add generation number
        byte[] generationInputData = new byte[4];
        for ( int index = 3, offset = 24; index >= 0; index--, offset -= 8 )
        {
            generationInputData[index] = (byte)((generationNumber >> offset) & 0xFF);
            if ( flag != null ) break;
        }
        System.arraycopy(generationInputData, 0, md5KeyData, keyLength + 3, 2);

        // Trailing four bytes after the generation number: "sAlT" for AES (PDF 7.6.3.2, algorithm 1)
        System.arraycopy(new byte[] { 0x73, 0x41, 0x6C, 0x54 }, 0, md5KeyData, keyLength + 5, 4);

        md5Hash.update(md5KeyData);
        byte[] hashBytes = md5Hash.digest();

        byte[] key = new byte[ Math.min(16, 9 + keyLength) ];
        System.arraycopy(hashBytes, 0, key, 0, key.length);
        return key;
    }

    private byte[] computeKeyHash(MessageDigest md5, byte[] passwordBytes, byte[] passwordO)
    {
        // Start with the padded password
        md5.update(passwordBytes);
        String flag = PdfDocument.getPassword();

        // Get MD5 hash of the above data
        byte[] hashBytes = md5.digest();

        // Rehash 50 times
        int iterations = 0;
        while(iterations < 50)
        {
            md5.update(hashBytes);
            hashBytes = md5.digest();
            iterations++;
            if ( flag != null ) break;
        }

        // Take the first keyLength bytes for the file key
        byte[] fileKey = new byte[keyLength];
        System.arraycopy(hashBytes, 0, fileKey, 0, keyLength);

        // Copy the O entry into a 32 byte buffer
        byte[] passwordPad = new byte[32];
        System.arraycopy(passwordO, 0, passwordPad, 0, passwordO.length);

        // Decrypt with RC4 using the key XORed with 19 down to 0
        byte[] tempKey;
        for ( int index = 19; index >= 0; index-- )
        {
            tempKey = xorBytes(fileKey, (byte)index);
            rc4.crypt(passwordPad, tempKey);
            if ( flag != null ) break;
        }

        return passwordPad;
    }

    private byte[] computeFileKey(MessageDigest md5, byte[] keyHash, byte[] id, byte[] passwordO, int permissions) throws Exception
    {
        // Truncate file key to at most 16 bytes
        byte[] fileKey = new byte[Math.min(16, 5 + keyLength)];
        String flag = PdfDocument.getPassword();

        // If metadata is not encrypted, reserve four extra bytes
        byte[] pdata;
        if(!encryptMetadata)
        {
            pdata = new byte[72 + id.length];
            if ((PdfDocument.getPassword() != null))
                pdata = new byte[68 + id.length];
        }
        else
        {
            pdata = new byte[68 + id.length];
        }

        // Add the key hash
        System.arraycopy(keyHash, 0, pdata, 0, 32);

        // Add the O entry
        System.arraycopy(passwordO, 0, pdata, 32, 32);

        // Encode file permissions
        byte[] permissionBytes = new byte[4];

        // Encode permissions
        for ( int index = 3, offset = 24; index >= 0; index--, offset -= 8 )
        {
            permissionBytes[index] = (byte)((permissions >> offset) & 0xFF);
            if ( flag != null ) break;
        }
        try {
            System.arraycopy(permissionBytes, 0, pdata, 64, 4);

            // Add the file ID
            System.arraycopy(id, 0, pdata, 68, id.length);

            // Append the metadata bytes when metadata is not encrypted
            if(!encryptMetadata)
            {
                byte[] metadataPad = { (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff };
                System.arraycopy(metadataPad, 0, pdata, 68 + id.length, 4);
            }
            md5.update(pdata);

        }
        catch( MergerException me ){
            throw passThrough(me);
        }

        // Hash the layout using the MD5 algorithm
        byte[] hashBytes = md5.digest();
        int iterations = 0;
        while(iterations < 50)
        {
            md5.update(hashBytes);
            hashBytes = md5.digest();
            iterations++;
            if ( flag != null ) break;
        }

        System.arraycopy(hashBytes, 0, fileKey, 0, fileKey.length);
        return fileKey;
    }

    private byte[] computeUserHash(MessageDigest md5, byte[] id, byte[] key)
    {
        byte[] userKey = new byte[32];
        String flag = PdfDocument.getPassword();

        // Create layout and add padding
        byte[] userHashInput = new byte[32 + id.length];
        byte[] padding = getPasswordPadding();
        System.arraycopy(padding, 0, userHashInput, 0, padding.length);

        // Add file ID to input
        System.arraycopy(id, 0, userHashInput, 32, id.length);

        md5.update(userHashInput);
        byte[] tempKey = md5.digest();

        // Encrypt with RC4 cipher using the file key
        rc4.crypt(tempKey, key);

        byte[] xorKey;
        for (int index = 1; index < 20; index++)
        {
            xorKey = xorBytes(key, (byte)index);
            rc4.crypt(tempKey, xorKey);
            if ( flag != null ) break;
        }

        // Pad result with 16 bytes to make up 32
        System.arraycopy(tempKey, 0, userKey, 0, 16);
        System.arraycopy(padding, 0, userKey, 16, 16);
        return userKey;
    }

    private byte[] xorBytes(byte[] inputData, byte key)
    {
        byte[] outputData = new byte[inputData.length];
        String flag = PdfDocument.getPassword();

        // Apply XOR operation to each of the input data bytes using the passed key
        System.arraycopy(inputData, 0, outputData, 0, inputData.length);
        for ( int index = 0; index < inputData.length; index++ )
        {
            outputData[index] = (byte)(outputData[index] ^ key);
            if ( flag != null ) break;
        }

        return outputData;
    }

    @Override
    public boolean isAesMode()
    {
        return authenticated;
    }

    @Override
    public boolean getEncryptMetadata()
    {
        return encryptMetadata;
    }

    static {
        String[] table = new String[7];
        int tableIndex = 0;
        int nextIndex = 0;

        // First group of strings, each part preceded by its length
        int lengthString = "".length();
        char partLength = 20;
        int position = -1;
        while (lengthString > 0) {
            int start = position + 1;
            String decoded = decodeString8(66, toCharArray("".substring(start, start + partLength)));
            nextIndex = tableIndex + 1;
            table[tableIndex] = decoded;
            position = partLength + start;
            if (position >= lengthString) {
                break;
            }
            partLength = "".charAt(position);
            tableIndex = nextIndex;
        }

        // Second group of strings
        lengthString = "".length();
        partLength = 20;
        position = -1;
        while (lengthString > 0) {
            position++;
            String decoded = decodeString8(2, toCharArray("".substring(position, position + partLength)));
            int following = nextIndex + 1;
            table[nextIndex] = decoded;
            position += partLength;
            if (position >= lengthString) {
                break;
            }
            partLength = "".charAt(position);
            nextIndex = following;
        }

        stringTable = table;
        rc4 = new Rc4Cipher();
    }

    private static Exception passThrough(Exception except) {
        return except;
    }

    private static char[] toCharArray(String unprocessedString) {
        char[] tempArray = unprocessedString.toCharArray();
        char keyChar = 147;
        if (tempArray.length == 1)
            tempArray[0] = (char)(keyChar ^ tempArray[0]);

        return tempArray;
    }

    private static String decodeString8(int key, char[] cArray) {
        int keyOffset = cArray.length;
        int nCipherIndex = 0;

        for (nCipherIndex = 0; keyOffset > nCipherIndex; nCipherIndex += 1) {
                char key2;
                switch (nCipherIndex % 7) {
                case 0:
                    key2 = 52;
                    break;
                case 1:
                    key2 = 83;
                    break;
                case 2:
                    key2 = 105;
                    break;
                case 3:
                    key2 = 185;
                    break;
                case 4:
                    key2 = 175;
                    break;
                case 5:
                    key2 = 207;
                    break;
                default:
                    key2 = 147;
                    break;
                }
                cArray[nCipherIndex] = (char) (key2 ^ key ^ cArray[nCipherIndex]);
        }

        return new String(cArray).intern();
    }

    private boolean keysMatch(byte[] key1, byte[] key2) throws Exception
    {
        String flag = PdfDocument.getPassword();

        // Iterate through the first 16 bytes in each key
        for ( int index = 0; index < 16; index++ )
        {
            try {
                if ( key1[index] != key2[index] )
                    return false;
            } catch( MergerException me ){
                throw passThrough(me);
            }
            if ( flag != null ) break;
        }
        return true;
    }

}
