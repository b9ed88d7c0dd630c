package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.TagHolder;

/**
 * A kerning pair read through an EntryTable.
 */
class CmapSubtable3 extends CmapSubtable2
{
    CmapSubtable3( EntryTable table, int unitsPerEm, TagHolder holder )
    {
        super( table, unitsPerEm, holder );
    }
}
