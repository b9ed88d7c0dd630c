package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.io.UnsupportedEncodingException;

/**
 * Turns the string operands of a page's text operators into text for one font of the page. The
 * readers of the font kinds override the decoding; what they leave stands as defined here: a
 * code is the character of the same value.
 */
abstract class AbstractFontReader {
	// the base encodings of simple fonts (PDF names) and the charsets that decode them
	private static final String winAnsiEncodingName = "WinAnsiEncoding";
	private static final String macRomanEncodingName = "MacRomanEncoding";
	private static final String winAnsiCharset = "Cp1252";
	private static final String macRomanCharset = "x-MacRoman";

	/**
	 * Gets the text of a run shown in this font.
	 */
	String getText(CMapStream stream) throws Exception {
		return this.decodeText(stream);
	}

	// the decoding of a run, under the names the readers override it by
	String decodeText(CMapStream stream) throws Exception {
		return this.decodeString(stream);
	}

	String decodeString(CMapStream stream) {
		return this.readText(stream);
	}

	String readText(CMapStream stream) {
		byte[] codes = stream.isHex() ? this.hexToBytes(stream.getContent()) : unescape(stream.getContent());
		StringBuffer text = new StringBuffer(codes.length);
		for (int i = 0; i < codes.length; i++) {
			text.append(this.mapByte(codes[i]));
		}
		return text.toString();
	}

	// the character of one code, under the names the readers override it by
	char mapByte(byte value) {
		return this.decodeByte(value);
	}

	char decodeByte(byte value) {
		return this.toChar(value);
	}

	char toChar(byte value) {
		return (char)(value & 0xff);
	}

	/**
	 * Gets the character of a code given in hex digits.
	 */
	char decodeHexChar(String hex) throws Exception {
		return this.mapByte((byte)Integer.parseInt(hex, 16));
	}

	// whether the font has a base encoding this reader decodes, under the readers' names
	boolean isSimpleFont() {
		return this.getEncodingSet();
	}

	boolean getEncodingSet() {
		return this.isRawEncoding();
	}

	boolean isRawEncoding() {
		return this.isResolved();
	}

	boolean isResolved() {
		return false;
	}

	// whether the font maps its codes to Unicode (ToUnicode), under the readers' names
	boolean hasFontRef() {
		return this.getReferenced();
	}

	boolean getReferenced() {
		return this.isReferenceFound();
	}

	boolean isReferenceFound() {
		return this.isFormsLoaded();
	}

	boolean isFormsLoaded() {
		return false;
	}

	/**
	 * Gets the font whose metrics place the text: the base reader has no font program of its own
	 * and takes Helvetica's.
	 */
	Font getFont() {
		return Font.getHelvetica();
	}

	// the name of the base encoding decoded as Windows ANSI
	String getStandardEncodingName() {
		return winAnsiEncodingName;
	}

	String getPrimaryEncoding() {
		return winAnsiEncodingName;
	}

	String getRawEncodingName() {
		return winAnsiEncodingName;
	}

	String getEncodingName() {
		return winAnsiEncodingName;
	}

	// the name of the base encoding decoded as Mac OS Roman
	String getAlternateEncodingName() {
		return macRomanEncodingName;
	}

	String getSecondaryEncoding() {
		return macRomanEncodingName;
	}

	/**
	 * Gets the bytes of a run's operand, never null.
	 */
	byte[] toBytes(byte[] content) {
		return content == null ? new byte[0] : content;
	}

	byte[] getBytes(byte[] content) {
		return this.toBytes(content);
	}

	byte[] toByteArray(byte[] content) {
		return this.toBytes(content);
	}

	/**
	 * Gets the bytes that the hex digits of a hex string stand for; white space is passed over
	 * and a last odd digit is taken as followed by 0.
	 */
	byte[] hexToBytes(byte[] digits) {
		digits = this.toBytes(digits);
		byte[] bytes = new byte[(digits.length + 1) / 2];
		int count = 0;
		int high = -1;
		for (int i = 0; i < digits.length; i++) {
			int value = Character.digit((char)(digits[i] & 0xff), 16);
			if (value < 0) {
				continue;
			}
			if (high < 0) {
				high = value;
			} else {
				bytes[count++] = (byte)((high << 4) | value);
				high = -1;
			}
		}
		if (high >= 0) {
			bytes[count++] = (byte)(high << 4);
		}
		byte[] result = new byte[count];
		System.arraycopy(bytes, 0, result, 0, count);
		return result;
	}

	byte[] decodeHexBytes(byte[] digits) {
		return this.hexToBytes(digits);
	}

	byte[] toUnicodeBytes(byte[] digits) {
		return this.hexToBytes(digits);
	}

	/**
	 * Gets the bytes of a literal string's content, its escapes undone (PDF 7.3.4.2).
	 */
	static byte[] unescape(byte[] content) {
		if (content == null) {
			return new byte[0];
		}
		byte[] bytes = new byte[content.length];
		int count = 0;
		for (int i = 0; i < content.length; i++) {
			byte b = content[i];
			if (b != '\\' || i + 1 == content.length) {
				bytes[count++] = b;
				continue;
			}
			b = content[++i];
			switch (b) {
				case 'n':
					bytes[count++] = '\n';
					break;
				case 'r':
					bytes[count++] = '\r';
					break;
				case 't':
					bytes[count++] = '\t';
					break;
				case 'b':
					bytes[count++] = '\b';
					break;
				case 'f':
					bytes[count++] = '\f';
					break;
				case '\r':
					if (i + 1 < content.length && content[i + 1] == '\n') {
						i++;
					}
					break;
				case '\n':
					break;
				default:
					if (b >= '0' && b <= '7') {
						int value = b - '0';
						for (int digits = 1; digits < 3 && i + 1 < content.length && content[i + 1] >= '0'
								&& content[i + 1] <= '7'; digits++) {
							value = value * 8 + (content[++i] - '0');
						}
						bytes[count++] = (byte)value;
					} else {
						bytes[count++] = b;
					}
					break;
			}
		}
		byte[] result = new byte[count];
		System.arraycopy(bytes, 0, result, 0, count);
		return result;
	}

	private static String decode(byte[] bytes, String charset) {
		try {
			return new String(bytes, charset);
		} catch (UnsupportedEncodingException e) {
			throw new MergerException(e.toString());
		}
	}

	private static byte[] latin1(String text) {
		try {
			return text == null ? new byte[0] : text.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new MergerException(e.toString());
		}
	}

	// codes in the Mac OS Roman encoding
	String bytesToString(byte[] bytes) {
		return decode(this.toBytes(bytes), macRomanCharset);
	}

	String decodeEncodedBytes(byte[] bytes) {
		return this.bytesToString(bytes);
	}

	String decodeAlternateBytes(byte[] bytes) {
		return this.bytesToString(bytes);
	}

	// a literal string's content in the Mac OS Roman encoding
	String decodeAlternateContent(byte[] content) {
		return decode(unescape(content), macRomanCharset);
	}

	String decodeAlternateText(String text) {
		return this.decodeAlternateContent(latin1(text));
	}

	String decodeEncodedText(String text) {
		return this.decodeAlternateContent(latin1(text));
	}

	// a literal string's content in the Windows ANSI encoding
	String contentToString(byte[] content) {
		return decode(unescape(content), winAnsiCharset);
	}

	String decodeText(String text) {
		return this.contentToString(latin1(text));
	}

	String decodeLiteralText(String text) {
		return this.contentToString(latin1(text));
	}

	String toText(String text) {
		return this.contentToString(latin1(text));
	}
}
