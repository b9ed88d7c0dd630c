/*
 * Draws an EAN-8 symbol on a PDF page through a PageWriter, building on UpcBase. drawBarCode
 * checks the value length and adds the check digit to a 7-digit value. It then appends the guard
 * and digit modules into module state kept by the base class and packs them into two 67-module
 * single-row images at different heights. drawDigits then writes the readable digits in two groups
 * of four.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Ean8 extends UpcBase {

	private static final String lengthErrorMessage = decodeString14(135,
			toCharsForKey(""));

	public Ean8(String value, float x, float y) {

		super(value, x, y);

	}

	public Ean8(String value, float x, float y, float xDimension) {

		super(value, x, y, xDimension);

	}

	/**
	 * With no sentinel set, sums the first chars.length - 1 digits, weighting even indexes by 3
	 * and odd indexes by 1; for 1234567 that is 3×(1+3+5+7) + (2+4+6) = 60, so the check digit is
	 * 10 - 0 = 10, which the test below folds to '0'.
	 */
	private void appendChecksum(char[] chars) {

		int checksum = 0;
		int offset;
		String os = BarCode.getSentinel();

		for (offset = 0; offset < chars.length - 1; offset++) {

			if (offset % 2 == 0) {

				checksum += 3 * (chars[offset] - '0');

				if (os != null) {

					checksum += (chars[offset] - '0');

				}

			} else {

				checksum += (chars[offset] - '0');

			}

			if (os != null) {

				offset++;
				break;

			}

		}

		try {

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
	 * XORed with 0x0049.
	 */
	private static char[] toCharsForKey(String s) {

		char[] temp = s.toCharArray();

		if (temp.length == 1) {

			temp[0] ^= 0x0049;

		}

		return temp;

	}

	/**
	 * Digits 0 to 3 start 3 modules in, past the left guard, and digits 4 to 7 start 32 modules
	 * later, so chars needs at least 8 entries.
	 */
	private void drawDigits(PageWriter writer, char[] chars, float fontSize) {

		writer.setTextMode();

		float x = getX();
		float y = getTopEdge();
		x += getXDimension() * 3;
		writer.setFont(Font.getCourierBold(), fontSize);
		writer.write_Tm(x, y);
		writer.write_Tj_(chars, 0, 4, false);
		x += getXDimension() * 32f;

		writer.write_Tm(x, y);
		writer.write_Tj_(chars, 4, 4, false);

	}

	// Decodes a string stored with a rotating XOR key.
	private static String decodeString14(int seedb, char[] chars) {

		char xor;
		char seeda;
		int len = chars.length;

		for (int j = 0; j < len; j++) {
			seeda = chars[j];
			switch (j % 7) {
				case 0:
					xor = 0x00F7;
					break;
				case 1:
					xor = 0x0033;
					break;
				case 2:
					xor = 0x00BE;
					break;
				case 3:
					xor = 0x0010;
					break;
				case 4:
					xor = 0x008F;
					break;
				case 5:
					xor = 0x00EE;
					break;
				default:
					xor = 0x0049;
					break;
			}
			// Each character is XORed with the key entry for its index modulo 7 and with seedb,
			// overwriting chars in place.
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

			// Only the length is tested: 7 characters get a computed check digit and 8 are used as
			// given.
			if (getValue().length() < 7 || getValue().length() > 8) {

				throw new InvalidValueBarCodeException(lengthErrorMessage);

			}

		} catch (InvalidValueBarCodeException ibcex) {

			throw ibcex;

		}

		try {

			writer.setGraphicsMode();

			if (writer.getDocument().getTag() != null) {

				super.drawTagged(writer);

			}

		} catch (InvalidValueBarCodeException ibcex) {

			throw ibcex;

		}

		writer.setFillColor(getColor());
		writer.setTextDefaults();

		if (getValue().length() == 7) {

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

		FloatRef xRef = new FloatRef(getX());
		float fontSize = getFontSize();
		float encodeTop = getBarTop();
		float encodeBottom = getGuardTop();
		appendSpaces(1);
		appendBars(1);
		appendSpaces(1);

		// Unlike EAN-13, every left-half digit uses encodeDigitA, with no parity selection.
		for (i = 0; i < 4; i++) {

			encodeDigitA(chars[i]);

			if (os != null) {

				break;

			}

		}

		appendBars(1);
		appendSpaces(1);
		appendBars(1);
		appendSpaces(1);
		appendBars(1);

		// Right-half digits 4 to 7 use encodeDigitC.
		for (i = 4; i < 8; i++) {

			encodeDigitC(chars[i]);

			if (os != null) {

				break;

			}

		}

		appendSpaces(1);
		appendBars(1);
		appendSpaces(1);

		// The 67 modules (3 + 4×7 + 5 + 4×7 + 3) are drawn from getX() with no left offset; mask C
		// uses the getGuardTop height and mask D the getBarTop height.
		byte[] data = BarCode.packBits(buildMaskC(), 67, 67, 1);
		writer.writeInlineImage(getX(), getY() + encodeBottom, getXDimension()
				* 67f, encodeBottom, 67, 1, data);

		data = BarCode.packBits(buildMaskD(), 67, 67, 1);

		try {

			writer.writeInlineImage(getX(), getY() + encodeTop, getXDimension()
					* 67f, encodeTop, 67, 1, data);
			drawDigits(writer, chars, fontSize);

			if (writer.getDocument().getTag() != null) {

				writer.setGraphicsMode();
				Tag.endStructure(writer);

			}

		} catch (InvalidValueBarCodeException ibcex) {

			throw ibcex;

		}

	}

	@Override
	public float getSymbolWidth() {

		// Exactly the 67 encoded modules, because drawing starts at getX().
		return getXDimension() * 67.0f;

	}

}
