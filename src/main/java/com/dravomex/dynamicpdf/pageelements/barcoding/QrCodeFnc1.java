/*
 * Models the QR code FNC1 mode as three shared instances on the Enums base, each holding an int
 * value. The static initializer builds the names array once by cutting length-prefixed chunks and
 * passing each through scrambledToChars and decodeString. getName and toString then read that
 * array by value.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public class QrCodeFnc1 extends Enums {

	public static final int VAR_GS1 = 0;
	public static final int VAR_INDUSTRY = 1;
	public static final int VAR_NONE = 2;

	private static final String[] names;

	// The names are stored as encoded chunks, each preceded by its length.
	static {
		String[] decoded = new String[ 3 ];
		int totalLength = "".length();
		int pos = -1;
		char chunkLength = '\b';
		int index = 0;

		// Each pass decodes the chunk after pos, then reads the char just past it as the next
		// chunk's length.
		while ( pos + chunkLength < totalLength ) {
			int start = pos + 1;
			String str = decodeString( 4, scrambledToChars( "".substring( start, start + chunkLength ) ) );
			int nextIndex = index + 1;
			decoded[ index ] = str;
			pos = chunkLength + start;

			if ( pos >= totalLength ) {
				break;
			}

			chunkLength = "".charAt( pos );
			index = nextIndex;
		}

		names = decoded;
	}

	public static final QrCodeFnc1 GS1 = new QrCodeFnc1( VAR_GS1 );
	public static final QrCodeFnc1 INDUSTRY = new QrCodeFnc1( VAR_INDUSTRY );
	public static final QrCodeFnc1 NONE = new QrCodeFnc1( VAR_NONE );

	private QrCodeFnc1( int value ) {
		super( value );
	}

	private static String decodeString( int aKey, char[] aChars ) {
		int length = aChars.length;
		int key = 0;

		for ( int i = 0; length > i; ++i ) {
			char ch = aChars[ i ];

			// Keys repeat every seven chars. Applying the same XOR twice restores the input.
			switch ( i % 7 ) {
			case 0:
				key = 92;
				break;

			case 1:
				key = 133;
				break;

			case 2:
				key = 48;
				break;

			case 3:
				key = 22;
				break;

			case 4:
				key = 162;
				break;

			case 5:
				key = 102;
				break;

			default:
				key = 228;
			}

			aChars[ i ] = (char) ( ch ^ key ^ aKey );
		}

		return new String( aChars ).intern();
	}

	private static char[] scrambledToChars( String aStr ) {
		char[] chars = aStr.toCharArray();

		// Only one-char strings get this extra XOR.
		if ( chars.length < 2 ) {
			chars[ 0 ] = (char) ( chars[ 0 ] ^ 0xE4 );
		}

		return chars;
	}

	public boolean equals( Object obj ) {
		// Equality rests only on the int value, not identity.
		return ( obj instanceof QrCodeFnc1 ) && ( (QrCodeFnc1) obj ).getValue() == getValue();
	}

	public String getName() {
		String name = null;

		// Slots don't follow value order: GS1 reads slot 2 and NONE slot 0. Other values return
		// their number as text, so 7 gives "7".
		switch ( getValue() ) {
		case VAR_GS1:
			name = names[ 2 ];
			break;

		case VAR_INDUSTRY:
			name = names[ 1 ];
			break;

		case VAR_NONE:
			name = names[ 0 ];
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
