/*
 * Holds a byte range that starts at an offset inside one ContentBuffer and can run on through the
 * buffers linked by getNext, and writes that range to an output stream either plainly or through
 * an Encrypter. When the range does not fit in the first buffer, the write walks the chain: the
 * first buffer supplies bytes from offset up to its position, and each later buffer supplies bytes
 * from its start until length is reached. SplitContent reads the start buffer and offset through
 * the getters to copy this range itself.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.io.OutputStream;

/**
 * Content that spans a chain of content buffers.
 */
public class ChainContent extends ContentStream {

	/**
	 * The buffer containing our start offset.
	 */
	private ContentBuffer chunks;

	/**
	 * The offset for our start
	 */
	private int offset;

	/**
	 * Our total block length
	 */
	private int length;

	/**
	 * Put ahead of the message of a failed write.
	 */
	private static final String errorPrefix = decode(9,
			toChars(""));

	/**
	 * Here length counts bytes across the whole chain, not just those in the first buffer.
	 */
	ChainContent(ContentBuffer chunks, int offset, int length) {
		this.chunks = chunks;
		this.offset = offset;
		this.length = length;
	}

	/**
	 * Rebuilds a string by XOR-ing each char with the key and with a mask chosen by the char's
	 * index modulo 7; the array is changed in place and the result is interned.
	 */
	private static String decode(int key, char[] chars) {
		int count = chars.length;
		for (int index = 0; count > index; index++) {
			char ch = chars[index];
			int mask;
			switch (index % 7) {
				case 0:
					mask = 183;
					break;
				case 1:
					mask = 162;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 200;
					break;
				case 4:
					mask = 91;
					break;
				case 5:
					mask = 159;
					break;
				default:
					mask = 190;
					break;
			}
			chars[index] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0xbe;
		}
		return chars;
	}

	@Override
	public boolean isRaw() {
		return false;
	}

	@Override
	public void write(OutputStream o) {
		Resource[] _cleanup = DocumentWriter.getResourceCache();
		try {
			// A buffer's filled part ends at getPosition, so position minus offset is how many of
			// our bytes the first buffer holds; if that covers length, one write is enough.
			if ((chunks.getPosition() - offset) >= length) {
				o.write(chunks.getBuffer(), offset, length);
				if (_cleanup == null) {
					return;
				}
			}
			int len = chunks.getPosition() - offset;
			o.write(chunks.getBuffer(), offset, len);
			ContentBuffer block = chunks.getNext();

			// Worked example: offset 90, position 100, length 25 writes 10 bytes first, then qty
			// starts at 15; a next buffer at position 8 gives 8 and the one after gives the last
			// 7. The loop runs until len reaches length, so the chain must hold that many bytes
			// past offset.
			do {
				int qty = length - len;
				if (block.getPosition() < qty) {
					qty = block.getPosition();
				}

				o.write(block.getBuffer(), 0, qty);
				len += qty;
				block = block.getNext();
			} while (len < length);
		} catch (Exception e) {
			// Any exception, including an IOException from the stream, becomes a
			// GeneratorException carrying errorPrefix and the original message.
			throw new GeneratorException(errorPrefix + e.getMessage());
		}

	}

	@Override
	public void write(OutputStream o, Encrypter encrypter) {
		Resource[] _cleanup = DocumentWriter.getResourceCache();
		// Same fit test as the plain write; a range that fits goes to the encrypter in one call.
		if ((chunks.getPosition() - offset) >= length) {
			// all in this buffer
			encrypter.encrypt(o, chunks.getBuffer(), offset, length);
			return;
		}
		// AES encrypters get the whole range gathered into one new array and a single encrypt
		// call.
		if (encrypter instanceof AesEncrypter || encrypter instanceof Aes256Encrypter) {
			// these encrypters get the whole content in one buffer
			byte[] buffer = new byte[length];
			int len = chunks.getPosition() - offset;
			System.arraycopy(chunks.getBuffer(), offset, buffer, 0, len);
			ContentBuffer block = chunks.getNext();

			do {
				int qty = length - len;
				if (block.getPosition() < qty) {
					qty = block.getPosition();
				}

				System.arraycopy(block.getBuffer(), 0, buffer, len, qty);
				len += qty;
				block = block.getNext();
			} while (len < length);
			encrypter.encrypt(o, buffer, 0, length);
			if (_cleanup == null) {
				return;
			}
		}
		// Other encrypters get one call per segment: the first from offset, each later one from
		// index 0 of the next buffer.
		int len = chunks.getPosition() - offset;
		encrypter.encrypt(o, chunks.getBuffer(), offset, len);
		ContentBuffer block = chunks.getNext();

		do {
			int qty = length - len;
			if (block.getPosition() < qty) {
				qty = block.getPosition();
			}

			encrypter.encrypt(o, block.getBuffer(), 0, qty);
			len += qty;
			block = block.getNext();
		} while (len < length);

	}

	/**
	 * This is the full chained length, which SplitContent adds to its own part.
	 */
	@Override
	public int length() {
		return length;
	}

	public ContentBuffer getChunks() {
		return chunks;
	}

	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}

}
