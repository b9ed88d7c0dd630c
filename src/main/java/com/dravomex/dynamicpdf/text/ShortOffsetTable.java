/*
 * Reads and writes a location table of 2-byte entries that hold offsets divided by two. Reading
 * doubles each value, and writing halves it. Like the 4-byte table, the multi-pass write reserves
 * one entry beyond the glyph count and fills the entries from back to front, copying the next real
 * offset over any negative ones.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.SeekableInput;

class ShortOffsetTable extends OffsetTable
{
    public ShortOffsetTable( int entryCount, SeekableInput input, byte[] inputBuffer, int locationTableStart)
    {
        super(entryCount, input, inputBuffer, locationTableStart);
        Resource[] resources = FontProgram.getResources();
        for(int i=0; i < entryCount; i++)
        {
            // Stored values are half offsets, so a stored 15 becomes 30.
            getLocations()[i] = readUnsignedShort(i * 2) * 2;
            if(resources == null)
                break;
        }
    }

    @Override
    void writeLocations(FontStreamWriter writer, boolean isMultiPass)
    {
        Resource[] resources = FontProgram.getResources();

        if(isMultiPass)
        {
            int i=0;
            writer.pad();

            // Glyph count plus one entry, 2 bytes apiece; the extra entry holds the end of the
            // glyph data.
            int current = (writer.getOffsets().length + 1) * 2;
            writer.writeEntryOffset(8, current);
            writer.reserve(current);

            current = writer.getMode();
            int locationPlus = writer.getSize() - 2;
            // Halving drops any odd remainder, so offsets must be even for the values to come back
            // exactly: 30 is written as 15.
            writer.writeShort(locationPlus, current / 2);

            for(i = writer.getOffsets().length - 1, locationPlus -= 2; i >=0 ; --i)
            {
                // A negative offset copies the next real one above it, giving that glyph zero
                // length.
                if(current != writer.getOffsets()[i] && writer.getOffsets()[i] >= 0)
                     current = writer.getOffsets()[i];

                writer.writeShort(locationPlus, current / 2);
                locationPlus -= 2;
                if(resources == null)
                    break;
            }

            // An odd glyph count leaves the 2-byte entries off a 4-byte boundary, so the table is
            // padded after writing.
            writer.pad();
            if(resources != null)
                return;
        }
        // Single-pass mode copies the source table unchanged.
        writer.pad();
        writer.writeEntryOffset(8, getData().length);
        writer.append(getData());
    }
}
