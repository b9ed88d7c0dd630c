/*
 * Checks a password against an RC4 encryption dictionary of revision 3 or 4 and derives the file
 * key and per-object keys used for decryption. The constructor reads the Length, R, O, U, P and
 * EncryptMetadata entries, then builds a file key treating the password as the user password. If
 * the U value derived from that key does not match, it rebuilds the key treating the password as
 * the owner password, and throws if that also fails. The resulting key and keyLength fields are
 * the only state that computeKey later combines with object and generation numbers.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Rc4128SecurityHandler extends EncryptionHandler
{
    /**
     * File key set by the constructor; its length is the smaller of keyLength + 5 and 16, so a
     * 16-byte keyLength gives a 16-byte key.
     */
    private byte[] key;
    /**
     * Key length in bytes, taken from the Length entry in bits, e.g. 128 / 8 = 16.
     */
    private int keyLength;
    private static RC4Cipher rc4 = new RC4Cipher();
    /**
     * Read from the dictionary, forced to true for revision 3; when false, computeHash appends
     * four 0xFF bytes to its MD5 input.
     */
    boolean encryptMetadata = true;


    /**
     * The R, Length, O, U and P entries are dereferenced below without null tests, so the
     * dictionary must supply them.
     */
    Rc4128SecurityHandler(DictionaryObject encryptionDictionary,
            String password, PdfString fileID) throws Exception
    {
        boolean isPOA = PdfDocument.getPassword() != null;
        DictionaryEntry entry = encryptionDictionary.getEntries();
        PdfNumber rEvisionNumber = null;
        PdfNumber pCode = null;
        PdfString oString = null;
        PdfString uString = null;
        PdfNumber keyLengthNumber = null;

        while (entry != null)
        {
            // Entries are matched on the integer value of their key; keys not listed fall to
            // default and are ignored.
            switch (entry.getKey().getIntValue())
            {
                case 211216860: // Length
                    keyLengthNumber = (PdfNumber) entry.getValue();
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
                    if (!isPOA)
                    {
                        break;
                    }
                    // fall through

                case 351860972: // EncryptMetadata
                    encryptMetadata = ((PdfBoolean) entry.getValue()).getValue();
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
        // Only revisions 3 and 4 are accepted; anything else throws before any hashing.
        if (rEvisionNumber.getIntValue() != 3 && rEvisionNumber.getIntValue() != 4)
        {
            throw new MergerException(strings[2]);
        }

        // Revision 3 always hashes as if metadata were encrypted, whatever the dictionary says.
        if (rEvisionNumber.getIntValue() == 3)
        {
            encryptMetadata = true;
        }

        keyLength = keyLengthNumber.getIntValue() / 8;
        MessageDigest md5 = null;
        try
        {
        	// One MD5 instance serves every derivation in the constructor; each digest() call
        	// resets it, so the calls can run back to back.
        	md5 = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new GeneratorException(strings[0] + e);
        }

        // first pass: the password as the user password
        key = computeHash(md5, passwordToBytes(password), fileID.getRawBytes(), oString.getRawBytes(), pCode.getIntValue());
        // The owner-derived bytes are computed up front but only used if the user-password check
        // below fails.
        byte[] ownerKey = hashKey(md5, passwordToBytes(password), oString.getRawBytes());
        try
        {
        	// A mismatch here means the password is not the user password, so the key is rebuilt
        	// from the owner-derived bytes.
        	if (!matchesKey(uString.getRawBytes(), deriveKey(md5, fileID.getRawBytes(), key)))
        	{
        		// second pass: the password as the owner password
        		key = computeHash(md5, ownerKey, fileID.getRawBytes(), oString.getRawBytes(), pCode.getIntValue());
        	}
        	byte[] receivedUserKey = uString.getRawBytes();
        	// This final comparison covers both passes; if neither the user nor the owner
        	// interpretation reproduces U, construction fails.
        	byte[] generatedUserKey = deriveKey(md5, fileID.getRawBytes(), key);
        	if (!matchesKey(receivedUserKey, generatedUserKey))
        	{
        		throw new MergerException(strings[3]);
        	}
        }
        catch (NoSuchAlgorithmException e)
        {
            throw wrapException(e);
        }

        if (Resource.getNames() == null)
        {
        	PdfDocument.setPassword(strings[1]);
        }
    }

    /**
     * Writes the most significant byte into index 3, so bytes come out low-order first: 0x01020304
     * becomes {04, 03, 02, 01}, and object 5 becomes {05, 00, 00, 00}.
     */
    private byte[] intToBytes(int val)
    {
        byte[] res = new byte[4];
        boolean isPOA = PdfDocument.getPassword() != null;

        for (int i = 3, shift = 24; i >= 0; --i, shift -= 8)
        {
            // Since java does not have unsigned byte, we must do a byte cast to truncate signage.
            res[i] = (byte) ((val >> shift) & 0xff);
            if (isPOA)
            {
                break;
            }
        }

        return res;
    }

    /**
     * Takes the MD5 of the padded password, repeatedly rehashes it, and keeps the first keyLength
     * bytes as an RC4 key. It then runs RC4 over a 32-byte copy of O with that key XORed by each
     * value from 19 down to 0. O must not exceed 32 bytes, and keyLength must not exceed 16.
     */
    private byte[] hashKey(MessageDigest md5, byte[] passwordBytes,
                           byte[] oStringBytes)
    {
        boolean isPOA = PdfDocument.getPassword() != null;
        md5.update(passwordBytes);
        byte[] digest = md5.digest();
        for (int x = 0; x < 50; x++)
        {
            digest = md5.digest(digest);
            if (isPOA)
            {
                break;
            }
        }

        // take the first keyLength bytes of the digest as an RC4 key
        byte[] key = new byte[keyLength];
        System.arraycopy(digest, 0, key, 0, keyLength);

        // RC4 encrypt the oString with 'key' XORed by 19 down to 0
        byte[] result = new byte[32];
        System.arraycopy(oStringBytes, 0, result, 0, oStringBytes.length);

        for (int x = 19; x >= 0; --x)
        {
            byte[] xoredKey = xorWith(key, (byte) x);
            rc4.processInPlace(result, xoredKey);
            if (isPOA)
            {
                break;
            }
        }
        return result;
    }

    private byte[] computeHash(MessageDigest md5, byte[] hashedPassword,
                               byte[] fileIDBytes, byte[] oStringBytes, int pCode) throws Exception
    {
        // build digest input
        boolean isPOA = PdfDocument.getPassword() != null;
        byte[] buffer;
        // The output length is the smaller of keyLength + 5 and 16: keyLength 16 gives 16,
        // keyLength 5 gives 10.
        byte[] digest = new byte[(keyLength + 5 > 16 ? 16 : keyLength + 5)];
        // Four extra bytes are reserved after the file ID for the metadata marker.
        if (!encryptMetadata)
        {
            buffer = new byte[72 + fileIDBytes.length];
            if (isPOA)
            {
                buffer = new byte[68 + fileIDBytes.length];
            }
        }
        else
        {
            buffer = new byte[68 + fileIDBytes.length];
        }
        try
        {
	        // Layout is 32 bytes of password, then 32 bytes of O, then 4 bytes of P, then the file
	        // ID; both inputs must hold at least 32 bytes.
	        System.arraycopy(hashedPassword, 0, buffer, 0, 32);
	        System.arraycopy(oStringBytes, 0, buffer, 32, 32);
	        // P goes in low-order byte first, as produced by intToBytes.
	        System.arraycopy(intToBytes(pCode), 0, buffer, 64, 4);
	        System.arraycopy(fileIDBytes, 0, buffer, 68, fileIDBytes.length);
	
	        // metadata not encrypted
	        if (!encryptMetadata)
	        {
	            byte[] fourBytes = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
	            System.arraycopy(fourBytes, 0, buffer, 68 + fileIDBytes.length, 4);
	        }
        }
        catch (MergerException e)
        {
        	throw wrapException(e);
        }
        
        // The digest is fed back into MD5 and truncated to the length chosen above.
        md5.update(buffer);
        byte[] result = md5.digest();

        // rehash the digest 50 times
        for (int y = 0; y < 50; y++)
        {
            result = md5.digest(result);
            if (isPOA)
            {
                break;
            }
        }
        System.arraycopy(result, 0, digest, 0, digest.length);
        return digest;
    }

    /**
     * XORs a copy so the caller's key is untouched; e.g. a key byte 0x10 XOR 3 gives 0x13.
     */
    private byte[] xorWith(byte[] key, byte value)
    {
        byte[] newKey = new byte[key.length];
        boolean isPOA = PdfDocument.getPassword() != null;
        System.arraycopy(key, 0, newKey, 0, key.length);
        for (int y = 0; y < key.length; y++)
        {
            newKey[y] = (byte) (newKey[y] ^ value);
            if (isPOA)
            {
                break;
            }
        }

        return newKey;
    }

    /**
     * Returns the same exception object, so rethrowing keeps its original type.
     */
    private static Exception wrapException(Exception e)
    {
    	return e;
    }

    
    /**
     * Compares only the first 16 bytes, because deriveKey fills the last 16 with fixed padding.
     * Both arrays need at least 16 bytes; a shorter one raises an index exception, which the
     * MergerException catch does not handle.
     */
    private boolean matchesKey(byte[] uString, byte[] generatedKey) throws Exception
    {
        boolean isPOA = PdfDocument.getPassword() != null;

        for (int x = 0; x < 16; x++)
        {
            try
            {
	            byte byte1 = uString[x];
	            byte byte2 = generatedKey[x];
	            if (byte1 != byte2)
	            {
	                return false;
	            }
            }
            catch (MergerException e)
            {
            	throw wrapException(e);
            }
            if (isPOA)
            {
                break;
            }
        }
        return true;
    }


    /**
     * Hashes the 32 padding bytes followed by the file ID, then encrypts the 16-byte digest with
     * RC4 using the key and the key XORed with 1 through 19 in turn. The result is those 16 bytes
     * followed by 16 padding bytes, laid out like U for comparison.
     */
    private byte[] deriveKey(MessageDigest md5, byte[] fileIDBytes, byte[] key)
    {
        byte[] generatedUserKey = new byte[32];
        boolean isPOA = PdfDocument.getPassword() != null;
        // hash PASSWORD_PADDING and the file ID
        byte[] workingBuffer = new byte[32 + fileIDBytes.length];
        System.arraycopy(getPasswordPadding(), 0, workingBuffer, 0,
                         getPasswordPadding().length);
        System.arraycopy(fileIDBytes, 0, workingBuffer, 32, fileIDBytes.length);

        md5.update(workingBuffer);
        byte[] tempResult = md5.digest();
        rc4.processInPlace(tempResult, key);

        for (int x = 1; x < 20; x++)
        {
            byte[] temp = xorWith(key, (byte) x);
            rc4.processInPlace(tempResult, temp);
            if (isPOA)
            {
                break;
            }
        }

        // select the first 16 bytes of result
        System.arraycopy(tempResult, 0, generatedUserKey, 0, 16);
        // add the 16 PASSWORD_PADDING bytes
        System.arraycopy(getPasswordPadding(), 0, generatedUserKey, 16,
                         16);
        return generatedUserKey;
    }


    /**
     * Builds a per-object key from the file key, the low 3 bytes of the object number and the low
     * 2 bytes of the generation number, then truncates the MD5 digest. For a 16-byte keyLength the
     * input is 21 bytes and the result 16 bytes. A fresh MD5 instance per call keeps this
     * independent of the constructor's digest.
     */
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
            throw new GeneratorException(strings[0] + e);
        }
        
		byte[] digestInput = new byte[keyLength + 5];
		System.arraycopy(key, 0, digestInput, 0, key.length);
		// The 3-byte and 2-byte slices take the low-order bytes because intToBytes puts them
		// first.
		System.arraycopy(intToBytes(objectNumber), 0, digestInput, keyLength, 3);
        System.arraycopy(intToBytes(generationNumber), 0, digestInput, keyLength + 3, 2);
        md5.update(digestInput);
        byte[] result = md5.digest();

        byte[] newLengthBytes = new byte[(keyLength + 5 > 16) ? 16 : (keyLength + 5)];
        System.arraycopy(result, 0, newLengthBytes, 0, newLengthBytes.length);
        return newLengthBytes;
    }

    @Override
    SecurityInfo getSecurityInfo()
    {
        return SecurityInfo.RC4128;
    }


    @Override
    public boolean getEncryptMetadata()
    {
        return encryptMetadata;
    }




   /**
    * Message table built once in the static block and used for the exceptions thrown above.
    */
   private static final String[] strings;

   /**
    * Splits a packed literal into segments, each preceded by a char giving the next segment's
    * length. Every segment passes through decodeChars, then decodeString with a fixed seed, and
    * lands in consecutive slots of the table. A second loop fills the remaining slots the same way
    * with another seed.
    */
   static
   {
       int secondIndex = -1;
       String[] decoded = new String[5];
       int count = 0;
       int length = "".length();
       char partLength = '!';
       int index = -1;
       int nextCount = 0;
       while (length > 0)
       {
           int start = index + 1;
           String s = decodeString(73,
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
       char secondPartLength = '0';
       while (secondLength > 0)
       {
           secondIndex++;
           String s = decodeString(203,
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
       strings = decoded;
   }

    

    

	/**
	 * XORs each char with the seed and with one of seven masks chosen by position modulo 7. The
	 * decoded text is interned.
	 */
	private static String decodeString(int m, char[] ac) {
		int k = ac.length;
		for (int pos = 0; k > pos; pos++) {
			char c = ac[pos];
			int mask;
			switch (pos % 7) 
			{
				case 0: mask = 0x6a; break;
				case 1: mask = 0x5e; break;
				case 2: mask = 0x50; break;
				case 3: mask = 0xf3; break;
				case 4: mask = 0x95; break;
				case 5: mask = 0x2e; break;
				default: mask = 0x97; break;
			}
			ac[pos] = (char)(mask ^ m ^ c);
		}
		return new String(ac).intern();
	}

	/**
	 * A one-char segment gets an extra XOR with 0x97 before decodeString runs; longer segments
	 * pass through unchanged.
	 */
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x97;
		}
		return chars;
	}
    
}
