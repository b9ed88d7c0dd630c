/*
 * Buffers content in a chain of ContentBuffer blocks and compresses spans of it with a Deflater
 * into a BlockWriter. Callers get room from reserve. The pending run, from headBlock at headOffset
 * to the tail's position, can then be cut off by detachSegment or detachSegmentWith, compressed
 * alone by deflateAll, or compressed followed by a given ChainContent by deflateFrom.
 * pendingOffset plus the tail's position gives the pending run's length. After compressing, the
 * buffer rewinds so its blocks are written again.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

import java.util.zip.Deflater;

public class DeflateBuffer implements Compressor {
	private static final int minBlockSize = 512;

	private static final int blockSize = 512;

	private ContentBuffer headBlock;

	private int headOffset = 0;

	private int pendingOffset = 0;

	private ContentBuffer tailBlock;

	private int nextBlockSize = minBlockSize;

	private int compressionLevel;

	/**
	 * Feeds the length bytes of ch to dfl, finishes the stream, rewinds this buffer to ch's start
	 * and returns the compressed segment. The bytes start at ch's offset in its first chunk and
	 * may run on into later chunks. For example, offset 100 and length 1000 with the first chunk
	 * at position 612 give first = 512. A next chunk at position 300 then supplies 300 bytes, and
	 * a third chunk supplies the last 188 and ends the stream.
	 */
	private RawContent deflateSpanning(Deflater dfl, ChainContent ch, BlockWriter out) {
        RawContent result = null;
        ContentBuffer chunk = ch.getChunks();
        Resource[] cb = DocumentWriter.getResourceCache();

        int first = ch.getChunks().getPosition() - ch.getOffset();

        if (first >= ch.length()) {
            dfl.setInput(chunk.getBuffer(), ch.getOffset(), ch.length());
            dfl.finish();
            out.finishInto(dfl);
            this.resetTo(ch);
            result = out.takeSegment();
        }
        else {
            dfl.setInput(chunk.getBuffer(), ch.getOffset(), first);
            out.deflateInto(dfl);
            chunk = chunk.getNext();
            int offset = first;
            boolean done = true;
            do {
                int toCopy = ch.length() - offset;
                // A chunk holding at least the remaining bytes is the last one; otherwise its
                // whole filled part is fed and the loop continues.
                if (chunk.getPosition() >= toCopy) {
                    done = true;
                }
                else {
                    done = false;
                    toCopy = chunk.getPosition();
                }
                dfl.setInput(chunk.getBuffer(), 0, toCopy);
                if (done) {
                    dfl.finish();
                    out.finishInto(dfl);
                    if (cb != null) {
                        out.deflateInto(dfl);
                    }
                }
                else {
                    out.deflateInto(dfl);
                }
                chunk = chunk.getNext();
                offset += toCopy;
            }
            while (!done);
            this.resetTo(ch);
            result = out.takeSegment();
        }
        return result;
    }

	private void ensureCapacity(int length) {
        Resource[] cb = DocumentWriter.getResourceCache();
        // Nothing happens while the tail block still has room for length bytes after its position.
        if (this.tailBlock.getPosition() + length > this.tailBlock.getBuffer().length) {
            // An empty tail is resized in place when the request exceeds the default size of new
            // blocks.
            if (this.tailBlock.getPosition() == 0 && length > this.nextBlockSize) {
                this.tailBlock.resize(length);
            }
            else {
                linkNext: {
                    if (this.tailBlock.getNext() == null) {
                        // An oversize request gets a block of exactly its length, leaving
                        // nextBlockSize unchanged.
                        if (length > this.nextBlockSize) {
                            this.tailBlock.setNext(new ContentBuffer(length));
                            if (cb == null) {
                                break linkNext;
                            }
                        }
                        // Otherwise a default-size block is linked and the default grows by 512,
                        // so with the constructor's 1024 new blocks run 1024, 1536, 2048.
                        this.tailBlock.setNext(new ContentBuffer(this.nextBlockSize));
                        this.nextBlockSize += DeflateBuffer.blockSize;
                        if (cb == null) {
                            break linkNext;
                        }
                    }
                    // Reuse the existing next block, growing it if needed
                    if (length > this.tailBlock.getNext().getBuffer().length) {
                        this.tailBlock.getNext().resize(length);
                    }
                    this.tailBlock.getNext().setPosition(0);
                }
                // When the head block holds no pending bytes yet, the pending run moves to start
                // at offset 0 of the new block.
                if (this.tailBlock == this.headBlock && this.tailBlock.getPosition() == this.headOffset) {
                    this.headBlock = this.tailBlock.getNext();
                    this.headOffset = 0;
                    this.pendingOffset = 0;
                    if (cb != null) {
                        this.pendingOffset += this.tailBlock.getPosition();
                    }
                }
                else {
                    // Adds the bytes left behind in the old tail, so pendingOffset plus the new
                    // tail's position still gives the pending length.
                    this.pendingOffset += this.tailBlock.getPosition();
                }
                this.tailBlock = this.tailBlock.getNext();
            }
        }
    }

	private void resetTo(ChainContent ch) {
        this.headBlock = ch.getChunks();
        this.tailBlock = this.headBlock;
        this.headOffset = ch.getOffset();
        this.tailBlock.setPosition(this.headOffset);
        // Negative so that pendingOffset plus the tail position, now equal to headOffset, gives a
        // pending length of zero.
        this.pendingOffset = -this.headOffset;
    }

	/**
	 * Returns the tail block with room made for length bytes after its current position; it may be
	 * a different block than before the call.
	 */
	public ContentBuffer reserve(int length) {
        this.ensureCapacity(length);
        return this.tailBlock;
    }

	/**
	 * Compresses the whole pending run into out as one finished stream. It then rewinds the buffer
	 * to the head so the run's space is reused, and returns the compressed segment.
	 */
	public RawContent deflateAll(BlockWriter out) {
        Resource[] cb = DocumentWriter.getResourceCache();
        RawContent result = null;
        Deflater dfl = new Deflater(this.compressionLevel);
        if (this.tailBlock == this.headBlock) {
            dfl.setInput(this.headBlock.getBuffer(), this.headOffset, this.headBlock.getPosition() - this.headOffset);
            dfl.finish();
            out.finishInto(dfl);
            this.resetData();
            result = out.takeSegment();
        }
        else {
            // uptoCopy is the pending length and offset counts the bytes already fed from the head
            // block; later chunks supply the rest, the last one only partly.
            int uptoCopy = this.pendingOffset + this.tailBlock.getPosition();
            int offset = this.headBlock.getPosition() - this.headOffset;
            dfl.setInput(this.headBlock.getBuffer(), this.headOffset, offset);
            out.deflateInto(dfl);
            ContentBuffer chunk = this.headBlock.getNext();
            boolean done = false;
            do {
                int toCopy = uptoCopy - offset;
                if (chunk.getPosition() >= toCopy) {
                    done = true;
                }
                else {
                    done = false;
                    toCopy = chunk.getPosition();
                }
                dfl.setInput(chunk.getBuffer(), 0, toCopy);
                if (done) {
                    dfl.finish();
                    out.finishInto(dfl);
                    if (cb != null) {
                        out.deflateInto(dfl);
                    }
                }
                else {
                    out.deflateInto(dfl);
                }
                chunk = chunk.getNext();
                offset += toCopy;
            }
            while (!done);
            this.resetData();
            result = out.takeSegment();
        }
        return result;
    }

	/**
	 * Compresses the pending run and then the bytes of ch into one stream. The stream is finished
	 * in deflateSpanning, which also rewinds the buffer to ch's start.
	 */
	RawContent deflateFrom(ChainContent ch, BlockWriter out) {
        Resource[] cb = DocumentWriter.getResourceCache();
        Deflater dfl = new Deflater(this.compressionLevel);
        if (this.tailBlock == this.headBlock) {
            dfl.setInput(this.headBlock.getBuffer(), this.headOffset, this.tailBlock.getPosition() - this.headOffset);
            out.deflateInto(dfl);
            if (cb == null) {
                return this.deflateSpanning(dfl, ch, out);
            }
        }
        int uptoCopy = this.pendingOffset + this.tailBlock.getPosition();
        int offset = this.headBlock.getPosition() - this.headOffset;
        dfl.setInput(this.headBlock.getBuffer(), this.headOffset, offset);
        out.deflateInto(dfl);
        ContentBuffer chunk = this.headBlock.getNext();
        do {
            int toCopy = uptoCopy - offset;
            if (chunk.getPosition() < toCopy) {
                toCopy = chunk.getPosition();
            }
            dfl.setInput(chunk.getBuffer(), 0, toCopy);
            out.deflateInto(dfl);
            chunk = chunk.getNext();
            offset += toCopy;
        }
        while (chunk != null && offset < uptoCopy);
        return this.deflateSpanning(dfl, ch, out);
    }

	/**
	 * Cuts off the pending run as a ChainContent and starts an empty run at the tail's current
	 * position.
	 */
	ChainContent detachSegment() {
        ChainContent s = new ChainContent(this.headBlock, this.headOffset, this.pendingOffset + this.tailBlock.getPosition());
        this.headBlock = this.tailBlock;
        this.headOffset = this.tailBlock.getPosition();
        this.pendingOffset = -this.headOffset;
        return s;
    }

	SplitContent detachSegmentWith(ChainContent containedSegment) {
        SplitContent s = new SplitContent(this.headBlock, this.headOffset, this.pendingOffset + this.tailBlock.getPosition(), containedSegment);
        this.headBlock = this.tailBlock;
        this.headOffset = this.tailBlock.getPosition();
        this.pendingOffset = -this.headOffset;
        return s;
    }

	public DeflateBuffer(int compressionLevel) {
        super();
        this.compressionLevel = compressionLevel;
        this.tailBlock = this.headBlock = new ContentBuffer(DeflateBuffer.minBlockSize);
        // The first block already takes 512 bytes, so the next new one defaults to 1024.
        this.nextBlockSize = DeflateBuffer.minBlockSize + DeflateBuffer.blockSize;
    }

	/**
	 * Drops the pending run by rewinding the tail to the head at headOffset; blocks linked after
	 * it stay in the chain and ensureCapacity reuses them.
	 */
	public void resetData() {
        this.tailBlock = this.headBlock;
        this.tailBlock.setPosition(this.headOffset);
        this.pendingOffset = -this.headOffset;
    }
}
