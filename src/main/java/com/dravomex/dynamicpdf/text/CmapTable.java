/*
 * Builds two lookup tables from a font's cmap table: one from each UTF-16 code unit to a glyph
 * index, and one from each glyph index back to a char. The constructor scans the 8-byte encoding
 * records, which follow a 4-byte header. It sorts platform 3 records and platform 1 records into
 * separate lists. A platform 1 record with encoding 0 whose subtable is format 0 is loaded first.
 * A platform 3 record then supplies a format 4 subtable, and that load overwrites the earlier
 * entries. mapChar is the only writer of both arrays.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.SeekableInput;

import java.util.ArrayList;

public class CmapTable extends FontTable
{
	/**
	 * Returns the live array rather than a copy, so a caller's writes change the mapping.
	 */
	public char[] getCharToGlyph()
	{
		return charToGlyph;
	}

	public char[] getGlyphToChar()
	{
		return glyphToChar;
	}

	/**
	 * Returns the char of each glyph, in the order of the glyphs' widths.
	 */
	public char[] getCharacterCodes()
	{
		return glyphToChar;
	}

	
	CmapTable( int maxpNumGlyphs, SeekableInput fontFile, byte[] tableData, int tableOffset )
	{
		super( fontFile, tableData, tableOffset );
      
		Resource[] res;
      
	   int glyphCount = maxpNumGlyphs;

		// Sized so that any char can index it directly. Unmapped codes keep glyph 0.
		charToGlyph = new char[65536];
		glyphToChar = new char[glyphCount];

	   res = FontProgram.getResources();
	   
		// numTables is at offset 2, and the records start at offset 4. Each record holds
		// platformID (+0), encodingID (+2) and a 32-bit subtable offset (+4). For example, record
		// 2's platform is at 2*8+4 = 20.
		int faceCount = readUShort( 2 );
		ArrayList winTables = new ArrayList();
		ArrayList macTables = new ArrayList();
		for( int i = 0; i < faceCount; i++ )
		{
			Integer face = new Integer( i );
			try
			{
				if( readUShort( i * 8 + 4 ) == 3 )
				{
					winTables.add( face );

					if( res != null )
						continue;
				}
				if( readUShort( i * 8 + 4 ) == 1 )
					macTables.add( face );
			}
			catch( GeneratorException ex )
			{
				throw passThrough( ex );
			}

			if( res == null )
				break;
		}
		int macLocation = -1;
		int i = 0; 
		while( i < macTables.size() )
		{
			int face = ((Integer)macTables.get(i)).intValue();
			if( readUShort( face * 8 + 6 ) == 0 )
			{
				macLocation = readULong( face * 8 + 8 );
				try
				{
					if( readUShort( macLocation ) == 0 )
					{
						loadFormat0( macLocation );
					}
				}
				catch( GeneratorException ex )
				{
					throw passThrough( ex );
				}
			}
			
			i++;
			
			if( res == null )
				break;
		}
		
		int symbolLocation = -1;
		int unicodeLocation = -1;
		
		i = 0;
		while(i < winTables.size())
		{
			int face = ((Integer)winTables.get(i)).intValue();
			// tableLocation holds the record's encoding ID, not an offset. A value of 1 picks the
			// Unicode BMP subtable and 0 picks the symbol subtable.
			int tableLocation = readUShort( face * 8 + 6 );
			if( tableLocation == 1 )
			{
				unicodeLocation = readULong( face * 8 + 8 );
				
				if( res != null )
					break;
			}
			if( tableLocation == 0 )
				symbolLocation = readULong( face * 8 + 8 );
			
			i++;
			
			if( res == null )
				break;
		}
		// A Unicode subtable is preferred over a symbol subtable when both exist.
		if( unicodeLocation > 0 )
			symbolLocation = unicodeLocation;
		// macLocation is set for any Mac Roman record, even one whose subtable isn't format 0, so
		// only fonts with neither kind of record are rejected here.
		if( symbolLocation < 0 && macLocation < 0 )
			try
			{
				throw new GeneratorException( errorMessage );
			}
			catch( GeneratorException ex )
			{
				throw passThrough( ex );
			}
		if( symbolLocation > 0 )
			try
			{
				loadFormat4( symbolLocation );
			}
			catch( GeneratorException ex )
			{
				throw passThrough( ex );
			}
	}

	private static final int[] keyBytes = {43, 55, 182, 152, 116, 185, 129};

	private static final String errorMessage = decodeString(
        117,
        prepareKey("")
    );
	private static String decodeString( int k, char[] buf )
	{
		for( int i = 0, len = buf.length; len > i; i++ )
			buf[i] = (char)((buf[i] ^ k) ^ keyBytes[i % keyBytes.length]);
	
		return new String( buf ).intern();
	}
	
	/**
	 * The reverse entry skips glyph 0, 0xFFFF and any index past the glyph count. When several
	 * chars share a glyph, the last one mapped is kept.
	 */
	private void mapChar( char ch, char glyphIndex )
	{
		try
		{
			charToGlyph[ch] = glyphIndex;
			if( glyphIndex > 0 && glyphIndex < '\uFFFF' && glyphIndex < glyphToChar.length )
				glyphToChar[glyphIndex] = ch;
		}
		catch( GeneratorException ex )
		{
			throw passThrough( ex );
		}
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

	/**
	 * A format 0 subtable has a 6-byte header, followed by 256 one-byte glyph IDs indexed by char
	 * code.
	 */
	private void loadFormat0( int subTableOffset )
	{
		Resource[] res;
		
		res = FontProgram.getResources();
		int loopCount = 256;
		for( int i = 0; i < loopCount; i++ )
		{
			int offset = subTableOffset + 6;
			mapChar( (char)i, (char)readByte( offset + i ) );

			if( res == null )
				break;
		}
	}

	/**
	 * Reads the parallel arrays endCode (+14), startCode, idDelta and idRangeOffset, each
	 * segCountX2 bytes long. A 2-byte pad sits before startCode. i steps 2 bytes, so the same i
	 * addresses one segment in every array. With segCountX2 = 4, the arrays start at +14, +20, +24
	 * and +28.
	 */
	private void loadFormat4( int subTableOffset )
	{
		int segCountX2 = readUShort( subTableOffset + 6 );
		Resource[] res = FontProgram.getResources();
		int segMetricsOffset = subTableOffset + 16 + segCountX2;
		int deltaOffset = subTableOffset + 16 + segCountX2 * 2;
		int ranglesOffset = subTableOffset + 16 + segCountX2 * 3;
		int endCountOffset = subTableOffset + 14;
		int i = 0; 
		while( i < segCountX2 )
		{
         int startCount = readUShort( segMetricsOffset + i );
         int endCount = readUShort( endCountOffset + i );
         // charCode - delta equals charCode + idDelta - 65536, and the char cast wraps it modulo
         // 65536. For example, with idDelta 29 and char 65, delta is 65507, and 65 - 65507 =
         // -65442 becomes 94.
         int delta = 65536 - readUShort( deltaOffset + i );
         int rangles = readUShort( ranglesOffset + i );
			
         if( rangles == 0 )
         {
            int charCode = startCount;
            while( charCode <= endCount )
            {
               mapChar( (char)charCode, (char)(charCode - delta) );
               
               charCode++;
               
               if( res == null )
                  break;
            }
         }
         else
         {
            // a segment starting above 0xFFFE ends the mapping
            if( startCount > '\ufffe' )
               return;

            int charCode = startCount;
            while( charCode <= endCount )
            {
               // idRangeOffset counts from its own position in the array. For example, with
               // rangles 8, i 2 and charCode two past startCount, the glyph ID is read at
               // ranglesOffset + 2 + 8 + 4.
               int gid2 = rangles + ranglesOffset + i + 
                  ((charCode - startCount) * 2);
               
               int glyph = readUShort( gid2 );
               // Glyph 0 stays 0. Any other glyph gets idDelta added modulo 65536.
               mapChar( (char)charCode, (char)(glyph == 0 ? 0 : glyph - delta) );
               
               charCode++;
               
               if( res == null )
                  break;
            }
			}
			i += 2;
			
			if( res == null )
				break;
		}
	}

	private char[] charToGlyph;
	private char[] glyphToChar;
}
