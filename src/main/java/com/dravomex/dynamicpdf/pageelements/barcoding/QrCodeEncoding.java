package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public class QrCodeEncoding extends Enums {

	public static final int VAR_NUMERIC = 0;
	public static final int VAR_ALPHANUMERIC = 1;
	public static final int VAR_BYTE = 2;
	public static final int VAR_KANJI = 3;
	public static final int VAR_AUTO = 4;

	private static final String[] names;

	// The names are stored as encoded chunks, each preceded by its length.
	static {
		String[] decoded = new String[ 5 ];
		int firstLength = "".length();
		int index = 0;
		char chunkLength = '\u0004';
		int pos = -1;
		int nextIndex = index;

		while ( pos + chunkLength < firstLength ) {
			int start = pos + 1;
			String str = decodeString( 12, scrambledToChars( "".substring( start, start + chunkLength ) ) );
			nextIndex = index + 1;
			decoded[ index ] = str;
			pos = chunkLength + start;

			if ( pos >= firstLength ) {
				break;
			}

			chunkLength = "".charAt( pos );
			index = nextIndex;
		}

		int secondLength = "".length();
		char secondChunkLength = '\u0005';
		int secondPos = -1;

		while ( secondPos + secondChunkLength < secondLength ) {
			secondPos++;
			String str = decodeString( 203, scrambledToChars( "".substring( secondPos, secondPos + secondChunkLength ) ) );
			int followingIndex = nextIndex + 1;
			decoded[ nextIndex ] = str;
			secondPos += secondChunkLength;

			if ( secondPos >= secondLength ) {
				break;
			}

			secondChunkLength = "".charAt( secondPos );
			nextIndex = followingIndex;
		}

		names = decoded;
	}

	public static final QrCodeEncoding NUMERIC = new QrCodeEncoding( VAR_NUMERIC );
	public static final QrCodeEncoding ALPHANUMERIC = new QrCodeEncoding( VAR_ALPHANUMERIC );
	public static final QrCodeEncoding BYTE = new QrCodeEncoding( VAR_BYTE );
	public static final QrCodeEncoding KANJI = new QrCodeEncoding( VAR_KANJI );
	public static final QrCodeEncoding AUTO = new QrCodeEncoding( VAR_AUTO );

	private QrCodeEncoding( int value ) {
		super( value );
	}

	private static String decodeString( int aKey, char[] aChars ) {
		int length = aChars.length;
		int key = 0;

		for ( int i = 0; length > i; ++i ) {
			char ch = aChars[ i ];

			switch ( i % 7 ) {
			case 0:
				key = 65;
				break;

			case 1:
				key = 97;
				break;

			case 2:
				key = 138;
				break;

			case 3:
				key = 162;
				break;

			case 4:
				key = 174;
				break;

			case 5:
				key = 149;
				break;

			default:
				key = 230;
			}

			aChars[ i ] = (char) ( ch ^ key ^ aKey );
		}

		return new String( aChars ).intern();
	}

	private static char[] scrambledToChars( String aStr ) {
		char[] chars = aStr.toCharArray();

		if ( chars.length < 2 ) {
			chars[ 0 ] = (char) ( chars[ 0 ] ^ 0xE6 );
		}

		return chars;
	}

	public boolean equals( Object obj ) {
		return ( obj instanceof QrCodeEncoding ) && ( (QrCodeEncoding) obj ).getValue() == getValue();
	}

	public String getName() {
		String name = null;

		switch ( getValue() ) {
		case VAR_AUTO:
			name = names[ 0 ];
			break;

		case VAR_BYTE:
			name = names[ 2 ];
			break;

		case VAR_NUMERIC:
			name = names[ 1 ];
			break;

		case VAR_KANJI:
			name = names[ 3 ];
			break;

		case VAR_ALPHANUMERIC:
			name = names[ 4 ];
			break;

		default:
			name = String.valueOf( getValue() );
		}

		return name;
	}

	public String toString() {
		return getName();
	}

}
