/*
 * Writes its own range, taken from a ContentBuffer chain as in ChainContent, followed at once by
 * the bytes of an inner ChainContent, so the output is the two ranges joined and length() is their
 * sum. The plain write emits its part, then calls inner.write. For AES encrypters the encrypted
 * write copies both parts into one array, reading inner's start buffer and offset through its
 * getters, and encrypts once. Other encrypters encrypt the own segments, then inner.write(o,
 * encrypter) does the rest.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.io.OutputStream;

/**
 * Content made of a part held in a chain of content buffers followed by
 * an inner ChainContent.
 */
class SplitContent extends ContentStream {

	/**
	 * The buffer containing our start offset.
	 */
	private ContentBuffer chunks;

	/**
	 * The offset for our partial start
	 */
	private int offset;

	/**
	 * Our partial length
	 */
	private int length;

	/**
	 * The content that follows our own part
	 */
	private ChainContent inner;

	/**
	 * Put ahead of the message of a failed write.
	 */
	private static final String errorPrefix = decode(153,
			toChars(""));

	/**
	 * length is the size of this object's own part only; inner's bytes are counted separately.
	 */
	SplitContent(ContentBuffer chunks, int offset, int length, ChainContent inner) {
		this.chunks = chunks;
		this.offset = offset;
		this.length = length;
		this.inner = inner;
	}

	/**
	 * Same scheme as ChainContent.decode, but with its own mask per index modulo 7.
	 */
	private static String decode(int key, char[] chars) {
		int count = chars.length;
		for (int index = 0; count > index; index++) {
			char ch = chars[index];
			int mask;
			switch (index % 7) {
				case 0:
					mask = 1;
					break;
				case 1:
					mask = 241;
					break;
				case 2:
					mask = 230;
					break;
				case 3:
					mask = 178;
					break;
				case 4:
					mask = 1;
					break;
				case 5:
					mask = 133;
					break;
				default:
					mask = 58;
					break;
			}
			chars[index] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3a;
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
			// Position minus offset is how many own bytes the first buffer holds.
			if ((chunks.getPosition() - offset) >= length) {
				o.write(chunks.getBuffer(), offset, length);
				if (_cleanup == null) {
					inner.write(o);
					return;
				}
			}
			int len = chunks.getPosition() - offset;
			o.write(chunks.getBuffer(), offset, len);
			ContentBuffer block = chunks.getNext();

			do {
				int qty = length - len;
				if (block.getPosition() < qty) {
					qty = block.getPosition();
				}

				o.write(block.getBuffer(), 0, qty);
				len += qty;
				block = block.getNext();
			} while (len < length);
			// inner goes out only after every own byte, which keeps the two ranges in order.
			inner.write(o);
		} catch (Exception e) {
			// Exceptions from inner's write are wrapped here as well, with this class's
			// errorPrefix.
			throw new GeneratorException(errorPrefix + e.getMessage());
		}

	}

	@Override
	public void write(OutputStream o, Encrypter encrypter) {

		Resource[] _cleanup = DocumentWriter.getResourceCache();
		if (encrypter instanceof AesEncrypter || encrypter instanceof Aes256Encrypter) {
			// these encrypters get our part and the inner content in one buffer
			byte[] buffer = new byte[length + inner.length()];
			// Unlike ChainContent, the first segment is clamped to length, so an own part that
			// fits in the first buffer skips the loop.
			int len = chunks.getPosition() - offset;
			if (len > length) {
				len = length;
			}
			System.arraycopy(chunks.getBuffer(), offset, buffer, 0, len);
			ContentBuffer block = chunks.getNext();

			while (len < length) {
				int qty = length - len;
				if (block.getPosition() < qty) {
					qty = block.getPosition();
				}

				System.arraycopy(block.getBuffer(), 0, buffer, len, qty);
				len += qty;
				block = block.getNext();
				if (_cleanup != null) {
					break;
				}
			}

			// copy the inner contents after our own part
			int qty = inner.getChunks().getPosition() - inner.getOffset();
			if (qty > inner.length()) {
				qty = inner.length();
			}
			System.arraycopy(inner.getChunks().getBuffer(), inner.getOffset(), buffer, len, qty);
			len += qty;
			ContentBuffer block2 = inner.getChunks().getNext();
			// The target is the combined length, so inner's later buffers fill the rest of the
			// array.
			while (len < (length + inner.length())) {
				int l = (length + inner.length()) - len;
				if (block2.getPosition() < l) {
					l = block2.getPosition();
				}

				System.arraycopy(block2.getBuffer(), 0, buffer, len, l);
				len += l;
				block2 = block2.getNext();
				if (_cleanup != null) {
					break;
				}
			}

			// The joined bytes go to the encrypter in a single call.
			encrypter.encrypt(o, buffer, 0, length + inner.length());
			if (_cleanup == null) {
				return;
			}
		}
		// Non-AES path: own segments are encrypted one by one with the same clamp, then inner
		// encrypts its own range.
		int len = chunks.getPosition() - offset;
		if (len > length) {
			len = length;
		}
		encrypter.encrypt(o, chunks.getBuffer(), offset, len);
		ContentBuffer block = chunks.getNext();

		while (len < length) {
			int qty = length - len;
			if (block.getPosition() < qty) {
				qty = block.getPosition();
			}

			encrypter.encrypt(o, block.getBuffer(), 0, qty);
			len += qty;
			block = block.getNext();
		}
		inner.write(o, encrypter);

	}

	@Override
	public int length() {
		// Reports the joined size, matching the array built for AES encrypters.
		return length + inner.length();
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
