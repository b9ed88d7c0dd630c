package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.Aes256Encrypter;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;

import java.math.BigInteger;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Aes256Security extends Security
{	
	private static final String[] stringTable = initializeStringTable();
	private static final String[] initializeStringTable()
	{
		int i = -1;
		final String[] stringTable = new String[12];
		int j = 0;
		int k = "".length();
		char c = '\u0007';
		int l = -1;
		while (k > 0)
		{
			final int n = l + 1;
			final int n2 = c;
			final char[] toXoredChars = toXoredChars("".substring(n, n + n2));
			final int n3 = 151;
			final String decodeString = decodeString(n3, toXoredChars);
			stringTable[j++] = decodeString;
			l = n + n2;
			if (l >= k)
			{
				k = "".length();
				c = (char)'\u0005';
				while (k > 0)
				{
					++i;
					final int n4 = (int) c;
					final String s = "";
					final int n5 = i + n4;
					final char[] toXoredChars2 = toXoredChars(s.substring(i, n5));
					final int n6 = 221;
					final String decodeString2 = decodeString(n6, toXoredChars2);
					stringTable[j++] = decodeString2;
					i += n4;
					if (i >= k)
					{
						break;
					}
					c = (char)"".charAt(i);
				}
				return stringTable;
			}
			c = (char)"".charAt(l);
		}
		while (j != 0);
		return stringTable;
	}
	
	private static byte[] EFOpenName;
	
	static
	{
		EFOpenName = (new byte[] { 69, 70, 79, 112, 101, 110 });
		AESV3Name = (new byte[] { 65, 69, 83, 86, 51 });
		EmbeddedFilesFilter = (new byte[] { 69, 70, 70 });
		IdentityName = (new byte[] { 73, 100, 101, 110, 116, 105, 116, 121 });
		CryptFilterName = (new byte[] { 67, 70 });
		StdCryptFilterName = (new byte[] { 83, 116, 100, 67, 70 });
		AuthEventKey = (new byte[] { 65, 117, 116, 104, 69, 118, 101, 110, 116 });
		DocOpenName = (new byte[] { 68, 111, 99, 79, 112, 101, 110 });
		CFMKey = (new byte[] { 67, 70, 77 });
		StmFKey = (new byte[] { 83, 116, 109, 70 });
		StrFKey = (new byte[] { 83, 116, 114, 70 });
		EncryptMetadataName = (new byte[] { 69, 110, 99, 114, 121, 112, 116, 77, 101, 116, 97, 100, 97, 116, 97 });
	}
	
	private static byte[] AESV3Name;
	private static byte[] EmbeddedFilesFilter;
	private static byte[] IdentityName;
	private static byte[] CryptFilterName;
	private static byte[] StdCryptFilterName;
	private static byte[] AuthEventKey;
	private static byte[] DocOpenName;
	private static byte[] CFMKey;
	private static byte[] StmFKey;
	private static byte[] StrFKey;
	private static byte[] EncryptMetadataName;
	
	private Random random = new SecureRandom();
	
	public Aes256Security()
	{
		super();
	}
	
	public Aes256Security(final String userPassword)
	{
		super(userPassword);
	}
	
	public Aes256Security(final String userPassword, final String ownerPassword)
	{
		super(userPassword, ownerPassword);
	}
	
	private static int toUnsigned(final byte value)
	{
		return (value < 0) ? (value + 256) : value;
	}
	
	private void computeEncryptionKeys(final MessageDigest digest, final byte[] userValidationData, final byte[] userKeyData, final byte[] ownerValidationData, final byte[] ownerKeyData, final byte[] key)
	{
		MessageDigest secondDigest;
		try
		{
			secondDigest = MessageDigest.getInstance("SHA-384");
		}
		catch (final NoSuchAlgorithmException ex)
		{
			throw new GeneratorException(String.valueOf(stringTable[7]) + ex);
		}
		MessageDigest thirdDigest;
		try
		{
			thirdDigest = MessageDigest.getInstance("SHA-512");
		}
		catch (final NoSuchAlgorithmException ex)
		{
			throw new GeneratorException(String.valueOf(stringTable[3]) + ex);
		}
		final byte[] b = new byte[16];
		this.random.nextBytes(b);
		final byte[] poBytes = toPasswordBytes(this.getUserPassword());
		final byte[] hashInputData = new byte[poBytes.length + 8];
		System.arraycopy(poBytes, 0, hashInputData, 0, poBytes.length);
		System.arraycopy(b, 0, hashInputData, poBytes.length, 8);
		final byte[] hashValue1 = this.computeHash(digest, secondDigest, thirdDigest, poBytes, hashInputData);
		System.arraycopy(hashValue1, 0, userValidationData, 0, 32);
		System.arraycopy(b, 0, userValidationData, 32, 16);
		System.arraycopy(b, 8, hashInputData, poBytes.length, 8);
		final byte[] hashValue2 = this.computeHash(digest, secondDigest, thirdDigest, poBytes, hashInputData);
		final byte[] encData2 = this.encryptWithAlgorithm(key, hashValue2, "CBC");
		System.arraycopy(encData2, 0, userKeyData, 0, 32);
		byte[] p1 = poBytes;
		if (!this.getUserPassword().equals(this.getOwnerPassword()))
		{
			p1 = toPasswordBytes(this.getOwnerPassword());
		}
		final byte[] hashInputData2 = new byte[p1.length + 8 + 48];
		this.random.nextBytes(b);
		System.arraycopy(p1, 0, hashInputData2, 0, p1.length);
		System.arraycopy(b, 0, hashInputData2, p1.length, 8);
		System.arraycopy(userValidationData, 0, hashInputData2, p1.length + 8, 48);
		final byte[] hashValue3 = this.computeHashWithOwnerData(digest, secondDigest, thirdDigest, p1, hashInputData2, userValidationData);
		System.arraycopy(hashValue3, 0, ownerValidationData, 0, 32);
		System.arraycopy(b, 0, ownerValidationData, 32, 16);
		System.arraycopy(b, 8, hashInputData2, p1.length, 8);
		System.arraycopy(userValidationData, 0, hashInputData2, p1.length + 8, 48);
		final byte[] hashValue4 = this.computeHashWithOwnerData(digest, secondDigest, thirdDigest, p1, hashInputData2, userValidationData);
		final byte[] encData3 = this.encryptWithAlgorithm(key, hashValue4, "CBC");
		System.arraycopy(encData3, 0, ownerKeyData, 0, 32);
	}
	
	// Low-order byte first
	private byte[] intToBytes(final int value)
	{
		final byte[] array = new byte[4];
		for (int index = 3, shift = 24; index >= 0; index--, shift -= 8)
		{
			array[index] = (byte)(value >> shift & 0xFF);
		}
		return array;
	}
	
	private byte[] buildPermsEntry(final int permissionFlags, final byte[] encryptionKey)
	{
		final byte[] array = new byte[16];
		final byte[] array2 = this.intToBytes(permissionFlags);
		System.arraycopy(array2, 0, array, 0, array2.length);
		for (int i = 4; i < 8; i++)
		{
			array[i] = -1;
		}
		// 'F' when the metadata stays unencrypted, 'T' otherwise
		if (this.getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA)
		{
			array[8] = 70;
		}
		else
		{
			array[8] = 84;
		}
		array[9] = 97;
		array[10] = 100;
		array[11] = 98;
		array[12] = 1;
		array[13] = 2;
		array[14] = 3;
		array[15] = 4;
		return this.encryptWithAlgorithm(array, encryptionKey, "ECB");
	}
	
	private byte[] toPasswordBytes(final String passwordString)
	{
		byte[] bytes = null;
		try
		{
			bytes = new String(passwordString.getBytes(), "UTF-8").getBytes();
		}
		catch (Exception ex)
		{
			throw new GeneratorException(ex.getMessage());
		}
		final byte[] localbyte = new byte[(bytes.length > 127) ? 127 : bytes.length];
		System.arraycopy(bytes, 0, localbyte, 0, localbyte.length);
		return localbyte;
	}
	
	private byte[] computeHash(final MessageDigest digest, final MessageDigest secondDigest, final MessageDigest thirdDigest, final byte[] userData, final byte[] inputData)
	{
		digest.update(inputData);
		byte[] array = digest.digest();
		int round = 0;
		for (int i = 0; i < 64; i++)
		{
			final byte[] block = new byte[userData.length + array.length];
			System.arraycopy(userData, 0, block, 0, userData.length);
			System.arraycopy(array, 0, block, userData.length, array.length);
			final byte[] repeated = new byte[block.length * 64];
			for (int j = 0; j < 64; j++)
			{
				System.arraycopy(block, 0, repeated, block.length * j, block.length);
			}
			byte[] encrypted = this.encryptAes(repeated, array);
			final byte[] firstBytes = new byte[16];
			System.arraycopy(encrypted, 0, firstBytes, 0, 16);
			// The remainder of the first 16 bytes picks the digest of the next round
			switch (new BigInteger(1, firstBytes).remainder(new BigInteger("3")).intValue())
			{
				case 0:
					digest.update(encrypted);
					array = digest.digest();
					break;
				case 1:
					secondDigest.update(encrypted);
					array = secondDigest.digest();
					break;
				case 2:
					thirdDigest.update(encrypted);
					array = thirdDigest.digest();
					break;
				default:
					break;
			}
			if (++round >= 64)
			{
				// Extra rounds until the last encrypted byte is small enough
				while (toUnsigned(encrypted[encrypted.length - 1]) > round - 32)
				{
					final byte[] extraBlock = new byte[userData.length + array.length];
					System.arraycopy(userData, 0, extraBlock, 0, userData.length);
					System.arraycopy(array, 0, extraBlock, userData.length, array.length);
					final byte[] extraRepeated = new byte[extraBlock.length * 64];
					for (int j = 0; j < 64; j++)
					{
						System.arraycopy(extraBlock, 0, extraRepeated, extraBlock.length * j, extraBlock.length);
					}
					encrypted = this.encryptAes(extraRepeated, array);
					final byte[] extraFirstBytes = new byte[16];
					System.arraycopy(encrypted, 0, extraFirstBytes, 0, 16);
					switch (new BigInteger(1, extraFirstBytes).remainder(new BigInteger("3")).intValue())
					{
						case 0:
							digest.update(encrypted);
							array = digest.digest();
							break;
						case 1:
							secondDigest.update(encrypted);
							array = secondDigest.digest();
							break;
						case 2:
							thirdDigest.update(encrypted);
							array = thirdDigest.digest();
							break;
						default:
							break;
					}
					round++;
				}
			}
		}
		final byte[] array4 = new byte[32];
		System.arraycopy(array, 0, array4, 0, 32);
		return array4;
	}
	
	private byte[] computeHashWithOwnerData(final MessageDigest digest, final MessageDigest secondDigest, final MessageDigest thirdDigest, final byte[] userData, final byte[] inputData, final byte[] userKeyData)
	{
		digest.update(inputData);
		byte[] array = digest.digest();
		int round = 0;
		for (int i = 0; i < 64; i++)
		{
			final byte[] block = new byte[userData.length + array.length + 48];
			System.arraycopy(userData, 0, block, 0, userData.length);
			System.arraycopy(array, 0, block, userData.length, array.length);
			System.arraycopy(userKeyData, 0, block, userData.length + array.length, 48);
			final byte[] repeated = new byte[block.length * 64];
			for (int j = 0; j < 64; j++)
			{
				System.arraycopy(block, 0, repeated, block.length * j, block.length);
			}
			byte[] encrypted = this.encryptAes(repeated, array);
			final byte[] firstBytes = new byte[16];
			System.arraycopy(encrypted, 0, firstBytes, 0, 16);
			// The remainder of the first 16 bytes picks the digest of the next round
			switch (new BigInteger(1, firstBytes).remainder(new BigInteger("3")).intValue())
			{
				case 0:
					digest.update(encrypted);
					array = digest.digest();
					break;
				case 1:
					secondDigest.update(encrypted);
					array = secondDigest.digest();
					break;
				case 2:
					thirdDigest.update(encrypted);
					array = thirdDigest.digest();
					break;
				default:
					break;
			}
			if (++round >= 64)
			{
				// Extra rounds until the last encrypted byte is small enough
				while (toUnsigned(encrypted[encrypted.length - 1]) > round - 32)
				{
					final byte[] extraBlock = new byte[userData.length + array.length + 48];
					System.arraycopy(userData, 0, extraBlock, 0, userData.length);
					System.arraycopy(array, 0, extraBlock, userData.length, array.length);
					System.arraycopy(userKeyData, 0, extraBlock, userData.length + array.length, 48);
					final byte[] extraRepeated = new byte[extraBlock.length * 64];
					for (int j = 0; j < 64; j++)
					{
						System.arraycopy(extraBlock, 0, extraRepeated, extraBlock.length * j, extraBlock.length);
					}
					encrypted = this.encryptAes(extraRepeated, array);
					final byte[] extraFirstBytes = new byte[16];
					System.arraycopy(encrypted, 0, extraFirstBytes, 0, 16);
					switch (new BigInteger(1, extraFirstBytes).remainder(new BigInteger("3")).intValue())
					{
						case 0:
							digest.update(encrypted);
							array = digest.digest();
							break;
						case 1:
							secondDigest.update(encrypted);
							array = secondDigest.digest();
							break;
						case 2:
							thirdDigest.update(encrypted);
							array = thirdDigest.digest();
							break;
						default:
							break;
					}
					round++;
				}
			}
		}
		final byte[] array4 = new byte[32];
		System.arraycopy(array, 0, array4, 0, 32);
		return array4;
	}
	
	// The first 16 bytes of the key are the cipher key, the next 16 the initial vector
	private byte[] encryptAes(final byte[] dataToEncrypt, final byte[] encryptionKey)
	{
		final byte[] encryptedData = new byte[dataToEncrypt.length];
		final byte[] array = new byte[16];
		final byte[] array2 = new byte[16];
		System.arraycopy(encryptionKey, 0, array2, 0, 16);
		System.arraycopy(encryptionKey, 16, array, 0, 16);
		try
		{
			final Cipher instance = Cipher.getInstance("AES/CBC/NoPadding");
			final Key key = new SecretKeySpec(array2, "AES");
			instance.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(array));
			return instance.doFinal(dataToEncrypt);
		}
		catch (Exception ex)
		{
			throw new GeneratorException(ex.getMessage());
		}
	}
	
	private byte[] encryptWithAlgorithm(final byte[] dataToEncrypt, final byte[] encryptionKey, final String algorithm)
	{
		byte[] localbyte = new byte[dataToEncrypt.length];
		final byte[] array = new byte[16];
		try
		{
			if (algorithm.equals("CBC"))
			{
				final Cipher instance = Cipher.getInstance("AES/CBC/NoPadding");
				final Key key = new SecretKeySpec(encryptionKey, "AES");
				instance.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(array));
				localbyte = instance.doFinal(dataToEncrypt);
			}
			if (algorithm.equals("ECB"))
			{
				final Cipher instance = Cipher.getInstance("AES/ECB/NoPadding");
				final Key key = new SecretKeySpec(encryptionKey, "AES");
				instance.init(Cipher.ENCRYPT_MODE, key);
				localbyte = instance.doFinal(dataToEncrypt);
			}
			return localbyte;
		}
		catch (Exception ex)
		{
			throw new GeneratorException(ex.getMessage());
		}
	}

	private static String decodeString(final int key, final char[] cipherChars)
	{
		for (int tolen = cipherChars.length, i = 0; tolen > i; ++i)
		{
			int mask = 0;
			switch(i % 7)
			{
				case 0:
					mask = 0xCF;
					break;
				case 1:
					mask = 0x36;
					break;
				case 2:
					mask = 6;
					break;
				case 3:
					mask = 0x7F;
					break;
				case 4:
					mask = 0xF8;
					break;
				case 5:
					mask = 0x79;
					break;
				default:
					mask = 0x58;
					break;
			}
			cipherChars[i] = (char)(mask ^ key ^ cipherChars[i]);
		}
		
		// Convert it to a string and intern it
		return(new String(cipherChars).intern());
	}
	
	private static char[] toXoredChars(String s)
	{
		char[] chars = s.toCharArray();
		
		if (chars.length < 2)
		{
			chars[0] ^= 0x58;
		}
		
		return(chars);
	}
	
	// All permission bits start set; each one not allowed is cleared
	private int getPermissionFlags()
	{
		int num2;
		if (this.getAllowPrint())
		{
			num2 = -4;
		}
		else
		{
			num2 = -8;
		}
		
		int num3;
		if (this.getAllowEdit())
		{
			num3 = num2;
		}
		else
		{
			num3 = num2 & ~8;
		}
		
		int num4;
		if (this.getAllowCopy())
		{
			num4 = num3;
		}
		else
		{
			num4 = num3 & ~16;
		}
		
		int num5;
		if (this.getAllowUpdateAnnotsAndFields())
		{
			num5 = num4;
		}
		else
		{
			num5 = num4 & ~32;
		}
		
		int num6;
		if (this.getAllowFormFilling())
		{
			num6 = num5;
		}
		else
		{
			num6 = num5 & ~256;
		}
		
		int num7;
		if (this.getAllowAccessibility())
		{
			num7 = num6;
		}
		else
		{
			num7 = num6 & ~512;
		}
		
		int num8;
		if (this.getAllowDocumentAssembly())
		{
			num8 = num7;
		}
		else
		{
			num8 = num7 & ~1024;
		}
		
		if (!this.getAllowHighResolutionPrinting())
		{
			num8 &= ~2048;
		}
		
		return(num8);
	}

	@Override
	public void draw(final DocumentWriter output, final Encrypter _enc)
	{
		output.writeDictionaryOpen();
		output.writeName(text_Filter);
		output.writeName(text_Standard);
		output.writeName(CryptFilterName);
		output.writeDictionaryOpen();
		output.writeName(StdCryptFilterName);
		output.writeDictionaryOpen();
		output.writeName(text_Length);
		output.writeNumber(32);
		output.writeName(AuthEventKey);
		if (this.getDocumentComponents() == EncryptDocumentComponents.ONLYFILEATTACHMENTS)
		{
			output.writeName(EFOpenName);
		}
		else
		{
			output.writeName(DocOpenName);
		}
		output.writeName(CFMKey);
		output.writeName(AESV3Name);
		output.writeDictionaryClose();
		output.writeDictionaryClose();
		// /R
		output.writeName((byte) 82);
		output.writeNumber(6);
		// /V
		output.writeName((byte) 86);
		output.writeNumber(5);
		output.writeName(text_Length);
		output.writeNumber(256);
		if (this.getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA)
		{
			output.writeName(EncryptMetadataName);
			output.writeBoolean(false);
		}
		if (this.getDocumentComponents() == EncryptDocumentComponents.ONLYFILEATTACHMENTS)
		{
			output.writeName(EmbeddedFilesFilter);
			output.writeName(StdCryptFilterName);
			output.writeName(StmFKey);
			output.writeName(IdentityName);
			output.writeName(StrFKey);
			output.writeName(IdentityName);
		}
		else
		{
			output.writeName(StmFKey);
			output.writeName(StdCryptFilterName);
			output.writeName(StrFKey);
			output.writeName(StdCryptFilterName);
		}
		_enc.draw(output);
		output.writeDictionaryClose();
	}

	public boolean getAllowAccessibility()
	{
		return(super.getAllowAssembly());
	}

	public boolean getAllowDocumentAssembly()
	{
		return(super.getAllowAssembly2());
	}

	public boolean getAllowFormFilling()
	{
		return(super.getEncryptMetadata2());
	}

	public boolean getAllowHighResolutionPrinting()
	{
		return(super.getAllowModification());
	}

	public EncryptDocumentComponents getDocumentComponents()
	{
		return(this.documentComponents);
	}

	private EncryptDocumentComponents documentComponents = EncryptDocumentComponents.ALL;

	@Override
	public Encrypter getEncrypter(final byte[] documentID)
	{
		MessageDigest digest;
		try
		{
			digest = MessageDigest.getInstance("SHA-256");
		}
		catch (NoSuchAlgorithmException ex)
		{
			throw new GeneratorException(String.valueOf(stringTable[6]) + ex);
		}
		
		byte[] OESData = new byte[48];
		
		byte[] OEData = new byte[32];
		
		byte[] UESData = new byte[48];
		
		byte[] UEData = new byte[32];
		
		byte[] permsEntry;
		byte[] key = new byte[32];
		
		int flags = this.getPermissionFlags();
		
		this.random.nextBytes(key);
		
		this.computeEncryptionKeys(digest, UESData, UEData, OESData, OEData, key);
		
		permsEntry = this.buildPermsEntry(flags, key);
		
		return(new Aes256Encrypter(OESData, UESData, key, flags, UEData, OEData, permsEntry));
	}

	@Override
	public EncryptionMethod getEncryptionMode()
	{
		return(EncryptionMethod.AES);
	}

	public void setAllowAccessibility(boolean value)
	{
		super.setAllowAnnotations(value);
	}

	public void setAllowDocumentAssembly(boolean value)
	{
		super.setAllowAssembly(value);
	}

	public void setAllowFormFilling(boolean value)
	{
		super.setEncryptMetadata2(value);
	}

	public void setAllowHighResolutionPrinting(boolean value)
	{
		super.setAllowModification(value);
	}

	public void setDocumentComponents(EncryptDocumentComponents value) throws Exception
	{
		this.documentComponents = value;
		
		if (value == EncryptDocumentComponents.ALLEXCEPTMETADATA)
		{
			super.setAllowFillInForms(false);
			super.setAllowAccessibility2(false);
		}
		else
		{
			if (value == EncryptDocumentComponents.ONLYFILEATTACHMENTS)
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
	}
}
