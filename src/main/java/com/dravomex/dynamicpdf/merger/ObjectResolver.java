package com.dravomex.dynamicpdf.merger;

/**
 * Gives the parser the bytes of a PDF source while a job reads it. The reader is opened on first
 * use and dropped again by close, so a resolver can be used again after it was released.
 */
public class ObjectResolver {
	private byte[] data;
	private RandomAccessReader reader;

	ObjectResolver() {
	}

	ObjectResolver(byte[] data) {
		this.data = data;
	}

	public RandomAccessReader getReader() {
		if (this.reader == null) {
			this.reader = new RandomAccessReader(this.data);
		}
		return this.reader;
	}

	public void close() {
		if (this.reader != null) {
			this.reader.close();
			this.reader = null;
		}
	}

	public void release() {
		this.close();
	}
}
