/*
 * Defines the QR code versions 1 to 40 plus an automatic choice as a fixed set of typed constants,
 * each wrapping an integer code that the Enums base class stores and returns through getValue. A
 * static initializer fills a 41-slot name table by cutting length-prefixed chunks from two packed
 * segments and unmasking each chunk with a key and a repeating seven-position pattern. getName
 * maps each code to one slot of that table, and toString returns the same name. equals compares
 * codes rather than identity.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public class QrCodeVersion extends Enums
{
		
	/**
	 * Codes run from 0 to 39 for versions 1 to 40, so a code is the version number minus one; for
	 * example, VAR_VERSION12 is 11.
	 */
	public static final int VAR_VERSION1 = 0;
	public static final int VAR_VERSION2 = 1;
	public static final int VAR_VERSION3 = 2;
	public static final int VAR_VERSION4 = 3;
	public static final int VAR_VERSION5 = 4;
	public static final int VAR_VERSION6 = 5;
	public static final int VAR_VERSION7 = 6;
	public static final int VAR_VERSION8 = 7;
	public static final int VAR_VERSION9 = 8;
	public static final int VAR_VERSION10 = 9;
	public static final int VAR_VERSION11 = 10;
	public static final int VAR_VERSION12 = 11;
	public static final int VAR_VERSION13 = 12;
	public static final int VAR_VERSION14 = 13;
	public static final int VAR_VERSION15 = 14;
	public static final int VAR_VERSION16 = 15;
	public static final int VAR_VERSION17 = 16;
	public static final int VAR_VERSION18 = 17;
	public static final int VAR_VERSION19 = 18;
	public static final int VAR_VERSION20 = 19;
	public static final int VAR_VERSION21 = 20;
	public static final int VAR_VERSION22 = 21;
	public static final int VAR_VERSION23 = 22;
	public static final int VAR_VERSION24 = 23;
	public static final int VAR_VERSION25 = 24;
	public static final int VAR_VERSION26 = 25;
	public static final int VAR_VERSION27 = 26;
	public static final int VAR_VERSION28 = 27;
	public static final int VAR_VERSION29 = 28;
	public static final int VAR_VERSION30 = 29;
	public static final int VAR_VERSION31 = 30;
	public static final int VAR_VERSION32 = 31;
	public static final int VAR_VERSION33 = 32;
	public static final int VAR_VERSION34 = 33;
	public static final int VAR_VERSION35 = 34;
	public static final int VAR_VERSION36 = 35;
	public static final int VAR_VERSION37 = 36;
	public static final int VAR_VERSION38 = 37;
	public static final int VAR_VERSION39 = 38;
	public static final int VAR_VERSION40 = 39;
	/**
	 * AUTO takes the next code after the last version, 40, so codes 0 to 40 match the 41 slots of
	 * versionNames.
	 */
	public static final int VAR_AUTO = 40;
	

	/**
	 * Slots are filled in chunk order by the static block, which runs before the constants below
	 * are built because static initializers run in textual order; getName then picks slots through
	 * a reordering rather than by code.
	 */
	private static final String[] versionNames = new String[41];
	// Decodes the packed name table: each chunk is prefixed by its length.
	static {
		// The same index carries over into the second loop, so the second segment's names continue
		// in the slots where the first segment's names stopped.
		int index = 0;
		int length = ""
				.length();
		// The first chunk has no length character in front of it, so its length is fixed here.
		// With length 8 and pos at -1, the chunk spans indexes 0 to 7, pos becomes 8, and the
		// character at index 8 gives the next length, whose chunk starts at 9.
		char chunkLength = '\b';
		int pos = -1;
		// The loop goes on while start plus chunkLength is no more than the segment length, that
		// is, while a whole chunk still fits.
		while (pos + chunkLength < length) {
			int start = pos + 1;
			versionNames[index++] = decodeString(72, toMaskedChars(""
					.substring(start, start + chunkLength)));
			pos = start + chunkLength;
			// When a chunk ends exactly at the end of the segment, there is no length character
			// left to read, so the loop stops here.
			if (pos >= length) {
				break;
			}
			chunkLength = ""
					.charAt(pos);
		}
		// The second segment uses the same layout, but its fixed first length is 9 and its
		// unmasking key is 38 instead of 72.
		length = "".length();
		chunkLength = '\t';
		pos = -1;
		while (pos + chunkLength < length) {
			int start = pos + 1;
			versionNames[index++] = decodeString(38, toMaskedChars(""
					.substring(start, start + chunkLength)));
			pos = start + chunkLength;
			if (pos >= length) {
				break;
			}
			chunkLength = "".charAt(pos);
		}
	}

	/**
	 * Each character is XORed with the key and with one of seven constants, chosen by i % 7;
	 * position 0 of each cycle uses the final fallback constant. Because XOR undoes itself,
	 * applying the same key and pattern twice gives back the input. The array is changed in place,
	 * and intern returns the canonical String instance.
	 */
	private static String decodeString(int key, char[] a) {
		for (int i = 0, l = a.length; l > i; i++) a[i] = (char)(a[i] ^ key ^ (i % 7 == 1 ? (int)'\01' : i % 7 == 2 ? (int)'\u00b8' : i % 7 == 3 ? (int)'u' : i % 7 == 4 ? (int)'\u00c2' : i % 7 == 5 ? (int)'\u009d' : i % 7 == 6 ? (int)'\u00cf' : (int)'\u00c3'));
		return new String(a).intern();
	}

	/**
	 * Chunks of one character get an extra XOR on that character before the shared pattern is
	 * applied; longer chunks come back as a plain character copy.
	 */
	private static char[] toMaskedChars(String str) {
		char[] a = str.toCharArray();
		if (a.length < 2) a[0] ^= (int)'\u00cf';
		return a;
	}

	/**
	 * Each constant wraps its own code. Because these instances are built after the static block,
	 * versionNames is already filled by the time getName can be called on them.
	 */
	public static final QrCodeVersion VERSION1 = new QrCodeVersion(VAR_VERSION1);
	public static final QrCodeVersion VERSION2 = new QrCodeVersion(VAR_VERSION2);
	public static final QrCodeVersion VERSION3 = new QrCodeVersion(VAR_VERSION3);
	public static final QrCodeVersion VERSION4 = new QrCodeVersion(VAR_VERSION4);
	public static final QrCodeVersion VERSION5 = new QrCodeVersion(VAR_VERSION5);
	public static final QrCodeVersion VERSION6 = new QrCodeVersion(VAR_VERSION6);
	public static final QrCodeVersion VERSION7 = new QrCodeVersion(VAR_VERSION7);
	public static final QrCodeVersion VERSION8 = new QrCodeVersion(VAR_VERSION8);
	public static final QrCodeVersion VERSION9 = new QrCodeVersion(VAR_VERSION9);
	public static final QrCodeVersion VERSION10 = new QrCodeVersion(VAR_VERSION10);
	public static final QrCodeVersion VERSION11 = new QrCodeVersion(VAR_VERSION11);
	public static final QrCodeVersion VERSION12 = new QrCodeVersion(VAR_VERSION12);
	public static final QrCodeVersion VERSION13 = new QrCodeVersion(VAR_VERSION13);
	public static final QrCodeVersion VERSION14 = new QrCodeVersion(VAR_VERSION14);
	public static final QrCodeVersion VERSION15 = new QrCodeVersion(VAR_VERSION15);
	public static final QrCodeVersion VERSION16 = new QrCodeVersion(VAR_VERSION16);
	public static final QrCodeVersion VERSION17 = new QrCodeVersion(VAR_VERSION17);
	public static final QrCodeVersion VERSION18 = new QrCodeVersion(VAR_VERSION18);
	public static final QrCodeVersion VERSION19 = new QrCodeVersion(VAR_VERSION19);
	public static final QrCodeVersion VERSION20 = new QrCodeVersion(VAR_VERSION20);
	public static final QrCodeVersion VERSION21 = new QrCodeVersion(VAR_VERSION21);
	public static final QrCodeVersion VERSION22 = new QrCodeVersion(VAR_VERSION22);
	public static final QrCodeVersion VERSION23 = new QrCodeVersion(VAR_VERSION23);
	public static final QrCodeVersion VERSION24 = new QrCodeVersion(VAR_VERSION24);
	public static final QrCodeVersion VERSION25 = new QrCodeVersion(VAR_VERSION25);
	public static final QrCodeVersion VERSION26 = new QrCodeVersion(VAR_VERSION26);
	public static final QrCodeVersion VERSION27 = new QrCodeVersion(VAR_VERSION27);
	public static final QrCodeVersion VERSION28 = new QrCodeVersion(VAR_VERSION28);
	public static final QrCodeVersion VERSION29 = new QrCodeVersion(VAR_VERSION29);
	public static final QrCodeVersion VERSION30 = new QrCodeVersion(VAR_VERSION30);
	public static final QrCodeVersion VERSION31 = new QrCodeVersion(VAR_VERSION31);
	public static final QrCodeVersion VERSION32 = new QrCodeVersion(VAR_VERSION32);
	public static final QrCodeVersion VERSION33 = new QrCodeVersion(VAR_VERSION33);
	public static final QrCodeVersion VERSION34 = new QrCodeVersion(VAR_VERSION34);
	public static final QrCodeVersion VERSION35 = new QrCodeVersion(VAR_VERSION35);
	public static final QrCodeVersion VERSION36 = new QrCodeVersion(VAR_VERSION36);
	public static final QrCodeVersion VERSION37 = new QrCodeVersion(VAR_VERSION37);
	public static final QrCodeVersion VERSION38 = new QrCodeVersion(VAR_VERSION38);
	public static final QrCodeVersion VERSION39 = new QrCodeVersion(VAR_VERSION39);
	public static final QrCodeVersion VERSION40 = new QrCodeVersion(VAR_VERSION40);
	public static final QrCodeVersion AUTO = new QrCodeVersion(VAR_AUTO);
	
	
	/**
	 * The constructor is private, so new instances can be made only inside this class, which
	 * limits the set to the 41 constants above.
	 */
	private QrCodeVersion(int code) {
	
		super(code);
	
	}


	/**
	 * Two instances are equal when their codes match. A null argument or an object of another type
	 * fails the instanceof test and returns false.
	 */
	public boolean equals(Object other)
	{
		if(other instanceof QrCodeVersion)
		{
			return ((QrCodeVersion)other).getValue() == this.getValue();
		}
		return false;  
	}


	/**
	 * The text shown for a constant is the same name that getName returns.
	 */
	public String toString() {
		return getName();
	}

	/**
	 * Returns the name of this QR code version.
	 */
	 public String getName() {
		 String qrCodeVersionName;
		 // Across the 41 cases, the slot indexes are all different and together cover 0 to 40, so
		 // every slot is read by exactly one code. For example, code 0 (version 1) reads slot 35,
		 // and code 1 (version 2) reads slot 0.
		 switch(getValue()) {
		 		
		 	case VAR_VERSION1:
		 		qrCodeVersionName = versionNames[35];
		 	break;
		 	case VAR_VERSION2:
		 		qrCodeVersionName = versionNames[0];
			break;
			case VAR_VERSION3:
				qrCodeVersionName = versionNames[29];
			break;
		 	case VAR_VERSION4:
		 		qrCodeVersionName = versionNames[37];
			break;
			case VAR_VERSION5:
				qrCodeVersionName = versionNames[38];
			break;
			case VAR_VERSION6:
				qrCodeVersionName = versionNames[34];
			break;
		 	case VAR_VERSION7:
		 		qrCodeVersionName = versionNames[14];
			break;
			case VAR_VERSION8:
				qrCodeVersionName = versionNames[40];
			break;
			case VAR_VERSION9:
				qrCodeVersionName = versionNames[7];
			break;
		 	case VAR_VERSION10:
		 		qrCodeVersionName = versionNames[32];
			break;
			case VAR_VERSION11:
				qrCodeVersionName = versionNames[19];
			break;
			case VAR_VERSION12:
				qrCodeVersionName = versionNames[24];
			break;
		 	case VAR_VERSION13:
		 		qrCodeVersionName = versionNames[36];
			break;
			case VAR_VERSION14:
				qrCodeVersionName = versionNames[30];
			break;
			case VAR_VERSION15:
				qrCodeVersionName = versionNames[18];
			break;
		 	case VAR_VERSION16:
		 		qrCodeVersionName = versionNames[15];
			break;
			case VAR_VERSION17:
				qrCodeVersionName = versionNames[21];
			break;
			case VAR_VERSION18:
				qrCodeVersionName = versionNames[39];
			break;
		 	case VAR_VERSION19:
		 		qrCodeVersionName = versionNames[28];
			break;
			case VAR_VERSION20:
				qrCodeVersionName = versionNames[13];
			break;
			case VAR_VERSION21:
				qrCodeVersionName = versionNames[11];
			break;
		 	case VAR_VERSION22:
		 		qrCodeVersionName = versionNames[2];
			break;
			case VAR_VERSION23:
				qrCodeVersionName = versionNames[9];
			break;
			case VAR_VERSION24:
				qrCodeVersionName = versionNames[16];
			break;
		 	case VAR_VERSION25:
		 		qrCodeVersionName = versionNames[27];
			break;
			case VAR_VERSION26:
				qrCodeVersionName = versionNames[31];
			break;
			case VAR_VERSION27:
				qrCodeVersionName = versionNames[6];
			break;
		 	case VAR_VERSION28:
		 		qrCodeVersionName = versionNames[25];
			break;
			case VAR_VERSION29:
				qrCodeVersionName = versionNames[10];
			break;
			case VAR_VERSION30:
				qrCodeVersionName = versionNames[12];
			break;
		 	case VAR_VERSION31:
		 		qrCodeVersionName = versionNames[26];
			break;
			case VAR_VERSION32:
				qrCodeVersionName = versionNames[33];
			break;
			case VAR_VERSION33:
				qrCodeVersionName = versionNames[1];
			break;
		 	case VAR_VERSION34:
		 		qrCodeVersionName = versionNames[8];
			break;
			case VAR_VERSION35:
				qrCodeVersionName = versionNames[3];
			break;
			case VAR_VERSION36:
				qrCodeVersionName = versionNames[5];
			break;		 	
		 	case VAR_VERSION37:
		 		qrCodeVersionName = versionNames[20];
			break;
			case VAR_VERSION38:
				qrCodeVersionName = versionNames[23];
			break;
			case VAR_VERSION39:
				qrCodeVersionName = versionNames[22];
			break;			
		 	case VAR_VERSION40:
		 		qrCodeVersionName = versionNames[4];
			break;
			// AUTO, code 40, reads slot 17.
			case VAR_AUTO:
				qrCodeVersionName = versionNames[17];
			break;
		 	// A code outside 0 to 40 has no table slot, so its decimal digits are returned
		 	// instead; for example, 41 gives "41".
		 	default:
				qrCodeVersionName =  String.valueOf(getValue());
			
		 }
		 return qrCodeVersionName;
	 }
	 


}
