/*
 * Reads a header followed by a list of subtable entries. The header gives a version and an entry
 * count in its first two unsigned shorts. It builds CmapHeader objects from this reader, passing
 * each the base offset and one shared TagHolder.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TagHolder;
import com.dravomex.dynamicpdf.io.SeekableInput;

public class SubtableList extends CmapReader
{
    private int version;
    private int count;
    CmapHeader[] entries;

    SubtableList( SeekableInput input, byte[] inputBuffer, int start, int baseOffset)
    {
        super(input, inputBuffer, start);
        // Version and count are the first two unsigned 16-bit values at the start.
        version = readUnsignedShort(0);
        Resource[] resources = FontProgram.getResources();
        count = readUnsignedShort(2);
        // With a count of 0, entries stays null and getEntries returns null.
        if(count > 0)
        {
            entries = new CmapHeader[count];

            // A single holder is made and handed to the header entries instead of one per entry.
            TagHolder holder = new TagHolder(4);

            for(int i=0; i<count; i++)
            {
                entries[i] = new CmapHeader(this, baseOffset, holder);
                if(resources == null)
                    break;
            }
        }
    }

    public CmapHeader[] getEntries()
    {
        return entries;
    }
}
