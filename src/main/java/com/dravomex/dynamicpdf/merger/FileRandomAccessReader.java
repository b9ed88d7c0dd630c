/*
 * Reads a file at any position through its FileChannel, using positional reads and keeping its own
 * position, so the channel's position is never relied on. Single-byte reads come from an 8192-byte
 * window that is refilled starting at the current position whenever that position falls outside
 * it; bulk reads go straight to the channel.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Reads a PDF file from any position through its channel, keeping a window of it in memory.
 */
class FileRandomAccessReader extends RandomAccessReader {
	private FileInputStream input;
	private FileChannel channel;
	/**
	 * Taken once at construction, so bytes added to the file later are not seen.
	 */
	private int length;
	private int position = 0;
	private byte[] window = new byte[8192];
	private int windowStart = 0;
	private int windowLength = 0;

	FileRandomAccessReader(FileInputStream input) throws IOException {
		super(null);
		this.input = input;
		this.channel = input.getChannel();
		this.length = (int)this.channel.size();
	}

	private int readAt(byte[] buffer, int offset, int count, int at) {
		ByteBuffer target = ByteBuffer.wrap(buffer, offset, count);
		try {
			while (target.hasRemaining()) {
				// Each read resumes at the start position plus the bytes already filled, and a -1
				// result (end of file) ends the loop with a short count.
				if (this.channel.read(target, at + target.position() - offset) < 0) {
					break;
				}
			}
		} catch (IOException e) {
			throw new MergerException(e.toString());
		}
		return target.position() - offset;
	}

	@Override
	public int read() {
		if (this.position >= this.length) {
			return -1;
		}
		// For example, with the window at 8192 holding 8192 bytes, position 16384 is outside it,
		// so the window restarts at 16384.
		if (this.position < this.windowStart || this.position >= this.windowStart + this.windowLength) {
			this.windowStart = this.position;
			this.windowLength = this.readAt(this.window, 0, Math.min(this.window.length, this.length - this.position), this.position);
		}
		return this.window[this.position++ - this.windowStart] & 0xff;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) {
		// Clamps the count to the bytes left, so at the end it returns -1 rather than 0.
		int available = Math.min(count, this.length - this.position);
		if (available <= 0) {
			return -1;
		}
		int done = this.readAt(buffer, offset, available, this.position);
		this.position += done;
		return done;
	}

	@Override
	public void seek(int position) {
		// Positions are clamped to 0 through length, and the window is kept, since read() checks
		// each position against it.
		this.position = Math.max(0, Math.min(position, this.length));
	}

	@Override
	public int getFilePointer() {
		return this.position;
	}

	@Override
	public int length() {
		return this.length;
	}

	@Override
	public void close() {
		try {
			this.input.close();
		} catch (IOException e) {
			throw new MergerException(e.toString());
		}
	}
}
