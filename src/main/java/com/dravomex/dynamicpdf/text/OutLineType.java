package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/*
 * PDF Glyph outline types.
 */
public final class OutLineType extends Enums
{
	public static final int VAR_POST_SCRIPT_OUTLINE = 1;
	public static final int VAR_TRUE_TYPE_OUTLINE = 0;

	private static final int[] keyBytes = {35, 253, 217, 139, 15, 186, 219};

	private static final String[] names;

	/**
	 * Glyphs for outline font have the TrueType Outline format.
	 */
	public static final OutLineType TRUE_TYPE_OUTLINE;

	/**
	 * Glyphs for outline font have the PostScript Outline format.
	 */
	public static final OutLineType POST_SCRIPT_OUTLINE;

	static
	{
		// the names are packed into one string; each segment is preceded by its length
		String[] decoded = new String[2];
		int packedLength = ""
				.length();
		int pos = -1;
		char segmentLength = '\u000f';
		int index = 0;
		while( packedLength > 0 )
		{
			int segmentStart = pos + 1;
			String name = decodeString(
			        75,
			        prepareKey( ""
			        .substring( segmentStart, segmentStart + segmentLength ) ) );
			decoded[index++] = name;
			pos = segmentLength + segmentStart;
			if( pos >= packedLength )
				break;
			segmentLength = ""
					.charAt( pos );
		}
		names = decoded;
		TRUE_TYPE_OUTLINE = new OutLineType( VAR_TRUE_TYPE_OUTLINE );
		POST_SCRIPT_OUTLINE = new OutLineType( VAR_POST_SCRIPT_OUTLINE );
	}

	private OutLineType( int value )
	{
		super( value );
	}

	@Override
	public boolean equals( Object obj )
	{
		return obj instanceof OutLineType && ((OutLineType)obj).getValue() == getValue();
	}

	@Override
	public String getName()
	{
		String name;
		int intValue = getValue();
		switch( intValue )
		{
		case VAR_TRUE_TYPE_OUTLINE:
			name = names[0];
			break;
		case VAR_POST_SCRIPT_OUTLINE:
			name = names[1];
			break;
		default:
			name = String.valueOf( intValue );
			break;
		}
		return name;
	}
	@Override
	public String toString()
	{
		return getName();
	}
	
	private static String decodeString( int k, char[] buf )
	{
		for( int i = 0, len = buf.length; len > i; i++ )
			buf[i] = (char)((buf[i] ^ k) ^ keyBytes[i % keyBytes.length]);
	
		return new String( buf ).intern();
	}
	
	private static char[] prepareKey( String key )
	{
		char[] sBuf = key.toCharArray(), dBuf = sBuf;
		if( sBuf.length < 2 )
			sBuf[0] ^= 0xdb;
	
		return dBuf;
	}
}
