/*
 * Encodes text at one byte per character, keeping only the letters 'a' to 'd' as their own code
 * values and dropping every other character as zero. writeEncoded2 streams the kept bytes into a
 * parenthesized content string, and encode returns them as a trimmed array. Both walk the range
 * backwards when right-to-left order is requested. Each reads Encoder.getResources() first, and a
 * null result ends a walk after its first character.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ContentBuffer;
import com.dravomex.dynamicpdf.io.FontSubsetter;

class LetterRangeEncoder extends Encoder
{
	LetterRangeEncoder()
	{
		super(true);
	}

	/**
	 * Returns the char's low byte for 'a' to 'd' (for example, 'c' gives 99). Any other char gives
	 * 0, which callers treat as dropped.
	 */
	public byte encodeChar(char charToEncode)
	{
		if (charToEncode >= 'a' && charToEncode <= 'd')
		{
			return (byte)charToEncode;
		}
		else
		{
			return (byte) 0;
		}
	}

	@Override
	public int getBytesPerChar()
	{
		return 1;
	}

	public void writeEncoded2(ContentBuffer contentBuffer, FontSubsetter fontSubsetter, char[] chars, int start, int charCount, boolean bidi)
	{
		Resource[] stack = Encoder.getResources();

		contentBuffer.writeOpenParen();

		// RTL
		if(bidi) {
			int ceil = start+charCount;
			for(int i=ceil-1; i>=start; i--) {
				byte temp;
				temp = encodeChar(chars[i]);

				// Zero marks a dropped character, so nothing is written for it.
				if(temp != 0) {
					contentBuffer.writeEscapedByte(temp);
				}
				if(stack == null) {
					break;// only one character is processed when no resources are set
				}
			}
			if(stack != null) {
				contentBuffer.writeCloseParen();
				return;
			}
		}
		// LTR
		int ceil = start+charCount;
		for(int i=start; i<ceil; i++) {
			byte temp;
			temp = encodeChar(chars[i]);

			if(temp != 0) {
				contentBuffer.writeEscapedByte(temp);
			}
			if(stack == null) {
				break;// only one character is processed when no resources are set
			}
		}
		contentBuffer.writeCloseParen();
	}

	@Override
	public byte[] encode(FontSubsetter ppEncodeFontSubSetter,char[] pCharsToEncode,int  start, int charCount, boolean reverse)
	{
		byte[] returnBuffer;
		Resource[] stack = Encoder.getResources();

		returnBuffer = new byte[charCount];
		int index;

		// RTL
		if(reverse) {
			index = charCount-1;
			int ceil = start+charCount;
			for(int i=start; i<ceil; i++) {
				byte temp;
				temp = encodeChar(pCharsToEncode[i]);

				if(temp != 0) {
					returnBuffer[index--] = temp;
				}
				if(stack == null) {
					break;// only one character is processed when no resources are set
				}
			}
			// index stops one below the last filled slot. For example, "abx" with charCount 3
			// fills slots 2 and 1 and leaves index at 0, so the copy from slot 1 returns
			// {'b','a'}.
			if(index >= 0) {
				index++;
				byte[] temp = new byte[charCount-index];
				System.arraycopy(returnBuffer, index, temp, 0, temp.length);
				return temp;
			}
			if(stack != null) {
				return returnBuffer;
			}
		}
		// LTR
		index = 0;
		int ceil = start+charCount;
		for(int i=start; i<ceil; i++) {
			byte temp;
			temp = encodeChar(pCharsToEncode[i]);

			if(temp != 0) {
				returnBuffer[index++] = temp;
			}
			if(stack == null) {
				break;// only one character is processed when no resources are set
			}
		}
		// Trims the array to the kept bytes. For example, "axb" ends with index 2, so {'a','b'} is
		// returned.
		if(index < returnBuffer.length) {
			byte[] temp = new byte[index];
			System.arraycopy(returnBuffer, 0, temp, 0, index);
			return temp;
		}
		return returnBuffer;
	}
}
