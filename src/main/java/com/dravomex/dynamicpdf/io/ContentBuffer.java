/*
 * Writes the text of PDF content into a fixed-size byte array: integers, fixed-point decimals,
 * spaces, newlines and parenthesised literal strings, each written as ASCII bytes at a shared
 * write position. No write method checks capacity, so the caller must size the array first; a
 * write past its end throws ArrayIndexOutOfBoundsException. Buffers can be linked through next,
 * and writeTo and writeEncryptedTo send a byte range that starts in this buffer and runs on
 * through the following buffers in the chain.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.text.SingleByteEncoder;

import java.io.OutputStream;

public class ContentBuffer extends OutputBuffer
{

	private byte buffer[];
	private ContentBuffer next;
	private int position;
	private static final String MESSAGES[];

	/**
	 * The array starts zero-filled, and writing starts at index 0.
	 */
	ContentBuffer(int bufSize)
	{
		position = 0;
		next = null;
		buffer = new byte[bufSize];
	}

	public void writeByte(byte b)
	{
		buffer[position++] = b;
	}

	public void writeBytes(byte b[])
	{
		System.arraycopy(b, 0, buffer, position, b.length);
		position += b.length;
	}

	public void writeBytesRange(byte src[], int off, int len)
	{
		System.arraycopy(src, off, buffer, position, len);
		position += len;
	}

	/**
	 * Picks a starting divisor at or above the leading digit, then skips leading zeros with the
	 * wrote flag; e.g. 4072 gives dx 1000 and writes '4','0','7','2', and 54321 gives dx 100000,
	 * whose leading 0 is skipped. Zero writes a single '0'.
	 */
	public void writeInt(int num)
	{
		int dx = 10;
		if (num < 0)
		{
			num = -num;
			buffer[position++] = 45;
		}
		if (num < 10)
			dx = 1;
		else
		if (num >= 100)
		{
			if (num < 1000)
				dx = 100;
			else
			if (num < 10000)
				dx = 1000;
			else
			if (num < 1000000)
				dx = 100000;
			else
				dx = 1000000000;
		}
		boolean wrote = false;
		while (dx >= 1)
		{
			byte part = (byte)(num / dx);
			if (wrote || part > 0)
			{
				buffer[position++] = (byte)(48 + part);
				wrote = true;
			}
			num -= part * dx;
			dx /= 10;
		}
		if (!wrote)
			buffer[position++] = 48;
	}

	/**
	 * Truncates f to hundredths, writes the whole part, then '.' and only the nonzero part of the
	 * fraction, so trailing zeros are dropped: 12.5 gives i=1250 and writes "12.5", 0.25 writes
	 * ".25" with no leading zero, and 3.0 writes "3". A magnitude of 1,000,000 or more throws into
	 * the catch, which prints a message instead of writing the digits.
	 */
	public void writeFixed2(float f)
	{
		int i = (int)(100.0F * f);
		try
		{
			if (i < 0)
			{
				i = -i;
				buffer[position++] = 45;
			}
			int dx;
			boolean wrote = false;
			if (i < 100)
			{
				dx = 10;
			} else
			{
				if (i < 10000)
					dx = 1000;
				else
				if (i < 1000000)
					dx = 100000;
				else
				if (i < 100000000)
					dx = 10000000;
				else
					throw new Exception(MESSAGES[1]);
				// The loop stops at dx 100, the ones digit; it leaves dx at 10 and i holding the
				// hundredths, 0 to 99, for the fraction loop.
				while (dx >= 100)
				{
					int part = i / dx;
					if (wrote || part > 0)
					{
						buffer[position++] = (byte)(48 + part);
						wrote = true;
					}
					i -= part * dx;
					dx /= 10;
				}
			}
			if (i > 0)
				buffer[position++] = 46;
			while (i > 0)
			{
				int part = i / dx;
				buffer[position++] = (byte)(48 + part);
				i -= part * dx;
				dx /= 10;
				wrote = true;
			}
			if (!wrote)
				buffer[position++] = 48;
		}
		catch (Exception _ex)
		{
			System.out.println(new StringBuffer().append(MESSAGES[0]).append(_ex.getMessage()).toString());
		}
	}

	/**
	 * Same scheme as writeFixed2 but truncated to thousandths: 1.5 gives i=1500 and writes "1.5",
	 * 0.125 writes ".125". A magnitude of 1,000,000 or more ends in the catch.
	 */
	public void writeFixed3(float f)
	{
		int i = (int)(1000.0F * f);
		try
		{
			if (i < 0)
			{
				i = -i;
				buffer[position++] = 45;
				// negating Integer.MIN_VALUE overflows
				if (i < 0)
					throw new Exception(MESSAGES[1]);
			}
			int dx;
			boolean wrote = false;
			if (i < 1000)
			{
				dx = 100;
			} else
			{
				if (i < 10000)
					dx = 1000;
				else
				if (i < 1000000)
					dx = 100000;
				else
				if (i < 100000000)
					dx = 10000000;
				else
				if (i >= 1000000000)
					throw new Exception(MESSAGES[1]);
				else
					dx = 100000000;
				while (dx >= 1000)
				{
					int part = i / dx;
					if (wrote || part > 0)
					{
						buffer[position++] = (byte)(48 + part);
						wrote = true;
					}
					i -= part * dx;
					dx /= 10;
				}
			}
			if (i > 0)
				buffer[position++] = 46;
			while (i > 0)
			{
				int part = i / dx;
				buffer[position++] = (byte)(48 + part);
				i -= part * dx;
				dx /= 10;
				wrote = true;
			}
			if (!wrote)
				buffer[position++] = 48;
		}
		catch (Exception _ex)
		{
			System.out.println(new StringBuffer().append(MESSAGES[2]).append(_ex.getMessage()).toString());
		}
	}

	byte[] getBuffer()
	{
		return buffer;
	}

	/**
	 * Replaces the array with an empty one of the new size; old contents are not copied and
	 * position is not changed.
	 */
	void resize(int newSize)
	{
		buffer = new byte[newSize];
	}

	void setPosition(int pos)
	{
		position = pos;
	}

	int getPosition()
	{
		return position;
	}

	@Override
	boolean isChained()
	{
		return false;
	}

	ContentBuffer getNext()
	{
		return next;
	}

	void setNext(ContentBuffer n)
	{
		next = n;
	}

	/**
	 * Writes the chars as one parenthesised string, each encoded to one byte and escaped. Chars
	 * the encoder maps to 0 are left out. With rightToLeft the range is written last char first.
	 */
	public void writeEncodedChars(SingleByteEncoder enc, char chars[], int off, int len, boolean rightToLeft)
	{
		writeOpenParen();
		if (rightToLeft)
		{
			for (int i = (off + len) - 1; i >= off; i--)
			{
				byte b = enc.encode(chars[i]);
				if (b != 0)
					writeEscapedByte(b);
			}
		} else
		{
			for (int i = off; i < off + len; i++)
			{
				byte b = enc.encode(chars[i]);
				if (b != 0)
					writeEscapedByte(b);
			}
		}

		writeCloseParen();
	}

	public void writeOpenParen()
	{
		buffer[position++] = 40;
	}

	public void writeCloseParen()
	{
		buffer[position++] = 41;
	}

	/**
	 * Escapes '(', ')' and '\' with a backslash and turns carriage return into the two bytes \r,
	 * as PDF literal strings need. Output can be up to twice the input length plus the two
	 * parentheses.
	 */
	public void writeEscapedString(byte b[])
	{
		buffer[position++] = 40;
		for (int i = 0; i < b.length; i++)
		{
			switch (b[i])
			{
			case 40: // '('
			case 41: // ')'
			case 92: // '\\'
				buffer[position++] = 92;
				buffer[position++] = b[i];
				break;

			case 13: // '\r'
				buffer[position++] = 92;
				buffer[position++] = 114;
				break;

			default:
				buffer[position++] = b[i];
				break;
			}
		}

		buffer[position++] = 41;
	}

	public void writeEscapedByte(byte b)
	{
		switch (b)
		{
		default:
			buffer[position++] = b;
			break;

		case 40: // '('
		case 41: // ')'
		case 92: // '\\'
			buffer[position++] = 92;
			buffer[position++] = b;
			break;

		case 13: // '\r'
			buffer[position++] = 92;
			buffer[position++] = 114;
			break;
		}
	}

	public void writeSpace()
	{
		buffer[position++] = 32;
	}

	public void writeNewline()
	{
		buffer[position++] = 10;
	}

	/**
	 * Clamps to "0" or "1" outside (0,1). Otherwise it writes '.' and up to four truncated digits,
	 * dropping trailing zeros: 0.25 gives i=2500 and writes ".25". Below 0.0001, i is 0, so the
	 * '.' is taken back and "0" is written.
	 */
	public void writeUnitFloat(float f)
	{
		if (f <= 0.0F)
		{
			buffer[position++] = 48;
			return;
		}
		if (f >= 1.0F)
		{
			buffer[position++] = 49;
			return;
		}
		int i = (int)(10000F * f);
		buffer[position++] = 46;
		boolean wrote = false;
		int divisor = 1000;
		while (i > 0)
		{
			byte d = (byte)(i / divisor);
			buffer[position++] = (byte)(d + 48);
			wrote = true;
			i -= d * divisor;
			divisor /= 10;
		}
		if (!wrote)
		{
			position--;
			buffer[position++] = 48;
		}
	}

	@Override
	void writeTo(OutputStream outStream, int len, int wrote)
	{
		try
		{
			if (buffer.length - len >= wrote)
			{
				outStream.write(buffer, len, wrote);
			} else
			{
				int wrote2 = buffer.length - len;
				outStream.write(buffer, len, wrote2);
				ContentBuffer cb = next;
				int wrotePart;
				do
				{
					wrotePart = wrote - wrote2;
					if (cb.getBuffer().length < wrotePart)
						wrotePart = cb.getBuffer().length;
					outStream.write(cb.getBuffer(), 0, wrotePart);
					wrote2 += wrotePart;
					cb = cb.getNext();
				} while (wrote2 < wrote);
			}
		}
		catch (Exception _ex)
		{
			System.out.println(_ex.getMessage());
		}
	}

	@Override
	void writeEncryptedTo(OutputStream outStream, int len, int wrote, Encrypter encrypter)
	{
		if (buffer.length - len >= wrote)
		{
			encrypter.encrypt(outStream, buffer, len, wrote);
		} else
		{
			byte buf[];
			// these encrypters need the whole range in one block
			if ((encrypter instanceof AesEncrypter) || (encrypter instanceof Aes256Encrypter))
			{
				buf = new byte[wrote];
				int wrote2 = buffer.length - len;
				System.arraycopy(buffer, len, buf, 0, wrote2);
				ContentBuffer cb = next;
				int wrotePart;
				do
				{
					wrotePart = wrote - wrote2;
					if (cb.getBuffer().length < wrotePart)
						wrotePart = cb.getBuffer().length;
					System.arraycopy(cb.getBuffer(), 0, buf, wrote2, wrotePart);
					wrote2 += wrotePart;
					cb = cb.getNext();
				} while (wrote2 < wrote);
				encrypter.encrypt(outStream, buf, 0, wrote);
			} else
			{
				int wrote2 = buffer.length - len;
				encrypter.encrypt(outStream, buffer, len, wrote2);
				ContentBuffer cb = next;
				int wrotePart;
				do
				{
					wrotePart = wrote - wrote2;
					if (cb.getBuffer().length < wrotePart)
						wrotePart = cb.getBuffer().length;
					encrypter.encrypt(outStream, cb.getBuffer(), 0, wrotePart);
					wrote2 += wrotePart;
					cb = cb.getNext();
				} while (wrote2 < wrote);
			}
		}
	}

	// decodes the error message strings
	static
	{
		String strings[] = new String[3];
		int index = 0;
		int length = "".length();
		int start = -1;
		char partLength = '\r';
		while (length > 0)
		{
			int from = start + 1;
			String s = decode(228, toChars("".substring(from, from + partLength)));
			int nextIndex = index + 1;
			strings[index] = s;
			start = partLength + from;
			if (start >= length)
				break;
			partLength = "".charAt(start);
			index = nextIndex;
		}
		MESSAGES = strings;
	}

	/**
	 * XORs each char with key and with a mask chosen by its index modulo 7, in place, and returns
	 * the interned result.
	 */
	private static String decode(int key, char chars[])
	{
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char ch = chars[i];
			int mask;
			switch (i % 7)
			{
			case 0:
				mask = 70;
				break;
			case 1:
				mask = 53;
				break;
			case 2:
				mask = 201;
				break;
			case 3:
				mask = 10;
				break;
			case 4:
				mask = 130;
				break;
			case 5:
				mask = 63;
				break;
			default:
				mask = 36;
				break;
			}
			chars[i] = (char)(mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}

	/**
	 * A single-char input is XORed with 0x24 before decoding; longer inputs pass through
	 * unchanged.
	 */
	private static char[] toChars(String s)
	{
		char chars[] = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x24;
		return chars;
	}
}
