package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.TagHolder;
import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * EntryTable contains and processes the data in the {@code cmap} table of a TrueType font.
 */
public class EntryTable extends FontTable
{
	CmapDirectory[] entries;
    private int version;
    private int entryCount;

    /**
     * Constructor for EntryTable.
     * @param fileStream The random access input stream for the font.
     * @param tableData The raw table data.
     * @param offset The offset of the table in the font file.
     * @param fontStart The font starting location.
     */    
    public EntryTable(SeekableInput fileStream, byte[] tableData, int offset, int fontStart)
    {
        super(fileStream, tableData, offset);

        boolean singlePass = ContentStream.isSinglePass();
        
        version = readValue(0);
        entryCount = readValue(2);

        if (entryCount > 0)
        {
            entries = new CmapDirectory[entryCount];

            TagHolder holder = new TagHolder(4);
            
            for (int i = 0; i < entryCount; i++)
            {
                this.entries[i] = new CmapDirectory(this, fontStart, holder);
                
                if (singlePass)
                {
                	break;
                }
            }
        }
    }

    /**
     * @return the entries
     */
    public CmapDirectory[] getEntries() {
		return entries;
	}
}
