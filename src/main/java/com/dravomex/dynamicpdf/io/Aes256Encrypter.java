/*
 * Encrypts PDF data with AES in CBC mode, using the inherited documentId bytes directly as the
 * key, and adds three extra name/value pairs to the encryption dictionary after the base class's
 * entries. Each encryption method draws a fresh 16-byte IV from SecureRandom, encrypts with PKCS5
 * padding and, on success, emits the IV followed by the ciphertext, either to an OutputStream or
 * as a returned array. The chunk writers first gather a byte range spread over several buffers
 * into one array, so the whole range is encrypted under a single IV. reset only tracks the key
 * number and copies documentId into encryptionKey, which the encryption calls here do not read.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Provides a class that is able to provide streams where data is written 
 * out encrypted with the AES encryption algorithm.
 */
public class Aes256Encrypter extends Encrypter
{
	/**
	 * Messages prefixed to failure reports; entries 0, 1 and 3 are read by the catch blocks below.
	 */
	private static final String[] stringTable;
	/**
	 * Name bytes written by draw before each of the three values; they are shared by every
	 * instance.
	 */
	static private byte[] ueName = { 85, 69 };
	static private byte[] oeName = { 79, 69 };
	static private byte[] permsName = { 80, 101, 114, 109, 115 };
	/**
	 * The 32, 32 and 16 byte defaults are discarded, because the constructor replaces all three
	 * references.
	 */
	private byte[] ueValue = new byte[32];
	private byte[] oeValue = new byte[32];
	private byte[] permsValue = new byte[16];

	/**
	 * Fills stringTable by cutting an encoded source string into runs. The first run has a fixed
	 * length, each later run's length is the char that follows the previous run, and each run is
	 * decoded with its loop's seed.
	 */
	static
	{
		String[] table = new String[5];
		int tableIndex = 0;
		String string2;
		char[] chars;
		String string = "";
		int length = string.length();
		int start;
		int chunkLength = 19;
		int position = -1;
		while(length > 0)
		{
			start = position + 1;
			string2 = string.substring(start, start + chunkLength);
			chars = prepareChars(string2);
			string2 = decode(69, chars);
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
		chunkLength = 22;
		position = -1;
		// The second source continues at the next free table index, with its own starting run
		// length and seed.
		while(length > 0)
		{
			start = position + 1;
			string2 = string.substring(start, start + chunkLength);
			chars = prepareChars(string2);
			string2 = decode(8, chars);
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
	 * The three dictionary arrays are stored as given, not copied, so later changes to them by the
	 * caller appear in what draw writes.
	 */
	public Aes256Encrypter(byte[] ownerKey, byte[] userKey, byte[] documentKey, int permissions,
																					 byte[] ueValue, byte[] oeValue, byte[] permsValue)
	{
		super( ownerKey, userKey, documentKey, permissions );
		this.ueValue = ueValue;
		this.oeValue = oeValue;
		this.permsValue = permsValue;
	}
	/**
	 * Gets the mode of the encryption.
	 */
	@Override
	public EncryptionMethod getMode()
	{
		return EncryptionMethod.AES;
	}
	// Encrypts the bytes spanning several chunks and writes them to the stream.
	@Override
	void writeChunks( OutputStream tempStream, byte[][] tempValuesStream, int tempBegIndex, int tempEndIndex, int tempBegRest, int tempEndRest )
	{		
		// The range starts tempBegRest bytes into chunk tempBegIndex and ends after tempEndRest
		// bytes of chunk tempEndIndex. For example, with 10-byte chunks, indexes 0 to 2,
		// tempBegRest 4 and tempEndRest 3, the total is 6 + 10 + 3 = 19 bytes.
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
		// Gathering the range into one array lets a single doFinal call encrypt it with one IV and
		// one padding block.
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
		// A new IV is drawn on each call, so encrypting the same bytes twice gives different
		// output.
		Random random = new SecureRandom();
		random.nextBytes( iv );
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// documentId is the AES key and must be 16, 24 or 32 bytes long, or init throws and
			// the catch block below handles it.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(documentId, "AES"), new IvParameterSpec(iv));
			// PKCS5 padding rounds the output up to the next multiple of 16 and always adds at
			// least one byte; the 19-byte example gives 32 bytes of ciphertext, so 48 bytes are
			// written counting the IV.
			byte[] streamOutput = cipher.doFinal(combined, 0, totalLength);
			// The IV goes first because decryption needs it before the first cipher block.
			tempStream.write( iv, 0, 16 );
			tempStream.write( streamOutput, 0, streamOutput.length );
		}
		catch(Exception exception)
		{
			// A failure is printed rather than thrown, so the caller continues; if it occurs after
			// the IV is written, the stream holds only part of the output.
			System.out.println(stringTable[0] + exception.getMessage());
		}
	}
	/**
	 * Works like writeChunks, but takes the valid length of each buffer from chunkLengths instead
	 * of from the array length, so buffers may be larger than their data.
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
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(documentId, "AES"), new IvParameterSpec(iv));
			byte[] streamOutput = cipher.doFinal(combined, 0, totalLength);
			tempStream.write( iv, 0, 16 );
			tempStream.write( streamOutput, 0, streamOutput.length );
		}
		catch(Exception exception)
		{
			System.out.println(stringTable[0] + exception.getMessage());
		}
	}
	/**
	 * Draws the encryption dictionary entries.
	 * @param writer The writer that is being used.
	 */
	@Override
	public void draw(DocumentWriter writer)
	{
		// The base class writes its entries first, and the three pairs below follow them in the
		// same dictionary.
		super.draw( writer );
		writer.writeName(ueName);
		writer.writeTextWithoutEncryption(ueValue);
		writer.writeName(oeName);
		writer.writeTextWithoutEncryption(oeValue);
		writer.writeName(permsName);
		writer.writeTextWithoutEncryption(permsValue);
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
	public void encrypt( final OutputStream tempStream, final byte[] chunkBytes, final int chunkBeginningIndex, final int chunkEndingIndex )
	{
		int addToEnd = 16 - ( chunkEndingIndex % 16 );
		byte[] padded = new byte[chunkEndingIndex + addToEnd];
		byte[] iv = new byte[16];
		Random random = new SecureRandom();
		random.nextBytes( iv );
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(documentId, "AES"), new IvParameterSpec(iv));
			// chunkEndingIndex is used as a byte count, not an end position: offset 10 with count
			// 5 encrypts bytes 10 to 14, giving 16 bytes of ciphertext after the IV.
			byte[] streamOutput = cipher.doFinal(chunkBytes, chunkBeginningIndex, chunkEndingIndex);
			tempStream.write( iv, 0, 16 );
			tempStream.write( streamOutput, 0, streamOutput.length );
		}
		catch(Exception exception)
		{
			// Unlike the chunk writers, this overload reports failure to the caller as a
			// GeneratorException.
			throw new GeneratorException(stringTable[3] + exception.getMessage());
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
		// addToEnd is always between 1 and 16, which matches what PKCS5 adds: 20 bytes give 12 and
		// 32 bytes give 16.
		int addToEnd = 16 - ( plainText.length % 16 );
		byte[] padded = new byte[plainText.length + addToEnd];	
		// Room for the IV plus the ciphertext; 20 plaintext bytes give 16 + 32 = 48 bytes.
		byte[] final2 = new byte[plainText.length + addToEnd + 16];
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(documentId, "AES"), new IvParameterSpec(iv));
			byte[] streamOutput = cipher.doFinal(plainText);
			System.arraycopy(streamOutput, 0, final2, 16, streamOutput.length );
		}
		catch(Exception exception)
		{
			// On failure the message is printed and the method still returns an array of the full
			// size, holding the IV followed by zero bytes.
			System.out.println(stringTable[1] + exception.getMessage());
		}
		// The IV is copied after the try block, so it is present whether or not encryption
		// succeeded.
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
		// Calling again with the same seed does nothing. encryptionKey must not be longer than
		// documentId, or the copy throws.
		if (currentKeyNumber != seed)
		{
			System.arraycopy(documentId, 0, encryptionKey, 0, encryptionKey.length);
			currentKeyNumber = seed;
		}
	}
	// Decodes one entry of the string table.
    private static String decode(int seed, char[] chars)
			{
				int len = chars.length;
				// Each char is XORed with the seed and with a value chosen by its position modulo
				// 7, so the same key values repeat every seven chars.
				for (int i = 0; len > i; i++)
				{
					char ch = chars[i];
					int keyPart2;
					switch (i % 7)
					{
						case 0: keyPart2 = 190; break;
						case 1: keyPart2 = 19; break;
						case 2: keyPart2 = 231; break;
						case 3: keyPart2 = 127; break;
						case 4: keyPart2 = 168; break;
						case 5: keyPart2 = 105; break;
						default: keyPart2 = 115; break;
					}
					chars[i] = (char) (seed ^ keyPart2 ^ ch);
				}
				// Interning makes equal decoded strings share one instance.
				String s = new String(chars).intern();
				return s;
			}
			private static char[] prepareChars(String val)
			{
				char[] chars = val.toCharArray();
				// A run of a single char gets one more XOR before decode processes it.
				if (chars.length == 1)
					chars[0] ^= 115;
				return chars;
			}
}
