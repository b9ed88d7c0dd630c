/*
 * Reads a location table of 4-byte entries and writes one for the writer's glyph offsets. In
 * multi-pass mode it reserves one entry more than there are glyphs and fills the entries from the
 * end back to the start. Otherwise it copies the original table bytes unchanged.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.SeekableInput;

class LongOffsetTable extends OffsetTable
{
    LongOffsetTable( int entryCount, SeekableInput input, byte[] inputBuffer, int locationTableStart)
    {
        super(entryCount, input, inputBuffer, locationTableStart);
        Resource[] resources = FontProgram.getResources();

        for(int i = 0; i < entryCount; i++)
        {
            // Entries are read at a 4-byte stride, unscaled.
            getLocations()[i] = readInt(i * 4);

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
            // Glyph count plus one entry, 4 bytes apiece; the last entry marks the end of the
            // glyph data.
            int locationPlus = (writer.getOffsets().length + 1) * 4;
            writer.writeEntryOffset(8, locationPlus);
            writer.reserve(locationPlus);

            int current = writer.getMode();
            // Position of the final entry, which gets the glyph data size from getMode.
            locationPlus = writer.getSize() - 4;

            writer.writeInt(locationPlus, current);
            // Fills backwards so a negative offset takes the next real one: offsets 0, -1, 30 with
            // size 50 give entries 0, 30, 30, 50, leaving glyph 1 empty.
            for(i = writer.getOffsets().length - 1, locationPlus -= 4; i >= 0; --i)
            {
                if(current != writer.getOffsets()[i] && writer.getOffsets()[i] >= 0)
                    current = writer.getOffsets()[i];
                writer.writeInt(locationPlus, current);
                locationPlus -= 4;
                if(resources == null)
                    break;
            }

            // Single-pass mode, and any case that reaches here, copies the source table unchanged.
            if(resources != null)
                return;
        }
        writer.pad();
        writer.writeEntryOffset(8, getData().length);
        writer.append(getData());
    }
}
