/*
 * Encrypts PDF data with AES in CBC mode, using the inherited encryptionKey, which reset sets for
 * each seed before the data for that seed is encrypted. reset builds an input from documentId, the
 * low three bytes of the seed in least-significant-first order, two zero bytes and a fixed
 * four-byte suffix, hashes it with MD5 and stores the 16-byte digest as the key. In the
 * file-attachments-only mode, reset first copies documentId into the key. The encrypt and
 * chunk-writing methods each draw a random 16-byte IV, encrypt with PKCS5 padding and emit the IV
 * before the ciphertext.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.cryptography.EncryptDocumentComponents;

import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Provides a class that is able to provide streams where data is written 
 * out encrypted with the AES encryption algorithm.
 */
public class AesEncrypter extends Encrypter
{
	/**
	 * Chooses in reset between the raw documentId key and the MD5-derived key; the constructor
	 * replaces this default.
	 */
	private EncryptDocumentComponents encryptComponents = EncryptDocumentComponents.ALL;
	/**
	 * Messages used in failure reports; entries 1 and 2 are read below.
	 */
	private static final String[] stringTable;

	/**
	 * Builds stringTable from encoded runs in the same way as in Aes256Encrypter, with this
	 * class's own seeds, run lengths and decode table.
	 */
	static
	{
		String[] table = new String[5];
		int tableIndex = 0;
		String string = "";
		int length = string.length();
		int start;
		int chunkLength = 3;
		int position = -1;
		while(length > 0)
		{
			start = position + 1;
			String string2 = string.substring(start, start + chunkLength);
			char[] chars = prepareChars(string2);
			string2 = decode(90, chars);
			table[tableIndex] = (string2);
			tableIndex++;
			position = start + chunkLength;
			if(position >= length)
			{
				break;
			}
			chunkLength = string.charAt(position);
		}
		string = "";
		length = string.length();
		chunkLength = 20;
		position = -1;
		while(length > 0)
		{
			start = position + 1;
			String string2 = string.substring(start, start + chunkLength);
			char[] chars = prepareChars(string2);
			string2 = decode(154, chars);
			table[tableIndex] = (string2);
			tableIndex++;
			position = start + chunkLength;
			if(position >= length)
			{
				break;
			}
			chunkLength = string.charAt(position);
		}
		stringTable = table;
	}
	/**
	 * Initializes a new instance of the <b>AesEncrypter</b> class.
	 * @param ownerKey The owner key.
	 * @param userKey The user key.
	 * @param documentKey The document key.
	 * @param permissions The permissions flags.
	 * @param encryptDocumentComponents The option to encrypt the whole
	 * document or all its components except file attachments.
	 */
	public AesEncrypter( byte[] ownerKey, byte[] userKey, byte[] documentKey, int permissions, EncryptDocumentComponents encryptDocumentComponents )
	{
		super( ownerKey, userKey, documentKey, permissions );
		encryptComponents = encryptDocumentComponents;
	}
	// Writes the value as four bytes, least significant byte first.
	private byte[] intToBytes( int numberOfBytes )
	{
		byte[] bytes = new byte[4];
		Resource[] resourceCache = DocumentWriter.getResourceCache();
		int count = 0;
		int shift = 24;
		for(;;)
		{
			if(count >= 4)
			{
				break;
			}
			// Shift 24 writes index 3 and shift 0 writes index 0, so 0x12345678 becomes 0x78,
			// 0x56, 0x34, 0x12, with the low byte first.
			bytes[3 - count] = (byte)( ( numberOfBytes >> shift ) & 0xFF );
			count++;
			shift -= 8;
			if(resourceCache != null)
			{
				break;
			}
		}
		return bytes;
	}
	/**
	 * Gets the mode of the encryption.
	 */
	@Override
	public EncryptionMethod getMode()
	{
		return EncryptionMethod.AES;
	}
	/**
	 * Uses the range layout of Aes256Encrypter, but keys the cipher with encryptionKey, so reset
	 * must already have set the key for the current seed.
	 */
	@Override
	void writeChunks( OutputStream tempStream, byte[][] tempValuesStream, int tempBegIndex, int tempEndIndex, int tempBegRest, int tempEndRest )
	{		
		// For example, 10-byte chunks with indexes 0 to 2, tempBegRest 4 and tempEndRest 3 give 6
		// + 10 + 3 = 19 bytes, which encrypt to 32 bytes written after the 16-byte IV.
		int totalLength = tempValuesStream[tempBegIndex].length - tempBegRest;
		Resource[] resourceCache = DocumentWriter.getResourceCache();
		int chunkIndex = tempBegIndex + 1;
		for(;;)
		{
			if(chunkIndex >= tempEndIndex)
			{
				break;
			}
			totalLength += tempValuesStream[chunkIndex].length;
			chunkIndex++;
			if(resourceCache != null)
			{
				break;
			}
		}
		totalLength += tempEndRest;
		byte[] combined = new byte[totalLength];
		System.arraycopy( tempValuesStream[tempBegIndex], tempBegRest, combined, 0, tempValuesStream[tempBegIndex].length - tempBegRest );
		int offset = tempValuesStream[tempBegIndex].length - tempBegRest;
		chunkIndex = tempBegIndex + 1;
		for(;;)
		{
			if(chunkIndex >= tempEndIndex)
			{
				break;
			}
			System.arraycopy( tempValuesStream[chunkIndex], 0, combined, offset, tempValuesStream[chunkIndex].length );
			offset += tempValuesStream[chunkIndex].length;
			chunkIndex++;
			if(resourceCache != null)
			{
				break;
			}
		}
		System.arraycopy( tempValuesStream[tempEndIndex], 0, combined, offset, tempEndRest );
		int addToEnd = 16 - ( totalLength % 16 );
		byte[] padded = new byte[totalLength + addToEnd];
		byte[] iv = new byte[16];
		Random random = new SecureRandom();
		random.nextBytes( iv );
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// encryptionKey must hold a valid AES key length, which a 16-byte MD5 digest meets.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptionKey, "AES"), new IvParameterSpec(iv));
			byte[] streamOutput = cipher.doFinal(combined, 0, totalLength);
			tempStream.write( iv, 0, 16 );
			tempStream.write( streamOutput, 0, streamOutput.length );
		}
		catch(Exception exception)
		{
			// Failure is printed, not thrown, so the stream may be left with only the IV or with
			// nothing for this range.
			System.out.println(stringTable[2] + exception.getMessage());
		}
	}
	/**
	 * Takes each buffer's valid length from chunkLengths rather than from the array length.
	 */
	@Override
	void writeChunksIndexed( OutputStream tempStream, byte[][] tempValuesStream, int tempBegIndex, int tempEndIndex, int tempBegRest, int tempEndRest, int[] chunkLengths )
	{
		int totalLength = chunkLengths[tempBegIndex] - tempBegRest;
		Resource[] resourceCache = DocumentWriter.getResourceCache();
		int chunkIndex = tempBegIndex + 1;
		for(;;)
		{
			if(chunkIndex >= tempEndIndex)
			{
				break;
			}
			totalLength += chunkLengths[chunkIndex];
			chunkIndex++;
			if(resourceCache != null)
			{
				break;
			}
		}
		totalLength += tempEndRest;
		byte[] combined = new byte[totalLength];
		System.arraycopy( tempValuesStream[tempBegIndex], tempBegRest, combined, 0, chunkLengths[tempBegIndex] - tempBegRest );
		int offset = chunkLengths[tempBegIndex] - tempBegRest;
		chunkIndex = tempBegIndex + 1;
		for(;;)
		{
			if(chunkIndex >= tempEndIndex)
			{
				break;
			}
			System.arraycopy( tempValuesStream[chunkIndex], 0, combined, offset, chunkLengths[chunkIndex] );
			offset += chunkLengths[chunkIndex];
			chunkIndex++;
			if(resourceCache != null)
			{
				break;
			}
		}
		System.arraycopy( tempValuesStream[tempEndIndex], 0, combined, offset, tempEndRest );
		int addToEnd = 16 - ( totalLength % 16 );
		byte[] padded = new byte[totalLength + addToEnd];
		byte[] iv = new byte[16];
		Random random = new SecureRandom();
		random.nextBytes( iv );
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptionKey, "AES"), new IvParameterSpec(iv));
			byte[] streamOutput = cipher.doFinal(combined, 0, totalLength);
			tempStream.write( iv, 0, 16 );
			tempStream.write( streamOutput, 0, streamOutput.length );
		}
		catch(Exception exception)
		{
			System.out.println(stringTable[2] + exception.getMessage());
		}
	}
	/**
	 * Encrypts a range of bytes and writes the random IV followed by the
	 * encrypted data to the stream.
	 * @param tempStream The stream that receives the encrypted data.
	 * @param chunkBytes The data to encrypt.
	 * @param chunkBeginningIndex The offset of the first byte to encrypt.
	 * @param chunkEndingIndex The number of bytes to encrypt.
	 */
	@Override
	public void encrypt( final OutputStream tempStream, final byte[] chunkBytes, int chunkBeginningIndex, int chunkEndingIndex )
	{
		int addToEnd = 16 - ( chunkEndingIndex % 16 );
		byte[] padded = new byte[chunkEndingIndex + addToEnd];
		byte[] iv = new byte[16];
		Random random = new SecureRandom();
		random.nextBytes( iv );
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptionKey, "AES"), new IvParameterSpec(iv));
			// chunkEndingIndex is the number of bytes to encrypt, starting at chunkBeginningIndex.
			byte[] streamOutput = cipher.doFinal(chunkBytes, chunkBeginningIndex, chunkEndingIndex);
			tempStream.write( iv, 0, 16 );
			tempStream.write( streamOutput, 0, streamOutput.length );
		}
		catch(Exception exception)
		{
			// Any cipher or stream failure reaches the caller as a GeneratorException carrying the
			// original message.
			throw new GeneratorException(exception.getMessage());
		}
	}
	/**
	 * Encrypts a chunk of bytes and prefixes the result with the random IV.
	 * @param plainText The plaintext to encrypt.
	 * @return The encrypted information.
	 */
	@Override
	public byte[] encrypt(final byte[] plainText)
	{
		byte[] iv = new byte[16];
		Random random = new SecureRandom();
		random.nextBytes( iv );
		
		int addToEnd = 16 - ( plainText.length % 16 );
		byte[] padded = new byte[plainText.length + addToEnd];
		
		// IV plus ciphertext: a 20-byte input needs 16 + 20 + 12 = 48 bytes.
		byte[] final2 = new byte[plainText.length + addToEnd + 16];
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptionKey, "AES"), new IvParameterSpec(iv));
			byte[] streamOutput = cipher.doFinal(plainText);
			System.arraycopy( streamOutput, 0, final2, 16, streamOutput.length );
		}
		catch(Exception exception)
		{
			// Unlike Aes256Encrypter, no array is returned on failure, so callers never receive an
			// IV followed only by zeros.
			throw new GeneratorException(exception.getMessage());
		}
		System.arraycopy( iv, 0, final2, 0, 16 );
		return final2;
	}
	/**
	 * Resets the encryption key for the given key number.
	 * @param seed The seed for the key.
	 */
	@Override
	public void reset(int seed)
	{
		Resource[] resourceCache = DocumentWriter.getResourceCache();
		// The key is rebuilt only when the seed changes, so repeated calls for the same seed keep
		// the current key.
		if(currentKeyNumber != seed)
		{
			// In this mode the raw documentId becomes the key; with a null resource cache the
			// method returns here and skips the MD5 step.
			if(encryptComponents == EncryptDocumentComponents.ONLYFILEATTACHMENTS)
			{
				System.arraycopy(documentId, 0, encryptionKey, 0, encryptionKey.length);
				
				currentKeyNumber = seed;
				if(resourceCache == null)
				{
					return;
				}
			}
			MessageDigest messageDigest = null;
			try
			{
				// A missing MD5 provider is reported as a GeneratorException.
				messageDigest = MessageDigest.getInstance("MD5");
			}
			catch(NoSuchAlgorithmException exception)
			{
				throw new GeneratorException(stringTable[1] + exception);
			}
			// Layout: documentId, three seed bytes, two zero bytes, four fixed bytes. A 16-byte
			// documentId gives 25 bytes; seed 5 fills positions 16 to 18 with 5, 0, 0, leaves 19
			// and 20 zero and puts the suffix at 21 to 24.
			byte[] toDigest = new byte[documentId.length + 9];
			System.arraycopy(documentId, 0, toDigest, 0, documentId.length); 
			byte[] bytes = intToBytes(seed);
			// Only the low three bytes of the seed are used, so seeds that differ only in their
			// top byte give the same key.
			System.arraycopy(bytes, 0, toDigest, documentId.length, 3);

			System.arraycopy(new byte[] { 115, 65, 108, 84 }, 0, toDigest, documentId.length + 5, 4);
			byte[] digest = messageDigest.digest(toDigest);
			// The digest is 16 bytes, so encryptionKey must be at least that long; any longer part
			// keeps its old bytes.
			System.arraycopy(digest, 0, encryptionKey, 0, digest.length);
			// Recording the seed only after the key is built means a failure above leaves the next
			// call free to retry.
			currentKeyNumber = seed;
		}
	}
	// Decodes one entry of the string table.
    private static String decode(int seed, char[] chars)
			{
				int len = chars.length;
				// Each char is XORed with the seed and a value picked by position modulo 7.
				for (int i = 0; len > i; i++)
				{
					char ch = chars[i];
					int keyPart2;
					switch (i % 7)
					{
						case 0: keyPart2 = 179; break;
						case 1: keyPart2 = 70; break;
						case 2: keyPart2 = 142; break;
						case 3: keyPart2 = 227; break;
						case 4: keyPart2 = 46; break;
						case 5: keyPart2 = 126; break;
						default: keyPart2 = 180; break;
					}
					chars[i] = (char) (seed ^ keyPart2 ^ ch);
				}
				String s = new String(chars).intern();
				return s;
			}
			private static char[] prepareChars(String val)
			{
				char[] chars = val.toCharArray();
				// A run of a single char gets one more XOR before decoding.
				if (chars.length == 1)
					chars[0] ^= 180;
				return chars;
			}
}
