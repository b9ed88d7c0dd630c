/*
 * Reads one header from a table buffer at the caller's holder position: three unsigned 16-bit
 * values for the platform id, encoding id and format. When the format's high byte is zero, it then
 * reads a count and that many six-byte entries built as CmapSubtable2. The shared holder ends up
 * past everything read, so the caller can read on from it. Any other format throws
 * GeneratorException.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TagHolder;

public class CmapHeader
{
	CmapHeader( SubtableList cmapTable, int subTableOffset, TagHolder holder )
	{
		subtables = null;
		platformId = cmapTable.readUShort( holder.value );
		Resource[] res = FontProgram.getResources();
		holder.value += 2;
		encodingId = cmapTable.readUShort( holder.value );
		try
		{
			holder.value += 2;
			format = cmapTable.readUShort( holder.value );
			holder.value += 2;
			// Only formats below 256 pass: 4 >> 8 is 0, so reading goes on, while 256 >> 8 is 1,
			// so it throws.
			if( format >> 8 == 0 )
			{
				holder.value = readSubtables( cmapTable, subTableOffset, holder.value );
				return;
			}
			throw new GeneratorException( errorMessage );
		}
		catch( GeneratorException ex )
		{
			throw passThrough( ex );
		}
	}

	private int readSubtables( SubtableList cmapTable, int subTableOffset, int bufferPos )
	{
		int numSubtables = cmapTable.readUShort( bufferPos );
		Resource[] res = FontProgram.getResources();

		bufferPos += 2;
		// Entries start 8 bytes past the count: with the count at 20, the first entry is read at
		// 28 and the next at 34.
		bufferPos += 6;
		if( numSubtables > 0 )
			try
			{
				subtables = new CmapSubtable2[numSubtables];
			}
			catch( GeneratorException ex )
			{
				throw passThrough( ex );
			}
		TagHolder h = new TagHolder(bufferPos);
		int i = 0; 
		while( i < numSubtables )
		{
			subtables[i] = new CmapSubtable2( cmapTable, subTableOffset, h );
			i++;

			if( res == null )
				break;
		}
		return h.value;
	}
 
	CmapSubtable2[] getSubtables()
	{
		return subtables;
	}
	CmapSubtable2 subtables[] = null;
	private int platformId;
	private int encodingId;
	private int format;
	
	private static final int[] keyBytes = {124, 76, 152, 99, 43, 141, 129};
	
	private static final String errorMessage = decodeString(
        62,
        prepareKey("")
    );
	private static String decodeString( int k, char[] buf )
	{
		for( int i = 0, len = buf.length; len > i; i++ )
			buf[i] = (char)((buf[i] ^ k) ^ keyBytes[i % keyBytes.length]);
	
		return new String( buf ).intern();
	}
	
	private static char[] prepareKey( String key )
	{
		char[] sBuf = key.toCharArray(), dBuf = sBuf;
		if( sBuf.length == 1 )
			sBuf[0] ^= 0x81;
	
		return dBuf;
	}
	
	private static GeneratorException passThrough( GeneratorException ex )
	{
		return ex;
	}
}
