/*
 * Holds one subtable in one of two layouts, chosen by its format byte: format 0 carries a raw byte
 * array set through setData, and format 3 carries an array of entries set through setEntries,
 * framed by a start value and an end value. getSize reports how many bytes the layout that write
 * produces will take.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

class CmapSubtable
{
    private byte format;     
    private int startOffset;
    private int endOffset;       
    private FontDictEntry[] entries;
    private byte[] data;
    CmapSubtable( byte format )
    {
        this.format = format;             
    }
    
    
    /**
     * Any other format, or a format whose payload is still null, counts only its format byte.
     * Example: format 0 with 256 data bytes gives 257, and format 3 with 4 entries gives 5 + 12 =
     * 17.
     */
    int getSize()
    {
        int size = 1;
        
        if (( format == 0 ) && ( data != null ))
        {
            size += data.length;
        }
        else if (( format == 3 ) && ( entries != null ))
        {
            //3 bytes per entry plus the format byte and
            //the two shorts written before and after the entries.
            size = 5 + (entries.length * 3 );   
        }
        return size;
    }


	void setStartOffset( int length ) 
	{
		startOffset = length;
	}


	/**
	 * Each entry goes out as its first glyph in two bytes followed by its dictionary index in one
	 * byte, which are the three bytes per entry that getSize counts.
	 */
	void write( ContentBuffer buffer ) 
	{
		Resource[] resourcesCheck = FontProgram.getResources();  

		buffer.writeByte( format );
		int i = 0;
		if ( format == 0 )
		{	
			for (;i < data.length; i++)
			{
				buffer.writeByte( data[i] );
		        if ( resourcesCheck == null )
		        {
		            break;
		        }
			}
			if ( resourcesCheck != null )
			{
			    return;
			}
		}
		buffer.writeShort( startOffset );
        i = 0;
        for (; i < entries.length; i++)
        {
        	buffer.writeShort( entries[i].getFirstGlyph() );
            buffer.writeByte( entries[i].getFontDictIndex() );
            if ( resourcesCheck == null )
            {
                break;
            }
        }
		buffer.writeShort( endOffset );  
	}


	void setData( byte[] bytes)
	{
		data = bytes;
	} 


	void setEntries( FontDictEntry[] mapEntries )
	{
		entries = mapEntries;
	}


	byte getFormat()
	{
		return format;
	}


	void setEndOffset( int length )
	{
		endOffset = length;
	}


	int getStartOffset() 
	{
		return startOffset;
	}


	int getEndOffset()
	{
		return endOffset;
	}


	byte[] getData()
	{
		return data;
	}


	FontDictEntry[] getEntries()
	{
		return entries;	
	}
    
}
