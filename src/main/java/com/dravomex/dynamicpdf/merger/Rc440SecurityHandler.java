package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Rc440SecurityHandler extends EncryptionHandler
{
    byte[] key;
    private String password;
    private static RC4Cipher rc4 = new RC4Cipher();


    Rc440SecurityHandler(DictionaryObject encryptionDictionary,
            String password, PdfString fileID) throws NoSuchAlgorithmException
    {
        boolean isPOA = PdfDocument.getPassword() != null;
        this.password = password;
        DictionaryEntry entry = encryptionDictionary.getEntries();
        PdfNumber rEvisionNumber = null;
        PdfNumber pCode = null;
        PdfString oString = null;
        PdfString uString = null;
        PdfNumber keyLength = null;

        while (entry != null)
        {
            switch (entry.getKey().getIntValue())
            {
                case 211216860: // Length
                    keyLength = (PdfNumber) entry.getValue();
                    if (!isPOA)
                    {
                        break;
                    }
                    // fall through

                case 18: // R
                    rEvisionNumber = (PdfNumber) entry.getValue();
                    if (!isPOA)
                    {
                        break;
                    }
                    // fall through

                case 15: // O
                    oString = (PdfString) entry.getValue();
                    if (!isPOA)
                    {
                        break;
                    }
                    // fall through

                case 21: // U
                    uString = (PdfString) entry.getValue();
                    if (!isPOA)
                    {
                        break;
                    }
                    // fall through

                case 16: // P
                    pCode = (PdfNumber) entry.getValue();
                    break;

                default:
                    break;
            }
            entry = entry.getNext();
            
            if (isPOA)
            {
                break;
            }
        }
        // only revision 2 is supported
        if (rEvisionNumber.getIntValue() != 2)
        {
            throw new MergerException(strings4[1]);
        }
        
        MessageDigest md5 = null;
        try
        {
        	md5 = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new GeneratorException(strings4[3] + e);
        }

        // first pass: the password as the user password
        key = computeHash(md5, passwordToBytes(password), fileID.getRawBytes(), oString.getRawBytes(), pCode.getIntValue());
        if (!bytesEqual(uString.getRawBytes(), deriveKey(key)))
        {
            // second pass: the password as the owner password
            byte[] ownerKey = hashKey(md5, passwordToBytes(password), oString.getRawBytes());
            key = computeHash(md5, ownerKey, fileID.getRawBytes(), oString.getRawBytes(), pCode.getIntValue());
        }
        byte[] receivedUserKey = uString.getRawBytes();
        byte[] generatedUserKey = deriveKey(key);
        if (!bytesEqual(receivedUserKey, generatedUserKey))
        {
			throw new MergerException(strings4[0]);
        }
    }

    private byte[] intToBytes(int val)
    {
        byte[] res = new byte[4];
        boolean isPOA = PdfDocument.getPassword() != null;

        for (int i = 3, shift = 24; i >= 0; --i, shift -= 8)
        {
            // Since java does not have unsigned byte, we must do a byte cast to truncate signage.
            res[i] = (byte)((val >> shift) & 0xff);
            if (isPOA)
            {
                break;
            }
        }

        return res;
    }

    private byte[] hashKey(MessageDigest md5, byte[] passwordBytes,
                           byte[] oStringBytes)
    {
        byte[] digest = new byte[5];
        
        md5.update(passwordBytes);
        byte[] tempResult = md5.digest();
        System.arraycopy(tempResult, 0, digest, 0, 5);
        
        // RC4 encrypt the oString using the first 5 digest bytes
        byte[] result = new byte[oStringBytes.length];
        System.arraycopy(oStringBytes, 0, result, 0, oStringBytes.length);

        rc4.processInPlace(result, digest);
        return result;
    }

    private byte[] computeHash(MessageDigest md5, byte[] hashedPassword,
                               byte[] fileIDBytes, byte[] oStringBytes, int pCode)
    {
        byte[] digest = new byte[5];
        byte[] buffer = new byte[68 + fileIDBytes.length];
        
        System.arraycopy(hashedPassword, 0, buffer, 0, 32);
        System.arraycopy(oStringBytes, 0, buffer, 32, 32);
        System.arraycopy(intToBytes(pCode), 0, buffer, 64, 4);
        System.arraycopy(fileIDBytes, 0, buffer, 68, fileIDBytes.length);
        
        md5.update(buffer);
        byte[] result = md5.digest();
        System.arraycopy(result, 0, digest, 0, 5);
        return digest;
    }

    private byte[] deriveKey(byte[] key)
    {
        byte[] generatedUserKey = new byte[32];
        System.arraycopy(getPasswordPadding(), 0, generatedUserKey, 0,
                         getPasswordPadding().length);
        rc4.processInPlace(generatedUserKey, key);
        return generatedUserKey;
    }


    @Override
    public byte[] computeKey(int objectNumber, int generationNumber)
    {
        MessageDigest md5 = null;
        try
        {        	
        	md5 = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new GeneratorException(strings4[3] + e);
        }
		byte[] digestInput = new byte[10];
		System.arraycopy(key, 0, digestInput, 0, key.length);		
		System.arraycopy(intToBytes(objectNumber), 0, digestInput, 5, 3); 
		System.arraycopy(intToBytes(generationNumber), 0, digestInput, 8, 2);
		md5.update(digestInput);
        byte[] result = md5.digest();
        
        byte[] newLengthBytes = new byte[10];
        System.arraycopy(result, 0, newLengthBytes, 0, newLengthBytes.length);
        return newLengthBytes;
    }
   
    @Override
    SecurityInfo getSecurityInfo()
    {
        return SecurityInfo.RC440;
    }

   private static final String[] strings4;

   static
   {
       int secondIndex = -1;
       String[] decoded = new String[4];
       int count = 0;
       int length = "".length();
       char partLength = '6';
       int index = -1;
       int nextCount = 0;
       while (length > 0)
       {
           int start = index + 1;
           String s = decodeString(51,
                   decodeChars("".substring(start, start + partLength)));
           nextCount = count + 1;
           decoded[count] = s;
           index = partLength + start;
           if (index >= length)
           {
               break;
           }
           partLength = "".charAt(index);
           count = nextCount;
       }
       int secondLength = "".length();
       char secondPartLength = '\u0003';
       while (secondLength > 0)
       {
           secondIndex++;
           String s = decodeString(77,
                   decodeChars("".substring(secondIndex, secondIndex + secondPartLength)));
           int following = nextCount + 1;
           decoded[nextCount] = s;
           secondIndex += secondPartLength;
           if (secondIndex >= secondLength)
           {
               break;
           }
           secondPartLength = "".charAt(secondIndex);
           nextCount = following;
       }
       strings4 = decoded;
   }

    

    

	private static String decodeString(int m, char[] ac) {
		int k = ac.length;
		for (int pos = 0; k > pos; pos++) {
			char c = ac[pos];
			int mask;
			switch (pos % 7) 
			{
				case 0: mask = 0x5f; break;
				case 1: mask = 0xde; break;
				case 2: mask = 0x27; break;
				case 3: mask = 0x30; break;
				case 4: mask = 0xd3; break;
				case 5: mask = 0x80; break;
				default: mask = 0x14; break;
			}
			ac[pos] = (char)(mask ^ m ^ c);
		}
		return new String(ac).intern();
	}

	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x14;
		}
		return chars;
	}
    
}
