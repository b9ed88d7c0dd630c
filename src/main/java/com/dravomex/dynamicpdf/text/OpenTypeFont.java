/*
 * Loads a font program from a file or a byte array and presents it as a text font. The constructor
 * hands the cmap's two mapping arrays to its FontEncoder. Nearly every other member delegates to
 * the loaded FontProgram and its tables for metrics, names, kerning and drawing. A file source is
 * closed once the tables have loaded. The byte-array source stays referenced by the field.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.ByteArraySeekableInput;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FileRandomAccess;
import com.dravomex.dynamicpdf.io.FontSubsetter;
import com.dravomex.dynamicpdf.io.SeekableInput;

public class OpenTypeFont extends TextFont implements IFontSubsettable
{
	public OpenTypeFont( String fileName )
	{
		this( fileName, LineBreaker.getLatin() );
	}

	public OpenTypeFont( String filename, LineBreaker lineBreaker )
	{
		super( new FontEncoder() );
		source = null;

		this.lineBreaker = lineBreaker;
		// Keeps the FontEncoder passed to super, cast back for the setters in loadTables.
		encoder = (FontEncoder)super.getEncoder();
		
		source = new FileRandomAccess( filename );
		
		// The tables must be read before the file is closed on the next line.
		loadTables();
		
		source.close();
	}

	
	public OpenTypeFont( byte[] fontBytes, LineBreaker lineBreaker )
	{
		super( new FontEncoder() );
		source = null;

		this.lineBreaker = lineBreaker;
		encoder = (FontEncoder)super.getEncoder();
		source = new ByteArraySeekableInput( fontBytes );

		loadTables();
	}
	
	private void loadTables()
	{
		fontFile = FontProgram.load( source );
		// The encoder receives the cmap's own arrays, so both share one mapping.
		encoder.setCharToGlyph( fontFile.getCmapTable().getCharToGlyph() );
		encoder.setGlyphToChar( fontFile.getCmapTable().getGlyphToChar() );
	}

	public FontProgram getFontProgram()
	{
		return fontFile;
	}

	/**
	 * Gets the tables of the font's program, as form fields read them.
	 */
	public FontProgram getFontData()
	{
		return fontFile;
	}

	/**
	 * Gets the program that writes the font: a TrueTypeFontWriter or, for CFF outlines, a
	 * PostScriptFontWriter.
	 */
	public FontProgram getFontWriter()
	{
		return fontFile;
	}

	@Override
	public void draw( DocumentWriter writer )
	{
		fontFile.draw( writer, this );
	}

	@Override
	public short getAscender()
	{
		return fontFile.getAscender();
	}

	@Override
	public short getDescender()
	{
		return fontFile.getDescender();
	}

	public boolean getEmbed()
	{
		return fontFile.isKerningEnabled();
	}

	@Override
	public FontSubsetter getFontSubsetter()
	{
		// Sized by the glyph count from the maxp table.
		return new FontSubsetter( fontFile.getMaxpTable().getNumGlyphs() );
	}

	@Override
	public int getGlyphWidth( char ch )
	{
		// Maps the char to a glyph through the cmap, then reads that glyph's advance width from
		// hmtx. An unmapped char gets glyph 0's width.
		return fontFile.getHmtxTable().getAdvanceWidths()[fontFile.getCmapTable().getCharToGlyph()[ch]];
	}

	@Override
	public float getKernValue( char ch1, char ch2 )
	{
		return fontFile.getKerning( ch1, ch2 );
	}

	@Override
	public LineBreaker getLineBreaker()
	{
		return lineBreaker;
	}

	@Override
	public short getLineGap()
	{
		return fontFile.getLineGap();
	}

	@Override
	public String getName()
	{
		return fontFile.getNameTable().getFontName();
	}

	public OutLineType getOutLineType()
	{
		return fontFile.getOutlineType();
	}

	@Override
	public int getRequiredPdfObjects()
	{
		// The object count depends only on the program's kerning-enabled flag: 9 when it is set, 5
		// otherwise.
		if( fontFile.isKerningEnabled() )
			return 9;
		else
			return 5;
	}

	@Override
	public ResourceType getResourceType()
	{
		return super.getResourceType();
	}

	public boolean getSubset()
	{
		return fontFile.isPositioningEnabled();
	}

	@Override
	public boolean hasKerning()
	{
		// Kerning is reported only when a kern table exists and holds at least one entry.
		return fontFile.getKernTable() != null && fontFile.getKernTable().getEntries() != null && fontFile.getKernTable().getEntries().length > 0;
	}

	@Override
	public String getBaseFontName()
	{
		// Prefixes the font name with the program's toBytes() output, decoded in the platform's
		// default charset.
		return new StringBuffer().append( new String( fontFile.toBytes() ) ).append( getName() ).toString();
	}

	public void setEmbed( boolean embed )
	{
		fontFile.setKerningEnabled( embed );
		return;
	}

	public void setSubset( boolean subset )
	{
		fontFile.setPositioningEnabled( subset );
		return;
	}

	@Override
	public short getYMax()
	{
		return fontFile.getHeadTable().getYMax();
	}

	@Override
	public short getYMin()
	{
		return fontFile.getHeadTable().getYMin();
	}

	@Override
	public short getCapHeight()
	{
		return (short)fontFile.getCapHeight();
	}

	@Override
	public short getXHeight()
	{
		return fontFile.getXHeight();
	}

	@Override
	public short getUnderlinePosition()
	{
		return fontFile.getUnderlinePosition();
	}

	@Override
	public short getUnderlineThickness()
	{
		return fontFile.getUnderlineThickness();
	}

	private FontProgram fontFile;
	private SeekableInput source;
	private LineBreaker lineBreaker;
	private FontEncoder encoder;
}
