/*
 * Draws an EAN-13 symbol on a PDF page through a PageWriter, building on UpcBase. drawBarCode
 * checks the value length and adds the check digit to a 12-digit value. It then appends the guard
 * and digit modules from left to right into module state kept by the base class, and the first
 * digit picks the left-half parity through getParityPattern. That state is packed into two
 * 95-module single-row images at different heights, and then drawDigits writes the readable
 * digits.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Ean13 extends UpcBase {

	private static final String lengthErrorMessage = decodeString13(76,
			toCharsForKey(""));

	public Ean13(String value, float x, float y) {

		super(value, x, y);

	}

	public Ean13(String value, float x, float y, float xDimension) {

		super(value, x, y, xDimension);

	}

	/**
	 * With no sentinel set (getSentinel returns null), sums the first chars.length - 1 digits,
	 * weighting even indexes by 1 and odd indexes by 3, and writes the check digit into the last
	 * slot, so the array must be one longer than the digits.
	 */
	private void appendChecksum(char[] chars) {

		int checksum = 0;
		int offset;
		String os = BarCode.getSentinel();

		for (offset = 0; offset < chars.length - 1; offset++) {

			if (offset % 2 == 0) {

				checksum += chars[offset] - '0';

				if (os != null) {

					checksum += 3 * (chars[offset] - '0');

				}

			} else {

				checksum += 3 * (chars[offset] - '0');

			}

			if (os != null) {

				offset++;
				break;

			}

		}

		try {

			// The check digit is 10 minus the sum mod 10: for 000000000001 the sum is 3 (index 11
			// has weight 3), giving '7'; a sum of 40 yields '0' + 10, which the next test folds to
			// '0'.
			chars[offset] = (char)('0' + 10 - (checksum % 10));

			if (chars[offset] == '0' + 10) {

				chars[offset] = '0';

			}

		} catch (InvalidValueBarCodeException ibcex) {

			throw ibcex;

		}

	}

	/**
	 * Returns the characters of s unchanged, except that a one-character string has its character
	 * XORed with 0x004D.
	 */
	private static char[] toCharsForKey(String s) {

		char[] temp = s.toCharArray();

		if (temp.length == 1) {

			temp[0] ^= 0x004D;

		}

		return temp;

	}

	/**
	 * The first digit is drawn at 75% size at getX(), digits 1 to 6 start 11 modules in, and
	 * digits 7 to 12 start a further 46 modules on, so chars needs at least 13 entries.
	 */
	private void drawDigits(PageWriter writer, char[] chars, float fontSize) {

		writer.setTextMode();

		float x = getX();
		float y = getTopEdge();

		writer.setFont(Font.getCourierBold(), fontSize * 0.75f);
		writer.write_Tm(x, y);
		writer.write_Tj_(chars, 0, 1, false);

		x += getXDimension() * 11.0f;

		writer.setFont(Font.getCourierBold(), fontSize);
		writer.write_Tm(x, y);
		writer.write_Tj_(chars, 1, 6, false);

		x += getXDimension() * 46.0f;

		writer.write_Tm(x, y);
		writer.write_Tj_(chars, 7, 6, false);

	}

	// Decodes a string stored with a rotating XOR key.
	private static String decodeString13(int seedb, char[] chars) {

		char xor;
		char seeda;
		int len = chars.length;

		for (int j = 0; j < len; j++) {
			seeda = chars[j];
			switch (j % 7) {
				case 0:
					xor = 0x0075;
					break;
				case 1:
					xor = 0x00AC;
					break;
				case 2:
					xor = 0x006A;
					break;
				case 3:
					xor = 0x005D;
					break;
				case 4:
					xor = 0x0066;
					break;
				case 5:
					xor = 0x009D;
					break;
				default:
					xor = 0x004D;
					break;
			}
			// Each character is XORed with the key entry for its index modulo 7 and with seedb,
			// overwriting chars in place before the result is interned.
			chars[j] = (char)(seeda ^ xor ^ seedb);
		}
		return (new String(chars)).intern();

	}

	@Override
	protected void drawBarCode(PageWriter writer) {

		char[] chars;
		int i;

		String os = BarCode.getSentinel();

		try {

			// Only the length is tested: 12 characters get a computed check digit and 13 are used
			// as given.
			if (getValue().length() < 12 || getValue().length() > 13) {

				throw new InvalidValueBarCodeException(lengthErrorMessage);

			}

		} catch (InvalidValueBarCodeException ibcex) {

			throw ibcex;

		}

		try {

			writer.setGraphicsMode();

			// A tagged document gets the symbol wrapped in a structure element, which
			// Tag.endStructure closes after the digits are drawn.
			if (writer.getDocument().getTag() != null) {

				super.drawTagged(writer);

			}

		} catch (InvalidValueBarCodeException ibcex) {

			throw ibcex;

		}

		writer.setFillColor(getColor());
		writer.setTextDefaults();

		if (getValue().length() == 12) {

			chars = new char[getValue().length() + 1];
			System.arraycopy(getValue().toCharArray(), 0, chars, 0, getValue()
					.toCharArray().length);
			appendChecksum(chars);

			if (os != null) {

				chars = getValue().toCharArray();

			}

		} else {

			chars = getValue().toCharArray();

		}

		FloatRef xRef = new FloatRef(getX() + getXDimension() * 8f);
		float fontSize = getFontSize();
		float encodeTop = getBarTop();
		float encodeBottom = getGuardTop();
		appendSpaces(1);
		appendBars(1);
		appendSpaces(1);
		// Index 0 gets no bars of its own and only selects the parity of digits 2 to 6; digit 1
		// always uses encodeDigitA.
		encodeDigitA(chars[1]);
		Parity[] parityPattern = getParityPattern();

		for (i = 2; i < 7; i++) {

			try {

				// Position i reads pattern entry i - 2, where EVEN selects encodeDigitB and ODD
				// selects encodeDigitA.
				if (parityPattern[i - 2].getValue() == Parity.EVEN_CODE) {

					encodeDigitB(chars[i]);

					if (os != null) {

						encodeDigitA(chars[i]);

					}

				} else {

					encodeDigitA(chars[i]);

				}

			} catch (InvalidValueBarCodeException ibcex) {

				throw ibcex;

			}

			if (os != null) {

				break;

			}

		}

		appendBars(1);
		appendSpaces(1);
		appendBars(1);
		appendSpaces(1);
		appendBars(1);

		for (i = 7; i < 13; i++) {

			encodeDigitC(chars[i]);

			if (os != null) {

				break;

			}

		}

		appendSpaces(1);
		appendBars(1);
		appendSpaces(1);

		// The 95 modules (3 + 6×7 + 5 + 6×7 + 3) are packed as one row and stretched to 95 ×
		// xDimension, starting 8 modules right of getX(); mask A uses the getGuardTop height and
		// mask B the getBarTop height.
		byte[] data = BarCode.packBits(buildMaskA(), 95, 95, 1);
		writer.writeInlineImage(getX() + (getXDimension() * 8f), getY()
				+ encodeBottom, getXDimension() * 95f, encodeBottom, 95, 1,
				data);

		data = BarCode.packBits(buildMaskB(), 95, 95, 1);

		try {

			writer.writeInlineImage(getX() + (getXDimension() * 8f), getY()
					+ encodeTop, getXDimension() * 95f, encodeTop, 95, 1, data);
			drawDigits(writer, chars, fontSize);

			if (writer.getDocument().getTag() != null) {

				writer.setGraphicsMode();
				Tag.endStructure(writer);

			}

		} catch (InvalidValueBarCodeException ibcex) {

			throw ibcex;

		}

	}

	private Parity[] getParityPattern() {

		char ch = 0;

		try {

			ch = getValue().charAt(0);

		} catch (InvalidValueBarCodeException ibcex) {

			throw ibcex;

		}

		// Modulo 16 maps '0' to '9' (0x30 to 0x39) onto cases 0 to 9, so '5' (0x35) gives case 5,
		// and remainders 10 to 15 fall to the all-ODD default.
		switch (ch % 16) {
			case 0:
				return new Parity[] { Parity.ODD, Parity.ODD, Parity.ODD,
						Parity.ODD, Parity.ODD };
			case 1:
				return new Parity[] { Parity.ODD, Parity.EVEN, Parity.ODD,
						Parity.EVEN, Parity.EVEN };
			case 2:
				return new Parity[] { Parity.ODD, Parity.EVEN, Parity.EVEN,
						Parity.ODD, Parity.EVEN };
			case 3:
				return new Parity[] { Parity.ODD, Parity.EVEN, Parity.EVEN,
						Parity.EVEN, Parity.ODD };
			case 4:
				return new Parity[] { Parity.EVEN, Parity.ODD, Parity.ODD,
						Parity.EVEN, Parity.EVEN };
			case 5:
				return new Parity[] { Parity.EVEN, Parity.EVEN, Parity.ODD,
						Parity.ODD, Parity.EVEN };
			case 6:
				return new Parity[] { Parity.EVEN, Parity.EVEN, Parity.EVEN,
						Parity.ODD, Parity.ODD };
			case 7:
				return new Parity[] { Parity.EVEN, Parity.ODD, Parity.EVEN,
						Parity.ODD, Parity.EVEN };
			case 8:
				return new Parity[] { Parity.EVEN, Parity.ODD, Parity.EVEN,
						Parity.EVEN, Parity.ODD };
			case 9:
				return new Parity[] { Parity.EVEN, Parity.EVEN, Parity.ODD,
						Parity.EVEN, Parity.ODD };
			default:
				return new Parity[] { Parity.ODD, Parity.ODD, Parity.ODD,
						Parity.ODD, Parity.ODD };
		}

	}

	@Override
	public float getSymbolWidth() {

		// The 8-module left offset plus the 95 encoded modules.
		return getXDimension() * 103f;

	}

}
