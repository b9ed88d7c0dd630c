/*
 * Extends the EAN-8 drawing with a two-digit supplement. Constructors either split the last two
 * characters off the value or take the supplement separately. drawBarCode checks the supplement
 * length, draws the main symbol through Ean8, and then adds the supplement bars and text to its
 * right.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

public class Ean8Sup2 extends Ean8 {

	private static final String supplementLengthErrorMessage = decodeSupplement(
			208, toCharsForKey4(""));

	private String supplementalValue;

	public Ean8Sup2(String value, float x, float y) {

		this(value, x, y, 1.0f);

	}

	public Ean8Sup2(String value, float x, float y, float xDimension) {

		// A value shorter than two characters makes substring throw
		// StringIndexOutOfBoundsException; otherwise the last two characters become the
		// supplement.
		this(value.substring(0, value.length() - 2), value.substring(value
				.length() - 2), x, y, xDimension);

	}

	public Ean8Sup2(String value, String supplementalValue, float x, float y) {

		this(value, supplementalValue, x, y, 1.0f);

	}

	public Ean8Sup2(String value, String supplementalValue, float x, float y,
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

					mask = 0x00FC;
					break;
				case 1:

					mask = 0x0056;
					break;
				case 2:

					mask = 0x00BD;
					break;
				case 3:

					mask = 0x0073;
					break;
				case 4:

					mask = 0x0093;
					break;
				case 5:

					mask = 0x00BD;
					break;
				default:

					mask = 0x002B;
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

			// Checked at draw time, so a wrong-length value from setSupplementalValue fails only
			// here; null throws NullPointerException.
			if (supplementalValue.length() != 2) {

				throw new InvalidValueBarCodeException(
						supplementLengthErrorMessage);

			}

		} catch (InvalidValueBarCodeException ibcex) {

			throw ibcex;

		}

		char[] chars = supplementalValue.toCharArray();
		super.drawBarCode(writer);
		// The supplement image starts 77 modules and its text 84 modules from getX(), past the
		// main symbol's 67 modules.
		offset = getXDimension() * 77.0f;
		super.drawSupplementImage(writer, chars, getX() + offset);
		offset = getXDimension() * 84.0f;
		super.drawSupplementText(writer, chars, getX() + offset);

	}

	public String getSupplementalValue() {

		return this.supplementalValue;

	}

	@Override
	public float getSymbolWidth() {

		// The main symbol's 67 modules plus room for the two-digit supplement.
		return getXDimension() * 97.0f;

	}

	public void setSupplementalValue(String supplementalValue) {

		this.supplementalValue = supplementalValue;

	}

	private static char[] toCharsForKey4(String s) {

		char[] temp = s.toCharArray();

		// Only a one-character string is changed, by XORing its character with 0x002B; other
		// lengths pass through unchanged.
		if (temp.length == 1) {

			temp[0] ^= 0x002B;

		}

		return temp;

	}

}
