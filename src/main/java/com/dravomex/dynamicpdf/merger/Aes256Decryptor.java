package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** @exclude */
class Aes256Decryptor extends EncryptionHandler
{
    private static final String[] strings;

    // Decodes the obfuscated string table
    static
    {
        int pos2 = -1;
        String[] dest = new String[14];
        int index = 0;
        int length = ""
                .length();
        char partLength = '\u0007';
        int pos = -1;
        int next = 0;
        while (length > 0)
        {
            int start = pos + 1;
            String s = decodeString(219,
                    toChars(""
                    .substring(start, start + partLength)));
            next = index + 1;
            dest[index] = s;
            pos = partLength + start;
            if (pos >= length)
            {
                break;
            }
            partLength = ""
                    .charAt(pos);
            index = next;
        }
        int length2 = ""
                .length();
        char partLength2 = '#';
        while (length2 > 0)
        {
            pos2++;
            String s = decodeString(5,
                    toChars(""
                    .substring(pos2, pos2 + partLength2)));
            int following = next + 1;
            dest[next] = s;
            pos2 += partLength2;
            if (pos2 >= length2)
            {
                break;
            }
            partLength2 = ""
                    .charAt(pos2);
            next = following;
        }
        strings = dest;
    }

    private boolean m_encryptMetadata = true;

    private boolean m_bAuthorized = false;

    byte[] m_key;

    Aes256Decryptor(DictionaryObject objEncrypt, String strPassword) throws Exception
    {
        PdfNumber objR = null;
        PdfString objO = null;
        PdfString objU = null;
        PdfString objUE = null;
        PdfString objOE = null;
        String systemPassword;

        systemPassword = PdfDocument.getPassword();

        DictionaryEntry objDe = objEncrypt.getEntries();
        while (objDe != null)
        {
            switch (objDe.getKey().getId())
            {
                case 211216860:
                {
                    // Value is only type-checked
                    PdfNumber objNumber = (PdfNumber)objDe.getValue();
                    if (systemPassword == null) break;
                }
                case 18:
                    objR = (PdfNumber)objDe.getValue();
                    if (systemPassword == null) break;
                case 15:
                    objO = (PdfString)objDe.getValue();
                    if (systemPassword == null) break;
                case 21:
                    objU = (PdfString)objDe.getValue();
                    if (systemPassword == null) break;
                case 16:
                {
                    // Value is only type-checked
                    PdfNumber objNumber = (PdfNumber)objDe.getValue();
                    if (systemPassword == null) break;
                }
                case 965:
                    objOE = (PdfString)objDe.getValue();
                    if (systemPassword == null) break;
                case 1349:
                    objUE = (PdfString)objDe.getValue();
                    if (systemPassword == null) break;
                case 351860972:
                    PdfBoolean objEncryptMetadata = (PdfBoolean)objDe.getValue();

                    m_encryptMetadata = objEncryptMetadata.getValue();
                    break;
                default:
                    break;
            }

            objDe = objDe.getNext();
            if (systemPassword != null) break;
        }

        int R = objR.getIntValue();
        if (R == 5 || R == 6)
        {
        }
        else
        {
            throw new MergerException(strings[4]);
        }

        byte[] vSaltT;
        byte[] KSaltT;

        MessageDigest objMessageDigest;
        try
        {
            objMessageDigest = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new GeneratorException(strings[11] + e);
        }

        if (R == 5)
        {
            byte[] hash = computeHashR5(objMessageDigest, toXorChars(strPassword), objU.getRawBytes(), objO.getRawBytes(), true);
            if (keysMatch(hash, objU.getRawBytes()))
            {
                vSaltT = new byte[32];
                byte[] tmppass = toXorChars(strPassword);
                byte[] KSaltArr = new byte[tmppass.length + 8];
                System.arraycopy(tmppass, 0, KSaltArr, 0, tmppass.length);
                System.arraycopy(objU.getRawBytes(), 32 + 8, KSaltArr, tmppass.length, 8);
                objMessageDigest.update(KSaltArr);
                KSaltT = objMessageDigest.digest();

                System.arraycopy(KSaltT, 0, vSaltT, 0, 32);
                m_key = aesDecrypt(objUE.getRawBytes(), vSaltT);
                if (systemPassword != null)
                {
                    throw new MergerException(strings[8]);
                }
            }
            else if (keysMatch(computeHashR5(objMessageDigest, toXorChars(strPassword), objU.getRawBytes(),
                    objO.getRawBytes(), false), objO.getRawBytes()))
            {
                // Owner password: its key salt follows the validation salt in /O, with /U, and unlocks /OE
                byte[] tmppass = toXorChars(strPassword);
                byte[] KSaltArr = new byte[tmppass.length + 8 + 48];
                System.arraycopy(tmppass, 0, KSaltArr, 0, tmppass.length);
                System.arraycopy(objO.getRawBytes(), 32 + 8, KSaltArr, tmppass.length, 8);
                System.arraycopy(objU.getRawBytes(), 0, KSaltArr, tmppass.length + 8, 48);
                objMessageDigest.update(KSaltArr);

                m_key = aesDecrypt(objOE.getRawBytes(), objMessageDigest.digest());
                if (systemPassword != null)
                {
                    throw new MergerException(strings[8]);
                }
            }
            else
            {
                throw new MergerException(strings[8]);
            }
        }
        else if (R == 6)
        {
            byte[] tmppass = toXorChars(strPassword);
            byte[] KSaltArr = buildR6Input(tmppass, objU.getRawBytes(), objO.getRawBytes());

            MessageDigest objSecondDigest;
            try
            {
                objSecondDigest = MessageDigest.getInstance("SHA-384");
            }
            catch (NoSuchAlgorithmException e)
            {
                throw new GeneratorException(strings[12] + e);
            }

            MessageDigest objThirdDigest;
            try
            {
                objThirdDigest = MessageDigest.getInstance("SHA-512");
            }
            catch (NoSuchAlgorithmException e)
            {
                throw new GeneratorException(strings[13] + e);
            }

            byte[] hash = computeHashR6(objMessageDigest, objSecondDigest, objThirdDigest,
                    tmppass, KSaltArr, objU.getRawBytes());

            if (keysMatch(hash, objO.getRawBytes()))
            {
                byte[] TmpKSaltArr = new byte[tmppass.length + 8 + 48];
                System.arraycopy(tmppass, 0, TmpKSaltArr, 0, tmppass.length);
                System.arraycopy(objO.getRawBytes(), 32 + 8, TmpKSaltArr, tmppass.length, 8);
                System.arraycopy(objU.getRawBytes(), 0, TmpKSaltArr, tmppass.length + 8, 48);

                KSaltT = computeHashR6(objMessageDigest, objSecondDigest, objThirdDigest,
                        tmppass, TmpKSaltArr, objU.getRawBytes());

                m_key = aesDecrypt(objOE.getRawBytes(), KSaltT);
                if (systemPassword != null)
                {
                    throw new MergerException(strings[8]);
                }
            }
            else if (keysMatch(computeHashR6(objMessageDigest, objSecondDigest, objThirdDigest, tmppass,
                    userSalt(tmppass, objU.getRawBytes(), 32), new byte[0]), objU.getRawBytes()))
            {
                // User password: its key salt follows the validation salt in /U and unlocks /UE
                KSaltT = computeHashR6(objMessageDigest, objSecondDigest, objThirdDigest,
                        tmppass, userSalt(tmppass, objU.getRawBytes(), 40), new byte[0]);

                m_key = aesDecrypt(objUE.getRawBytes(), KSaltT);
                if (systemPassword != null)
                {
                    throw new MergerException(strings[8]);
                }
            }
            else
            {
                throw new MergerException(strings[8]);
            }
        }
    }

    // The password followed by the eight salt bytes of the user entry at the offset
    private static byte[] userSalt(byte[] tmppass, byte[] userEntry, int offset)
    {
        byte[] salt = new byte[tmppass.length + 8];
        System.arraycopy(tmppass, 0, salt, 0, tmppass.length);
        System.arraycopy(userEntry, offset, salt, tmppass.length, 8);
        return salt;
    }

    private static int toUnsigned(byte value)
    {
        byte byteVal = value;
        if (byteVal < 0)
        {
            return 256 + byteVal;
        }
        return byteVal;
    }

    private byte[] computeHashR6(MessageDigest objMessageDigest, MessageDigest objSecondDigest,
                                 MessageDigest objThirdDigest, byte[] tmppass, byte[] salt,
                                 byte[] userEntry)
    {
        BigInteger converttemp;

        objMessageDigest.update(salt);
        byte[] K = objMessageDigest.digest();
        // 48 bytes of the user entry for the owner password, none for the user password
        int udata = Math.min(userEntry.length, 48);

        int round;
        String systemPassword;

        systemPassword = PdfDocument.getPassword();

        byte[] E = null;
        round = 0;
        while (round < 64)
        {
            byte[] K1 = new byte[tmppass.length + K.length + udata];
            System.arraycopy(tmppass, 0, K1, 0, tmppass.length);
            System.arraycopy(K, 0, K1, tmppass.length, K.length);
            System.arraycopy(userEntry, 0, K1, tmppass.length + K.length, udata);

            byte[] pattern64 = new byte[K1.length * 64];
            for (int i = 0; i < 64; i++)
            {
                System.arraycopy(K1, 0, pattern64, K1.length * i, K1.length);
                if (systemPassword != null) break;
            }

            E = aesEncrypt(pattern64, K);

            byte[] tmp = new byte[16];
            System.arraycopy(E, 0, tmp, 0, 16);
            converttemp = new BigInteger(1, tmp);
            BigInteger converted = converttemp.remainder(new BigInteger("3"));
            switch(converted.intValue())
            {
                case 0:
                    objMessageDigest.update(E);
                    K = objMessageDigest.digest();
                    if (systemPassword == null) break;

                case 1:
                    objSecondDigest.update(E);
                    K = objSecondDigest.digest();
                    if (systemPassword == null) break;

                case 2:
                    objThirdDigest.update(E);
                    K = objThirdDigest.digest();
                    break;

                default:
                    break;
            }

            round++;
            if (systemPassword != null) break;
        }

        while (toUnsigned(E[E.length - 1]) > round - 32)
        {
            byte[] K1 = new byte[tmppass.length + K.length + udata];
            System.arraycopy(tmppass, 0, K1, 0, tmppass.length);
            System.arraycopy(K, 0, K1, tmppass.length, K.length);
            System.arraycopy(userEntry, 0, K1, tmppass.length + K.length, udata);

            byte[] pattern64 = new byte[K1.length * 64];
            for (int i = 0; i < 64; i++)
            {
                System.arraycopy(K1, 0, pattern64, K1.length * i, K1.length);
                if (systemPassword != null) break;
            }

            E = aesEncrypt(pattern64, K);

            byte[] tmp = new byte[16];
            System.arraycopy(E, 0, tmp, 0, 16);
            converttemp = new BigInteger(1, tmp);
            BigInteger converted = converttemp.remainder(new BigInteger("3"));
            switch(converted.intValue())
            {
                case 0:
                    objMessageDigest.update(E);
                    K = objMessageDigest.digest();
                    if (systemPassword == null) break;

                case 1:
                    objSecondDigest.update(E);
                    K = objSecondDigest.digest();
                    if (systemPassword == null) break;

                case 2:
                    objThirdDigest.update(E);
                    K = objThirdDigest.digest();
                    break;

                default:
                    break;
            }

            round++;
            if (systemPassword != null) break;
        }

        byte[] finalK = new byte[32];
        System.arraycopy(K, 0, finalK, 0, 32);
        return finalK;
    }

    private byte[] computeHashR5(MessageDigest objMessageDigest, byte[] xorchars, byte[] userEntry,
                                 byte[] OwnerEntry, boolean isUser)
    {
        byte[] vSaltT;

        if (isUser == true)
        {
            vSaltT = new byte[32];
            byte[] KSaltArr = new byte[xorchars.length + 8];
            System.arraycopy(xorchars, 0, KSaltArr, 0, xorchars.length);
            System.arraycopy(userEntry, 32, KSaltArr, xorchars.length, 8);
            objMessageDigest.update(KSaltArr);
            byte[] KSaltT = objMessageDigest.digest();

            System.arraycopy(KSaltT, 0, vSaltT, 0, 32);

        }
        else
        {
            // Owner password

            vSaltT = new byte[32];
            byte[] KSaltArr = new byte[xorchars.length + 8 + 48];
            System.arraycopy(xorchars, 0, KSaltArr, 0, xorchars.length);
            System.arraycopy(OwnerEntry, 32, KSaltArr, xorchars.length, 8);
            System.arraycopy(userEntry, 0, KSaltArr, xorchars.length + 8, 48);
            objMessageDigest.update(KSaltArr);
            byte[] KSaltT = objMessageDigest.digest();

            System.arraycopy(KSaltT, 0, vSaltT, 0, 32);
        }
        return vSaltT;
    }

    private byte[] buildR6Input(byte[] usevalue, byte[] salt, byte[] userEntry)
    {
        byte[] KSaltArr = new byte[usevalue.length + 8 + 48];
        System.arraycopy(usevalue, 0, KSaltArr, 0, usevalue.length);
        System.arraycopy(userEntry, 32, KSaltArr, usevalue.length, 8);
        System.arraycopy(salt, 0, KSaltArr, usevalue.length + 8, 48);
        return KSaltArr;
    }

    private static String decodeString(int key, char[] chars)
    {
        int length = chars.length;
        for (int n = 0; length > n; n++)
        {
            char c = chars[n];
            int mask;
            switch (n % 7)
            {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 219;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 152;
                    break;
                case 5:
                    mask = 167;
                    break;
                default:
                    mask = 128;
                    break;
            }
            chars[n] = (char) (mask ^ key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x80;
        }
        return chars;
    }

    private byte[] toXorChars(String key2) throws Exception
    {
        byte[] originalBytes;
        int byteStart = 0;
        int byteCount = 127;

        try
        {
            String key = new String(key2.getBytes(), "UTF-8");
            originalBytes = key.getBytes();
        }
        catch(Exception ex)
        {
            throw new MergerException(ex.getMessage());
        }

        if (originalBytes.length <= 127)
        {
            byteCount = originalBytes.length;
        }

        byte[] keyBytes = new byte[byteCount];
        System.arraycopy(originalBytes, byteStart, keyBytes, 0, byteCount);
        return keyBytes;
    }

    private byte[] aesEncrypt(byte[] input, byte[] key)
    {
        byte[] encrypted = new byte[input.length];

        byte[] iv = new byte[16];
        byte[] currentKey = new byte[16];

        System.arraycopy(key, 0, currentKey, 0, 16);
        System.arraycopy(key, 16, iv, 0, 16);

        try
        {
            Cipher decrypter = Cipher.getInstance("AES/CBC/NoPadding");
            decrypter.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(currentKey, "AES"), new IvParameterSpec(iv));

            encrypted = decrypter.doFinal(input);
        }
        catch(Exception ex)
        {
            throw new MergerException(ex.getMessage());
        }
        return encrypted;
    }

    private byte[] aesDecrypt(byte[] input, byte[] key) throws Exception
    {
        if (input == null || input.length <= 0)
        {
            throw new MergerException(strings[6]);
        }
        if (key == null || key.length <= 0)
        {
            throw new MergerException(strings[9]);
        }

        byte[] decrypted = new byte[input.length];

        // All-zero IV
        byte[] iv = new byte[16];

        try
        {
            Cipher decrypter = Cipher.getInstance("AES/CBC/NoPadding");
            decrypter.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));

            decrypted = decrypter.doFinal(input);
        }
        catch(Exception ex)
        {
            throw new MergerException(ex.getMessage());
        }
        return decrypted;
    }

    private boolean keysMatch(byte[] key1, byte[] key2) throws Exception
    {
        byte aKey2;
        String systemPassword;

        systemPassword = PdfDocument.getPassword();

        try
        {
            for (int i = 0; i < 32; i++)
            {
                byte aKey1 = key1[i];
                aKey2 = key2[i];
                if (aKey2 != aKey1)
                {
                    return false;
                }
                if (systemPassword != null) break;
            }
        }
        catch(MergerException ex)
        {
            throw ex;
        }
        return true;
    }

    @Override
    SecurityInfo getSecurityInfo()
    {
        return SecurityInfo.Aes256;
    }

    /** @exclude */
    @Override
    public void setAuthorized(boolean value)
    {
        m_bAuthorized = value;
    }

    /** @exclude */
    @Override
    public int processBlock(byte[] buf, int off, int len, byte[] key)
    {
        if (buf != null && buf.length > 0 && key != null && key.length > 0)
        {
            if (len > 0 && len > 16)
            {
                byte[] iv = new byte[16];
                byte[] inputData = new byte[len - 16];
                byte[] outputData = new byte[len];

                System.arraycopy (buf, off, iv, 0, 16);
                try
                {
                    Cipher decrypter = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
                    IvParameterSpec ivSpec = new IvParameterSpec(iv);
                    System.arraycopy (buf, off + 16, inputData, 0, len - 16);
                    decrypter.init(Cipher.DECRYPT_MODE, aesKey, ivSpec);
                    byte[] tmp = decrypter.doFinal(inputData);
                    System.arraycopy (tmp, 0, outputData, 0, tmp.length);

                    System.arraycopy (outputData, 0, buf, off, len);
                    return tmp.length;
                }
                catch(Exception ex)
                {
                    throw new MergerException(ex.getMessage());
                }
            }
        }
        return len;
    }

    /** @exclude */
    @Override
    public byte[] computeKey(int genNum, int objNum)
    {
        return m_key;
    }

    /** @exclude */
    @Override
    public boolean isAesMode()
    {
        return m_bAuthorized;
    }

    /** @exclude */
    @Override
    public boolean getEncryptMetadata()
    {
        return m_encryptMetadata;
    }
}
