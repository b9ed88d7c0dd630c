/*
 * Parses a ToUnicode CMap into a table from character codes to text, then uses that table to turn
 * the bytes of a text run into a string. The constructor tokenizes the stream and fills both the
 * table and the code length. decode and its two aliases only read that state afterwards and never
 * change it.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * The ToUnicode CMap of a font (PDF 9.10.3): the text its codes stand for, read from the
 * bfchar and bfrange sections, with the code length its codespace ranges give.
 */
class FontDescriptorResolver {
	/**
	 * Keys are Integer codes and values are the String each code stands for; a later mapping of
	 * the same code replaces an earlier one.
	 */
	private Hashtable mappings = new Hashtable();
	private int codeLength = 1;

	/**
	 * Reads the CMap.
	 * 
	 * @param data the decoded bytes of the ToUnicode stream.
	 */
	FontDescriptorResolver(byte[] data) {
		String text;
		try {
			text = new String(data == null ? new byte[0] : data, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new MergerException(e.toString());
		}
		String[] tokens = tokenize(text);
		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i].equals("begincodespacerange") && i + 1 < tokens.length && tokens[i + 1].startsWith("<")) {
				// Bytes per code come from the first codespace bound: <0000> has four hex digits,
				// so codes are two bytes, and a bound with no digits still gives one.
				this.codeLength = Math.max(1, hexDigits(tokens[i + 1]).length() / 2);
			} else if (tokens[i].equals("beginbfchar")) {
				// Tokens come in pairs of source code and destination text; a dangling last token
				// is left unread.
				for (i++; i + 1 < tokens.length && !tokens[i].equals("endbfchar"); i += 2) {
					this.mappings.put(new Integer(parseHex(tokens[i])), toText(tokens[i + 1]));
				}
			} else if (tokens[i].equals("beginbfrange")) {
				for (i++; i + 2 < tokens.length && !tokens[i].equals("endbfrange"); i += 3) {
					int low = parseHex(tokens[i]);
					int high = parseHex(tokens[i + 1]);
					if (tokens[i + 2].equals("[")) {
						int code = low;
						for (i += 3; i < tokens.length && !tokens[i].equals("]"); i++) {
							this.mappings.put(new Integer(code++), toText(tokens[i]));
						}
						// i now sits on the closing bracket; backing off two lets the outer step
						// of three land on the token just after it.
						i -= 2;
					} else {
						String first = toText(tokens[i + 2]);
						// At most 65536 codes are filled, so a wide range cannot run on.
						for (int code = low; code <= high && code - low < 65536; code++) {
							// Only the last character steps: <0041> for codes 0x20 to 0x22 gives
							// A, B and C.
							char last = (char)(first.charAt(first.length() - 1) + (code - low));
							this.mappings.put(new Integer(code), first.substring(0, first.length() - 1) + last);
						}
					}
				}
			}
		}
	}

	// splits the CMap into hex strings, brackets and words
	private static String[] tokenize(String text) {
		java.util.ArrayList tokens = new java.util.ArrayList();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '<') {
				// A '<' with no closing '>' ends tokenizing and drops the rest of the text.
				int end = text.indexOf('>', i);
				if (end < 0) {
					break;
				}
				tokens.add(text.substring(i, end + 1));
				i = end + 1;
			} else if (c == '[' || c == ']') {
				tokens.add(String.valueOf(c));
				i++;
			} else if (c == '%') {
				while (i < text.length() && text.charAt(i) != '\n' && text.charAt(i) != '\r') {
					i++;
				}
			} else if (Character.isWhitespace(c)) {
				i++;
			} else {
				int start = i;
				while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && "<[]%".indexOf(text.charAt(i)) < 0) {
					i++;
				}
				tokens.add(text.substring(start, i));
			}
		}
		return (String[])tokens.toArray(new String[tokens.size()]);
	}

	private static String hexDigits(String token) {
		StringBuffer digits = new StringBuffer();
		for (int i = 0; i < token.length(); i++) {
			if (Character.digit(token.charAt(i), 16) >= 0) {
				digits.append(token.charAt(i));
			}
		}
		return digits.toString();
	}

	private static int parseHex(String token) {
		String digits = hexDigits(token);
		// A token with no hex digits parses as code 0.
		return digits.length() == 0 ? 0 : (int)Long.parseLong(digits, 16);
	}

	// the UTF-16BE text of a destination hex string
	private static String toText(String token) {
		String digits = hexDigits(token);
		StringBuffer text = new StringBuffer();
		// Every four hex digits make one UTF-16 unit, so <00410042> reads AB; digits left over
		// past a multiple of four are dropped.
		for (int i = 0; i + 4 <= digits.length(); i += 4) {
			text.append((char)Integer.parseInt(digits.substring(i, i + 4), 16));
		}
		// Fewer than four digits, as in <41>, become one character; a token with no digits maps to
		// a space.
		if (text.length() == 0 && digits.length() > 0) {
			text.append((char)Integer.parseInt(digits, 16));
		}
		return text.length() == 0 ? " " : text.toString();
	}

	/**
	 * Gets the text of a run: each code through the CMap, a code it lacks through the font's
	 * reader.
	 */
	String decode(CMapStream stream, AbstractFontReader reader) {
		byte[] codes = stream.isHex() ? reader.toBytes(stream.getContent()) : AbstractFontReader.unescape(stream.getContent());
		StringBuffer text = new StringBuffer();
		// Codes are read big-endian, codeLength bytes at a time, so with two-byte codes 0x00 0x41
		// makes 0x0041; a trailing part shorter than a code is ignored.
		for (int i = 0; i + this.codeLength <= codes.length; i += this.codeLength) {
			int code = 0;
			for (int j = 0; j < this.codeLength; j++) {
				code = (code << 8) | (codes[i + j] & 0xff);
			}
			String mapped = (String)this.mappings.get(new Integer(code));
			if (mapped != null) {
				text.append(mapped);
			} else {
				// An unmapped code falls back on its last byte only.
				text.append(reader.mapByte(codes[i + this.codeLength - 1]));
			}
		}
		return text.toString();
	}

	String decodeText(CMapStream stream, AbstractFontReader reader) {
		return this.decode(stream, reader);
	}

	String resolveText(CMapStream stream, AbstractFontReader reader) {
		return this.decode(stream, reader);
	}
}
