/*
 * Gives the base decoder fixed-size entries copied straight from an uncompressed byte array, one
 * entry per readData call.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Reads the entries of a cross-reference stream whose data is not compressed.
 */
class RawXrefDecoder extends XrefStreamDecoder
{
    private byte[] data;
    private int position;
    private byte[] entry;

    RawXrefDecoder(byte[] data, int start, int length,
            int totalEntries, PdfArray indexes, PdfArray widths)
    {
        super(totalEntries, indexes, widths, 0);
        this.data = data;
        this.position = start;
        // The same buffer is returned by every read, so each entry must be used before the next
        // call.
        entry = new byte[super.getEntrySize()];
    }

    @Override
    protected byte[] readData()
    {
        // Near the end of the data fewer bytes are copied, and position still moves a full entry
        // ahead.
        int count = Math.min(entry.length, data.length - position);
        System.arraycopy(data, position, entry, 0, Math.max(count, 0));
        position += entry.length;
        return entry;
    }
}
