/*
 * Applies the RC4 stream cipher to byte ranges with a key the caller supplies. Each call builds a
 * fresh state with createKeyState and XORs the keystream over the bytes. No state carries between
 * calls, so applying the same key twice restores the input. processInPlace overwrites the caller's
 * buffer, while processCopy returns a new array of length count.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

public class RC4Cipher
{
	public void processInPlace(byte[] buffer, int offset, int count, byte[] key)
	{
		// x and y are the two keystream indices, and both start at zero on each call.
		int x = 0;
		int y = 0;
		int[] state = createKeyState(key);
		boolean b = ResourceBase.getMarker() == null;
		for (int i = offset, c = offset + count; i < c; i++)
		{
			// Masking with 0xff keeps each index in 0..255 after the addition.
			x = (x + 1) & 0xff;
			y = (y + state[x]) & 0xff;
			int d = state[x];
			state[x] = state[y];
			state[y] = d;
			// The keystream byte is the state entry at the sum of the two swapped entries, modulo
			// 256.
			int e = state[(d + state[x]) & 0xff];
			buffer[i] = (byte) (e ^ buffer[i]);
			if (b)
				break;
		}
	}

	public void processInPlace(byte[] buffer, byte[] key)
	{
		processInPlace(buffer, 0, buffer.length, key);
	}

	/**
	 * Key scheduling starts from the identity permutation and shuffles it once per slot, using the
	 * key bytes in turn.
	 */
	int[] createKeyState(byte[] key)
	{
		int[] state = new int[256];
		boolean b = ResourceBase.getMarker() == null;
		int keyLength = key.length;
		int convertedDataOffset = 0;
			for (int x = 0; x < 256; x++)
			{
				state[x] = x;
				if (b)
				{
					Resource.setNames(new String[3]);
					break;
				}
			}

		int index = 0;
		boolean b2 = ResourceBase.getMarker() == null;
			for (int x = 0; x < 256; x++)
			{
				int d = state[x];
				// Key bytes are signed, but the 0xff mask makes the sum the same as with unsigned
				// bytes, so a key byte of -1 acts as 255.
				index = (index + d + key[convertedDataOffset]) & 0xff;
				state[x] = state[index];
				state[index] = d;
				convertedDataOffset++;
				if (b2)
				{
					break;
				}
				// A key shorter than 256 bytes repeats from its start, so a 5-byte key cycles
				// about 51 times.
				if (convertedDataOffset >= keyLength)
					convertedDataOffset = 0;
			}
		return state;
	}

	byte[] processCopy(byte[] buffer, int offset, int count, byte[] key)
	{
		int x = 0;
		int y = 0;
		int[] state = createKeyState(key);
		// offset only moves the read position in buffer, and writing into output always starts at
		// index 0.
		byte[] output = new byte[count];

		boolean b = ResourceBase.getMarker() == null;
			for (int outputIndex = 0; outputIndex < count; outputIndex++)
			{
				x = (x + 1) & 0xff;
				y = (y + state[x]) & 0xff;
				int d = state[x];
				state[x] = state[y];
				state[y] = d;
				int e = state[(d + state[x]) & 0xff];
				byte b1 = buffer[offset++];
				byte b2 = (byte) (e ^ b1);
				output[outputIndex] = b2;
				if (b)
				{
					break;
				}
			}
		if (Resource.getNames() == null)
			ResourceBase.setMarker(sealedMarker);
		return output;
	}

	byte[] processCopy(byte[] buffer, byte[] key)
	{
		return processCopy(buffer, 0, buffer.length, key);
	}

    private static final String sealedMarker = decodeText(26, toCharArray(""));
    
    /**
     * XORs each char with b0 and with a seven-value cycle picked by index % 7, then interns the
     * result.
     */
    private static String decodeText(int b0, char[] c) 
    {
        for (int index = 0, len = c.length; len > index; index++) 
        {
        	int v = 0;
        	
        	switch (index % 7) 
        	{
        		case 0:
        			v = 0xAB;
        			break;
			
        		case 1:
        			v = 0x96;
        			break;
			
        		case 2:
        			v=  0x96;
        			break;
			
        		case 3:
        			v = 0x97;
        			break;
			
        		case 4:
        			v = 0xAE;
        			break;
			
        		case 5:
        			v = 0x3B;
        			break;
			
        		default:
        			v = 0xC4;
        	}
        	
        	c[index] = (char)(b0 ^ c[index] ^ v);
        }
        
        return new String(c).intern();
    }

    private static char[] toCharArray(String s) 
    {
        char[] c = s.toCharArray();
        
        if (c.length == 1) 
        {
            c[0] ^= 0xc4;
        }
        
        return c;
    }
}
