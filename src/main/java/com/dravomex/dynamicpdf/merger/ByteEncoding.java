package com.dravomex.dynamicpdf.merger;

import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.Hashtable;

/**
 * The encoding of a simple font: the characters of its one-byte codes, from its base encoding
 * and the glyph names of its Differences array. Glyph names are read as the Adobe glyph naming
 * conventions give them: uniXXXX, uXXXX, single characters, letters with accents and the names of
 * the Latin character set (PDF Annex D).
 */
class ByteEncoding {
	private static final String winAnsiEncodingName = "WinAnsiEncoding";
	private static final String macRomanEncodingName = "MacRomanEncoding";
	// accents that follow a letter in a glyph name, and the combining marks they stand for
	private static final String[] accents = { "acute", "grave", "circumflex", "dieresis", "tilde", "ring", "cedilla",
			"caron" };
	private static final char[] marks = { '\u0301', '\u0300', '\u0302', '\u0308', '\u0303', '\u030A', '\u0327',
			'\u030C' };
	private static Hashtable glyphNames = null;

	private Hashtable differences;
	private String charset;

	/**
	 * Creates an encoding with no differences: used to read glyph names.
	 */
	ByteEncoding() {
		this(null, null);
	}

	/**
	 * Creates the encoding of a font.
	 * 
	 * @param differences  the glyph names (String) by code (Integer), or null.
	 * @param baseEncoding the name of the base encoding, or null.
	 */
	ByteEncoding(Hashtable differences, String baseEncoding) {
		this.differences = differences;
		if (macRomanEncodingName.equals(baseEncoding)) {
			this.charset = "x-MacRoman";
		} else if (winAnsiEncodingName.equals(baseEncoding)) {
			this.charset = "Cp1252";
		} else {
			this.charset = "ISO-8859-1";
		}
	}

	private static synchronized Hashtable getGlyphNames() {
		if (glyphNames == null) {
			String[] names = { "space", " ", "exclam", "!", "quotedbl", "\"", "numbersign", "#", "dollar", "$",
					"percent", "%", "ampersand", "&", "quotesingle", "'", "quoteright", "\u2019", "parenleft", "(",
					"parenright", ")", "asterisk", "*", "plus", "+", "comma", ",", "hyphen", "-", "period", ".",
					"slash", "/", "zero", "0", "one", "1", "two", "2", "three", "3", "four", "4", "five", "5", "six",
					"6", "seven", "7", "eight", "8", "nine", "9", "colon", ":", "semicolon", ";", "less", "<",
					"equal", "=", "greater", ">", "question", "?", "at", "@", "bracketleft", "[", "backslash", "\\",
					"bracketright", "]", "asciicircum", "^", "underscore", "_", "grave", "`", "quoteleft", "\u2018",
					"braceleft", "{", "bar", "|", "braceright", "}", "asciitilde", "~", "exclamdown", "\u00A1",
					"cent", "\u00A2", "sterling", "\u00A3", "currency", "\u00A4", "yen", "\u00A5", "brokenbar",
					"\u00A6", "section", "\u00A7", "dieresis", "\u00A8", "copyright", "\u00A9", "ordfeminine",
					"\u00AA", "guillemotleft", "\u00AB", "logicalnot", "\u00AC", "registered", "\u00AE", "macron",
					"\u00AF", "degree", "\u00B0", "plusminus", "\u00B1", "twosuperior", "\u00B2", "threesuperior",
					"\u00B3", "acute", "\u00B4", "mu", "\u00B5", "paragraph", "\u00B6", "periodcentered", "\u00B7",
					"cedilla", "\u00B8", "onesuperior", "\u00B9", "ordmasculine", "\u00BA", "guillemotright",
					"\u00BB", "onequarter", "\u00BC", "onehalf", "\u00BD", "threequarters", "\u00BE",
					"questiondown", "\u00BF", "AE", "\u00C6", "Eth", "\u00D0", "multiply", "\u00D7", "Oslash",
					"\u00D8", "Thorn", "\u00DE", "germandbls", "\u00DF", "ae", "\u00E6", "eth", "\u00F0", "divide",
					"\u00F7", "oslash", "\u00F8", "thorn", "\u00FE", "dotlessi", "\u0131", "Lslash", "\u0141",
					"lslash", "\u0142", "OE", "\u0152", "oe", "\u0153", "florin", "\u0192", "circumflex", "\u02C6",
					"caron", "\u02C7", "breve", "\u02D8", "dotaccent", "\u02D9", "ring", "\u02DA", "ogonek",
					"\u02DB", "tilde", "\u02DC", "hungarumlaut", "\u02DD", "endash", "\u2013", "emdash", "\u2014",
					"quotesinglbase", "\u201A", "quotedblleft", "\u201C", "quotedblright", "\u201D", "quotedblbase",
					"\u201E", "dagger", "\u2020", "daggerdbl", "\u2021", "bullet", "\u2022", "ellipsis", "\u2026",
					"perthousand", "\u2030", "guilsinglleft", "\u2039", "guilsinglright", "\u203A", "fraction",
					"\u2044", "Euro", "\u20AC", "trademark", "\u2122", "minus", "\u2212", "fi", "\uFB01", "fl",
					"\uFB02", "nbspace", "\u00A0", "sfthyphen", "\u00AD" };
			Hashtable table = new Hashtable();
			for (int i = 0; i < names.length; i += 2) {
				table.put(names[i], names[i + 1]);
			}
			glyphNames = table;
		}
		return glyphNames;
	}

	/**
	 * Gets the Unicode value a glyph name stands for, or -1 when it is not known.
	 */
	int decodeValue(String name) {
		if (name == null || name.length() == 0) {
			return -1;
		}
		int dot = name.indexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		String known = (String)getGlyphNames().get(name);
		if (known != null) {
			return known.charAt(0);
		}
		try {
			if (name.startsWith("uni") && name.length() >= 7) {
				return Integer.parseInt(name.substring(3, 7), 16);
			}
			if (name.startsWith("u") && name.length() >= 5 && name.length() <= 7) {
				return Integer.parseInt(name.substring(1), 16);
			}
		} catch (NumberFormatException e) {
			// not a Unicode name: read on
		}
		if (name.length() == 1) {
			return name.charAt(0);
		}
		for (int i = 0; i < accents.length; i++) {
			if (name.length() == accents[i].length() + 1 && name.endsWith(accents[i])) {
				String composed = Normalizer.normalize(name.charAt(0) + "" + marks[i], Normalizer.Form.NFC);
				if (composed.length() == 1) {
					return composed.charAt(0);
				}
			}
		}
		return -1;
	}

	/**
	 * Gets the character of a code: its glyph name's, else its base encoding's.
	 */
	char toChar(byte code) {
		int value = code & 0xff;
		if (this.differences != null) {
			Object name = this.differences.get(new Integer(value));
			if (name != null) {
				int unicode = this.decodeValue(name.toString());
				if (unicode >= 0) {
					return (char)unicode;
				}
			}
		}
		try {
			return new String(new byte[] { code }, this.charset).charAt(0);
		} catch (UnsupportedEncodingException e) {
			throw new MergerException(e.toString());
		}
	}

	char decodeChar(byte code) {
		return this.toChar(code);
	}

	char mapChar(byte code) {
		return this.toChar(code);
	}

	/**
	 * Gets the text of the codes.
	 */
	String decodeBytes(byte[] codes) {
		StringBuffer text = new StringBuffer(codes.length);
		for (int i = 0; i < codes.length; i++) {
			text.append(this.toChar(codes[i]));
		}
		return text.toString();
	}

	String mapBytes(byte[] codes) {
		return this.decodeBytes(codes);
	}

	/**
	 * Gets the text of a literal string's content.
	 */
	String decodeContent(byte[] content) {
		return this.decodeBytes(AbstractFontReader.unescape(content));
	}

	String decodeText(String content) {
		try {
			return this.decodeContent(content == null ? new byte[0] : content.getBytes("ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			throw new MergerException(e.toString());
		}
	}

	String decodeString(String content) {
		return this.decodeText(content);
	}

	String mapText(String content) {
		return this.decodeText(content);
	}
}
