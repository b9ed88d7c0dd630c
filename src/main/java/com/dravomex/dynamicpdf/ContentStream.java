package com.dravomex.dynamicpdf;

/**
 * A growing buffer of bytes.
 */
public class ContentStream {

	private byte[] bytes;
	private int length = 0;

	/**
	 * Creates an empty buffer.
	 */
	public ContentStream() {
		this(64);
	}

	/**
	 * Creates an empty buffer with room for the given number of bytes.
	 * 
	 * @param capacity
	 *            the initial capacity.
	 */
	public ContentStream(int capacity) {
		this.bytes = new byte[capacity > 0 ? capacity : 16];
	}

	/**
	 * Appends a byte.
	 */
	public void add(byte value) {
		if (this.length == this.bytes.length) {
			byte[] grown = new byte[this.bytes.length * 2];
			System.arraycopy(this.bytes, 0, grown, 0, this.length);
			this.bytes = grown;
		}
		this.bytes[this.length++] = value;
	}

	/**
	 * Appends a byte.
	 */
	public void write(byte value) {
		add(value);
	}

	/**
	 * Gets the number of bytes written.
	 */
	public int size() {
		return this.length;
	}

	/**
	 * Gets the backing array: the bytes written, then room for more. Callers may write into it
	 * and then set the count of valid bytes with setSize.
	 */
	public byte[] getBytes() {
		return this.bytes;
	}

	/**
	 * Sets the count of valid bytes of the backing array.
	 */
	public void setSize(int size) {
		this.length = size;
	}

	/**
	 * Gets a copy of the bytes written.
	 */
	public byte[] toByteArray() {
		byte[] copy = new byte[this.length];
		System.arraycopy(this.bytes, 0, copy, 0, this.length);
		return copy;
	}
}
