package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Defines relative position of 2D XAxis Title in relation to the XAxis and PlotArea.
 */
public final class XAxisTitlePosition extends Enums
{

	/**
	 * Specifies below PlotArea position of XAxis Title.
	 */
	public static final int VAR_BELOW_PLOTAREA = 0;
	/**
	 * Specifies above PlotArea position of XAxis Title.
	 */
	public static final int VAR_ABOVE_PLOTAREA = 1;
	/**
	 * Specifies relative below XAxis position of XAxis Title.
	 */
	public static final int VAR_BELOW_XAXIS = 2;
	/**
	 * Specifies relative above XAxis position of XAxis Title.
	 */
	public static final int VAR_ABOVE_XAXIS = 3;
	/**
	 * Specifies Automatic position of XAxis Title.
	 */
	public static final int VAR_AUTOMATIC = 4;
	/**
	 * Defines Below PlotArea position of XAxis Title.
	 */
	public static final XAxisTitlePosition BELOW_PLOTAREA = new XAxisTitlePosition( VAR_BELOW_PLOTAREA );
	/**
	 * Defines Above PlotArea position of XAxis Title.
	 */
	public static final XAxisTitlePosition ABOVE_PLOTAREA = new XAxisTitlePosition( VAR_ABOVE_PLOTAREA );
	/**
	 * Defines Below XAxis position of XAxis Title.
	 */
	public static final XAxisTitlePosition BELOW_XAXIS = new XAxisTitlePosition( VAR_BELOW_XAXIS );
	/**
	 * Defines Above XAxis position of XAxis Title.
	 */
	public static final XAxisTitlePosition ABOVE_XAXIS = new XAxisTitlePosition( VAR_ABOVE_XAXIS );
	/**
	 * Defines Automatic position of XAxis Title.
	 */
	public static final XAxisTitlePosition AUTOMATIC = new XAxisTitlePosition( VAR_AUTOMATIC );
	private static final String[] NAMES = new String[5];

	private XAxisTitlePosition( int value )
	{
		super( value );
	}

	static
	{
		int current = 0;
		int length = 0;
		int chunkSize = 0;

		int x = -1;
		
		chunkSize = '\n';
		length = "".length();


		while( length > 0 )
		{
			int i = x + 1;
			String value = decode(0x56,prepareChars((
				"".substring( i, i + chunkSize ))));
			
			
			NAMES[ current++ ] = value;

			i += chunkSize;
			x = i;

			if( ( x ) >= ( length ) )
			{
				break;
			}

			chunkSize = "".charAt( x );
		}
		chunkSize = '\n';
		length = "".length();
		x = -1;
		while( length > 0 )
		{
			int i = x + 1;
			
			
			String value = decode(125,prepareChars(
				"".substring( i, i + chunkSize )));

			NAMES[ current++ ] = value;

			i += chunkSize;
			x = i;

			if( ( x ) >= ( length ) )
			{
				break;
			}

			chunkSize = "".charAt( x );
		}
	}

		private static String decode(int off,   char[]  chars) {
			char k = 0;
			int l = chars.length;
			
			int i = 0;
			
			while ( !(l <=    i)) {
				
				
				char c = chars[i];
				
				switch (i       % 7) {
					case  0 : k = (char) (0x5e); break;
				case    1:  k  = (char) (0x6); break;
				case    2     : k = (char) (0x9f); break;
				case  3 : {k =(char)99;break;
				}      case 4 : {k  =  (char)0x8f;	break    ;} case 5:{
					
					k = (char) (0x24); break;
					
				}
				default: {
					k  = (char)    (0x67);
				
				}	
     }
				chars  [i] =   (char)    ( (k^off) ^        c);
				   i++;
		}
			String returnValue =    new   String(chars);
		
			
	
			
			returnValue = returnValue.intern    ()	;
			
			return returnValue;	}

	private static char[] prepareChars(String s) {

		char[] c = s.toCharArray();
		  
		if   ( (    c.length )   ==  1){ c[0] ^= 0x67;}
		 
		return c;
		 }

	public boolean equals( Object obj )
	{
		return obj instanceof XAxisTitlePosition && ( ( XAxisTitlePosition ) obj ).getValue() == getValue();
	}

	public String getName()
	{
		String returnValue = null;

		switch( getValue() )
		{
			case VAR_BELOW_PLOTAREA:
			{
				returnValue = NAMES[2];
				break;
			}
			case VAR_ABOVE_PLOTAREA:
			{
				returnValue = NAMES[4];
				break;
			}
			case VAR_BELOW_XAXIS:
			{
				returnValue = NAMES[3];
				break;
			}
			case VAR_ABOVE_XAXIS:
			{
				returnValue = NAMES[0];
				break;
			}
			case VAR_AUTOMATIC:
			{
				returnValue = NAMES[1];
				break;
			}
			default:
			{
				returnValue = String.valueOf( getValue() );
				break;
			}
		}

		return returnValue;
	}

	public String toString()
	{
		return getName();
	}
}
