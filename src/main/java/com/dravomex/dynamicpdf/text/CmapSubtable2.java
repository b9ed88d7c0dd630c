package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.TagHolder;

/**
 * A kerning pair of a format 0 {@code kern} subtable: the left and right
 * glyphs and the amount, in thousandths of the em, by which the pair is drawn
 * closer.
 */
class CmapSubtable2
{
    private int left;
    private int right;
    private float value;

    /**
     * Reads the pair at the holder's position and moves the holder past it.
     */
    CmapSubtable2( FontTable table, int unitsPerEm, TagHolder holder )
    {
        left = table.readUShort( holder.value );
        right = table.readUShort( holder.value + 2 );
        // the table moves the pair apart by a positive value; kerning values draw it closer
        value = -table.readShort( holder.value + 4 ) * 1000F / unitsPerEm;
        holder.value += 6;
    }

    int getLeft()
    {
        return left;
    }

    int getRight()
    {
        return right;
    }

    float getValue()
    {
        return value;
    }
}
