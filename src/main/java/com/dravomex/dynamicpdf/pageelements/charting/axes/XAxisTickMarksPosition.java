package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Defines relative position of 2D XAxis Tick Marks in relation to the XAxis. Default XAxis position is Automatic.
 */
public class XAxisTickMarksPosition extends Enums
{
	/**
	 * Specifies Above position of the XAxis tick marks.
	 */
	static final int ABOVE_VALUE = 0;

	/**
	 * Specifies Below position of the XAxis tick marks.
	 */
	static final int BELOW_VALUE = 1;

	/**
	 * Specifies Across position of the XAxis tick marks.
	 */
	static final int ACROSS_VALUE = 2;

	/**
	 * Specifies Automatic position of the XAxis tick marks.
	 */
	static final int AUTOMATIC_VALUE = 3;

	private static final String[] NAMES = new String[4];

	/**
	 * Defines ABOVE position of the XAxis tick marks.
	 */
	public static final XAxisTickMarksPosition ABOVE = new XAxisTickMarksPosition( ABOVE_VALUE );

	/**
	 * Defines BELOW position of the XAxis tick marks.
	 */
	public static final XAxisTickMarksPosition BELOW = new XAxisTickMarksPosition( BELOW_VALUE );

	/**
	 * Defines ACROSS position of the XAxis tick marks.
	 */
	public static final XAxisTickMarksPosition ACROSS = new XAxisTickMarksPosition( ACROSS_VALUE );

	/**
	 * Defines AUTOMATIC position of the XAxis tick marks.
	 */
	public static final XAxisTickMarksPosition AUTOMATIC = new XAxisTickMarksPosition( AUTOMATIC_VALUE );

	private XAxisTickMarksPosition( int value )
	{
		super( value );
	}

	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for ( int i = 0 ; length > i ; i++ )
		{
			char c = chars[ i ];
			int k;
			switch( i % 7 )
			{
				case 0: k = 138; break;
				case 1: k = 46; break;
				case 2: k = 86; break;
				case 3: k = 238; break;
				case 4: k = 188; break;
				case 5: k = 188; break;
				default: k = 72; break;
			}
			chars[ i ] = (char)( k ^ key ^ c );
		}

		return new String( chars ).intern();
	}

	private static char[] prepareChars(String s)
	{
		char[] chars = s.toCharArray();
		if ( chars.length == 1 )
		{
			chars[0] ^= 0x48;
		}
		return chars;
	}

	public boolean equals( Object o )
	{
		return o instanceof XAxisTickMarksPosition && ( ( XAxisTickMarksPosition ) o ).getValue() == getValue();

	}

	public String getName()
	{
		String returnValue = null;

		switch( this.getValue() )
		{
			case BELOW_VALUE:
				returnValue = NAMES[3];
				break;

			case ACROSS_VALUE:
				returnValue = NAMES[1];
				break;

			case ABOVE_VALUE:
				returnValue = NAMES[2];
				break;

			case AUTOMATIC_VALUE:
				returnValue = NAMES[0];
				break;

			default:
				returnValue = String.valueOf( this.getValue() );
				break;
		}

		return returnValue;

	}

	public String toString()
	{
		return getName();

	}

	static
	{
		int current = 0;
		char chunkSize = '\t';

		int offset = -1;

		int length = "".length();

		while( length > 0 )
		{
			int i = offset + 1;
			String value = decode(3, prepareChars(
				"".substring( i, i + chunkSize )));

			NAMES[ current++ ] = value;

			i += chunkSize;
			offset = i;

			if ( offset >= length )
			{
				break;
			}

			chunkSize = "".charAt( offset );
		}

		length = "".length();
		chunkSize = '\u0005';
		offset = -1;

		while( length > 0 )
		{
			int i = offset + 1;
			String value = decode(64, prepareChars(
				"".substring( i, i + chunkSize )));

			NAMES[ current++ ] = value;

			i += chunkSize;
			offset = i;

			if ( offset >= length )
			{
				break;
			}

			chunkSize = "".charAt( offset );
		}
	}
}
