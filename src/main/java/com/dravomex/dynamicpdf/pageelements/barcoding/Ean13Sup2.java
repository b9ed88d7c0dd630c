/*
 * Extends the EAN-13 drawing with a two-digit supplement. The two-argument constructors split the
 * last two characters off the value, and the others take the supplement separately. drawBarCode
 * checks the supplement length, draws the main symbol through Ean13, and then adds the supplement
 * bars and text to its right.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

public class Ean13Sup2 extends Ean13 {

	private static final String supplementLengthErrorMessage = decodeSupplement(
			114, toCharsForKey2(""));

	private String supplementalValue;

	public Ean13Sup2(String value, float x, float y) {

		this(value, x, y, 1.0f);

	}

	/**
	 * substring throws StringIndexOutOfBoundsException when value is shorter than two characters;
	 * for example, "1234567890128" and "12" would be split from "123456789012812".
	 */
	public Ean13Sup2(String value, float x, float y, float xDimension) {

		this(value.substring(0, value.length() - 2), value.substring(value
				.length() - 2), x, y, xDimension);

	}

	public Ean13Sup2(String value, String supplementalValue, float x, float y) {

		this(value, supplementalValue, x, y, 1.0f);

	}

	public Ean13Sup2(String value, String supplementalValue, float x, float y,
			float xDimension) {

		super(value, x, y, xDimension);

		this.supplementalValue = supplementalValue;

	}

	// Decodes a string stored with a rotating XOR key.
	private static String decodeSupplement(int sb, char[] chars) {

		int len;
		char c;
		char mask;

		len = chars.length;

		for (int i = 0; len > i; i++) {

			c = chars[i];

			switch (i % 7) {

				case 0:

					mask = 0x00DB;
					break;
				case 1:

					mask = 0x0046;
					break;
				case 2:

					mask = 0x004B;
					break;
				case 3:

					mask = 0x0012;
					break;
				case 4:

					mask = 0x005D;
					break;
				case 5:

					mask = 0x00CC;
					break;
				default:

					mask = 0x00F1;
					break;

			}

			// Each character is XORed with the key entry for its index modulo 7 and with sb, and
			// chars is overwritten in place.
			chars[i] = (char)(c ^ mask ^ sb);

		}

		return new String(chars).intern();

	}

	@Override
	protected void drawBarCode(PageWriter writer) {

		float offset;

		try {

			// The check runs at draw time, so a setter call that stores a wrong-length supplement
			// fails only here; a null supplement throws NullPointerException.
			if (supplementalValue.length() != 2) {

				throw new InvalidValueBarCodeException(
						supplementLengthErrorMessage);

			}

		} catch (InvalidValueBarCodeException ibcex) {

			throw ibcex;

		}

		char[] chars = supplementalValue.toCharArray();
		super.drawBarCode(writer);
		// The supplement image starts 113 modules and its text 120 modules from getX(), past the
		// 103 modules of the main symbol.
		offset = getXDimension() * 113.0f;
		super.drawSupplementImage(writer, chars, getX() + offset);
		offset = getXDimension() * 120.0f;
		super.drawSupplementText(writer, chars, getX() + offset);

	}

	public String getSupplementalValue() {

		return this.supplementalValue;

	}

	@Override
	public float getSymbolWidth() {

		// The main symbol's 103 modules plus room for the two-digit supplement.
		return getXDimension() * 133.0f;

	}

	public void setSupplementalValue(String supplementalValue) {

		this.supplementalValue = supplementalValue;

	}

	private static char[] toCharsForKey2(String s) {

		char[] temp = s.toCharArray();

		if (temp.length == 1) {

			temp[0] ^= 0x00F1;

		}

		return temp;

	}

}
