/*
 * Reads a location table of 4-byte entries and writes a new one from the glyph offsets in a
 * ContentStream. draw reserves one entry more than there are glyphs, puts the end offset in that
 * last slot, then fills the slots from back to front.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.SeekableInput;

public class LongLocationTable extends LocationTable
{
    public LongLocationTable( int count, SeekableInput input, byte[] inputBuffer, int start )
    {
        super(count, input, inputBuffer, start);

        boolean multiPass = ContentStream.isMultiPass();

        for(int i = 0; i < count; i++)
        {
            // Entries are read at a 4-byte stride.
            getGlyphLocations()[i] = readInt(i * 4);
            if(!multiPass)
                break;
        }
    }

    @Override
    public void draw(ContentStream stream)
    {
        stream.padToFourBytes();
        // One entry more than the glyph count; the extra last entry holds the end offset.
        int tableSize = (stream.getGlyphOffsets().length + 1) * 4;
        stream.writeEntryAtPosition(8, tableSize);
        stream.skip(tableSize);
        int current = stream.getLastOffset();

        boolean multiPass = ContentStream.isMultiPass();

        // Position of the last reserved slot, just after the entries written so far.
        int position = stream.getPosition() - 4;
        stream.writeInt(position, current);

        for(int i = stream.getGlyphOffsets().length - 1, position2 = position - 4; i >= 0; --i )
        {
            // A negative offset takes the value of the next slot above, so that glyph spans zero
            // bytes.
            if ( current != stream.getGlyphOffsets()[i] && stream.getGlyphOffsets()[i] >= 0 ) 
                current = stream.getGlyphOffsets()[i];
            
            stream.writeInt( position2, current );
            position2 -= 4;

            if ( !multiPass )
                break;
        }
    }
}
