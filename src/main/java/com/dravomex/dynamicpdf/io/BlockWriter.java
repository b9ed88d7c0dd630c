/*
 * Collects Deflater output in a linked chain of Block buffers and cuts it into RawContent
 * segments. deflateInto and finishInto pump a Deflater into the current block, step to the next
 * block whenever one fills and add each call's output to writtenCount. takeSegment records the
 * span written since the last cut and starts the next span where writing stopped.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

import java.util.zip.Deflater;

public class BlockWriter {
	private static final int initialBlockSize = 512;

	private static final int blockSize = 512;

	private Block firstBlock;

	private Block currentBlock;

	private int writtenCount = 0;

	private int blockStartOffset = 0;

	BlockWriter() {
        super();
        this.currentBlock = this.firstBlock = new Block(BlockWriter.initialBlockSize);
    }

	public void restoreSegment(RawContent s) {
        this.currentBlock = s.getChunks();
        // Rewinds writing to the start of segment s, so the next output overwrites it, and the
        // written-byte count restarts at zero.
        this.currentBlock.setUsed(s.getOffset());
        this.writtenCount = 0;
    }

	public void deflateInto(Deflater d) {
        do {
            this.advanceBlock();
            this.writtenCount += this.currentBlock.deflate(d);
        } while (!d.needsInput());
    }

	public RawContent takeSegment() {
        RawContent s = new RawContent(this.firstBlock, this.blockStartOffset, this.writtenCount);
        this.firstBlock = this.currentBlock;
        this.blockStartOffset = this.currentBlock.getUsed();
        this.writtenCount = 0;
        return s;
    }

	public void finishInto(Deflater d) {
        do {
            this.advanceBlock();
            this.writtenCount += this.currentBlock.deflate(d);
        } while (!d.finished());
    }

	public void advanceBlock() {
        Resource[] cb = DocumentWriter.getResourceCache();
        if (this.currentBlock.getUsed() >= this.currentBlock.getData().length) {
            if (this.currentBlock.getNext() == null) {
                // A missing next block is created 512 bytes larger than the full one, so block
                // sizes run 512, 1024, 1536.
                this.currentBlock.setNext(new Block(this.currentBlock.getData().length + BlockWriter.blockSize));
                if (cb != null) {
                    this.currentBlock.getNext().setUsed(0);
                }
            }
            else {
                this.currentBlock.getNext().setUsed(0);
            }
            this.currentBlock = this.currentBlock.getNext();
        }
    }
}
