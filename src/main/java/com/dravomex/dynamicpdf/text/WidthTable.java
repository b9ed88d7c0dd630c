/*
 * Reads advance widths from 4-byte entries and scales them from font units to 1000 units per em,
 * rounding to the nearest value. Glyph indices at or past entryCount reuse the width of the last
 * entry. writeTable copies the source table bytes unchanged.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.SeekableInput;

public class WidthTable extends CmapReader 
{
    private short unitsPerEm;
    private int entryCount;
    private short defaultWidth;
    private short[] widths;


    WidthTable( int count, short unitsPerEm, int entryCount, SeekableInput input, byte[] inputBuffer, int start)
    {
        super(input, inputBuffer, start);
        this.unitsPerEm = unitsPerEm;
        Resource[] resources = FontProgram.getResources();

        this.entryCount = entryCount;
        // Works out the last entry's width first; its index is below entryCount, so it reads real
        // data rather than the default that is still unset.
        defaultWidth = computeWidth(entryCount - 1);
        this.widths = new short[count];

        for(int i=0; i < count; i++)
        {
            widths[i] = computeWidth(i);
            if(resources == null)
                break;
        }
    }

    private short computeWidth(int index)
    {
        // Rounds to nearest: a raw 1229 at 2048 units per em gives (1229000 + 1024) / 2048 = 600.
        return index >= entryCount ? defaultWidth : (short)(((readUnsignedShort(index * 4) * 1000) + (unitsPerEm / 2)) / unitsPerEm);
    }

    void writeTable(FontStreamWriter writer)
    {
        writer.pad();
        // The table is written as its original bytes, not rebuilt from the scaled widths.
        writer.writeEntryOffset(2, super.getData().length);
        writer.append(super.getData());
    }

    public short[] getAdvanceWidths()
    {
        return widths;
    }

    public short[] getWidths()
    {
        return widths;
    }
}
