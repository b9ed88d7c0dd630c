/*
 * Does the same chain walk as ChainContent but over Block objects, where the whole data array of
 * each block counts as filled, so the available bytes come from getData().length instead of a
 * position. isRaw returns true here, while ChainContent and SplitContent return false. A plain
 * write turns an IOException into a GeneratorException with the bare message, and an encrypted
 * write gives AES encrypters one contiguous copy and other encrypters one call per block segment.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A raw (binary) chunk of content held in a chain of blocks.
 */
public class RawContent extends ContentStream {

	/**
	 * The block containing our start offset.
	 */
	private Block chunks;

	/**
	 * The offset for our start
	 */
	private int offset;

	/**
	 * Our total block length
	 */
	private int length;

	/**
	 * chunks is the block that holds the first byte; length can extend into later blocks.
	 */
	RawContent(Block chunks, int offset, int length) {
		this.chunks = chunks;
		this.offset = offset;
		this.length = length;
	}

	@Override
	public boolean isRaw() {
		return true;
	}

	@Override
	public void write(OutputStream o) {
		Resource[] _cleanup = DocumentWriter.getResourceCache();
		try {
			// Bytes available in the first block are its array length minus offset; for example, a
			// 4096-byte array with offset 4000 leaves 96.
			if ((chunks.getData().length - offset) >= length) {
				o.write(chunks.getData(), offset, length);
				if (_cleanup == null) {
					return;
				}
			}
			int len = chunks.getData().length - offset;
			o.write(chunks.getData(), offset, len);
			Block block = chunks.getNext();

			// Each later block is read from index 0 and gives the smaller of its array length and
			// the bytes still owed; continuing the example with length 200, qty is 104 and a
			// 4096-byte block ends the loop.
			do {
				int qty = length - len;
				if (block.getData().length < qty) {
					qty = block.getData().length;
				}

				o.write(block.getData(), 0, qty);
				len += qty;
				block = block.getNext();
			} while (len < length);
		} catch (IOException e) {
			// Only IOException is caught, and no prefix is added to its message.
			throw new GeneratorException(e.getMessage());
		}

	}

	@Override
	public void write(OutputStream o, Encrypter encrypter) {
		Resource[] _cleanup = DocumentWriter.getResourceCache();
		if ((chunks.getData().length - offset) >= length) {
			// all in this buffer
			encrypter.encrypt(o, chunks.getData(), offset, length);
			return;
		}
		// One buffer of exactly length bytes is filled in order, so the encrypter sees the range
		// as contiguous.
		if (encrypter instanceof AesEncrypter || encrypter instanceof Aes256Encrypter) {
			// these encrypters get the whole content in one buffer
			byte[] buffer = new byte[length];
			int len = chunks.getData().length - offset;
			System.arraycopy(chunks.getData(), offset, buffer, 0, len);
			Block block = chunks.getNext();

			do {
				int qty = length - len;
				if (block.getData().length < qty) {
					qty = block.getData().length;
				}

				System.arraycopy(block.getData(), 0, buffer, len, qty);
				len += qty;
				block = block.getNext();
			} while (len < length);
			encrypter.encrypt(o, buffer, 0, length);
			if (_cleanup == null) {
				return;
			}
		}
		// Non-AES encrypters are called once per block segment, in chain order.
		int len = chunks.getData().length - offset;
		encrypter.encrypt(o, chunks.getData(), offset, len);
		Block block = chunks.getNext();

		do {
			int qty = length - len;
			if (block.getData().length < qty) {
				qty = block.getData().length;
			}

			encrypter.encrypt(o, block.getData(), 0, qty);
			len += qty;
			block = block.getNext();
		} while (len < length);

	}

	@Override
	public int length() {
		return length;
	}

	public Block getChunks() {
		return chunks;
	}

	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}
}
