package com.dravomex.dynamicpdf.merger;

/**
 * Reads the bytes of a PDF source from any position.
 */
public class RandomAccessReader {
	private byte[] data;
	private int position = 0;

	RandomAccessReader(byte[] data) {
		this.data = data;
	}

	/**
	 * Returns the next byte as a value from 0 to 255, or -1 at the end of the data.
	 */
	public int read() {
		return this.position < this.data.length ? this.data[this.position++] & 0xff : -1;
	}

	/**
	 * Copies up to count bytes into buffer and returns how many were copied, or -1 at the end.
	 */
	public int read(byte[] buffer, int offset, int count) {
		int available = Math.min(count, this.data.length - this.position);
		if (available <= 0) {
			return -1;
		}
		System.arraycopy(this.data, this.position, buffer, offset, available);
		this.position += available;
		return available;
	}

	public void skip(int count) {
		this.seek(this.getFilePointer() + count);
	}

	public void seek(int position) {
		this.position = Math.max(0, Math.min(position, this.length()));
	}

	public int getFilePointer() {
		return this.position;
	}

	public int length() {
		return this.data.length;
	}

	public void close() {
		this.position = 0;
	}
}
